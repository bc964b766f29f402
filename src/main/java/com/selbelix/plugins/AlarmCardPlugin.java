/*
 * Bridges the Dart channel "alarm_card_plugin" to the native alarm card screens. showCard copies
 * the call arguments into an intent and starts AzanAlarmActivity or AlarmCardActivity. While the
 * keyguard is locked it waits for an unlock before showing the card unlocked, and azan types are
 * also shown at once over the lock. Local "action_alarm_act" broadcasts from the cards are passed
 * to Dart as onAlarmAct, and closeCard broadcasts "action_close_page" back to them. The launch
 * arguments MainActivity receives from a card are given to Dart through getLaunchArgs or
 * onNewIntent. The flags cardClosed and resultSent hold the state of the current card, and each
 * showCard resets them.
 */
package com.selbelix.plugins;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selbelix.alarm_card.AlarmCardActivity;
import com.selbelix.alarm_card.AzanAlarmActivity;
import com.selbelix.alarm_card.OverlayGuideActivity;
import com.selbelix.utils.KeyguardHelper;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;

import lib.card.event.AlarmCardArgs;
import lib.card.event.AlarmCardDispatcher;
import lib.card.keyguard.KeyguardCallback;
import lib.common.ui.util.helper.OverlayPermissionHelper;

import n.s.p_2;
import n.s.x;

public final class AlarmCardPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener, PluginRegistry.NewIntentListener {

