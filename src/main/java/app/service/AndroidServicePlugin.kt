/*
 * Serves the "android_service" channel by storing Dart callback handles in the
 * "android_service_cache" preferences and sending execution broadcasts to ExecutionReceiver.
 * initializeService saves the dispatch handle and the optional init handle, notifies
 * ExecutionService, then schedules the pre-execute runner. executeInService packs a handle, a tag
 * and a parameter into the broadcast intent built by createExecutionIntent. Intents whose action
 * is TAP_NOTIFICATION are forwarded to Dart as "tapNotification", both from the activity's launch
 * intent during initialization and from new intents. The companion functions need only a Context,
 * so they can be called without a plugin instance.
 */
package app.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.log.Logger
import app.service.execution.PreExecuteRunner
import app.util.TaskScheduler
import com.dorvirio.android_service.ExecutionReceiver
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import java.io.Serializable

class AndroidServicePlugin :
    FlutterPlugin,
    MethodChannel.MethodCallHandler,
    PluginRegistry.NewIntentListener,
    ActivityAware {
    private var channel: MethodChannel? = null
    private var context: Context? = null
    private var activity: Activity? = null

    /**
     * Returns true for a handled tap, which marks the intent as consumed for onNewIntent. The Dart
     * side receives CHANNEL_NAME as the argument. While channel is still null the tap is not
     * forwarded, yet the method still returns true.
     */
    private fun handleNotificationTap(intent: Intent): Boolean {
        if ("TAP_NOTIFICATION" == intent.action) {
            channel?.invokeMethod("tapNotification", CHANNEL_NAME)
            return true
        }
        return false
    }

    override fun onAttachedToEngine(binding: FlutterPluginBinding) {
        context = binding.applicationContext
        channel = MethodChannel(binding.binaryMessenger, CHANNEL_NAME)
        channel?.setMethodCallHandler(this)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        binding.addOnNewIntentListener(this)
        this.activity = binding.activity
    }

    override fun onDetachedFromActivity() {
        activity = null
    }

    override fun onDetachedFromActivityForConfigChanges() {
        // Only clears the activity; onReattachedToActivityForConfigChanges registers the listener
        // again on the new binding.
        activity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        binding.addOnNewIntentListener(this)
        this.activity = binding.activity
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Arguments arrive as a positional list whose layout depends on the method, as read in
        // initializeService and executeInService.
        val args = call.arguments<List<Any>>()
        if (call.method == "$SERVICE_NAME.initializeService") {
            context?.let {
                initializeService(
                    it,
                    args
                )
            }
            // The launch intent is checked on every initializeService call, so a tap that started
            // the app is reported once Dart has set up its handler.
            activity?.let {
                val intent = it.intent
                handleNotificationTap(intent)
            }
            // Answers true even when context is null and nothing was initialized.
            result.success(true)
        } else if (call.method == "$SERVICE_NAME.executeInService") {
            context?.let { executeInService(it, args) }
            result.success(true)
        } else {
            result.notImplemented()
        }
    }

    override fun onNewIntent(intent: Intent): Boolean {
        return handleNotificationTap(intent)
    }

    companion object {
        private val TAG: String = "AndroidServicePlugin"

        /** Channel & storage keys. */
        private val CHANNEL_NAME: String = "android_service"
        private val SERVICE_NAME: String = "AndroidService"
        /**
         * These keys are shared by everything that reads the cache and the execution intents, so
         * renaming one orphans values that are already stored.
         */
        val CACHE_NAME: String = "android_service_cache"
        val CALLBACK_HANDLE_KEY: String = "callback_handle"
        val CALLBACK_TAG_KEY: String = "callback_tag"
        val CALLBACK_PARAM_KEY: String = "callback_param"
        val CALLBACK_DISPATCH_HANDLER_KEY: String = "callback_dispatch_handler"
        val CALLBACK_INIT_HANDLER_KEY: String = "callback_init_handler"
        val CALLBACK_PRE_EXECUTE_HANDLER_KEY: String = "callback_pre_execute_handler"

        /** Broadcast action received by ExecutionReceiver. */
        val EXECUTION_ACTION: String = "com.dorvirio.android_service.ExecutionAction"

        private fun executeInService(
            context: Context,
            args: List<*>?
        ) {
            Logger.info(TAG, "executeInService --> execute in background isolate")
            // Expects [Long handle, String tag, Serializable or null]. A null list, a shorter list
            // or a wrong type throws here, before anything is sent.
            val callbackHandle = args!![0] as Long
            val tag = args[1] as String
            val param = args[2] as Serializable?
            sendExecution(context, callbackHandle, tag, param)
        }

        @JvmStatic
        fun createExecutionIntent(
            context: Context,
            callbackHandle: Long,
            tag: String,
            param: Serializable?
        ): Intent {
            // setClass makes the broadcast explicit, so it reaches only ExecutionReceiver. The
            // param extra may be null.
            return Intent(EXECUTION_ACTION)
                .setClass(context, ExecutionReceiver::class.java)
                .putExtra(CALLBACK_HANDLE_KEY, callbackHandle)
                .putExtra(CALLBACK_TAG_KEY, tag)
                .putExtra(CALLBACK_PARAM_KEY, param)
        }

        private fun initializeService(
            context: Context,
            args: List<*>?
        ) {
            Logger.info(TAG, "initializeService --> Initializing Flutter AndroidService")
            val callbackHandle = args!![0] as Long
            // args[1] may be null. In that case no init handle is written, and any handle stored
            // earlier stays in place.
            val initHandle = args[1] as Long?

            val prefs = core.prefs.PreferencesLoader.getPreferences(context, CACHE_NAME, 0)
            val editor = prefs.edit()
            editor.putLong(CALLBACK_DISPATCH_HANDLER_KEY, callbackHandle)
            initHandle?.let { editor.putLong(CALLBACK_INIT_HANDLER_KEY, it) }
            editor.apply()
            // A service already started (by the Application) found no handle then: it starts the isolate now.
            com.dorvirio.android_service.service.ExecutionService.companion.notifyCallbackDispatcherInit()
            // Runs only after both handles are in the editor and applied, so the pre-execute step
            // is queued after the dispatch handle has been saved.
            TaskScheduler.execute(2) { PreExecuteRunner.runPreExecute() }
        }

        fun sendExecution(
            context: Context,
            callbackHandle: Long,
            tag: String,
            param: Serializable?
        ) {
            val intent = createExecutionIntent(context, callbackHandle, tag, param)
            // A failure to send is logged and printed but not rethrown, so executeInService still
            // answers true to Dart.
            try {
                context.sendBroadcast(intent)
            } catch (e: Exception) {
                Logger.error(
                    TAG,
                    "runExecution --> error: ${e.message}"
                )
                e.printStackTrace()
            }
        }

        /**
         * Stored under its own key in the same cache. A later call overwrites the earlier handle.
         */
        fun setPreExecuteCallback(context: Context, callbackHandle: Long) {
            Logger.info(TAG, "setPreExecuteCallback")
            val prefs = core.prefs.PreferencesLoader.getPreferences(context, CACHE_NAME, 0)
            val editor = prefs.edit()
            editor.putLong(CALLBACK_PRE_EXECUTE_HANDLER_KEY, callbackHandle).apply()
        }
    }
}
