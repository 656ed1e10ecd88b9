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
import oracle.cloud.mobile.authorization.*;
import oracle.cloud.mobile.mobilebackend.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

/** Signs in as an app does, with the backend replacement and the tests' sample login answer. */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginExample {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        BackendServer server = new BackendServer("b1", "a2V5");
        MobileBackend backend = new MobileBackend(new MobileBackendConfig(server.getUrl(), "b1", "a2V5", "FACEBOOK"));
        FacebookAuthorization auth = new FacebookAuthorization(backend);
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        auth.setup(activity, new FacebookCallback<LoginResult>() {
            public void onSuccess(LoginResult result) { System.out.println("signed in"); }
            public void onCancel() { System.out.println("cancelled"); }
            public void onError(FacebookException error) { System.out.println(error); }
        });
        auth.authenticateSocial(activity);
        auth.getCallBackManager().onActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_OK, account("token-1", 3600));
        shadowOf(Looper.getMainLooper()).idle();
        User user = auth.getCurrentUser();
        System.out.println("user: " + user.getUserId() + " " + user.getFirstName() + " " + user.getLastName() + " " + user.getEmail());
        System.out.println("headers: " + auth.getHTTPHeaders());
        System.out.println("stored: " + call(auth, "{\"note\":\"hello\"}", "notes/1", PUT));
        System.out.println("read back: " + call(auth, null, "notes/1", GET));
        auth.logout(null);
        System.out.println("authorized after logout: " + auth.isAuthorized());
        server.stop();
    }
}
