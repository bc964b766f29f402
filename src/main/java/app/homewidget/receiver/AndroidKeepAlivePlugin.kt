/*
 * Connects a Flutter method channel to native handling of keep-alive permissions. onMethodCall
 * sends each method name to a handler that checks a permission state, opens a settings page, stops
 * the execution service, or shows one of two dialogs. The attach callbacks set the application
 * context, the channel and the current activity, and the handlers read them; a call that needs an
 * activity answers -1 or false, or does nothing, when none is attached. Each dialog keeps its
 * pending MethodChannel.Result in a field, and the dismiss listener answers it, so the Flutter
 * call completes only once the dialog closes.
 */
package app.homewidget.receiver

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.selbelix.R
import com.selbelix.keepalive.model.BrandModel
import com.selbelix.keepalive.model.LaunchResultType
import com.selbelix.keepalive.model.PageDetailModel
import com.selbelix.keepalive.model.SportSettingModel
import com.selbelix.keepalive.model.SportSettingType
import com.selbelix.keepalive.ui.AZanPermissionActivity
import com.google.gson.Gson
import com.dorvirio.android_service.service.ExecutionService
import app.keepalive.permission.viewmodel.PermissionViewModel
import app.permission.BatteryOptimizationHelper
import app.permission.PermissionLaunchUtils
import app.permission.SportSettingUtils
import app.device.OverlayPermission
import app.stats.AzanAccessTracker
import app.support.AppUtils
import app.support.LocaleUtils
import app.support.SystemProp
import com.bumptech.glide.Glide as ImageLoader
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The dialog and pending-result fields are shared by the show, confirm and dismiss handlers. They
 * are used only from dialog callbacks, the channel handler and coroutines on the main dispatcher.
 */
