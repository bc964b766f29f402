/*
 * Connects the "com.mena/facebook_login" channel to Facebook login and Graph requests. logIn
 * parses the behavior, stores the pending result in LoginHandler, and starts LoginManager on the
 * attached activity. User info and friends list run through GraphHelper and answer later from
 * callbacks; logout and the current token answer at once. The CallbackManager, LoginManager and
 * LoginHandler are created lazily, and the handler wraps that same CallbackManager. On the first
 * activity attachment the handler is registered with LoginManager, and on every attachment it is
 * added as an activity result listener, so login outcomes reach the stored result.
 */
package facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.login.LoginBehavior;
import com.facebook.CallbackManager;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;

import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;

import org.json.JSONArray;


public final class FacebookLoginPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    /**
     * Ensures registerCallback runs only once, even across repeated attachments. It is never reset
     * on detach.
     */
    public boolean callbackRegistered = false;
    /**
     * Null between a detach and the next attach. While it is null, logIn answers no_activity.
     */
    public Activity activity;
    public final kotlin.Lazy callbackManager = LazyKt.lazy(CallbackManagerProvider.INSTANCE);
    public final kotlin.Lazy loginManager = LazyKt.lazy(LoginManagerProvider.INSTANCE);
    /**
     * Built through resolveCallbackManager so the handler shares this plugin's own CallbackManager
     * instance rather than a new one.
     */
    public final kotlin.Lazy loginHandler = LazyKt.lazy(new Function0<LoginHandler>() {
        @Override
        public final LoginHandler invoke() {
            return new LoginHandler(resolveCallbackManager(FacebookLoginPlugin.this));
        }
    });

    public final CallbackManager getCallbackManager() {
        return (CallbackManager)this.callbackManager.getValue();
    }

    public final LoginManager getLoginManager() {
        return (LoginManager)this.loginManager.getValue();
    }

    public final LoginHandler getLoginHandler() {
        return (LoginHandler)this.loginHandler.getValue();
    }

    /**
     * The pending result is stored under "logIn" before the login starts, so the handler can
     * answer it when the outcome arrives. Without an activity, the method answers an error at once
     * and leaves nothing pending.
     */
    public final void startLogin(LoginBehavior behavior, List<String> permissions, MethodChannel.Result result) {
        Activity activity = this.activity;
        if (activity != null) {
            getLoginHandler().setPendingResult("logIn", result);
            getLoginManager().setLoginBehavior(behavior);
            getLoginManager().logIn(activity, permissions);
        } else {
            result.error("no_activity", "logIn called while no activity is attached", null);
        }
    }

    public final void startLogOut(MethodChannel.Result result) {
        getLoginManager().logOut();
        result.success(null);
    }

    public final void requestUserInfo(final MethodChannel.Result result) {
        // Returns immediately. The result is answered later, inside the Graph callback, by
        // replyUserInfo.
        GraphHelper.INSTANCE.fetchUserInfo(response -> replyUserInfo(result, response));
    }

    /**
     * Whatever AccessToken.getCurrentAccessToken() returns is handed to the serializer as is.
     */
    public final void replyCurrentAccessToken(MethodChannel.Result result) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        result.success(AccessTokenSerializer.INSTANCE.serialize(token));
    }

    public final void requestFriendsList(final MethodChannel.Result result) {
        // As with user info, the answer comes later from the callback, through replyFriendsList.
        GraphHelper.INSTANCE.fetchFriendsList((array, response) -> replyFriendsList(result, array, response));
    }

    /**
     * For a null or unmatched string, this sends the unknown_login_behavior error itself and
     * returns null. For example, "web" gives the message "setLoginBehavior called with unknown
     * login behavior: web". Callers must not answer the result again.
     */
    public final LoginBehavior parseLoginBehavior(String behavior, MethodChannel.Result result) {
        if (behavior != null) {
            switch (behavior) {
                case "webOnly":
                    return
                            LoginBehavior.WEB_ONLY;
                case "nativeWithFallback":
                    return LoginBehavior.NATIVE_WITH_FALLBACK;
                case "nativeOnly":
                    return LoginBehavior.NATIVE_ONLY;
                case "webViewOnly":
                    return LoginBehavior.WEB_VIEW_ONLY;
                default:
                    break;
            }
        }
        String message = "setLoginBehavior called with unknown login behavior: " + behavior;
        result.error("unknown_login_behavior", message, null);
        return null;
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), "com.mena/facebook_login");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {}


    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        if (method == null) {
            result.notImplemented();
            return;
        }
        switch (method) {

            case "logIn":
                LoginBehavior behavior = this.parseLoginBehavior((String) call.argument("behavior"), result);
                if (behavior == null) {
                    // parseLoginBehavior has already answered with its error.
                    break;
                }
                // The permissions argument is cast to a raw List without checking its element
                // type.
                this.startLogin(behavior, (List) call.argument("permissions"), result);
                break;
            case "logOut":
                this.startLogOut(result);
                break;

            case "requestUserInfo":
                this.requestUserInfo(result);
                break;
            case "getCurrentAccessToken":
                this.replyCurrentAccessToken(result);
                break;
            case "requestFriendsList":
                this.requestFriendsList(result);
                break;

            default:
                result.notImplemented();
        }
    }

    /**
     * Static accessor used by the loginHandler initializer; calling it forces the lazy
     * CallbackManager to be created.
     */
    public static final CallbackManager resolveCallbackManager(FacebookLoginPlugin plugin) {
        return plugin.getCallbackManager();
    }

    /**
     * A response carrying an error becomes a channel error, with the code in string form.
     * Otherwise the response's raw JSON text is sent.
     */
    public static final void replyUserInfo(MethodChannel.Result result, GraphResponse response) {
        FacebookRequestError error = response.getError();
        if (error != null) {
            // The numeric error code becomes a string, so code 190 is sent as "190".
            result.error(String.valueOf(error.getErrorCode()), error.getErrorMessage(), null);
        } else {
            result.success(response.getRawResponse());
        }
    }

    /**
     * A null response is answered with code "10". Otherwise the reply works like replyUserInfo:
     * the parsed array is ignored and the raw response text is sent.
     */
    public static final void replyFriendsList(MethodChannel.Result result, JSONArray array, GraphResponse response) {
        if (response == null) {
            result.error("10", "requestFriendsList is empty", null);
            return;
        }
        FacebookRequestError error = response.getError();
        if (error != null) {
            result.error(String.valueOf(error.getErrorCode()), error.getErrorMessage(), null);
        } else {
            result.success(response.getRawResponse());
        }
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        // Only the first attachment registers the handler with LoginManager.
        if (!this.callbackRegistered) {
            this.callbackRegistered = true;
            this.getLoginManager().registerCallback(this.getCallbackManager(), this.getLoginHandler());
        }

        this.activity = binding.getActivity();
        // The listener is added on every attachment, including a reattach after a configuration
        // change.
        binding.addActivityResultListener(this.getLoginHandler());
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        this.activity = binding.getActivity();
        binding.addActivityResultListener(this.getLoginHandler());
    }

    @Override
    public void onDetachedFromActivity() {
        // Any later logIn answers no_activity until an activity attaches again.
        this.activity = null;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        this.activity = null;
    }
}
