/*
 * Lets Flutter ask the launcher to pin a home screen shortcut that opens MainActivity. Attaching
 * stores the application context and binds the channel; a "createShortcut" call checks pinning
 * support, sends the pin request and replies whether it was sent. The launcher reports a
 * successful pin with a broadcast to ShortcutReceiver, which only logs it.
 */
package app.homewidget.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.selbelix.R;
import com.selbelix.main.MainActivity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Objects;

/**
 * 
 *     desc   : 快捷方式插件
 * 
 */
public final class ShortcutPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    
    public Context context;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        this.context = binding.getApplicationContext();
        
         MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), "com.selbelix.plugins/android_shortcut_plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (Objects.equals(call.method, "createShortcut")) {
            Context ctx = this.context;
            // With no stored context the call returns without sending any reply.
            if (ctx == null) return;

            boolean isSupported = ShortcutManagerCompat.isRequestPinShortcutSupported(ctx);
            if (isSupported) {
                createShortcut();
                // True means the pin request was handed to the launcher, not that the user
                // accepted it.
                result.success(true);
            } else {
                result.success(false);
            }
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // 不需要处理
    }

    public final void createShortcut() {
        Context ctx = this.context;
        if (ctx == null) return;

        Intent shortcutIntent = new Intent(ctx, MainActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        // The fixed ID means every request describes the same shortcut.
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(ctx, "com.selbelix.shortcut")
                .setIntent(shortcutIntent)
                .setIcon(IconCompat.createWithResource(ctx, R.mipmap.ic_launcher))
                .setShortLabel(ctx.getString(R.string.app_name))
                .build();

        // FLAG_IMMUTABLE is added only from API 23, where it exists; older versions get
        // FLAG_UPDATE_CURRENT alone.
        int uuidFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE :
                PendingIntent.FLAG_UPDATE_CURRENT;
        // With a fixed request code and FLAG_UPDATE_CURRENT, repeated calls reuse one matching
        // PendingIntent instead of creating new ones.
        PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(ctx, 9527, new Intent(ctx, ShortcutReceiver.class), uuidFlag);
        // The system fires this IntentSender when the pin succeeds, which delivers the broadcast
        // to ShortcutReceiver.
        ShortcutManagerCompat.requestPinShortcut(ctx, shortcut, shortcutCallbackIntent.getIntentSender());
    }

    public static final class ShortcutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 快捷方式创建成功时的回调处理区
            Log.i("AndroidShortcutPlugin", "onReceive");

        }
    }
}
