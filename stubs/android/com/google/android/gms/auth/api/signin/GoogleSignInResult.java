// Stand-in for Play services' GoogleSignInResult: never successful, no account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    /**
     * Always false, so no sign-in ever succeeds, unlike Play services.
     */
    public boolean isSuccess() {
        return false;
    }

    public GoogleSignInAccount getSignInAccount() {
        return null;
    }
}
