/*
 * Bridges the "feature_location" Flutter method channel to Android location services. Engine
 * attach creates the channel and sends every call through onMethodCall. onMethodCall dispatches by
 * method name to handlers that wrap the Flutter Result in a OneShotResult and pass it to the
 * AdapterManager, PermissionHandler or AddressLookup singletons. Activity attach stores the
 * activity as context, picks the first available location adapter and registers the permission and
 * activity-result listeners. Detach clears the context and the permission handler's activity, but
 * only a full detach releases the adapter.
 */
package app.location;

import android.app.Activity;
import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.location.adapter.AdapterManager;
import app.location.adapter.LocationAdapter;
import app.location.handler.ActivityResultHandler;
import app.location.handler.AddressLookup;
import app.location.handler.PermissionHandler;
import t.channel.reply.OneShotResult;

public final class LocationPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    public static final Companion Companion = new Companion();
    /**
     * Holds the current activity from attach until detach; getAddress needs it to be non-null.
     */
    public Context context;
    /**
     * Created on engine attach; its handler is cleared again on engine detach.
     */
    public MethodChannel channel;

    /**
     * Static entry points for choosing and releasing the adapter, reached through the Companion
     * field. Both act on AdapterManager's single static adapter, so every plugin instance shares
     * the result.
     */
    public static final class Companion {
        public Companion() {
        }

        public final void release() {
            AdapterManager.INSTANCE.release();
        }

        public final void initialize(Activity activity, List<? extends LocationAdapter> adapterList) {
            AdapterManager.INSTANCE.selectAdapter(activity, adapterList);
        }
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        this.context = binding.getActivity();
        // Play services first, then HMS, then the platform adapter, which is always available.
        Activity activity = binding.getActivity();
        // Candidates are tried in list order, and the first whose isAvailable returns true becomes
        // the shared adapter for all location calls.
        Companion.initialize(activity, java.util.Arrays.asList(
                new location.GoogleLocationAdapter(activity),
                new app.location.config.HmsLocationAdapter(activity),
                new app.location.adapter.AndroidLocationAdapter(activity)));

        PermissionHandler permissionHandler = PermissionHandler.INSTANCE;
        // The activity must be set before any permission call, because checkPermission and
        // requestPermission reply with ActivityError while it is null.
        permissionHandler.setActivity(binding.getActivity());
        binding.addRequestPermissionsResultListener(permissionHandler);
        binding.addActivityResultListener(ActivityResultHandler.INSTANCE);
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        this.channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "feature_location");
        this.channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromActivity() {
        this.context = null;
        PermissionHandler.INSTANCE.setActivity(null);
        // Only a full detach releases the adapter. After it, location calls reply with
        // AdapterError until the next attach selects one again.
        Companion.release();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A configuration change keeps the adapter; the reattach that follows runs the attach path
        // again with the new activity.
        this.context = null;
        PermissionHandler.INSTANCE.setActivity(null);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // After this, calls on the channel no longer reach this plugin.
        this.channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        // A null method name skips the switch and ends in notImplemented, the same as an unknown
        // name.
        if (method != null) {
            switch (method) {
            case "getLocation": {
                getLocation(result);
                return;
            }
            case "isServiceEnabled": {
                isServiceEnabled(result);
                return;
            }
            case "requestServiceEnabled": {
                requestServiceEnabled(result);
                return;
            }
            case "getAddress": {
                getAddress(call, result);
                return;
            }
            case "checkPermissionStatus": {
                checkPermissionStatus(result);
                return;
            }
            case "requestPermission": {
                requestPermission(result);
                return;
            }
            }
        }

        // Reached only for names that no case matched, since every case returns.
        result.notImplemented();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        // Reattach repeats the full attach: it stores the new activity, selects an adapter again
        // from fresh candidates and adds the listeners to the new binding.
        onAttachedToActivity(binding);
    }

    public final void checkPermissionStatus(MethodChannel.Result result) {
        PermissionHandler.INSTANCE.checkPermission(new OneShotResult<Integer>(result));
    }

    public final void getAddress(MethodCall call, MethodChannel.Result result) {
        Object arguments = call.arguments;
        // Arguments that are not a map, including null, get a null success reply rather than an
        // error.
        Map<String, Object> map = (arguments instanceof Map ? (Map<String, Object>) arguments : null);
        if (map == null) {
            result.success(null);
            return;
        }

        Object latitudeOb = map.get("latitude");
        // Only boxed Double values are accepted; a value of any other type becomes null and the
        // call replies null. Example: {"latitude": 52.5, "longitude": 13.4} goes on to the lookup,
        // while a map with no longitude replies null.
        Double latitude = (latitudeOb instanceof Double ? (Double) latitudeOb : null);
        Object longitudeOb = map.get("longitude");
        Double longitude = (longitudeOb instanceof Double ? (Double) longitudeOb : null);
        Object localeOb = map.get("locale");
        String locale = (localeOb instanceof String ? (String) localeOb : null);
        // With no locale string given, the address is looked up in English.
        if (locale == null) {
            locale = "en";
        }

        if (latitude != null && longitude != null) {
            // requireNonNull throws NullPointerException when no activity is attached, instead of
            // sending a reply.
            AddressLookup.INSTANCE.getAddress(
                    Objects.requireNonNull(this.context),
                    latitude, longitude, locale,
                    new OneShotResult<Map<String, String>>(result)
            );
        } else {
            result.success(null);
        }
    }

    public final void getLocation(MethodChannel.Result result) {
        AdapterManager.INSTANCE.getLocation(new OneShotResult<Map<String, Double>>(result));
    }

    public final void isServiceEnabled(MethodChannel.Result result) {
        AdapterManager.INSTANCE.isServiceEnabled(new OneShotResult<Boolean>(result));
    }

    public final void requestPermission(MethodChannel.Result result) {
        PermissionHandler.INSTANCE.requestPermission(new OneShotResult<Integer>(result));
    }

    public final void requestServiceEnabled(MethodChannel.Result result) {
        AdapterManager.INSTANCE.requestServiceEnabled(new OneShotResult<Boolean>(result));
    }
}
