/*
 * Bridges Flutter to the account sync service over one method channel. On attach the channel is
 * bound to this handler; a "launch" call starts the sync service and then replies with null, and
 * any other method replies not implemented. Detaching does nothing.
 */
package app.homewidget.receiver;

import com.selbelix.sync_account.SyncService;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Objects;

/**
 * 
 *     desc   : 账号同步插件
 * 
 */
public final class AccountSyncPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    
    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
         MethodChannel channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.selbelix.plugins/android_account_sync_plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall( MethodCall call,  MethodChannel.Result result) {
        if (Objects.equals(call.method, "launch")) {
            SyncService.Launcher.INSTANCE.launch();
            // Null is sent only after launch() returns without throwing.
            result.success(null);
        } else {
            result.notImplemented(); 
        }
    }

    @Override
    public void onDetachedFromEngine( FlutterPlugin.FlutterPluginBinding binding) {
        // 不需要处理
    }
}
