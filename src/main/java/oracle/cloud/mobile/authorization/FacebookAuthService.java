package oracle.cloud.mobile.authorization;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import oracle.cloud.mobile.exception.ServiceProxyException;
import oracle.cloud.mobile.mobilebackend.MobileBackend;

public class FacebookAuthService {
    private final SocialConfig socialConfig;
    private CallbackManager callbackManager;

    public FacebookAuthService(SocialConfig socialConfig, MobileBackend mobileBackend) {
        this.socialConfig = socialConfig;
    }

    public void setup(Context context, FacebookCallback<LoginResult> callback) {
        callbackManager = new CallbackManager();
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }

    public void authenticateSocial(Activity activity) {
        if (isPublishLogin())
            LoginManager.getInstance().logInWithPublishPermissions(activity, getPermissions());
        else
            LoginManager.getInstance().logInWithReadPermissions(activity, getPermissions());
    }

    public void authenticateSocial(Fragment fragment) {
        if (isPublishLogin())
            LoginManager.getInstance().logInWithPublishPermissions(fragment, getPermissions());
        else
            LoginManager.getInstance().logInWithReadPermissions(fragment, getPermissions());
    }

    private boolean isPublishLogin() {
        return socialConfig.isLoginWithPublishPermission() && !socialConfig.isLoginWithReadPermission();
    }

    private List<String> getPermissions() {
        String scopes = socialConfig.getScopes();
        return scopes == null ? Collections.<String>emptyList() : Arrays.asList(scopes.trim().split("\\s*,\\s*"));
    }

    public void logout(AuthorizationCallback authorizationCallback) {
        LoginManager.getInstance().logOut();
        if (authorizationCallback != null)
            authorizationCallback.onCompletion(null);
    }

    public boolean isAuthorized() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && !accessToken.isExpired();
    }

    public CallbackManager getCallBackManager() { return callbackManager; }

    public void refreshToken(RefreshTokenCallback callback) {
        AccessToken refreshed;
        try {
            refreshed = AccessToken.refreshCurrentAccessToken();
        } catch (FacebookException e) {
            callback.onComplete(new ServiceProxyException(e.getMessage()), null);
            return;
        }
        callback.onComplete(null, refreshed.getToken());
    }

    /** Reports on the main looper, after this returns. */
    public void refreshTokenAsync(RefreshTokenCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> refreshToken(callback));
    }
}
