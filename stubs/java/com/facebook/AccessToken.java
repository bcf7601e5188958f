// Stand-in for the Facebook Login SDK: a sign-in service that is not rebuilt here; nobody signs in, so no token is ever made.
package com.facebook;

public final class AccessToken {

    private AccessToken() {
    }
}
