// Stand-in for the Facebook SDK, a sign-in service.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.*;

import com.facebook.login.*;

import java.util.*;

/**
 * In the Facebook SDK, CallbackManager is an interface made by CallbackManager.Factory.create();
 * this stub is a class built with new that reads plain intent extras.
 */
public class CallbackManager {
    private FacebookCallback<LoginResult> loginCallback;

    public void registerLoginCallback(FacebookCallback<LoginResult> callback) { loginCallback = callback; }

    /** Cancelled, an "error", or extras "access_token", "expires_in" (s), "id", names, "email". */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE)
            return false;
        if (resultCode == Activity.RESULT_CANCELED) {
            loginCallback.onCancel();
        } else if (data.hasExtra("error")) {
            loginCallback.onError(new FacebookException(data.getStringExtra("error")));
        } else {
            Map<String, String> account = new HashMap<>();
            for (String field : new String[] {"id", "first_name", "last_name", "email"})
                account.put(field, data.getStringExtra(field));
            AccessToken accessToken = new AccessToken(data.getStringExtra("access_token"), account.get("id"),
                    new Date(System.currentTimeMillis() + 1000 * data.getLongExtra("expires_in", 0)));
            GraphRequest.ACCOUNTS.put(accessToken.getToken(), account);
            AccessToken.setCurrentAccessToken(accessToken);
            loginCallback.onSuccess(new LoginResult(accessToken));
            Profile profile = new Profile(account.get("first_name"), account.get("last_name"));
            new Handler(Looper.getMainLooper()).post(() -> Profile.setCurrentProfile(profile));
        }
        return true;
    }
}