    /**
     * Holds the check for the overlay guide, which is needed only on API 29 and above when the app
     * lacks overlay permission.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final boolean needsOverlayGuide(Context context) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !OverlayPermissionHelper.INSTANCE.hasPermission(context);
        }
    }

    /**
     * Set in onAttachedToEngine. Calls to Dart are skipped while it is null.
     */
    public MethodChannel channel;
    public Context appContext;
    /**
     * Present only between attach and detach. showCard uses it before falling back to appContext.
     */
    public Activity activity;
    public FlutterPlugin.FlutterAssets flutterAssets;
    public static final Companion Companion = new Companion(null);
    /**
     * The showGuide reply held until onActivityResult receives request code 2048.
     */
    public MethodChannel.Result pendingResult;
    /**
     * Creates one KeyguardHelper on first use, so every register and unregister call works on the
     * same instance.
     */
    public final Lazy keyguardLazy = LazyKt.lazy(KeyguardHelperProvider.instance);
    /**
     * Lives as long as the engine attachment and passes each card event to handleAlarmAct.
     */
    public final BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent != null ? intent.getAction() : null, "action_alarm_act")) {
                handleAlarmAct(intent);
            }
        }
    };

    /**
     * Set by a notify-finish event or by closeCard, and cleared by showCard. It keeps a second
     * closeCard from broadcasting again.
     */
    public boolean cardClosed;
    /**
     * Makes sure the showCard Result is answered only once, even though the locked-screen flow can
     * start the card twice.
     */
    public boolean resultSent;

    public final KeyguardHelper getKeyguardHelper() {
        return (KeyguardHelper) keyguardLazy.getValue();
    }

    /**
     * Returns null unless the intent has one of the two card launch actions and was not relaunched
     * from recents. This stops reopening from recents from repeating the jump. A missing or empty
     * jump_to also gives null. "type" is added only for "athkar", and "id" only when it is
     * present.
     */
    public final Map<String, Object> parseLaunchArgs(Intent intent) {
        Map<String, Object> args = null;
        if ((TextUtils.equals(intent != null ? intent.getAction() : null, "alarm_card_launch") ||
                TextUtils.equals(intent != null ? intent.getAction() : null, "alarm_card_launch_auto")) &&
                (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
            final String jumpTo = intent.getStringExtra("jump_to");
            if (jumpTo != null && !jumpTo.isEmpty()) {
                args = x.f(new Pair<>("jump_to", jumpTo));
                if (TextUtils.equals(jumpTo, "athkar")) {
                    args.put("type", intent.getIntExtra("type", 0));
                }
                final String it = intent.getStringExtra("id");
                if (it != null) {
                    args.put("id", it);
                }
            }
        }
        return args;
    }

    public final void registerNotifyReceiver() {
        Context context = appContext;
        if (context != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_alarm_act");
            LocalBroadcastManager.getInstance(context).registerReceiver(notifyReceiver, filter);
        }
    }

    public final void unregisterNotifyReceiver() {
        Context context = appContext;
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(notifyReceiver);
        }
    }

    /**
     * Turns the Dart asset name in "background" into its path inside the app's assets. It returns
     * "" when there are no assets, no key or no path.
     */
    public final String resolveBackground(MethodCall call) {
        FlutterPlugin.FlutterAssets assets = flutterAssets;
        String key;
        if (assets == null || (key = (String) call.argument("background")) == null) {
            return "";
        }
        String assetPath = assets.getAssetFilePathByName(key);
        if (assetPath != null) {
            return assetPath;
        }
        return "";
    }

    /**
     * Events are dropped when the engine has not attached a channel.
     */
    public final void sendAlarmActEvent(Map<String, ? extends Object> args) {
        MethodChannel channel = this.channel;
        if (channel != null) {
            channel.invokeMethod("onAlarmAct", args);
        }
    }

    /**
     * Absent extras are left out of the map instead of being sent as null.
     */
    public final void putStringExtraToMap(Map<String, Object> args, Intent intent, String key) {
        String value = intent.getStringExtra(key);
        if (value != null) {
            args.put(key, value);
        }
    }

    /**
     * Always writes a value, and 0 stands for a missing extra.
     */
    public final void putLongExtraToMap(Map<String, Object> args, Intent intent, String key) {
        args.put(key, Long.valueOf(intent.getLongExtra(key, 0L)));
    }

    /**
     * A null act sends nothing. An unknown act is still passed on, with only "act" in the map.
     */
    public final void handleAlarmAct(Intent intent) {
        Map<String, Object> args = new LinkedHashMap();
        String act = intent.getStringExtra("act");
        if (act != null) {
            switch (act) {
                case "act_prayer_show":
                case "act_azan_alarm_show":
                    // An azan card that is already showing ends the unlock wait that showCard
                    // registered, so an unlock does not show it a second time.
                    if (TextUtils.equals(act, "act_azan_alarm_show")) {
                        Context context = appContext;
                        if (context != null) {
                            getKeyguardHelper().unregister(context);
                        }
                    }
                    putStringExtraToMap(args, intent, "id");
                    putLongExtraToMap(args, intent, "target_time");
                    break;
                case "act_skip_prayer":
                    if (TextUtils.equals(act, "act_azan_alarm_show")) {
                        Context context = appContext;
                        if (context != null) {
                            getKeyguardHelper().unregister(context);
                        }
                    }
                    putStringExtraToMap(args, intent, "id");
                    putLongExtraToMap(args, intent, "target_time");
                    break;
                case "act_cancel_notify":
                    putStringExtraToMap(args, intent, "card_type");
                    break;
                case "act_prayer_completed":
                    putStringExtraToMap(args, intent, "id");
                    putLongExtraToMap(args, intent, "prayer_time");
                    putLongExtraToMap(args, intent, "target_time");
                    break;
                case "act_notify_finish":
                    // Marks the card closed, so a later closeCard from Dart does not send a close
                    // broadcast to a card that is already gone.
                    cardClosed = true;
                    break;
            }
            args.put("act", act);
            sendAlarmActEvent(args);
        }
    }

    /**
     * Sends the close broadcast at most once per card, and replies with success in every case.
     */
    public final void closeCard(MethodChannel.Result result) {
        if (!cardClosed) {
            cardClosed = true;
            Context context = appContext;
            if (context != null) {
                getKeyguardHelper().unregister(context);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_close_page"));
            }
        }
        result.success(null);
    }

    /**
     * Returns the start failure instead of throwing it, so replyShowResult can turn it into a
     * channel error.
     */
    public final Exception startCardActivity(Context context, boolean isLocked, MethodCall call) {
        Intent intent = new Intent();
        // NO_HISTORY keeps the card off the back stack once it is left. NEW_TASK is added only
        // when starting from a non-Activity context, because Android requires it there.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        final String cardType = (String) call.argument("card_type");
        boolean isAzan = p_2.o(n.s.h_2.f(new String[]{"pre_azan", "azan"}), cardType);
        // isAzan picks AzanAlarmActivity, and otherwise AlarmCardActivity is used.
        intent.setClass(context, isAzan ? AzanAlarmActivity.class : AlarmCardActivity.class);
        intent.putExtra("background", resolveBackground(call));
        intent.putExtra("is_locked", isLocked);

        // Only arguments Dart actually sent are copied, so the card's own defaults apply to the
        // others.
        putStringArg(call, intent, "id");
        putStringArg(call, intent, "title");
        putStringArg(call, intent, "subtitle");
        putStringArg(call, intent, "btn_text_ok");
        putStringArg(call, intent, "card_type");
        putStringArg(call, intent, "cover_color");
        putStringArg(call, intent, "item_id");
        putStringArg(call, intent, "video_path");

        putIntArg(call, intent, "video_width");
        putIntArg(call, intent, "video_height");

        putLongArg(call, intent, "target_time");

        putBooleanArg(call, intent, "auto_silence");
        putBooleanArg(call, intent, "play_sound");
        putBooleanArg(call, intent, "is_foreground");

        putIntArg(call, intent, "pre_type");

        AlarmCardArgs.INSTANCE.save(call);

        final Boolean shouldLaunchWhileAutoClosed = (Boolean) call.argument("should_launch_while_auto_closed");
        // Copied only when given, so BaseAlarmCardActivity's default of false applies otherwise.
        if (shouldLaunchWhileAutoClosed != null) {
            intent.putExtra("should_launch_while_auto_closed", shouldLaunchWhileAutoClosed.booleanValue());
        }
        if (isAzan) {
            final String id = (String) call.argument("id");
            final String itemId = (String) call.argument("item_id");
            Boolean isForeground = call.argument("is_foreground");
            // A missing is_foreground is reported as false.
            if (isForeground == null) {
                isForeground = Boolean.FALSE;
            }
            final Integer type = (Integer) call.argument("pre_type");
            AlarmCardDispatcher.INSTANCE.report("start", cardType, id, isForeground, isLocked, type, itemId, null);
        }
        try {
            context.startActivity(intent);
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    /**
     * On success it also sends Dart onCardShow. On failure the error code is the exception's
     * simple class name, for example ActivityNotFoundException. Once resultSent is set, later
     * calls send nothing.
     */
    public final void replyShowResult(MethodChannel.Result result, Exception error) {
        if (!resultSent) {
            resultSent = true;
            if (error == null) {
                result.success(null);
                MethodChannel channel = this.channel;
                if (channel != null) {
                    channel.invokeMethod("onCardShow", null);
                    return;
                }
                return;
            }
            result.error(error.getClass().getSimpleName(), error.getMessage(), null);
            return;
        }
    }

    public final void showCardAndReply(Context context, boolean showOnLockScreen, MethodCall call, MethodChannel.Result result) {
        replyShowResult(result, startCardActivity(context, showOnLockScreen, call));
    }

    /**
     * Example: an "azan" card while locked starts at once with is_locked true and answers the
     * call. After unlock it starts again with is_locked false, but that second reply is ignored.
     * Other types start only after unlock.
     */
    public final void showCard(MethodCall call, MethodChannel.Result result) {
        cardClosed = false;
        resultSent = false;
        // The activity is preferred, and the application context is used when none is attached.
        final Context context = activity != null ? activity : appContext;
        if (context == null) {
            result.error("UnknownError", "context is null", null);
            return;
        }
        Context lockContext = context;
        if (getKeyguardHelper().isKeyguardLocked2(lockContext)) {
            final String cardType = (String) call.argument("card_type");
            if (TextUtils.equals(cardType, "azan") || TextUtils.equals(cardType, "pre_azan")) {
                showCardAndReply(lockContext, true, call, result);
            }
            Context callbackContext = lockContext;
            // once unlocked, show the card again as an unlocked card
            getKeyguardHelper().register(lockContext, new KeyguardCallback() {
                @Override
                public void onUnlocked() {
                    getKeyguardHelper().unregister(callbackContext);
                    showCardAndReply(callbackContext, false, call, result);
                }
            });
            return;
        }
        showCardAndReply(lockContext, false, call, result);
    }

    /**
     * Without an attached activity it answers false at once. Otherwise the answer waits for
     * onActivityResult.
     */
    public final void showOverlayGuide(MethodCall call, MethodChannel.Result result) {
        Activity activity = this.activity;
        if (activity != null) {
            pendingResult = result;
            Intent intent = new Intent(activity, OverlayGuideActivity.class);
            putStringArg(call, intent, "is_first_session");
            try {
                ActivityCompat.startActivityForResult(activity, intent, 2048, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            result.success(false);
        }
    }

    /**
     * Lets a listening card react to the sound ending, and always replies with success.
     */
    public final void notifySoundFinish(MethodChannel.Result result) {
        Context context = appContext;
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_sound_finish"));
        }
        result.success(null);
    }

    /**
     * Throws NullPointerException when the engine has not attached, and that exception escapes
     * from onMethodCall.
     */
    public final boolean hasOverlayPermission() {
        OverlayPermissionHelper helper = OverlayPermissionHelper.INSTANCE;
        Context context = appContext;
        if (context != null) {
            return helper.hasPermission(context);
        }
        throw new NullPointerException();
    }

    /**
     * Each put helper skips keys Dart left out, so the receiving intent has no extra for them.
     */
    public final void putStringArg(MethodCall call, Intent intent, String key) {
        String str = (String) call.argument(key);
        if (str != null) {
            intent.putExtra(key, str);
        }
    }

    public final void putIntArg(MethodCall call, Intent intent, String key) {
        Integer it = (Integer) call.argument(key);
        if (it != null) {
            intent.putExtra(key, it.intValue());
        }
    }

    public final void putLongArg(MethodCall call, Intent intent, String key) {
        // Read as Number because the Flutter standard codec decodes small integers as Integer and
        // large ones as Long.
        Number it = (Number) call.argument(key);
        if (it != null) {
            intent.putExtra(key, it.longValue());
        }
    }

    public final void putBooleanArg(MethodCall call, Intent intent, String key) {
        Boolean it = (Boolean) call.argument(key);
        if (it != null) {
            intent.putExtra(key, it.booleanValue());
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The guide counts as accepted only when it returns RESULT_OK (-1). The pending reply is
        // cleared so it cannot be answered twice.
        if (requestCode == 2048) {
            MethodChannel.Result result = pendingResult;
            if (result != null) {
                result.success(resultCode == -1);
            }
            pendingResult = null;
            return false;
        }
        return false;
    }

    /**
     * Keeps the activity as the preferred context and receives its results and new intents.
     */
    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        binding.addActivityResultListener(this);
        binding.addOnNewIntentListener(this);
        activity = binding.getActivity();
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // The receiver is registered here, so card events reach Dart for as long as the engine is
        // attached.
        MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), "alarm_card_plugin");
        channel.setMethodCallHandler(this);
        appContext = binding.getApplicationContext();
        this.channel = channel;
        flutterAssets = binding.getFlutterAssets();
        registerNotifyReceiver();
    }

    /**
     * Only the activity reference is dropped here, and showCard then falls back to appContext.
     */
    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    /**
     * Stops card events and any pending unlock wait from calling into a detached engine.
     */
    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        unregisterNotifyReceiver();
        Context context = appContext;
        if (context != null) {
            getKeyguardHelper().unregister(context);
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        final String method = call.method;
        if (method == null) {
            result.notImplemented();
            return;
        }
        switch (method) {
            case "hasOverlayPermission":
                result.success(Boolean.valueOf(hasOverlayPermission()));
                break;
            case "needShowGuide":
                Companion companion = Companion;
                Context context = appContext;
                if (context != null) {
                    result.success(Boolean.valueOf(companion.needsOverlayGuide(context)));
                    break;
                } else {
                    throw new NullPointerException();
                }
            case "onSoundFinish":
                notifySoundFinish(result);
                break;
            case "showCard":
                showCard(call, result);
                break;
            case "closeCard":
                closeCard(result);
                break;
            case "showGuide":
                showOverlayGuide(call, result);
                break;
            case "getLaunchArgs":
                Activity activity = this.activity;
                // Reads the intent that started the current activity, and gives null when there is
                // no activity or no card launch.
                result.success(parseLaunchArgs(activity != null ? activity.getIntent() : null));
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    @Override
    public boolean onNewIntent(Intent intent) {
        // Returns true only when the intent is a card launch, which it passes to Dart as
        // onLaunchArgsReceived.
        final Map<String, Object> args = parseLaunchArgs(intent);
        if (args != null) {
            MethodChannel channel = this.channel;
            if (channel != null) {
                channel.invokeMethod("onLaunchArgsReceived", args);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        // Reattaching after a configuration change repeats the normal attach steps.
        onAttachedToActivity(binding);
    }

}
