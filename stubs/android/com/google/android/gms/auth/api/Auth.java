// Stand-in for Play services' Auth (Google sign-in): no one is ever signed in.
package com.google.android.gms.auth.api;

import android.content.Intent;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Auth {
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static final class SignInApi {
        /**
         * An empty Intent that opens no sign-in screen, unlike Play services.
         */
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent();
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            return new GoogleSignInResult();
        }
    }
}
