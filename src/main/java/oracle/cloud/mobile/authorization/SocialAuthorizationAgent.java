/*
 * Declares what a sign-in agent offers: signing an app user in to a mobile backend, anonymously or
 * through a social provider, and then supplying the HTTP headers and token that backend calls
 * need. Results arrive through callbacks carrying a ServiceProxyException, which is null on
 * success. The authenticateSSO overload without a callback returns that exception instead. Custom
 * code requests go through invokeCustomCodeJSONRequest, with or without explicit timeouts.
 */
package oracle.cloud.mobile.authorization;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.facebook.GraphRequest;

import java.util.*;

import oracle.cloud.mobile.customcode.GenericCustomCodeClientCallBack;
import oracle.cloud.mobile.exception.ServiceProxyException;
import oracle.cloud.mobile.rest.RestClient;

import org.json.JSONObject;

public interface SocialAuthorizationAgent {
    void authenticateAnonymous(Context context, AuthorizationCallback authorizationCallback);
    void authenticateSocial(Fragment fragment);
    void authenticateSocial(Activity activity);
    /**
     * In the tested Facebook agent, "email, publish_actions" asks for exactly those two
     * permissions.
     */
    void setScopes(String scopes);
    void setPublishAuthenticationMode(boolean loginWithWritePermision);
    /**
     * With read and publish modes both on, the tested Facebook agent asks for a read login.
     */
    void setReadAuthenticationMode(boolean loginWithReadPermission);
    void logout(AuthorizationCallback authorizationCallback);
    void logout(Context context, AuthorizationCallback authorizationCallback);
    boolean isAuthorized();
    Map<String, String> getHTTPHeaders();
    boolean validateToken(boolean force);
    void fetchCurrentUser(GraphRequest.GraphJSONObjectCallback callback, String fields);
    void invokeCustomCodeJSONRequest(GenericCustomCodeClientCallBack genericCustomCodeClientCallBack, JSONObject data, String uri, RestClient.HttpMethod httpMethod);
    void invokeCustomCodeJSONRequest(GenericCustomCodeClientCallBack genericCustomCodeClientCallBack, JSONObject data, String uri, RestClient.HttpMethod httpMethod, int connectionTimeout, int socketTimeout);
    void updateUser(UserRegistrationCallback callback, Map<String, Object> userData);
    void fetchCurrentUser(UserRegistrationCallback callback);
    void authenticate(Context activity, String userName, String password, AuthorizationCallback authorizationCallback);
    void setAuthType(AuthType authType);
    void authenticateSSO(Activity context, boolean isPopupFlow, AuthorizationCallback authorizationCallback);
    void authenticateUsingTokenExchange(Context activity, String tokenKey, AuthorizationCallback authorizationCallback);
    ServiceProxyException authenticateSSO(Activity context, boolean isPopupFlow);
    /**
     * Raw lists; this interface does not fix their element types.
     */
    List getTestUserPasswords();
    List getTestUsers();
    String getAccessToken();
    void authenticateUsingTokenExchange(Context activity, String tokenKey, boolean updateProviderBackendToken, AuthorizationCallback authorizationCallback);
    /**
     * The tested Facebook agent returns false from both of these.
     */
    boolean loadSSOTokenExchange(Context context);
    boolean clearSSOTokenExchange(Context context);
}
