// Stand-in for Facebook SDK's AccessToken: no one is signed in, so there is no token.
package com.facebook;

public final class AccessToken {
    /**
     * Always null here, unlike the SDK, which returns any cached token.
     */
    public static AccessToken getCurrentAccessToken() {
        return null;
    }
}
