// Stand-in for the Facebook Login SDK: a sign-in service that is not rebuilt here; nobody signs in.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false here, unlike the SDK's manager, which routes results to
                    // registered callbacks.
                    return false;
                }
            };
        }
    }
}
