package facebook.login;

import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Answers the pending "logIn" call from the login manager's callback: {status: loggedIn,
 * accessToken}, {status: cancelledByUser} or {status: error, errorMessage}. Activity results go to
 * the callback manager.
 */
public final class LoginHandler implements FacebookCallback<LoginResult>, PluginRegistry.ActivityResultListener {
    private final CallbackManager callbackManager;
    private final Map<String, MethodChannel.Result> pending = new HashMap<>();

    public LoginHandler(CallbackManager callbackManager) {
        this.callbackManager = callbackManager;
    }

    public void setPendingResult(String method, MethodChannel.Result result) {
        MethodChannel.Result earlier = pending.put(method, result);
        if (earlier != null) {
            earlier.error("interrupted", method + " was called again before the first call finished", null);
        }
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("status", "loggedIn");
        reply.put("accessToken", AccessTokenSerializer.INSTANCE.serialize(loginResult.getAccessToken()));
        finish(reply);
    }

    @Override
    public void onCancel() {
        Map<String, Object> reply = new HashMap<>();
        reply.put("status", "cancelledByUser");
        finish(reply);
    }

    @Override
    public void onError(FacebookException error) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("status", "error");
        reply.put("errorMessage", error.getMessage());
        finish(reply);
    }

    private void finish(Map<String, Object> reply) {
        MethodChannel.Result result = pending.remove("logIn");
        if (result != null) {
            result.success(reply);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
