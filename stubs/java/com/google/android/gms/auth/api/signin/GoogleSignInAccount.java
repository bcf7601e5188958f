// Stand-in for Google Sign-In: a sign-in service that is not rebuilt here; nobody signs in, so no account is ever made.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

    private GoogleSignInAccount() {
    }

    /**
     * Fixed null here; the real account returns whatever sign-in requested.
     */
    public String getDisplayName() {
        return null;
    }

    public String getGivenName() {
        return null;
    }

    public String getFamilyName() {
        return null;
    }

    public String getEmail() {
        return null;
    }

    public String getId() {
        return null;
    }

    public Uri getPhotoUrl() {
        return null;
    }
}
