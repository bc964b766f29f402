package facebook.login;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.start.StartSession;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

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
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(printed, true));
        try {
            assertEquals("result null", session.handle("call facebook_analytics logEvent {\"name\":\"prayer_done\",\"params\":{\"count\":3}}"));
            assertEquals("result null", session.handle("call facebook_analytics logPurchase {\"value\":2.5}"));
        } finally {
            System.setOut(stdout);
        }
        assertTrue(printed.toString(), printed.toString().contains("facebook event prayer_done {count=3}"));
        assertTrue(printed.toString(), printed.toString().contains("facebook event fb_mobile_purchase 2.5 {fb_currency=USD}"));
    }
}
