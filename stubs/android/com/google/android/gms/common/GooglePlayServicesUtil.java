// Stand-in for Play services' availability check: always available.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }

    /**
     * Posts no notification, unlike the real one.
     */
    public static void showErrorNotification(int errorCode, Context context) {
    }
}
