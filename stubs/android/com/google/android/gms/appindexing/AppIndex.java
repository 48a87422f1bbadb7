// Stand-in for Play services' AppIndex: an API token that GoogleApiClient ignores.
package com.google.android.gms.appindexing;

public final class AppIndex {
    public static final Object API = new Object();
}
