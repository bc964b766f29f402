/*
 * Bridges the "android_auto_task" method channel to Android: it answers permission queries, opens
 * the overlay-permission settings with a tips page shown above them, and launches GuideActivity
 * for a result. The application context arrives on engine attach, and the activity arrives on
 * activity attach and is cleared on detach. Any call that needs the activity does nothing, or
 * reports false, while it is null. "showGuidePage" parks its Result in pendingResult, which is
 * answered in one of three ways: by onActivityResult for request code 1000, by the early return
 * below API 26, or by a failed launch.
 */
package app.autotask

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import app.device.ActivityStarter
import app.device.DeviceCapability
import app.device.LogUtil
import app.device.OverlayPermission
import app.guide.WhitelistManager
import com.dorvirio.android_auto_task.ui.GuideActivity
import com.dorvirio.android_auto_task.ui.OnTopTipsActivity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AutoTaskPlugin : FlutterPlugin, MethodChannel.MethodCallHandler,
    PluginRegistry.ActivityResultListener, ActivityAware {

    private var context: Context? = null
    private var activity: Activity? = null
    /**
     * Holds the Result of the latest "showGuidePage" call. At most one is held at a time, and it
     * is set back to null as soon as it is answered, so no Result is replied to twice.
     */
    private var pendingResult: MethodChannel.Result? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Kept for the lifetime of the engine; showGuidePage uses it as the context of the
        // GuideActivity intent.
        context = binding.applicationContext
        MethodChannel(binding.binaryMessenger, "android_auto_task").setMethodCallHandler(this)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // Registering here is what routes the guide's result into onActivityResult; without it
        // pendingResult would never be answered.
        binding.addActivityResultListener(this)
        this.activity = binding.activity
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

    override fun onDetachedFromActivity() {
        activity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        // Re-runs the normal attach so the listener is registered on the new binding and the new
        // activity is stored.
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        LogUtil.logInfo("AndroidAutoTaskPlugin", "onMethodCall: ${call.method}")
        when (call.method) {
            "requestOverlayPermission" -> {
                requestOverlay()
                // Answers true straight away, whether or not a settings page opened. The granted
                // state is read later through "isPermissionListSuccess".
                result.success(true)
            }

            "isPermissionListSuccess" -> result.success(hasAllPermissions())
            "hasAutoTask" -> result.success(WhitelistManager.instance.isEnabled())
            "allowRepeat" -> result.success(WhitelistManager.instance.isSupported())
            "showGuidePage" -> {
                // The reply is deferred: it is answered from onActivityResult when request code
                // 1000 comes back. A second call before then answers the earlier pending result with false.
                pendingResult?.success(false)
                pendingResult = result;
                showGuidePage(call)
            }

            else -> result.notImplemented()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Only request code 1000, the guide, is handled here, and any other code leaves
        // pendingResult untouched. Returning false lets other listeners see the result as well.
        if (requestCode == 1000) {
            // RESULT_OK maps to true; cancel or any other code maps to false.
            pendingResult?.success(resultCode == Activity.RESULT_OK)
            pendingResult = null
        }
        
        return false
    }

    private fun hasAllPermissions(): Boolean {
        // With no activity this returns false without checking anything. Both the accessibility
        // check and the overlay check must pass for true.
        return activity?.let {
            val hasA11y = OverlayPermission.INSTANCE.isAccessibilityEnabled()
            val hasOverlay = OverlayPermission.INSTANCE.canDrawOverlays(it)
            hasA11y && hasOverlay
        } ?: false
    }

    private fun requestOverlay() {
        activity?.let { myactivity ->
            if (DeviceCapability.useAppDetailsSettings() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                val intent = Intent().apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    data = Uri.fromParts("package", myactivity.packageName, null)
                }
                ActivityStarter.startActivitySafely(myactivity, intent)
            } else {
                val uri = Uri.parse("package:${myactivity.packageName}")
                val intent = Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    uri
                )
                ActivityStarter.startActivitySafely(myactivity, intent)
            }

            // 打开设置页后，再在上层显示提示页
            MainScope().launch(Dispatchers.IO) {
                delay(if (DeviceCapability.needsTipsDelay()) 200 else 0)
                withContext(Dispatchers.Main) {
                    val floatingIntent = Intent(myactivity, OnTopTipsActivity::class.java).apply {
                        // 不保留历史记录，也不显示在最近任务中
                        flags =
                            Intent.FLAG_ACTIVITY_NO_HISTORY or
                                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    }
                    ActivityStarter.startActivitySafely(myactivity, floatingIntent)
                }
            }
        }
    }


    private fun showGuidePage(call: MethodCall) {
        LogUtil.logInfo("AndroidAutoTaskPlugin", "showGuidePage")
        // Below API 26 nothing is shown, so the pending result is answered with false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            pendingResult?.success(false)
            pendingResult = null
            return
        }
        activity?.let {
            // Defaults when an argument is missing: isFirstSession and onlyGuideOverlay false,
            // showFloat, shouldManually, autoFinish and interceptorFinish true, and from becomes
            // an empty string.
            val isFirstSession = call.argument<Boolean>("isFirstSession") ?: false
            val showFloat = call.argument<Boolean>("showFloat") ?: true
            val shouldManually = call.argument<Boolean>("shouldManually") ?: true
            val autoFinish = call.argument<Boolean>("autoFinish") ?: true
            val interceptorFinish = call.argument<Boolean>("interceptorFinish") ?: true
            val onlyGuideOverlay = call.argument<Boolean>("onlyGuideOverlay") ?: false
            val hideOverlayWhenEnable = call.argument<Boolean>("hideOverlayWhenEnable") ?: false
            val from: String = call.argument<String>("from") ?: ""
            val localeName = call.argument<String>("localeName")
            // Applied to the launching activity before the guide starts. A null localeName is
            // passed through as is.
            LocaleUtil.INSTANCE.applyLocale(it, localeName)
            val keyIntent: Map<String, Any> =
                mapOf(
                    "should_manually" to shouldManually,
                    "auto_finish" to autoFinish,
                    "key_interceptor_finish" to interceptorFinish,
                    "only_guide_overlay" to onlyGuideOverlay,
                    "hide_overlay_when_enable" to hideOverlayWhenEnable
                )

            // Preloads the image for the other step. When from is "first_guide" it preloads
            // secondResId; any other value, including a missing one, preloads firstResId.
            if (from == "first_guide") {
                com.bumptech.glide.Glide.with(it).load(StringIds.secondResId).preload()
            } else {
                com.bumptech.glide.Glide.with(it).load(StringIds.firstResId).preload()
            }
            val intent = Intent(context, GuideActivity::class.java)
            intent.putExtra("key_is_first_session", isFirstSession)
            intent.putExtra("from", from)
            intent.putExtra("key_show_float", showFloat)
            // The when handles only String, Boolean, Int and Long, so a value of any other type
            // added to keyIntent would be dropped silently. Every current value is a Boolean.
            for ((key, value) in keyIntent) {
                when (value) {
                    is String -> intent.putExtra(key, value)
                    is Boolean -> intent.putExtra(key, value)
                    is Int -> intent.putExtra(key, value)
                    is Long -> intent.putExtra(key, value)
                }
            }
            // A failed launch is printed and answers pendingResult with an error. Started for result,
            // so the guide's result answers the call (onActivityResult, request code 1000).
            try {
                it.startActivityForResult(intent, 1000)
            } catch (e: Exception) {
                e.printStackTrace()
                pendingResult?.error("GUIDE_START_FAILED", e.message, null)
                pendingResult = null
            }

        }
    }
}
