// Stand-in of com.facebook.login.LoginManager (Facebook SDK): a login that the setting
// stub.facebook.login grants (default), cancels or fails.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookStandIn;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** The stand-in has one login path, so the behaviour chooses nothing here. */
    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        return this;
    }

    public void logIn(Activity activity, Collection<String> permissions) {
        String mode = FacebookStandIn.setting("login", "grant");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            if ("cancel".equals(mode)) {
                callback.onCancel();
            } else if ("error".equals(mode)) {
                callback.onError(new FacebookException("login failed"));
            } else {
                Set<String> granted = new HashSet<>(permissions == null ? Set.of("public_profile") : permissions);
                AccessToken token = new AccessToken("stand-in-token-" + System.nanoTime(), "stand-in-app",
                        FacebookStandIn.setting("userId", "10000001"), granted, Set.of(),
                        new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60)));
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token, granted, Set.of()));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
