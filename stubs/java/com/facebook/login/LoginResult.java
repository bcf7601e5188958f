// Stand-in for the Facebook Login SDK: a sign-in service that is not rebuilt here; nobody signs in, so no result is ever made.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private LoginResult() {
    }

    /**
     * Always null here; the SDK's result returns the granted token.
     */
    public AccessToken getAccessToken() {
        return null;
    }
}
