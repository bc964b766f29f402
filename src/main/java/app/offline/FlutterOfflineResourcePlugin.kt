/*
 * Exposes the offline-resource feature to Dart over one method channel. Each incoming call is
 * matched by method name and its map arguments are read. The matching
 * OfflineResourceFacade.instance or AppLogger call then runs, and its value is sent back through
 * result. The channel must be bound in onAttachedToEngine before any call can arrive, and unknown
 * method names get notImplemented.
 */
package app.offline

import app.offline.manager.OfflineParams
import app.offline.manager.OfflineResourceFacade
import app.offline.manager.log.AppLogger
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class FlutterOfflineResourcePlugin : FlutterPlugin, MethodCallHandler {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel


    override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
        // The channel name must match the one used on the Dart side, otherwise calls never reach
        // this handler.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_offline_resource")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "init" -> {
                // The arguments must be a map holding all five keys with the types cast below; a
                // missing key or a value of another type throws here, and no success reply is
                // sent.
                val params = call.arguments as Map<*, *>
                // Dart keys and builder setters do not share names: isFetchResourceAfterInit feeds
                // setCacheEnabled and fetchOnWifi feeds setDebugMode, so renaming either side must
                // keep this pairing.
                val offlineParams: OfflineParams =
                    OfflineParams.OfflineParamsBuilder().setSsrPath(params["ssrServicePath"] as String)
                        .setHost(params["serviceHost"] as String)
                        .setResourcePath(params["resourceServicePath"] as String)
                        .setCacheEnabled(params["isFetchResourceAfterInit"] as Boolean)
                        .setDebugMode(params["fetchOnWifi"] as Boolean).build()
                // Whatever initWithParams returns is sent to Dart unchanged.
                result.success(OfflineResourceFacade.instance.initWithParams(offlineParams))
            }

            "isInit" -> {
                result.success(OfflineResourceFacade.instance.isInitialized)
            }

            "getWebPageType" -> {
                val params = call.arguments as Map<*, *>
                val pageType = OfflineResourceFacade.instance
                    .resolveLocalPath(params["url"] as String)
                result.success(pageType)
            }

            "getWebResourceLocalPath" -> {
                val params = call.arguments as Map<*, *>
                val localPath = OfflineResourceFacade.instance.resolveUrlType(
                    params["url"] as String
                )
                result.success(localPath)
            }

            "checkAllSSRConfig" -> {
                OfflineResourceFacade.instance.release()
                result.success(null)
            }

            "isWebResourceReady" -> {
                val params = call.arguments as Map<*, *>
                result.success(
                    OfflineResourceFacade.instance.isOfflineUrl(
                        params["url"] as String
                    )
                )
            }

            "openLog" -> {
                // Takes no arguments and replies null after AppLogger.Logger.openLog returns.
                AppLogger.Logger.openLog()
                result.success(null)
            }

            else -> {
                result.notImplemented()
            }
        }
    }


    /**
     * Only the handler is cleared; the channel field is replaced on the next onAttachedToEngine.
     */
    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }
}
