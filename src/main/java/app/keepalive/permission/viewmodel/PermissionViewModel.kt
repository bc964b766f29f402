/*
 * Builds the list of keep-alive setting entries for the current device brand and publishes it
 * through LiveData. loadBrandModelList launches on viewModelScope and resolves a BrandModel,
 * either from the caller's JSON or from a brand-named asset file read on the IO dispatcher.
 * buildSportSettingModels then turns each page type into a SportSettingModel with localized title
 * and description text. When requested, a battery-optimization entry goes first if the app is not
 * exempt. Entries with no title text, or whose version list does not match the ROM version, are
 * dropped.
 */
package app.keepalive.permission.viewmodel

import android.app.Application
import android.os.Build
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selbelix.R
import com.selbelix.keepalive.model.BrandModel
import com.selbelix.keepalive.model.BrandType
import com.selbelix.keepalive.model.PageTypeModel
import com.selbelix.keepalive.model.SportSettingModel
import com.selbelix.keepalive.model.SportSettingType
import com.google.gson.Gson
import app.core.device.os.rom.util.RomBrandUtils
import app.permission.BatteryOptimizationHelper
import app.permission.SportSettingUtils
import app.permission.SystemPropertyReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Locale

/**
 * When application is null, every title lookup collapses to an empty string, so
 * buildSportSettingModel rejects every entry and the published list is empty.
 */
class PermissionViewModel(private val application: Application?) : ViewModel() {

    /**
     * The LiveData is created on first access and is the only state shared between the loader
     * coroutine and observers.
     */
    private val sportSettings by lazy {
        MutableLiveData<List<SportSettingModel>>()
    }


    /**
     * Blank or invalid caller JSON falls back to the bundled per-brand file named after
     * Build.BRAND.
     */
    private suspend fun resolveBrandModel(brandModelJson: String): BrandModel {
        return if (brandModelJson.isBlank() || !SportSettingUtils.isValidJson(brandModelJson)) {
            getLocalBrandModel2(Build.BRAND)
        } else {
            getBrandModel2(brandModelJson)
        }
    }

    private fun createBatteryOptimizationModel(brand: String, checkBatteryOptimization: Boolean): SportSettingModel? {
        // The page type string is the lowercased enum name, "battery_optimization", which
        // buildSportSettingModel matches back ignoring case; no intents are set, so this entry's
        // intents stay null.
        return if (checkBatteryOptimization && !BatteryOptimizationHelper.INSTANCE.isIgnoringBatteryOptimizations(application)) {
            val pageType = PageTypeModel().apply {
                this.pageType = SportSettingType.BATTERY_OPTIMIZATION.name.lowercase()
            }
            buildSportSettingModel(brand, pageType)
        } else null
    }

    /**
     * If parsing throws, the result is a model holding only the lowercased device brand and no
     * page types, so at most the battery entry survives.
     */
    private suspend fun getBrandModel2(brandModelJson: String): BrandModel = withContext(Dispatchers.IO) {
        runCatching {
            Gson().fromJson(brandModelJson, BrandModel::class.java)
        }.onFailure {
            it.printStackTrace()
        }.getOrElse { getDeviceBrandModel() }
    }

    private fun getDeviceBrandModel(): BrandModel {
        return BrandModel().apply {
            brand = Build.BRAND.lowercase()
        }
    }

    private suspend fun getLocalBrandModel2(brand: String): BrandModel = withContext(Dispatchers.IO) {
        runCatching {
            // For brand "Xiaomi" the path is "sportSetting/xiaomi.json"; missing text becomes
            // empty, fails isValidJson and yields the brand-only model.
            val path = "sportSetting" + File.separator + brand.lowercase() + ".json"
            val json = SportSettingUtils.readAssetText(application, path).orEmpty()
            if (SportSettingUtils.isValidJson(json)) Gson().fromJson(json, BrandModel::class.java) else getDeviceBrandModel()
        }.onFailure {
            it.printStackTrace()
        }.getOrElse { getDeviceBrandModel() }
    }

    fun getSportSettingsLiveData(): MutableLiveData<List<SportSettingModel>> {
        return sportSettings
    }

    private fun buildSportSettingModel(brand: String, pageTypeModel: PageTypeModel?): SportSettingModel? {
        val model = SportSettingModel()
        // Brand matching compares lowercased enum names ignoring case; any unmatched brand string
        // maps to OTHERS rather than failing.
        model.brand = BrandType.values().find { it.name.lowercase().equals(brand, true) } ?: BrandType.OTHERS
        val pageType = SportSettingType.values().find { it.name.lowercase().equals(pageTypeModel?.pageType.orEmpty(), true) } ?: SportSettingType.OTHERS
        model.pageType = pageType
        val (title, desc) = getTitleAndDescription(pageType)
        // An empty title means the type has no text mapping (OTHERS or any unlisted type) or
        // application is null, and the entry is skipped.
        if (title.isEmpty()) return null
        model.title = title
        model.desc = desc
        // Only the battery-optimization entry carries extra dialog text.
        if (model.pageType == SportSettingType.BATTERY_OPTIMIZATION) {
            model.dialogDesc = application?.getString(R.string.battery_optimization_dialog_des).orEmpty()
        }
        model.intents = pageTypeModel?.intents
        return model
    }

