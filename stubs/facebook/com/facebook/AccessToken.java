// Stand-in for the Facebook SDK, a sign-in service.
package com.facebook;

import java.util.Date;
import java.util.UUID;

public class AccessToken {
    private static AccessToken currentAccessToken;
    private final String token, userId;
    private final Date expires;

    public AccessToken(String token, String userId, Date expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() { return currentAccessToken; }
    public static void setCurrentAccessToken(AccessToken accessToken) { currentAccessToken = accessToken; }
    public String getToken() { return token; }
    public String getUserId() { return userId; }
    public boolean isExpired() { return !new Date().before(expires); }

    /** A new current token, for 60 days, for the current token's account. */
    public static AccessToken refreshCurrentAccessToken() {
        AccessToken old = currentAccessToken;
        if (old == null || !GraphRequest.ACCOUNTS.containsKey(old.token))
            throw new FacebookException("No access token to refresh");
        currentAccessToken = new AccessToken(UUID.randomUUID().toString(), old.userId,
                new Date(System.currentTimeMillis() + 60L * 24 * 3600 * 1000));
        GraphRequest.ACCOUNTS.put(currentAccessToken.token, GraphRequest.ACCOUNTS.remove(old.token));
        return currentAccessToken;
    }
}
