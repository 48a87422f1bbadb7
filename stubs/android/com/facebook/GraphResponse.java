// Stand-in for Facebook SDK's GraphResponse: a failed answer, carrying no JSON object.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    GraphResponse() {
    }

    /**
     * Always null, unlike the SDK, which carries a successful answer's JSON.
     */
    public JSONObject getJSONObject() {
        return null;
    }
}
