// Stand-in for the Facebook Login SDK: a sign-in service that is not rebuilt here; nobody signs in, so nothing is asked.
package com.facebook;

import android.os.Bundle;

import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {

        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest() {
    }

    /**
     * Ignores both arguments, so the callback is never called, unlike the SDK.
     */
    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest();
    }

    public void setParameters(Bundle parameters) {
    }

    /** Sends nothing: there is no signed-in user to ask about. */
    public void executeAsync() {
    }
}
