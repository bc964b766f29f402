/*
 * Connects a Flutter engine to Android device queries and events. Calls on the "library_base"
 * method channel are dispatched by name to helper objects, and each result goes back to Dart.
 * Foreground changes from ActivityTracker are pushed through the "library_base_stream" event
 * channel. Call-state changes and low-memory callbacks travel the other way, as method invocations
 * into Dart. The application context is set when the engine attaches and several commands depend
 * on it. The activity reference follows attach and detach, and while it is null the start-intent
 * queries return null.
 */
package app.libraryBase

import android.app.Activity
import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import app.common.telephony.network.NetworkInfo2

class LibraryBasePlugin :
    FlutterPlugin,
    MethodCallHandler,
    EventChannel.StreamHandler,
    ActivityAware,
    ActivityTracker.ForegroundListener,
    PhoneStateMonitor.CallStateListener
{
    private var appContext: Context? = null

    private var methodChannel: MethodChannel? = null

    private var eventChannel: EventChannel? = null
    // Set only while a Dart listener is subscribed; when it is null, onForegroundChanged drops the
    // event.
    private var eventSink: EventChannel.EventSink? = null
    // Null during configuration changes and after detach, so the star.* commands then answer null.
    private var activity: Activity? = null

    override fun onForegroundChanged(foreground: Boolean) {
        eventSink?.success(foreground)
    }

    override fun onCallActive(active: Boolean) {
        methodChannel?.invokeMethod("onCallingStateChanged", active)
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        appContext = flutterPluginBinding.applicationContext

        methodChannel = MethodChannel(flutterPluginBinding.binaryMessenger, "library_base").apply {
            setMethodCallHandler(this@LibraryBasePlugin)
        }

        eventChannel = EventChannel(flutterPluginBinding.binaryMessenger, "library_base_stream").apply {
            setStreamHandler(this@LibraryBasePlugin)
        }

        ActivityTracker.INSTANCE.addListener(this)
        PhoneStateMonitor.addListener(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Sends "onActivityDestroy" to Dart with an empty string argument, then unregisters so the
        // tracker and monitor stop calling this plugin.
        methodChannel?.invokeMethod("onActivityDestroy","")
        ActivityTracker.INSTANCE.removeListener(this)
        PhoneStateMonitor.removeListener(this)
    }

    override fun onMethodCall(
        call: MethodCall,
        result: MethodChannel.Result
    ) {
        when (call.method) {
            "phone.getNetOperator" -> {
                // 返回运营商
                result.success(NetworkInfo2.netOperator(appContext))
                return
            }
            "phone.getCountryIso" -> {
                // 返回国家代码
                result.success(NetworkInfo2.countryIso(appContext))
                return
            }
            "phone.getDiskSpace" -> {
                //判断是否为外置空间
                val external = call.arguments<Any?>() == true

                val stats = if (external) {
                    // Relies on onAttachedToEngine having run, since the context is asserted
                    // non-null here.
                    DiskSpaceProbe.INSTANCE.getExternalStorageSizes(appContext!!)
                } else {
                    DiskSpaceProbe.INSTANCE.getInternalStorageSizes(appContext!!)
                }

                // The pair's first value is reported as total and its second as free; for example,
                // a pair (64000, 12000) becomes {"total": 64000, "free": 12000}.
                result.success(
                    mapOf(
                        "total" to stats.first,
                        "free" to stats.second
                    )
                )
                return
            }
            "phone.getRamSize" -> {
                // 总内存
                result.success(DeviceInfoReader.readTotalMemoryMb())
                return
            }

            "phone.getCpuFrequency" -> {
                // CPU 频率
                result.success(DeviceInfoReader.readMaxCpuFreq())
                return
            }

            "phone.getCpuName" -> {
                // CPU 名称
                result.success(DeviceInfoReader.readHardware())
                return
            }


            "call.isIdle" -> {
                result.success(PhoneStateMonitor.isIdle())
                return
            }
            "vibrate.showVibrate" -> {
                // A missing or non-map argument completes with null without vibrating.
                val args = call.arguments<Any?>() as? Map<*, *> ?: return result.success(null)
                // A missing or non-Int value falls back to 200 ms and one pulse. For example,
                // {"counts": 3} gives three 200 ms pulses.
                val duration = (args["duration"] as? Int)?.toLong() ?: 200L
                val counts = args["counts"] as? Int ?: 1

                VibrateManager.showVibrate(appContext, duration, counts)
                result.success(null)
                return
            }

            "vibrate.cancelVibrate" -> {
                VibrateManager.cancelVibrate()
                result.success(null)
                return
            }

            "star.getStartAction" -> {
                result.success(activity?.intent?.action)
                return
            }

            "star.getStartExtra" -> {
                // A null argument means no key was given, so the answer is null.
                val argument = call.arguments<Any?>()
                if (argument == null) {
                    result.success(null)
                    return
                }
                val extras = activity?.intent?.extras

                if (extras == null || extras.isEmpty) {
                    result.success(null)
                } else {
                    // The argument is read a second time as the extra's key string, and the stored
                    // value is passed to Dart as found in the bundle.
                    result.success(extras.get(call.arguments<String>()))
                }
                return
            }
            "persimmon.jumpToSetting" -> {
                result.success(SettingsLauncher.INSTANCE.openSettings(appContext))
                return
            }
            "phone.getTopActivity" -> {
                result.success(ActivityTracker.INSTANCE.getTopActivityName())
                return
            }
            else -> {
                // Unknown method names are answered as not implemented, which surfaces on the Dart
                // side as a MissingPluginException.
                result.notImplemented()
            }
        }
    }
    override fun onListen(
        arguments : Any?,
        events: EventChannel.EventSink?
    ) {
        // Only one sink is kept; a new listener replaces the previous one.
        eventSink = events
    }

    override fun onCancel(arguments : Any?) {
        eventSink = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivity() {
        activity = null
    }

    override fun onLowMemory() {
        methodChannel?.invokeMethod("onAppLowMemory", null)
    }
}
