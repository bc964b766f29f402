/*
 * Bridges the "feature_activation" Flutter method channel to the activation service and
 * DeviceInfo. onMethodCall answers channel and ad-id queries, configures or starts the activation
 * service, or stores parameters through ActivationParamWriter. Service results arrive later
 * through callbacks registered in initManager, which push maps to Dart as "updateParams" or report
 * the install outcome as "actMgr_installCallback". The channel and context exist only between
 * onAttachedToEngine and onDetachedFromEngine, and outgoing messages are dropped outside that
 * window.
 */
package garsalio;

import android.content.Context;
import android.os.SystemClock;

import com.dorvirio.feature.activation.publish.entity.DidEntity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.LinkedHashMap;
import java.util.Map;

import service.api.DeviceInfo;
import app.core.base.ServiceLocator;
import app.common.log.Logger;
import app.common.feature.activation.api.ActivationService;
import app.common.feature.activation.api.config.ActivationConfig;
import app.common.feature.activation.api.config.DidCallback;
import app.common.feature.activation.api.config.InstallCallback;
import app.config.api.ConfigManager;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

public final class GarsaLioPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Set on attach and nulled on detach. Senders copy it to a local and drop the message while it
     * is null.
     */
    public MethodChannel methodChannel;
    public Context appContext;
    /**
     * Becomes true once initManager gets a map argument and is never reset. Detach uses it to
     * decide whether to release the activation service.
     */
    public boolean activated;

    /**
     * Reads the "enable" flag of the "dev"/"enable_dsp" config section, defaulting to false.
     */
    public final boolean isDspEnabled() {
        return ConfigManager.instance.getConfig("dev", "enable_dsp")
                .getBoolean("enable", false);
    }

    /**
     * Missing or non-string values become "", so builder setters never get null from here;
     * {"host": 5} gives "".
     */
    public final String getStringParam(Map<?, ?> args, String key) {
        Object value = args.get(key);
        String str = value instanceof String ? (String) value : null;
        return str == null ? "" : str;
    }

    /**
     * Only a non-empty did and abslot and positive times are added, so Dart may receive a partial
     * map. A result with only a did sends {"did": ...}.
     */
    public final void sendDidParams(DidEntity didResult) {
        Map<String, Object> params = new LinkedHashMap<>();
        if (!(didResult.getDid() == null || didResult.getDid().length() == 0)) {
            params.put("did", didResult.getDid());
        }
        if (!(didResult.getAbslot() == null || didResult.getAbslot().length() == 0)) {
            // abslot is sent as an Integer. A non-numeric string such as "x" makes toIntOrNull
            // return null, so the key is present with a null value.
            params.put("abslot", StringsKt.toIntOrNull(didResult.getAbslot()));
        }
        if (didResult.getGenTime() > 0) {
            params.put("gentime", didResult.getGenTime());
        }
        if (didResult.getInstallTime() > 0) {
            params.put("installtime", didResult.getInstallTime());
        }
        sendParams(params);
    }

    /**
     * A non-map argument returns before anything is configured, leaving activated false and the
     * service untouched.
     */
    public final void initManager(MethodCall call) {
        Object paramsObj = call.arguments;
        Map<?, ?> params = paramsObj instanceof Map<?, ?> ? (Map<?, ?>) paramsObj : null;
        if (params == null) {
            return;
        }
        activated = true;

        ActivationConfig.Builder actMgrConfig = new ActivationConfig.Builder();
        // 构造
        actMgrConfig.setContext(appContext);
        // 获取配置参数
        actMgrConfig.setHost(getStringParam(params, "host"));
        actMgrConfig.setDidPath(getStringParam(params, "did_path"));
        actMgrConfig.setInstallPath(getStringParam(params, "install_path"));
        actMgrConfig.setSigninPath(getStringParam(params, "signin_path"));
        // 配置 kochava sdk
        actMgrConfig.setKochavaKey(getStringParam(params, "kochava_key"));
        Object o = params.get("kochava_isfree");
        // A missing or non-Boolean "kochava_isfree" leaves the flag false.
        boolean kochavaIsFree = Boolean.FALSE;
        if (o instanceof Boolean) {
            kochavaIsFree = ((Boolean) o).booleanValue();
        }
        actMgrConfig.setKochavaIsFree(kochavaIsFree);
        actMgrConfig.setDebugEnabled(true);
        actMgrConfig.setDspEnabled(isDspEnabled());
        actMgrConfig.setAppId("YOUR_APP_ID");

        // Install info goes to Dart as channel, subChannel and installInfo. A null info sends
        // nothing.
        actMgrConfig.setInstallInfoListener(info -> {
            Logger.debug("GarsaLioVmuslimPlugin", "onInstallInfoDispatch: " + info);
            if(info == null) {
                return;
            }
            sendParams(MapsKt.mapOf(
                    new Pair<>("channel", info.getChannel()),
                    new Pair<>("subChannel", info.getSubChannel()),
                    new Pair<>("installInfo", info.getInstallInfo())
            ));
        });
        // DID results only refresh the Dart-side parameters. Errors are logged and Dart is not
        // told.
        actMgrConfig.setDidCallback(new DidCallback<DidEntity>() {
            @Override
            public void onError(Exception e) {
                Logger.error("GarsaLioVmuslimPlugin",  String.valueOf( e == null ? null : e.toString() ));
            }

            @Override
            public void onSuccess(DidEntity didResult) {
                Logger.debug("GarsaLioVmuslimPlugin", "onGetDidSuccess: " + didResult);
                if(didResult != null) {
                    sendDidParams(didResult);
                } else {
                    Logger.error("GarsaLioVmuslimPlugin", "get did: result == null");
                }
            }
        });
        // Each branch of this callback sends one actMgr_installCallback, true only for a non-null
        // result. The result's parameters are sent before the flag, so Dart has the did by the
        // time it sees success.
        actMgrConfig.setInstallCallback(new InstallCallback<DidEntity>() {
            @Override
            public void onError(Exception e) {
                Logger.error("GarsaLioVmuslimPlugin",  String.valueOf( e == null ? null : e.toString() ));
                invokeInstallCallback(false);
            }

            @Override
            public void onSuccess(DidEntity didResult) {
                Logger.debug("GarsaLioVmuslimPlugin", "onInstall: " + didResult);
                // 需要设置 did
                if(didResult != null) {
                    sendDidParams(didResult);
                    invokeInstallCallback(true);
                } else {
                    Logger.error("GarsaLioVmuslimPlugin", "install: result == null");
                    invokeInstallCallback(false);
                }
            }
        });

        ActivationConfig pointConfig = actMgrConfig.build();
        // The service comes from ServiceLocator. It is configured here and released on detach.
        ActivationService manager = ServiceLocator.get(ActivationService.class);
        manager.init(pointConfig);
    }

    /**
     * Dropped silently while detached.
     */
    public final void invokeInstallCallback(boolean succ) {
        MethodChannel channel = methodChannel;
        if (channel == null) {
            return;
        }
        channel.invokeMethod("actMgr_installCallback", succ);
    }

    public final void sendParams(Map<String, ? extends Object> params) {
        MethodChannel channel = methodChannel;
        if(channel == null) {
            return;
        }
        channel.invokeMethod("updateParams", params);
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // The name must match the channel the Dart side opens.
        MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), "feature_activation");
        methodChannel = channel;
        channel.setMethodCallHandler(this);
        appContext = binding.getApplicationContext();
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        MethodChannel channel = methodChannel;
        if(channel != null) {
            // The handler is unregistered before the reference is dropped, so no further calls
            // reach this instance.
            channel.setMethodCallHandler(null);
        }
        methodChannel = null;
        appContext = null;
        // Releasing is skipped when initManager never ran with a map.
        if (activated) {
            ServiceLocator.get(ActivationService.class)
                    .release();
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // The timing covers the whole dispatch, including initManager. uptimeMillis does not
        // advance during deep sleep.
        long starttime = SystemClock.uptimeMillis();
        String method = call.method;
        // Switching on a null string would throw, so a null method name is answered as not
        // implemented.
        if(method == null) {
            result.notImplemented();
        } else {
            switch(method) {
                case "channel.channel": {
                    DeviceInfo deviceInfo = ServiceLocator.get(DeviceInfo.class);
                    result.success(deviceInfo.getChannel());
                    break;
                }
                case "channel.subChannel": {
                    DeviceInfo deviceInfo = ServiceLocator.get(DeviceInfo.class);
                    result.success(deviceInfo.getSubChannel());
                    break;
                }
                case "channel.installInfo": {
                    DeviceInfo deviceInfo = ServiceLocator.get(DeviceInfo.class);
                    result.success(deviceInfo.getInstallInfo());
                    break;
                }
                case "adv.getAdid": {
                    DeviceInfo deviceInfo = ServiceLocator.get(DeviceInfo.class);
                    result.success(deviceInfo.getAdid());
                    break;
                }
                case "actMgr.init": {
                    // 参数
                    initManager(call);
                    // Dart gets success even when initManager returned early on non-map arguments.
                    result.success(null);
                    break;
                }
                case "actMgr.activation": {
                    ActivationService manager = ServiceLocator.get(ActivationService.class);
                    manager.startActivation();
                    result.success(null);
                    break;
                }
                case "actMgr.updateParams": {
                    ActivationParamWriter writer = ActivationParamWriter.INSTANCE;
                    Object paramsObj = call.arguments;
                    // Non-map arguments become null, which saveDidParams ignores; success is still
                    // returned.
                    writer.saveDidParams(paramsObj instanceof Map ? (Map) paramsObj : null);
                    result.success(null);
                    break;
                }
                default: {
                    result.notImplemented();
                }
            }
        }
        long dur = SystemClock.uptimeMillis() - starttime;
        // A null method name is logged as "null".
        Logger.debug("GarsaLioVmuslimPlugin", call.method + ", cost=" + dur);
    }
}
