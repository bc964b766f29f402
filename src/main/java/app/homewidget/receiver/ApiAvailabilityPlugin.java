/*
 * Answers Flutter queries about which mobile service frameworks and apps are on the device.
 * Attaching stores the application context and binds the channel; detaching clears both the
 * context and the handler. Each call is dispatched by method name to the Google or Huawei
 * availability check, a Play Store scan or a package lookup, and the boolean result goes back as
 * the reply.
 */
package app.homewidget.receiver;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.huawei.hms.api.HuaweiApiAvailability;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Objects;

/**
 * desc   : API可用性插件
 */
public final class ApiAvailabilityPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Set on attach and nulled on detach; the query methods read it, so calls after detach see
     * null.
     */
    public Context context;
    public MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        this.context = binding.getApplicationContext();
        channel = new MethodChannel(binding.getBinaryMessenger(), "com.selbelix.plugins/api_availability_plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        this.context = null;
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method == null) {
            result.notImplemented();
            return;
        }
        switch (call.method) {
            case "isGoogleServicesAvailable":
                // requireNonNull makes a cleared context throw rather than reach the check; the
                // reply is true only for SUCCESS, and any other status code gives false.
                result.success(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(Objects.requireNonNull(context)) == ConnectionResult.SUCCESS);
                break;
            case "isHuaweiServicesAvailable":
                // Huawei has its own ConnectionResult type, so its SUCCESS constant is compared
                // here, not the Google one.
                result.success(HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(Objects.requireNonNull(context)) == com.huawei.hms.api.ConnectionResult.SUCCESS);
                break;
            case "isGooglePlayInstalled":
                result.success(isPlayStoreInstalled(context));
                break;
            case "app_is_install":
                String packageName = call.argument("package_name");
                // A missing package_name argument is looked up as the empty string instead of
                // null.
                boolean isInstalled = isPackageInstalled(packageName != null ? packageName : "");
                result.success(isInstalled);
                break;
            default:
                result.notImplemented();
        }
    }

    /**
     * 检查指定包名的应用是否已安装
     * 询问包管理器是否安装了带有给定包名的应用。
     */
    public final boolean isPackageInstalled(String packageName) {
        if (this.context == null) {
            return false;
        }
        
        // 使用getPackageInfo获取包的信息
        PackageManager pm = context.getPackageManager();
        try {
            // Only whether the lookup throws matters; the returned info is discarded, and an
            // unknown name raises NameNotFoundException, which maps to false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 检查Play Store是否已安装
     */
    public final boolean isPlayStoreInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);

        if (packages.isEmpty()) {
            return false;
        }

        // 查找是否有Google Play Store包
        int index = -1;
        // Linear scan for the Play Store package name that stops at the first match; index stays
        // -1 when none matches.
        for (int i = 0; i < packages.size(); i++) {
            if ("com.android.vending".equals(packages.get(i).packageName)) {
                index = i;
                break;
            }
        }
        
        return index != -1;
    }
}
