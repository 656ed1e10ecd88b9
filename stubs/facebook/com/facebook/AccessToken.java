// Stand-in for the Facebook SDK, a sign-in service.
package com.facebook;

import java.util.Date;

public class AccessToken {
    private static AccessToken currentAccessToken;
    private final String token, userId;
    private final Date expires;

    AccessToken(String token, String userId, Date expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() { return currentAccessToken; }
    public static void setCurrentAccessToken(AccessToken accessToken) { currentAccessToken = accessToken; }
    public String getToken() { return token; }
    public String getUserId() { return userId; }
    public boolean isExpired() { return !new Date().before(expires); }

    /** Extends the current token by 60 days. */
    public static AccessToken refreshCurrentAccessToken() {
        if (currentAccessToken == null)
            throw new FacebookException("No access token to refresh");
        AccessToken old = currentAccessToken;
        // The Facebook SDK refreshes asynchronously and returns nothing; this stub refreshes at
        // once, offline, and returns the token.
        currentAccessToken = new AccessToken(old.token, old.userId, new Date(System.currentTimeMillis() + 60L * 24 * 3600 * 1000));
        return currentAccessToken;
    }
}
