/*
 * Runs one whole session as a printed walk-through. It starts a local backend, signs in with a
 * faked Facebook result and prints the user and headers. It then stores and reads a note through
 * custom code, logs out and stops the server. It reuses account and call from
 * FacebookAuthorizationTest.
 */
package oracle.cloud.mobile.example;

import static oracle.cloud.mobile.authorization.FacebookAuthorizationTest.*;
import static oracle.cloud.mobile.rest.RestClient.HttpMethod.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import backend.BackendServer;
import com.facebook.*;
import com.facebook.login.*;
import oracle.cloud.mobile.authorization.FacebookAuthorization;
import oracle.cloud.mobile.mobilebackend.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginExample implements FacebookCallback<LoginResult> {
    public void onSuccess(LoginResult result) { System.out.println("signed in"); }
    public void onCancel() { }
    public void onError(FacebookException error) { }

    @Test
    public void run() throws Exception {
        // Sends Robolectric's captured log to standard output, so it appears alongside the prints.
        ShadowLog.stream = System.out;
        BackendServer server = new BackendServer("b1", "a2V5");
        FacebookAuthorization auth = new FacebookAuthorization(new MobileBackend(new MobileBackendConfig(server.getUrl(), "b1", "a2V5", "FACEBOOK")));
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        auth.setup(activity, this);
        auth.authenticateSocial(activity);
        // Answers the login as if the Facebook activity had returned, with a token valid for 3600
        // seconds.
        auth.getCallBackManager().onActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_OK, account("token-1", 3600));
        // Lets the stub's posted profile update run before the user is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("user: " + auth.getCurrentUser().getProperties() + "\nheaders: " + auth.getHTTPHeaders());
        System.out.println("stored: " + call(auth, "{\"note\":\"hello\"}", "notes/1", PUT));
        System.out.println("read back: " + call(auth, null, "notes/1", GET));
        auth.logout(null);
        System.out.println("authorized after logout: " + auth.isAuthorized());
        server.stop();
    }
}
