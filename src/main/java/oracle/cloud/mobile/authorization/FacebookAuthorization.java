/*
 * Adapts Facebook login to the backend's social authorization agent contract. Login, logout, token
 * refresh and the callback manager are handed to FacebookAuthService, while the wrapped callback
 * here first asks the Graph API for the email, builds a User from the Facebook Profile and then
 * forwards the login result to the client's callback. Request headers pair the backend's anonymous
 * token with the current Facebook access token, unless authenticateAnonymous has run, after which
 * headers and user come from a BasicAuthorization. Custom code calls build a RestRequest under the
 * social config URL with those headers. setup must run before a login result arrives, because the
 * wrapped callback forwards to the callback it stores.
 */
package oracle.cloud.mobile.authorization;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.cloud.mobile.customcode.GenericCustomCodeClientCallBack;
import oracle.cloud.mobile.exception.ServiceProxyException;
import oracle.cloud.mobile.logger.Logger;
import oracle.cloud.mobile.mobilebackend.MobileBackend;
import oracle.cloud.mobile.network.NetworkHelper;
import oracle.cloud.mobile.rest.RestClient;
import oracle.cloud.mobile.rest.RestRequest;
import oracle.cloud.mobile.utils.ModuleList;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAuthorization implements SocialAuthorizationAgent {
    /**
     * Filled asynchronously by updateUserProperties after a login, set to null by logout, and
     * replaced by the basic user when anonymous authentication is active.
     */
    private User mUser;
    /**
     * Receives every login result after this class has handled it; it stays null until setup is
     * called.
     */
    private FacebookCallback<LoginResult> clientCallback;
    private SocialConfig socialConfig;
    /**
     * Re-read from AccessToken.getCurrentAccessToken() in getHTTPHeaders and validateToken, so it
     * holds whatever token was current at the last of those calls.
     */
    private AccessToken accessToken;
    private MobileBackend mobileBackend;
    /**
     * Replaced with a new RestClient on each getRestRequestObject call, and the caller executes
     * its request on that instance right afterwards.
     */
    private RestClient mClient;
    private CallbackManager callbackManager;
    private List<String> mPermissions;
    private FacebookAuthService facebookAuthService;
    // this flag is just to know the authType. If its anonymous. we will use the basic Authorization object
    private boolean isAnonymousAuthentication = false;
    /**
     * Created only by authenticateAnonymous, so it is null until then.
     */
    private BasicAuthorization basicAuthorization;

    private final static String TAG = FacebookAuthorization.class.getSimpleName();

    public FacebookAuthorization(MobileBackend mobileBackend) {
        this.mobileBackend = mobileBackend;
        // The backend's configured auth type is copied into the SocialConfig, which is the object
        // later sent as the social identity provider header.
        String authType = mobileBackend.getConfig().getAuthType();
        this.socialConfig = new SocialConfig(mobileBackend.getConfig());
        socialConfig.setAuthType(authType);
        // NetworkHelper is given the social URL before the service is built from the same
        // SocialConfig instance.
        NetworkHelper.init(socialConfig.getUrl());
        this.facebookAuthService = new FacebookAuthService(socialConfig, mobileBackend);
    }

    @Override
    public void authenticateAnonymous(Context context, AuthorizationCallback authorizationCallback) {
        // Nothing in this class sets the flag back to false, so once set, headers and the current
        // user keep coming from basicAuthorization, even across logout.
        isAnonymousAuthentication = true;
        basicAuthorization = new BasicAuthorization(mobileBackend);
        basicAuthorization.authenticateAnonymous(context, authorizationCallback);
    }

    public void  setup(Context context,  FacebookCallback<LoginResult> facebookCallback) {
        // The service gets the internal wrapper rather than the caller's callback, so user details
        // are fetched before the caller is notified.
        this.facebookAuthService.setup(context, callback);
        this.clientCallback = facebookCallback;
    }

    private FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {

            // The "me" request uses whichever token the SDK holds at this moment, which is the one
            // just granted by the login.
            GraphRequest request = GraphRequest.newMeRequest(
                    AccessToken.getCurrentAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(
                                JSONObject object,
                                GraphResponse response) {
                            Log.v("LoginActivity", response.toString());

                            String email = null;
                            // If the email field is missing from the response, for example when
                            // that permission was not granted, getString throws and email stays
                            // null.
                            try {
                                email = object.getString("email");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The local email is assigned twice, so a final copy is needed for the
                            // anonymous ProfileTracker below to capture it.
                            final String email_f = email;
                            // Right after login the SDK may not have loaded the profile yet; in
                            // that case a tracker waits for the first profile change and builds
                            // the user then.
                            if (Profile.getCurrentProfile() == null) {
                                new ProfileTracker() {
                                    @Override
                                    protected void onCurrentProfileChanged(
                                            Profile oldProfile,
                                            Profile currentProfile) {
                                        // Tracking stops on the first change, so the user is built
                                        // once per login.
                                        stopTracking();
                                        Profile.setCurrentProfile(currentProfile);
                                        updateUserProperties(currentProfile, email_f);

                                    }
                                };
                                // no need to call startTracking() on the tracker
                                // because it is called by its constructor, internally.
                            } else {
                                Profile currentProfile = Profile.getCurrentProfile();
                                updateUserProperties(currentProfile, email);
                            }

                        }
                    });
            // Only the email field is requested, since the name fields come from the Profile.
            Bundle parameters = new Bundle();
            parameters.putString("fields", "email");
            request.setParameters(parameters);
            if (Logger.isHTTTPLogEnabled()){
                Logger.info(TAG,request.getGraphPath());
                Logger.info(TAG,request.getHttpMethod().toString());
                for(String parm:request.getParameters().keySet()){
                    // The values are read from the local bundle, which is the same one just set on
                    // the request.
                    Logger.info(TAG, parameters.get(parm).toString());
                }
                if (null != request.getGraphObject()){
                    Logger.info(TAG,request.getGraphObject().toString());
                }
            }

            // The Graph call runs in the background, so the client's onSuccess below usually fires
            // before mUser is built, and getCurrentUser may still return null or the previous user
            // at that point.
            request.executeAsync();
            clientCallback.onSuccess(loginResult);
        }
        @Override
        public void onCancel() {
            clientCallback.onCancel();
        }
        @Override
        public void onError(FacebookException exception) {
            clientCallback.onError(exception);
        }
    };

    @Override
    public void authenticateSocial(Fragment fragment) {
        this.facebookAuthService.authenticateSocial(fragment);
    }

    @Override
    public void authenticateSocial(Activity activity) {
        this.facebookAuthService.authenticateSocial(activity);
    }

    /**
     * These setters change the SocialConfig instance that was also handed to FacebookAuthService
     * in the constructor.
     */
    @Override
    public void setScopes(String scopes) {
        this.socialConfig.setScopes(scopes);
    }

    @Override
    public void setPublishAuthenticationMode(boolean loginWithWritePermision) {
        this.socialConfig.setLoginWithPublishPermission(loginWithWritePermision);
    }

    @Override
    public void setReadAuthenticationMode(boolean loginWithReadPermission) {
        this.socialConfig.setLoginWithReadPermission(loginWithReadPermission);
    }

    @Override
    public void logout(AuthorizationCallback authorizationCallback) {
        // The user is dropped before the service signs out, whatever the outcome reported to the
        // callback.
        this.mUser=null;
        this.facebookAuthService.logout(authorizationCallback);
    }

    @Override
    public void logout(Context context, AuthorizationCallback authorizationCallback) {
        // The context is not used; both overloads behave the same.
        logout(authorizationCallback);
    }

    public CallbackManager getCallBackManager() {
        return  this.facebookAuthService.getCallBackManager();
    }

    @Override
    public boolean isAuthorized() {
        return (this.facebookAuthService==null)?true:this.facebookAuthService.isAuthorized();
    }

    @Override
    public Map<String, String> getHTTPHeaders() {
        // For anonymous authentication this map is discarded and the basic agent's headers are
        // returned instead.
        Map<String, String> map = new HashMap<String, String>();
        accessToken = AccessToken.getCurrentAccessToken();
        //The authentication is anonymous..return anonymous headers.
        if (isAnonymousAuthentication) {
            return basicAuthorization.getHTTPHeaders();
        }
        // The Authorization header carries the backend's anonymous token, not a Facebook token;
        // the user is identified by the separate social access token header, which needs a current
        // Facebook token.
        map.put("Authorization", "Basic " + socialConfig.getAnonToken());
        map.put("Oracle-Mobile-Backend-Id", socialConfig.getBackendId());
        map.put("Oracle-Mobile-Social-Identity-Provider", socialConfig.getAuthType());
        map.put("Oracle-Mobile-Social-Access-Token", accessToken.getToken());
        return map;
    }

    @Override
    public boolean validateToken(boolean force) {
        boolean expired=true;
        accessToken=AccessToken.getCurrentAccessToken();
        if(accessToken!=null){
            expired=accessToken.isExpired();
        }
        return expired;
    }

    public void refreshTokenAsync(RefreshTokenCallback callback) {
        this.facebookAuthService.refreshTokenAsync(callback);
    }

    public void refreshToken(RefreshTokenCallback callback) {
        this.facebookAuthService.refreshToken(callback);
    }

    public User getCurrentUser() {
        // With anonymous authentication the basic agent's user is fetched again on every call,
        // overwriting any Facebook user.
        if (isAnonymousAuthentication) {
            mUser = basicAuthorization.getCurrentUser();
        }
        return mUser;
    }

    public String getTokenType() {
        return "Basic";
    }

    @Override
    public void fetchCurrentUser(GraphRequest.GraphJSONObjectCallback callback, String fields) {
        Logger.debug(TAG,"Fetching user details with the current access token");
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                callback);
        if (Logger.isHTTTPLogEnabled()){
            Logger.info(TAG,request.getGraphPath());
            Logger.info(TAG,request.getHttpMethod().toString());
            if (null != request.getGraphObject()){
                Logger.info(TAG, request.getGraphObject().toString());
            }
        }
        // With null fields no parameters are set, so the Graph API returns its default field set;
        // the parameters are logged only after they are set.
        if(null!=fields){
            Bundle parameters = new Bundle();
            parameters.putString("fields", fields);
            request.setParameters(parameters);
            if (Logger.isHTTTPLogEnabled()) {
                for (String parm : request.getParameters().keySet()) {
                    Logger.info(TAG, parameters.get(parm).toString());
                }
            }
        }
        request.executeAsync();
    }

    @Override
    public void invokeCustomCodeJSONRequest(GenericCustomCodeClientCallBack genericCustomCodeClientCallBack, JSONObject data, String uri, RestClient.HttpMethod httpMethod) {
        // Passing -1 for both timeouts makes getRestRequestObject fall back to the configured
        // timeouts.
        RestRequest request = getRestRequestObject(uri, data, httpMethod, -1, -1);
        request.setAsync(true, genericCustomCodeClientCallBack);
        if (Logger.isHTTTPLogEnabled()){
            Logger.info(TAG,request.getUri());
            Logger.info(TAG, request.getMethod().toString());
            Logger.info(TAG, request.getHeaderMap().toString());
            Logger.info(TAG, request.getParamsMap().toString());
            if (request.getEntity() != null) {
                try {
                    // Logging the body reads the entity content before the request runs.
                    Logger.info(TAG, EntityUtils.toString(request.getEntity()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
         mClient.executeRequest(request);
    }

    @Override
    public void invokeCustomCodeJSONRequest(GenericCustomCodeClientCallBack genericCustomCodeClientCallBack, JSONObject data, String uri, RestClient.HttpMethod httpMethod, int connectionTimeout, int socketTimeout) {
        // Unlike the overload above, this path logs nothing about the request.
        RestRequest request = getRestRequestObject(uri, data, httpMethod, connectionTimeout, socketTimeout);
        request.setAsync(true, genericCustomCodeClientCallBack);
        mClient.executeRequest(request);
    }

    private RestRequest getRestRequestObject(String uri, JSONObject data, RestClient.HttpMethod httpMethod, int connectionTimeout, int socketTimeout) {
        // A new client is stored on every call so the invoking method can execute the request it
        // just built.
        mClient = new RestClient();
        StringEntity input = null;
        Map<String, String> header = getHTTPHeaders();
        // A module tracking header is added to the auth headers, so custom code calls are tagged
        // as coming from the custom code callback.
        header.put(ModuleList.getKey(), ModuleList.getTrackHeaderValue(GenericCustomCodeClientCallBack.class.getSimpleName()));
        StringBuffer url = new StringBuffer();
        // A uri of "orders/1" yields the social config URL followed by "/mobile/custom/orders/1";
        // no separator is inserted before uri.
        url.append(socialConfig.getUrl() + "/mobile/custom/");
        url.append(uri);
        // Any method other than GET sends data as a JSON body, so data must be non-null for those;
        // GET sends no body and ignores data.
        if (!httpMethod.name().equals(RestClient.HttpMethod.GET.name())) {
            try {
                input = new StringEntity(data.toString(), "application/json", "UTF-8");
                input.setContentType(new BasicHeader("Content-Type", "application/json"));
            } catch (UnsupportedEncodingException e) {
                // On an encoding failure input stays null and the request goes out without a body.
                e.printStackTrace();
            }
        }
        RestRequest request = new RestRequest(url.toString(), httpMethod);
        request.addHeaders(header);
        if (null != input)
            request.setEntity(input);

        // The configured timeouts are used only when both arguments are -1; otherwise both values
        // are applied as given, so (5000, -1) sets a socket timeout of -1.
        if (socketTimeout == -1 && connectionTimeout == -1) {
            request.setConnectionTimeout(socialConfig.getConnectionTimeout());
            request.setSocketTimeout(socialConfig.getSocketTimeOut());
        } else {
            request.setConnectionTimeout(connectionTimeout);
            request.setSocketTimeout(socketTimeout);
        }
        return request;
    }

    @Override
    public void updateUser(UserRegistrationCallback callback, Map<String, Object> userData) {
        // Password-based user operations do not apply to Facebook, so this and the similar methods
        // below log an error and report a ServiceProxyException through the callback when one is
        // given, without throwing.
        String message = "This method cannot be called with Facebook Authorization";
        Logger.error(TAG, message);
        if (callback != null)
            callback.onComplete(new ServiceProxyException(message), null);
    }

    @Override
    public void fetchCurrentUser(UserRegistrationCallback callback) {
        String message = "This method cannot be called with Facebook Authorization";
        Logger.error(TAG, message);
        if (callback != null)
            callback.onComplete(new ServiceProxyException(message), null);
    }

    @Override
    public void authenticate(Context activity, String userName, String password, AuthorizationCallback authorizationCallback) {
        String message = "This method cannot be called with Facebook Authorization";
        Logger.error(TAG, message);
        if (authorizationCallback != null)
            authorizationCallback.onCompletion(new ServiceProxyException(message));
    }

    @Override
    public void setAuthType(AuthType authType) {
        // The enum's string form is stored and later sent in the social identity provider header.
        this.socialConfig.setAuthType(authType.toString());
    }

    /**
     * set the timeout connection for Social authentication and other custom code api methods
     */
    public void setNetworkConnectionTimeout(int networkConnectionTimeout) {
        this.socialConfig.setConnectionTimeout(networkConnectionTimeout);
    }

    /**
     * set the socket connection for Social authentication and other custom code api methods
     */
    public void setNetworkSocketTimeout(int networkSocketTimeout) {
        this.socialConfig.setSocketTimeOut(networkSocketTimeout);
    }

    @Override
    public void authenticateSSO(Activity context, boolean isPopupFlow, AuthorizationCallback authorizationCallback) {
        String message = "This method cannot be called with Facebook Authorization";
        Logger.error(TAG, message);
        if (authorizationCallback != null)
            authorizationCallback.onCompletion(new ServiceProxyException(message));
    }

    @Override
    public void authenticateUsingTokenExchange(Context activity, String tokenKey, AuthorizationCallback authorizationCallback) {
        String message = "This method cannot be called with Facebook Authorization";
        Logger.error(TAG, message);
        if (authorizationCallback != null)
            authorizationCallback.onCompletion(new ServiceProxyException(message));
    }


    @Override
    public ServiceProxyException authenticateSSO(Activity context, boolean isPopupFlow) {
        String message = "This method cannot be called with Facebook Authorization";
        Logger.error(TAG, message);
        return new ServiceProxyException(message);
    }

    @Override
    public List getTestUserPasswords() {
        // No test users are provided for this provider; callers get null rather than an empty
        // list.
        return null;
    }

    @Override
    public List getTestUsers() {
        return null;
    }

    @Override
    public String getAccessToken() {
        // The value returned is the full Authorization header, for example "Basic " followed by
        // the anonymous token, not the Facebook access token.
        Map<String, String> map = getHTTPHeaders();
        if (map != null)
            return map.get("Authorization");
        return null;
    }

    @Override
    public void authenticateUsingTokenExchange(Context activity, String tokenKey, boolean updateProviderBackendToken, AuthorizationCallback authorizationCallback) {
        String message = "This method cannot be called with Facebook Authorization";
        Logger.error(TAG, message);
        if (authorizationCallback != null)
            authorizationCallback.onCompletion(new ServiceProxyException(message));
    }

    @Override
    public boolean loadSSOTokenExchange(Context context) {
        String message = "This method cannot be called with Facebook Authorization";
        Logger.error(TAG, message);
        return false;
    }

    @Override
    public boolean clearSSOTokenExchange(Context context) {
        String message = "This method cannot be called with Facebook Authorization";
        Logger.error(TAG, message);
        return false;
    }

    private void updateUserProperties(final Profile currentProfile, final String email) {
        // The same name, id and email are written both into the properties map and through the
        // User setters, so both views agree; email may be null.
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("firstName", currentProfile.getFirstName());
        properties.put("lastName", currentProfile.getLastName());
        // The user id comes from the current access token, which is read again for each use.
        properties.put("userid", AccessToken.getCurrentAccessToken().getUserId());
        properties.put("email", email);
        mUser = new User(AccessToken.getCurrentAccessToken().getUserId(), properties);
        mUser.setFirstName(currentProfile.getFirstName());
        mUser.setLastName(currentProfile.getLastName());
        mUser.setUserId(AccessToken.getCurrentAccessToken().getUserId());
        mUser.setEmail(email);
        Logger.debug(TAG,"facebook email :."+email);
        if (Logger.isHTTTPLogEnabled()) {
            Logger.info(TAG, properties.toString());
        }
    }
}
