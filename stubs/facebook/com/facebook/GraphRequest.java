// Stand-in for the Facebook SDK, a sign-in service.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GraphRequest {
    static final Map<String, Map<String, String>> ACCOUNTS = new HashMap<String, Map<String, String>>();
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
    /** A GET, the only request here, has no body. */
    public JSONObject getGraphObject() { return null; }
    public Bundle getParameters() { return parameters; }
    public void setParameters(Bundle parameters) { this.parameters = parameters; }

    /** Answers on the main looper with the asked fields ("id" if none) of the account. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<String, String> account = accessToken == null ? null : ACCOUNTS.get(accessToken.getToken());
            if (account == null) {
                callback.onCompleted(null, new GraphResponse("error: invalid or missing access token"));
                return;
            }
            Map<String, String> fields = new HashMap<String, String>();
            for (String field : parameters.getString("fields", "id").split("\\s*,\\s*"))
                if (account.containsKey(field))
                    fields.put(field, account.get(field));
            JSONObject object = new JSONObject(fields);
            callback.onCompleted(object, new GraphResponse(object.toString()));
        });
    }
}
