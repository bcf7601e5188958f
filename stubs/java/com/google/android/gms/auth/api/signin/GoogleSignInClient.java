// Stand-in for Google Sign-In: a sign-in service that is not rebuilt here; nobody signs in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    /** An intent that no installed screen answers; its result gives no account. */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    /** Completes at once: nobody was signed in. */
    public Task<Void> signOut() {
        // Already finished here; the real sign-out runs asynchronously.
        return new Task<Void>(null, null);
    }
}
