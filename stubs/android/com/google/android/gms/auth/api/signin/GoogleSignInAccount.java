// Stand-in for Play services' GoogleSignInAccount: a type only; no account ever exists.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private GoogleSignInAccount() {
    }
}