class AndroidKeepAlivePlugin : FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
    private var appContext: Context? = null
    private var channel: MethodChannel? = null
    private var activity: Activity? = null
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * The lazy initializer runs once, on first use, with the activity attached at that moment; if
     * no activity is attached then, the view model receives null and keeps it.
     */
    private val repository: PermissionViewModel by lazy { PermissionViewModel(activity?.application) }
    private var sportSettingDialog: AlertDialog? = null
    private var firstDialog: AlertDialog? = null
    /**
     * Holds the Result of the showFirstAZanPermissionDialog call that is still waiting. The first
     * dialog's dismiss listener answers it with true and then clears it.
     */
    private var firstDialogResult: MethodChannel.Result? = null
    /**
     * Holds the Result of the launchAZanPermission call that is showing the single-page dialog.
     * The sport dialog's dismiss listener answers it with 1 and then clears it.
     */
    private var sportSettingResult: MethodChannel.Result? = null
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        appContext = flutterPluginBinding.applicationContext
        // The Dart side must open a MethodChannel with exactly this name to reach onMethodCall.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.selbelix.plugins/android_keep_alive_plugin")
        channel?.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "checkPermissionStatus" -> {
                // A missing "type" argument answers -1, the same value checkPermissionStatus gives
                // for an unknown type or a missing context.
                val type = call.argument<String>("type") ?: return result.success(-1)
                val status = checkPermissionStatus(type)
                result.success(status)
            }
            "requestPermission" -> {
                // The call is answered with null at once, before any settings page reports back; a
                // missing type only skips the launch.
                val type = call.argument<String>("type")
                if (type != null) {
                    requestPermissionByType(type)
                }
                result.success(null)
            }
            "unableCloseNotifyAlarm" -> {
                // With no context, nothing is cancelled, but the call still succeeds. cancelAll
                // removes every notification this app has posted, and the service is then asked to
                // stop through its action and extra.
                appContext?.apply {
                    val notificationManager =
                        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.cancelAll()
                    try {
                        val intent =
                            Intent(appContext, ExecutionService::class.java).apply {
                                action = "action_stop_exe_service"
                                putExtra("key_remove_notification", true)
                            }
                        startService(intent)
                    } catch (e: Exception) {
                        Log.d("AndroidKeepAlivePlugin", "unableCloseNotifyAlarm:$e")
                    }
                }
                result.success(null)
            }

            "getBrand" -> {
                getBrand(result)
            }

            "isIgnoringBatteryOptimizations" -> {
                isIgnoringBatteryOptimizations(result)
            }

            "launchAZanPermission" -> {
                launchAZanPermission(call, result)
            }


            "hasAZanPermission" -> {
                hasAZanPermission(call, result)
            }

            "showFirstAZanPermissionDialog" -> {
                showFirstAZanPermissionDialog(call, result)
            }

            else -> result.notImplemented()
        }
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    /**
     * Unlike onDetachedFromActivity, this keeps the activity and the pending results, and the
     * reattach callback then replaces the activity.
     */
    override fun onDetachedFromActivityForConfigChanges() {}
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivity() {
        // Dropping the pending results means a dialog dismissed after this point answers nothing
        // to Flutter.
        activity = null
        firstDialogResult = null
        sportSettingResult = null
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        channel = null
        // A cancelled scope stays cancelled, so coroutines launched on it afterwards never run
        // their bodies.
        scope.cancel()
    }

    private fun getBrand(result: MethodChannel.Result) {
        result.success(Build.BRAND)
    }

    private fun isIgnoringBatteryOptimizations(result: MethodChannel.Result) {
        (activity ?: appContext)?.let {
            result.success(BatteryOptimizationHelper.INSTANCE.isIgnoringBatteryOptimizations(it))
        } ?: result.success(false)
    }

    /**
     * Answers with a code taken from the list size. 0 means nothing needs granting and is answered
     * at once. 1 means a single page is shown in a dialog and answered when the dialog closes. Any
     * larger size opens AZanPermissionActivity; for example, a list of 3 starts the activity and
     * answers 2 at once.
     */
    private fun handleSportSettingList(
        result: MethodChannel.Result,
        activity: Activity,
        from: String,
        brandModel: String,
        list: List<SportSettingModel>,
        isAutoOpenPermission: Boolean,
        isBatteryOpt: Boolean,
        localeName: String?
    ) {
        when (list.size) {
            0 -> result.success(0)
            1 -> {
                // A result still pending from an earlier call is answered with 1 before this one
                // replaces it.
                sportSettingResult?.success(1)
                sportSettingResult = result
                showSportSettingDialog(list.first(), from)
                // showSportSettingDialog returns without building a dialog when no activity is
                // attached, and then this answers 1 at once. If a dialog is already showing, the
                // field is non-null, so this result waits for that dialog's dismissal.
                if (sportSettingDialog == null) {
                    sportSettingResult?.success(1)
                    sportSettingResult = null
                }

            }
            else -> {
                // Preloading puts the top image into the image loader's cache before the activity
                // starts.
                ImageLoader.with(activity).load(R.drawable.icon_azan_permission_top).preload()
                AZanPermissionActivity.Companion.start(activity, from, brandModel, isAutoOpenPermission, isBatteryOpt, localeName)
                result.success(2)
            }
        }
    }

    private fun launchAZanPermission(
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        scope.launch {
            // Reads the field once, so the null check and every later use refer to the same
            // activity.
            val activity = activity
            if (activity == null) {
                result.success(-1)
            } else {
                // Missing arguments become an empty string or false; localeName may stay null and
                // is passed through as it is.
                val from = call.argument<String>("from") ?: ""
                val brandModel = call.argument<String>("brandModel") ?: ""
                val isAutoOpenPermission = call.argument<Boolean>("isAutoOpenPermission") ?: false
                val isBatteryOpt = call.argument<Boolean>("isBatteryOpt") ?: false
                val localeName = call.argument<String>("localeName")
                // The locale is applied to both the activity and its application before the list
                // is built and any dialog text is loaded.
                LocaleUtils.INSTANCE.setLocale(activity, localeName)
                LocaleUtils.INSTANCE.setLocale(activity.application, localeName)
                val list = repository.getSportSettingModelList(brandModel, isBatteryOpt)
                handleSportSettingList(result, activity, from, brandModel, list, isAutoOpenPermission, isBatteryOpt, localeName)
            }
        }
    }

    private fun hasAZanPermission(
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        // Needs no activity. It answers only the size of the list, so 0 means no page needs to be
        // shown for this brand model and battery flag.
        scope.launch {
            val brandModel = call.argument<String>("brandModel") ?: ""
            val isBatteryOpt = call.argument<Boolean>("isBatteryOpt") ?: false
            val list = repository.getSportSettingModelList(brandModel, isBatteryOpt)
            result.success(list.size)
        }
    }

    private fun showFirstAZanPermissionDialog(
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        // Answers false when no activity is attached or the first dialog is already showing;
        // otherwise the answer is true, sent when the dialog is dismissed.
        val activity = activity ?: return result.success(false)
        if (firstDialog?.isShowing == true) return result.success(false)
        // The result is stored before show(), so the dismiss listener always finds it.
        firstDialogResult = result
        ImageLoader.with(activity).load(R.drawable.vmuslim_sport_setting_top).preload()
        val from = call.argument<String>("from") ?: ""
        val brandModel = call.argument<String>("brandModel") ?: ""
        val isAutoOpenPermission = call.argument<Boolean>("isAutoOpenPermission") ?: false
        val isBatteryOpt = call.argument<Boolean>("isBatteryOpt") ?: false
        val localeName = call.argument<String>("localeName")
        LocaleUtils.INSTANCE.setLocale(activity, localeName)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_sport_setting, null, false)
        bindDialogView(
            activity,
            view,
            title = activity.getString(R.string.enable_adhan),
            desc = activity.getString(R.string.enable_adhan_desc),
            dialogDesc = "",
            confirmText = activity.getString(R.string.continue_text)
        )
        val dialog = AlertDialog.Builder(activity)
            .setView(view)
            .apply {
                // The listener fires for every kind of dismissal, including the close icon, the
                // confirm button and dismiss() calls, so each shown dialog answers its result
                // exactly once.
                setOnDismissListener {
                    onFirstDialogDismiss(it)
                }
            }
            .show()
        firstDialog = dialog
        val channel: MethodChannel? = channel
        // Tells the Dart side that the dialog is on screen; this is separate from answering the
        // pending result.
        channel?.invokeMethod("showFirstAZanPermissionDialog", null)
        val confirmTV = view.findViewById<TextView>(R.id.confirmTv)
        confirmTV.setOnClickListener{
            onFirstDialogConfirm(activity, from, brandModel, isAutoOpenPermission, isBatteryOpt, localeName, it)
        }
        view.findViewById<ImageView>(R.id.rightCloseIv).setOnClickListener {
            dismissFirstDialog(it)
        }
    }

    private fun dismissFirstDialog(it: View) {
        firstDialog?.dismiss()
    }

    /**
     * Fills the shared dialog layout; for example, with dialogDesc "" and desc "Allow X", descTv
     * shows "Allow X", and when both are null it shows an empty string.
     */
    private fun bindDialogView(
        activity: Activity,
        view: View,
        title: String?,
        desc: String?,
        dialogDesc: String?,
        confirmText: String?
    ) {
        view.findViewById<TextView>(R.id.titleTv).text = title ?: ""
        // dialogDesc takes precedence over desc unless it is blank
        view.findViewById<TextView>(R.id.descTv).text = if (dialogDesc.isNullOrBlank()) desc ?: "" else dialogDesc
        view.findViewById<TextView>(R.id.confirmTv).text = confirmText
        // Loads the same top image that the callers preload, into topIv.
        ImageLoader.with(activity).load(R.drawable.vmuslim_sport_setting_top).into(view.findViewById(R.id.topIv))
    }

    private fun onFirstDialogDismiss(it: DialogInterface) {
        // The field is cleared before the result is answered, so a new show call is not turned
        // away by the isShowing check.
        firstDialog = null
        firstDialogResult?.success(true)
        firstDialogResult = null
    }

    /**
     * The order is: send the click event, start the permission activity, then dismiss; the
     * dismissal triggers onFirstDialogDismiss, which answers the result with true.
     */
    fun onFirstDialogConfirm(
        activity: Activity,
        from: String,
        brandModel: String,
        isAutoOpenPermission: Boolean,
        isBatteryOpt: Boolean,
        localeName: String?,
        it: View
    ) {
        channel?.invokeMethod("clickFirstAZanPermissionDialog", null)
        AZanPermissionActivity.Companion.start(activity, from, brandModel, isAutoOpenPermission, isBatteryOpt, localeName)
        firstDialog?.dismiss()
    }

    private fun showSportSettingDialog(model: SportSettingModel, from: String) {
        // Returns silently when no activity is attached or a sport dialog is already showing;
        // handleSportSettingList checks sportSettingDialog afterwards to tell these cases apart.
        val activity = activity ?: return
        if (sportSettingDialog?.isShowing == true) return
        ImageLoader.with(activity).load(R.drawable.vmuslim_sport_setting_top).preload()
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_sport_setting, null, false)
        bindDialogView(activity, view, model.title, model.desc, model.dialogDesc, activity.getString(R.string.allow))
        // Only a "from" value equal to "st_open1" makes this dialog send the same show and click
        // channel events as the first dialog.
        val isAutoOpenPermission = from == "st_open1"
        val dialog = AlertDialog.Builder(activity)
            .setView(view)
            .apply {
                setOnDismissListener(::onSportDialogDismiss)
            }
            .show()
        if (isAutoOpenPermission) {
            channel?.invokeMethod("showFirstAZanPermissionDialog", null)
        }
        //上报展示
        AzanAccessTracker.INSTANCE.reportImpressionWithType(from ,(model.pageType?.ordinal ?: -1).toString())
        // The dialog is stored only after show(), and the caller's null check right after this
        // call sees it. The impression sends pageType's ordinal as a string, or "-1" when pageType
        // is null.
        sportSettingDialog = dialog
        view.findViewById<TextView>(R.id.confirmTv).setOnClickListener { onSportDialogConfirm(activity, from, model, isAutoOpenPermission, it) }
        view.findViewById<ImageView>(R.id.rightCloseIv).setOnClickListener(::onSportDialogClose)
    }

    private fun onSportDialogDismiss(it: DialogInterface) {
        // Every dismissal, whether after confirm or close, answers the pending launch call with 1.
        sportSettingDialog = null
        sportSettingResult?.success(1)
        sportSettingResult = null
    }

    private fun onSportDialogConfirm(
        activity: Activity,
        from: String,
        model: SportSettingModel,
        isAutoOpenPermission: Boolean,
        it: View
    ) {
        // The settings page is launched before the dialog is dismissed, and the click event is
        // sent only in the auto-open case.
        launchSportSetting(activity, from, model.pageType, model.intents)
        if (isAutoOpenPermission) {
            val channel: MethodChannel? = channel
            channel?.invokeMethod("clickFirstAZanPermissionDialog", null)
        }
        sportSettingDialog?.dismiss()
    }

    private fun onSportDialogClose(it: View) {
        sportSettingDialog?.dismiss()
    }

    /**
     * For BATTERY_OPTIMIZATION, this asks for the exemption, or shows a toast when it is already
     * granted, and launchResult stays null. For other types, it launches the page list. A battery
     * click therefore reports type ordinal and -1, and a null type reports -1 for both.
     */
    private fun launchSportSetting(
        activity: Activity,
        from: String,
        type: SportSettingType?,
        list: List<PageDetailModel>?
    ) {
        var launchResult: LaunchResultType? = null
        if (type == SportSettingType.BATTERY_OPTIMIZATION) {
            if (!BatteryOptimizationHelper.INSTANCE.isIgnoringBatteryOptimizations(activity)) {
                BatteryOptimizationHelper.INSTANCE.requestIgnoreBatteryOptimization(activity)
            } else {
                Toast.makeText(appContext, R.string.permission_is_enabled, Toast.LENGTH_SHORT).show()
            }
        } else {
            launchResult = SportSettingUtils.launchPageDetails(activity, list, true, "DETAILS_SETTINGS")
        }
        //上报点击
        AzanAccessTracker.INSTANCE.reportClickOk(from, type?.ordinal ?: -1, launchResult?.ordinal ?: -1)
    }

    /**
     * Compares type with the lowercase enum names, so "overlay" answers 1 or 0 while "OVERLAY"
     * falls through to -1. It also answers -1 when no context is attached.
     */
    private fun checkPermissionStatus(type: String): Int {
        val context = appContext ?: return -1
        when (type) {
            SportSettingType.BATTERY_OPTIMIZATION.name.lowercase() -> {
                return if (BatteryOptimizationHelper.INSTANCE.isIgnoringBatteryOptimizations(context)) 1 else 0
            }
            SportSettingType.OVERLAY.name.lowercase() -> {
                return if (OverlayPermission.INSTANCE.canDrawOverlays(context)) 1 else 0
            }
            SportSettingType.BG_DISPLAY.name.lowercase() -> {
                // The background-display and lock-screen cases return whatever the AppUtils
                // helpers give, without mapping the value to 1 or 0.
                return AppUtils.getAutoStartState(OverlayPermission.INSTANCE, context)
            }
            SportSettingType.LOCK_SCREEN_DISPLAY.name.lowercase() -> {
                return AppUtils.getBackgroundPermission(OverlayPermission.INSTANCE, context)
            }
            SportSettingType.BG_SETTING.name.lowercase() -> {
                // BG_SETTING is checked only when SystemProp.isMiuiRom() is true; otherwise it
                // answers -1.
                return if (SystemProp.INSTANCE.isMiuiRom()) {
                    if (BatteryOptimizationHelper.INSTANCE.isIgnoringBatteryOptimizations(context)) 1 else 0
                } else {
                    -1
                }
            }
            else -> return -1
        }
    }

    private fun requestPermissionByType(type: String) {
        val activity = activity ?: return
        try {
            var list: List<PageDetailModel>? = null
            // The asset path comes from the lowercased device brand; for example, a brand of "Abc"
            // reads sportSetting/abc.json.
            val json = SportSettingUtils.readAssetText(activity.applicationContext, "sportSetting${File.separator}${Build.BRAND.lowercase()}.json")
            if (json != null) {
                val model = Gson().fromJson(json, BrandModel::class.java)
                // Takes the first entry whose pageType equals type exactly, with case counted.
                // list stays null when the asset is absent or nothing matches, and launch is still
                // called with null.
                model.pageTypes?.firstOrNull { it.pageType == type }?.let {
                    list = it.intents
                }
            }
            PermissionLaunchUtils.launch(activity, type, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
