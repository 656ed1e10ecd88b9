/*
 * Builds anonymous-access headers from the backend configuration: authenticateAnonymous stores a
 * Basic value made from the anonymous key, plus the backend id, and then calls back with no error.
 * getHTTPHeaders returns a copy, which is empty until that call, so callers cannot change the
 * stored map.
 */
package oracle.cloud.mobile.authorization;

import android.content.Context;

import java.util.*;

import oracle.cloud.mobile.mobilebackend.MobileBackend;

public class BasicAuthorization {
    private final MobileBackend mobileBackend;
    private final Map<String, String> headers = new HashMap<String, String>();

    public BasicAuthorization(MobileBackend mobileBackend) { this.mobileBackend = mobileBackend; }

    public void authenticateAnonymous(Context context, AuthorizationCallback authorizationCallback) {
        headers.put("Authorization", "Basic " + mobileBackend.getConfig().getAnonymousKey());
        headers.put("Oracle-Mobile-Backend-Id", mobileBackend.getConfig().getBackendId());
        // The callback is optional; null skips it.
        if (authorizationCallback != null)
            authorizationCallback.onCompletion(null);
    }

    public Map<String, String> getHTTPHeaders() { return new HashMap<String, String>(headers); }
    /** An anonymous authentication signs in no user. */
    public User getCurrentUser() { return null; }
}
