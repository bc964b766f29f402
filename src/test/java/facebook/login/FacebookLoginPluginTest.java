package facebook.login;

import com.facebook.FacebookStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.start.StartSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginPluginTest {

    @After
    public void clear() {
        System.clearProperty("stub.facebook.login");
    }

    @Test
    public void logInGivesATokenAndTheUser() {
        StartSession session = new StartSession(System.out);
        String login = session.handle("call com.mena/facebook_login logIn {\"behavior\":\"nativeWithFallback\",\"permissions\":[\"email\"]}");
        assertTrue(login, login.startsWith("result {\"accessToken\":{") && login.contains("\"status\":\"loggedIn\"") && login.contains("\"userId\":\"10000001\""));
        String token = session.handle("call com.mena/facebook_login getCurrentAccessToken");
        assertTrue(token, token.contains("\"permissions\":[\"email\"]"));
        String user = session.handle("call com.mena/facebook_login requestUserInfo");
        assertTrue(user, user.startsWith("result \"{") && user.contains("Test User") && user.contains("10000001"));
        assertEquals("result null", session.handle("call com.mena/facebook_login logOut"));
        assertEquals("result null", session.handle("call com.mena/facebook_login getCurrentAccessToken"));
        assertEquals("error 190 An active access token must be used", session.handle("call com.mena/facebook_login requestUserInfo"));
    }

    @Test
    public void aCancelledOrUnknownLoginIsReported() {
        System.setProperty("stub.facebook.login", "cancel");
        StartSession session = new StartSession(System.out);
        assertEquals("result {\"status\":\"cancelledByUser\"}", session.handle("call com.mena/facebook_login logIn {\"behavior\":\"webOnly\",\"permissions\":[]}"));
        assertTrue(session.handle("call com.mena/facebook_login logIn {\"behavior\":\"x\"}").startsWith("error unknown_login_behavior"));
    }

    @Test
    public void analyticsEventsReachTheSdk() {
        StartSession session = new StartSession(System.out);
        FacebookStandIn.events.clear();
        assertEquals("result null", session.handle("call facebook_analytics logEvent {\"name\":\"prayer_done\",\"params\":{\"count\":3}}"));
        assertEquals("result null", session.handle("call facebook_analytics logPurchase {\"value\":2.5}"));
        assertEquals("[prayer_done {count=3}, fb_mobile_purchase 2.5 {fb_currency=USD}]", FacebookStandIn.events.toString());
    }
}
