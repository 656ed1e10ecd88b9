/*
 * Drives Facebook sign-in for one social configuration. setup creates the callback manager and
 * registers the login callback on the shared LoginManager, so it must come before
 * authenticateSocial and before getCallBackManager is used. Sign-in state, logout and refresh all
 * act on the SDK's single current access token.
 */
package oracle.cloud.mobile.authorization;

import android.app.Activity;
import android.content.Context;
import android.os.*;
import android.support.v4.app.Fragment;

import com.facebook.*;
import com.facebook.login.*;

import java.util.*;

import oracle.cloud.mobile.exception.ServiceProxyException;
import oracle.cloud.mobile.mobilebackend.MobileBackend;

public class FacebookAuthService {
    private final SocialConfig socialConfig;
    private final LoginManager loginManager = LoginManager.getInstance();
    private CallbackManager callbackManager;

    public FacebookAuthService(SocialConfig socialConfig, MobileBackend mobileBackend) {
        this.socialConfig = socialConfig;
    }

    public void setup(Context context, FacebookCallback<LoginResult> callback) {
        callbackManager = new CallbackManager();
        loginManager.registerCallback(callbackManager, callback);
    }

    public void authenticateSocial(Activity activity) {
        if (isPublishLogin())
            loginManager.logInWithPublishPermissions(activity, getPermissions());
        else
            loginManager.logInWithReadPermissions(activity, getPermissions());
    }

    public void authenticateSocial(Fragment fragment) {
        if (isPublishLogin())
            loginManager.logInWithPublishPermissions(fragment, getPermissions());
        else
            loginManager.logInWithReadPermissions(fragment, getPermissions());
    }

    /**
     * Read wins: publish permissions are asked only when publish is on and read is off.
     */
    private boolean isPublishLogin() {
        return socialConfig.isLoginWithPublishPermission() && !socialConfig.isLoginWithReadPermission();
    }

    /**
     * Trims the ends, then splits on commas with any spaces around them, so "email,
     * publish_actions" gives [email, publish_actions]; null scopes ask for nothing.
     */
    private List<String> getPermissions() {
        String scopes = socialConfig.getScopes();
        return scopes == null ? Collections.<String>emptyList() : Arrays.asList(scopes.trim().split("\\s*,\\s*"));
    }

    public void logout(AuthorizationCallback authorizationCallback) {
        loginManager.logOut();
        if (authorizationCallback != null)
            authorizationCallback.onCompletion(null);
    }

    public boolean isAuthorized() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && !accessToken.isExpired();
    }

    public CallbackManager getCallBackManager() { return callbackManager; }

    /**
     * Runs synchronously and needs a non-null callback; an SDK FacebookException becomes a
     * ServiceProxyException with a null token.
     */
    public void refreshToken(RefreshTokenCallback callback) {
        try {
            callback.onComplete(null, AccessToken.refreshCurrentAccessToken().getToken());
        } catch (FacebookException e) {
            callback.onComplete(new ServiceProxyException(e.getMessage()), null);
        }
    }

    public void refreshTokenAsync(RefreshTokenCallback callback) {
        // Defers the refresh to the main looper's queue, so it still runs on the main thread, only
        // later.
        new Handler(Looper.getMainLooper()).post(() -> refreshToken(callback));
    }
}
