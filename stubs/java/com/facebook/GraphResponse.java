// Stand-in for the Facebook Login SDK: a sign-in service that is not rebuilt here; nobody signs in, so no response is ever made.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private GraphResponse() {
    }

    public FacebookException getError() {
        return null;
    }

    public JSONObject getJSONObject() {
        return null;
    }
}
