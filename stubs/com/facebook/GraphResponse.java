// Stand-in for the Facebook SDK's GraphResponse: the answer of the stand-in's in-memory graph to one GraphRequest
// (no Facebook server is reachable here).
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {
    private final JSONObject jsonObject;
    private final FacebookRequestError error;

    GraphResponse(JSONObject jsonObject, FacebookRequestError error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    /** The body, or null when the request failed. */
    public JSONObject getJSONObject() {
        return jsonObject;
    }

    /** Null when the request succeeded. */
    public FacebookRequestError getError() {
        return error;
    }

    public String getRawResponse() {
        return jsonObject == null ? null : jsonObject.toString();
    }

    @Override
    public String toString() {
        return "{GraphResponse: " + (error != null ? error.toString() : getRawResponse()) + "}";
    }
}