    // Only offered when the current ROM version contains one of the listed versions
    private fun buildSportSettingModelByVersion(versions: List<String>, brand: String, pageTypeModel: PageTypeModel?): SportSettingModel? {
        // Matching is by substring: versions ["V12", "V13"] against ROM version "V13.0.5" keeps
        // the entry, because "V13" is contained in it.
        val currentVersion = SystemPropertyReader.readRomVersion()
        // A blank ROM version drops every version-gated entry.
        return if (currentVersion.isBlank()) null else {
            if (versions.any { currentVersion.contains(it) }) {
                buildSportSettingModel(brand, pageTypeModel)
            } else null
        }
    }

    suspend fun getSportSettingModelList(brandModelJson: String, checkBatteryOptimization: Boolean): List<SportSettingModel> {
        val model = resolveBrandModel(brandModelJson)
        return buildSportSettingModels(model, checkBatteryOptimization)
    }

    private fun buildSportSettingModels(model: BrandModel, checkBatteryOptimization: Boolean): List<SportSettingModel> {
        val result = mutableListOf<SportSettingModel>()
        val brand = model.brand
        // Added before the page types, so when present it always heads the list.
        createBatteryOptimizationModel(brand, checkBatteryOptimization)?.let { result += it }
        // Null or empty pageTypes leave only the optional battery entry; otherwise entries keep
        // the model's order.
        model.pageTypes?.takeIf { it.isNotEmpty() }?.forEach { pageType ->
            val versions = pageType.versions
            if (!versions.isNullOrEmpty()) {
                buildSportSettingModelByVersion(versions, brand, pageType)?.let { result += it }
            } else {
                buildSportSettingModel(brand, pageType)?.let { result += it }
            }
        }
        return result
    }

    private fun getTitleAndDescription(pageType: SportSettingType): Pair<String, String> {
        return when (pageType) {
            SportSettingType.AUTO_START -> application?.getString(R.string.auto_start).orEmpty() to application?.getString(R.string.auto_start_des).orEmpty()
            SportSettingType.LOCK_APP -> {
                // The ROM type "xiaomi" gets its own lock-app description, and every other ROM
                // gets the second text.
                val osType = RomBrandUtils.getRomType().lowercase(Locale.getDefault())
                val des = if (osType == "xiaomi") application?.getString(R.string.lock_app_mi_des).orEmpty() else application?.getString(R.string.lock_app_oppo_des).orEmpty()
                application?.getString(R.string.lock_app).orEmpty() to des
            }

            SportSettingType.APP_LAUNCH -> application?.getString(R.string.app_launch).orEmpty() to application?.getString(R.string.app_launch_des).orEmpty()
            SportSettingType.BG_RUN -> application?.getString(R.string.bg_run).orEmpty() to application?.getString(R.string.bg_run_des).orEmpty()
            SportSettingType.BG_SETTING -> application?.getString(R.string.bg_setting).orEmpty() to application?.getString(R.string.bg_setting_des).orEmpty()
            SportSettingType.BATTERY_OPTIMIZATION -> application?.getString(R.string.battery_optimization).orEmpty() to application?.getString(R.string.battery_optimization_des).orEmpty()
            SportSettingType.BATTERY_SAVER -> application?.getString(R.string.battery_saver).orEmpty() to application?.getString(R.string.battery_saver_des).orEmpty()
            SportSettingType.HIGH_BATTERY -> application?.getString(R.string.high_battery).orEmpty() to application?.getString(R.string.high_battery_des).orEmpty()
            // The description is the setting's own text followed by a blank line and a shared
            // guide line.
            SportSettingType.POWER_SAVER -> application?.getString(R.string.power_saver).orEmpty() to (application?.getString(R.string.power_saver_des) + "\n\n" + application?.getString(R.string.permission_guide_find))
            SportSettingType.NOTIFICATION -> application?.getString(R.string.notification_title).orEmpty() to (application?.getString(R.string.notification_des) + " \n\n" + application?.getString(R.string.permission_open_all))
            SportSettingType.SCREEN_OFF -> application?.getString(R.string.screen_off).orEmpty() to application?.getString(R.string.screen_off_des).orEmpty()
            SportSettingType.STANDBY_POWER -> application?.getString(R.string.standby_power).orEmpty() to application?.getString(R.string.standby_power_des).orEmpty()
            SportSettingType.OVERLAY -> application?.getString(R.string.allow_alarm_pops_up).orEmpty() to application?.getString(R.string.allow_alarm_pops_up_des).orEmpty()
            SportSettingType.WIDGET -> application?.getString(R.string.Widget).orEmpty() to application?.getString(R.string.widget_des).orEmpty()
            SportSettingType.NOT_DISTURB -> application?.getString(R.string.no_disturb).orEmpty() to (application?.getString(R.string.no_disturb_des) + "\n\n" + application?.getString(R.string.permission_guide_find))
            else -> "" to ""
        }
    }

    /**
     * Each call starts a new coroutine, so overlapping calls each assign the LiveData and the one
     * that finishes last wins.
     */
    fun loadBrandModelList(brandModelJson: String, checkBatteryOptimization: Boolean) {
        viewModelScope.launch {
            Log.d("AZanPermissionViewModel", "brandModelJson:$brandModelJson")
            val list = getSportSettingModelList(brandModelJson, checkBatteryOptimization)
            // Assigning value requires the main thread; the coroutine is back on viewModelScope's
            // main dispatcher once the IO work returns.
            sportSettings.value = list
        }
    }


}
