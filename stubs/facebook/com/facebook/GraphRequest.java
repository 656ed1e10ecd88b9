// Stand-in for the Facebook SDK, a sign-in service.
package com.facebook;

import android.os.*;

import java.util.*;

import org.json.JSONObject;

public class GraphRequest {
    static final Map<String, Map<String, String>> ACCOUNTS = new HashMap<>();
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public String getGraphPath() { return "me"; }
    public String getHttpMethod() { return "GET"; }
    public JSONObject getGraphObject() { return null; }
    public Bundle getParameters() { return parameters; }
    public void setParameters(Bundle parameters) { this.parameters = parameters; }

    /** Answers on the main looper with the asked fields ("id" if none). */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Looks up the token in the local ACCOUNTS map and keeps only the asked fields it
            // holds; the real SDK queries the Graph API over the network.
            Map<String, String> account = accessToken == null ? null : ACCOUNTS.get(accessToken.getToken());
            if (account == null) {
                callback.onCompleted(null, new GraphResponse("error: unknown access token"));
                return;
            }
            Map<String, String> fields = new HashMap<>();
            for (String field : parameters.getString("fields", "id").split("\\s*,\\s*"))
                if (account.containsKey(field))
                    fields.put(field, account.get(field));
            JSONObject object = new JSONObject(fields);
            callback.onCompleted(object, new GraphResponse(object.toString()));
        });
    }
}
