// Stand-in for the Facebook Login SDK: a sign-in service that is not rebuilt here; nobody signs in.
package com.facebook.login;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Nobody is logged in, so there is nothing to forget. */
    public void logOut() {
    }
}
