/*
 * Robolectric tests for FacebookAuthorization against a local BackendServer and the Facebook SDK
 * stubs. Each sign-in starts the login, takes the activity the SDK launched, feeds a fake result
 * to the callback manager and idles the main looper. The test class is itself the login callback
 * and records outcomes in results. Custom code goes through call, which waits for the reply and
 * flattens it into one string.
 */
package oracle.cloud.mobile.authorization;

import static android.app.Activity.*;
import static oracle.cloud.mobile.rest.RestClient.HttpMethod.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.*;
import backend.BackendServer;
import com.facebook.*;
import com.facebook.login.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;
import oracle.cloud.mobile.customcode.GenericCustomCodeClientCallBack;
import oracle.cloud.mobile.exception.ServiceProxyException;
import oracle.cloud.mobile.logger.Logger;
import oracle.cloud.mobile.mobilebackend.*;
import oracle.cloud.mobile.rest.RestClient;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookAuthorizationTest implements FacebookCallback<LoginResult> {
    static final String ANN = "{firstName=Ann, lastName=Lee, userid=u1, email=a@b.c}";
    final FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
    final List<Object> results = new ArrayList<>();
    BackendServer server;
    FacebookAuthorization auth;

    /**
     * Backend id "b1" and auth type "FACEBOOK" match the server built in setUp; only the URL and
     * key vary.
     */
    static FacebookAuthorization agent(String url, String anonymousKey) {
        return new FacebookAuthorization(new MobileBackend(new MobileBackendConfig(url, "b1", anonymousKey, "FACEBOOK")));
    }

    @Before
    public void setUp() throws Exception {
        server = new BackendServer("b1", "a2V5");
        auth = agent(server.getUrl(), "a2V5");
        // The SDK's current token and profile are static and outlive a test, so each test starts
        // logged out.
        LoginManager.getInstance().logOut();
        auth.setup(activity, this);
    }

    public void onSuccess(LoginResult result) { results.add(result.getAccessToken().getToken()); }
    public void onCancel() { results.add("cancel"); }
    public void onError(FacebookException error) { results.add(error.getMessage()); }

    @After
    public void tearDown() { server.stop(); }

    /**
     * Builds the extras the CallbackManager stub reads. expiresIn is in seconds, so -1 gives a
     * token that expired one second ago.
     */
    public static Intent account(String token, long expiresIn) {
        return new Intent().putExtra("access_token", token).putExtra("expires_in", expiresIn).putExtra("id", "u1")
                .putExtra("first_name", "Ann").putExtra("last_name", "Lee").putExtra("email", "a@b.c");
    }

    Intent answer(int resultCode, Intent answer) {
        // The login must already have been started; this is the intent it launched, returned so
        // tests can check the permissions asked.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        auth.getCallBackManager().onActivityResult(LoginManager.REQUEST_CODE, resultCode, answer);
        // Runs work the stub posted to the main looper, such as the new Profile.
        shadowOf(Looper.getMainLooper()).idle();
        return asked;
    }

    Intent login(int resultCode, Intent answer) {
        auth.authenticateSocial(activity);
        return answer(resultCode, answer);
    }

    void login(String token, long expiresIn) { login(RESULT_OK, account(token, expiresIn)); }

    /**
     * Waits up to 10 seconds and returns null if no reply came. When timeouts are given, both
     * values are needed. A reply like "200 {...} false" means status 200, that body, and no
     * exception.
     */
    public static String call(FacebookAuthorization agent, String json, String uri, RestClient.HttpMethod method, int... timeouts) throws Exception {
        BlockingQueue<String> answer = new LinkedBlockingQueue<>();
        GenericCustomCodeClientCallBack callBack = (status, body, exception) -> answer.add(status + " " + body + " " + (exception != null));
        JSONObject data = json == null ? null : new JSONObject(json);
        if (timeouts.length == 0)
            agent.invokeCustomCodeJSONRequest(callBack, data, uri, method);
        else
            agent.invokeCustomCodeJSONRequest(callBack, data, uri, method, timeouts[0], timeouts[1]);
        return answer.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void headersComeFromTheSettingsAndTheLogin() {
        // After sign-in, the provider name and the token join the anonymous pair; BASIC changes
        // the provider header and getAccessToken.
        login("t1", 60);
        assertEquals(Map.of("Authorization", "Basic a2V5", "Oracle-Mobile-Backend-Id", "b1",
                "Oracle-Mobile-Social-Identity-Provider", "FACEBOOK", "Oracle-Mobile-Social-Access-Token", "t1"), auth.getHTTPHeaders());
        auth.setAuthType(AuthType.BASIC);
        assertEquals("BASIC", auth.getHTTPHeaders().get("Oracle-Mobile-Social-Identity-Provider"));
        assertEquals("Basic a2V5", auth.getAccessToken());
    }

    @Test
    public void anonymousAccess() {
        // Anonymous access gives only the two backend headers, calls back with null and sets no
        // current user.
        auth.authenticateAnonymous(activity, results::add);
        assertEquals(Map.of("Authorization", "Basic a2V5", "Oracle-Mobile-Backend-Id", "b1"), auth.getHTTPHeaders());
        assertEquals("[null] null", results + " " + auth.getCurrentUser());
    }

    @Test
    public void loginTakesTheNewProfileOrTheCachedOne() {
        login("t1", 60);
        assertEquals("[t1] " + ANN + " true", results + " " + auth.getCurrentUser().getProperties() + " " + auth.isAuthorized());
        // The stub posts the new Profile only after onSuccess, so a profile already current then
        // wins, while id and email come from the account.
        Profile.setCurrentProfile(new Profile("Cached", "Lee"));
        login("t2", 60);
        assertEquals("{firstName=Cached, lastName=Lee, userid=u1, email=a@b.c}", auth.getCurrentUser().getProperties().toString());
    }

    @Test
    public void loginFromAFragment() {
        Fragment fragment = new Fragment();
        FragmentManager manager = activity.getSupportFragmentManager();
        // The fragment must be attached, with its pending transactions run, before it can start
        // the login.
        manager.beginTransaction().add(fragment, "login").commit();
        manager.executePendingTransactions();
        auth.authenticateSocial(fragment);
        answer(RESULT_OK, account("t1", 60));
        assertEquals(ANN, auth.getCurrentUser().getProperties().toString());
    }

    @Test
    public void cancelAndErrorReachTheApp() {
        login(RESULT_CANCELED, null);
        login(RESULT_OK, new Intent().putExtra("error", "denied"));
        assertEquals("[cancel, denied] null", results + " " + auth.getCurrentUser());
    }

    @Test
    public void optionsDecideThePermissionsAsked() {
        assertEquals("[]", login(RESULT_CANCELED, null).getStringArrayListExtra("permissions").toString());
        auth.setScopes("email, publish_actions");
        Intent asked = login(RESULT_CANCELED, null);
        auth.setPublishAuthenticationMode(true);
        Intent publish = login(RESULT_CANCELED, null);
        auth.setReadAuthenticationMode(true);
        // Scopes split into two names. publish is false by default (the default of true in the
        // check proves an explicit false), true in publish mode, and false again once read mode is
        // on.
        assertEquals("[email, publish_actions] false true false", asked.getStringArrayListExtra("permissions") + " "
                + asked.getBooleanExtra("publish", true) + " " + publish.getBooleanExtra("publish", false) + " "
                + login(RESULT_CANCELED, null).getBooleanExtra("publish", true));
    }

    @Test
    public void tokenState() {
        assertTrue(auth.validateToken(false));
        login("t1", 60);
        assertFalse(auth.validateToken(true));
        login("t2", -1);
        assertTrue(auth.validateToken(false) && !auth.isAuthorized());
    }

    @Test
    public void refreshNowOrLater() {
        RefreshTokenCallback callback = (exception, token) -> results.add(exception == null ? token : exception);
        // The token is already expired; the synchronous refresh adds t1 and extends it, so
        // isAuthorized is true before the queued async refresh runs.
        login("t1", -1);
        auth.refreshToken(callback);
        auth.refreshTokenAsync(callback);
        assertEquals("[t1, t1] true", results + " " + auth.isAuthorized());
        // Idling lets the async refresh add the third t1; after logout, the next refresh is
        // expected to fail.
        shadowOf(Looper.getMainLooper()).idle();
        auth.logout(null);
        auth.refreshToken(callback);
        assertEquals("t1", results.get(2));
        assertTrue(results.get(3) instanceof ServiceProxyException);
    }

    @Test
    public void fetchCurrentUserGivesTheAskedFields() {
        login("t1", 60);
        // The Graph answer arrives via the main looper; it is at index 1 because index 0 holds the
        // login token.
        auth.fetchCurrentUser((object, response) -> results.add(object.toString()), "email");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"email\":\"a@b.c\"}", results.get(1));
    }

    @Test
    public void logout() {
        login("t1", 60);
        auth.logout(results::add);
        assertFalse(auth.getCurrentUser() != null || auth.isAuthorized());
        auth.logout(activity, results::add);
        assertEquals("[t1, null, null]", results.toString());
    }

    @Test
    public void unsupportedCallsReportAnError() {
        AuthorizationCallback callback = results::add;
        // Six callbacks and one returned value must all be ServiceProxyExceptions; nine calls come
        // before nine log lines are counted.
        auth.authenticate(activity, "u", "p", callback);
        auth.authenticateSSO(activity, false, callback);
        auth.authenticateUsingTokenExchange(activity, "k", callback);
        auth.authenticateUsingTokenExchange(activity, "k", true, callback);
        auth.fetchCurrentUser((exception, user) -> results.add(exception));
        auth.updateUser((exception, user) -> results.add(exception), Map.of());
        results.add(auth.authenticateSSO(activity, true));
        assertEquals(7, results.stream().filter(ServiceProxyException.class::isInstance).count());
        assertFalse(auth.loadSSOTokenExchange(activity) || auth.clearSSOTokenExchange(activity));
        assertEquals(9, ShadowLog.getLogsForTag("FacebookAuthorization").size());
    }

    @Test
    public void customCodeStoresAndReadsJsonAndTheHttpLogShowsTheRequests() throws Exception {
        Logger.setHTTTPLogEnabled(true);
        login("t1", 60);
        // A POST then a GET of a non-ASCII body checks that it survives both ways; the GET also
        // sets both timeouts.
        assertEquals("200 {\"a\":\"\u0416\"} false", call(auth, "{\"a\":\"\u0416\"}", "items/1", POST));
        assertEquals("200 {\"a\":\"\u0416\"} false", call(auth, null, "items/1", GET, 5000, 5000));
        // Going anonymous drops the social headers; the server checks the token only when the
        // provider header is present.
        auth.authenticateAnonymous(activity, null);
        assertEquals("200 {\"b\":2} false", call(auth, "{\"b\":2}", "items/2", PUT));
        assertEquals("200 {\"b\":2} false", call(auth, null, "items/2", GET));
        String logged = ShadowLog.getLogsForTag("FacebookAuthorization").stream().map(log -> log.msg).toList().toString();
        // The log must show the Graph "me" request and the full URL: the base URL, then
        // /mobile/custom/, then the given path.
        assertTrue(logged.contains("[me, GET, email") && logged.contains(server.getUrl() + "/mobile/custom/items/1"));
    }

    @Test
    public void customCodeErrors() throws Exception {
        // A different anonymous key fails the server's header check, giving 401.
        FacebookAuthorization wrongKey = agent(server.getUrl(), "d3Jvbmc=");
        wrongKey.authenticateAnonymous(activity, null);
        auth.authenticateAnonymous(activity, null);
        // This socket accepts connections but never answers, so the 300 socket timeout ends the
        // read with status 0 and body null.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            FacebookAuthorization slow = agent("http://127.0.0.1:" + silent.getLocalPort(), "a2V5");
            slow.authenticateAnonymous(activity, null);
            slow.setNetworkSocketTimeout(300);
            assertEquals("401 {\"status\":401} true, 404 {\"status\":404} true, 0 null true", call(wrongKey, null, "items/1", GET)
                    + ", " + call(auth, null, "never/stored", GET) + ", " + call(slow, null, "items/1", GET));
        }
    }
}
