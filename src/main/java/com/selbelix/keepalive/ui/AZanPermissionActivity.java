/*
 * Shows a device-specific list of permission settings, puts problem items first and opens system
 * settings pages for them. onCreate reads the launch extras, wires the toolbar and list clicks,
 * registers a LiveData observer, then asks PermissionViewModel to load items for the brand JSON.
 * Each delivered list gets live overlay and battery checks, is sorted FAIL, DOUBT, PASSED and is
 * handed to the lazily built adapter. onResume re-checks the adapter's items, and a back press
 * with any FAIL item shows a leave dialog whose true result finishes the page.
 */
package com.selbelix.keepalive.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbelix.R;
import com.selbelix.keepalive.model.LaunchResultType;
import com.selbelix.keepalive.model.PermissionStatus;
import com.selbelix.keepalive.model.SportSettingModel;
import com.selbelix.keepalive.model.SportSettingType;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.TypeIntrinsics;

import app.widget.accessibility.AccessibilityLeaveDialog;
import app.widget.dialog.ClickCallback;
import app.device.OverlayPermission;
import sdk.keepalive.ViewIds;
import ui.list.ItemClickListener;
import app.stats.AzanAccessTracker;
import app.sport.adapter.SportSettingAdapter;
import app.keepalive.permission.viewmodel.PermissionViewModel;
import app.permission.BatteryOptimizationHelper;
import app.permission.PermissionLaunchUtils;
import app.support.LocaleUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 权限设置页面
 *
 * 功能要点：
 * 1) 展示权限设置列表（根据品牌型号加载）。
 * 2) 依据权限状态自动排序，优先展示“有问题项（失败/可疑）”。
 * 3) 点击列表项跳转对应的系统设置页。
 * 4) 返回时若存在失败项则弹出引导弹窗；页面恢复时刷新状态。
 */
public final class AZanPermissionActivity extends AppCompatActivity {

    // 供外部启动本页面的入口
    public static final Launcher Companion = new Launcher(null);

    // 列表适配器（延迟创建，避免无谓开销）
    public final Lazy adapter = LazyKt.lazy(AdapterFactory.INSTANCE);
    // ViewModel（延迟初始化，负责权限项数据加载）
    public final Lazy viewModel = LazyKt.lazy(() -> new PermissionViewModel(AZanPermissionActivity.this.getApplication()));
    /**
     * Launch source from the FROM extra; stays empty until readIntentExtras runs and is sent with
     * both the impression and the click reports.
     */
    public String from = "";
    /**
     * Raw BRAND_MODEL_JSON extra, passed unchanged to loadBrandModelList; empty when the extra is
     * missing.
     */
    public String brandModelJson = "";
    // 是否为电池优化场景（外部传入）
    public boolean isBatteryOptimization = false;

    /**
     * 离开引导弹窗的回调：结果为 true 时关闭页面
     */
    public final ClickCallback<Boolean> leaveDialogListener = new ClickCallback<Boolean>() {
        @Override
        public void onResult(View itemView, int position, Boolean result) {
            // A false result leaves the page open.
            if (result) {
                AZanPermissionActivity.this.finish();
            }
        }
    };

    /**
     * The first call builds the adapter through AdapterFactory; later calls return that same
     * instance.
     */
    public final SportSettingAdapter getAdapter() {
        return (SportSettingAdapter) this.adapter.getValue();
    }

    /**
     * The ViewModel is created directly from the Application and held only by this field, so a
     * recreated activity builds a new one.
     */
    public final PermissionViewModel getViewModel() {
        return (PermissionViewModel) this.viewModel.getValue();
    }

    /**
     * Items already PASSED are ignored; otherwise the page type becomes a lower-case key, e.g.
     * BATTERY_OPTIMIZATION becomes battery_optimization, which goes with the item's intents to
     * PermissionLaunchUtils before the click is reported.
     */
    public final void launchSettingPage(SportSettingModel sportSettingModel) {
        String pageName;
        if (sportSettingModel.getStatus() == PermissionStatus.PASSED) {
            return;
        }
        PermissionLaunchUtils permissionLaunchUtils = PermissionLaunchUtils.INSTANCE;
        SportSettingType pageType = sportSettingModel.getPageType();
        if (pageType == null) {
            pageName = null;
        } else {
            String name = pageType.name();
            // Locale.ROOT keeps the lowering independent of the device language, which this page
            // may change in applyLocale.
            pageName = name == null ? null : name.toLowerCase(Locale.ROOT);
        }
        LaunchResultType launchResultType = permissionLaunchUtils.launch(this, pageName, sportSettingModel.getIntents());
        String from = this.from;
        SportSettingType pageType2 = sportSettingModel.getPageType();
        // A missing page type or launch result is reported as -1; otherwise the enum ordinal is
        // sent, so reordering SportSettingType or LaunchResultType changes the reported numbers.
        int launchResultOrdinal = -1;
        int pageTypeOrdinal = pageType2 == null ? -1 : pageType2.ordinal();
        if (launchResultType != null) {
            launchResultOrdinal = launchResultType.ordinal();
        }
        AzanAccessTracker.INSTANCE.reportClick(from, pageTypeOrdinal, launchResultOrdinal);
    }

    /**
     * Only FAIL counts; DOUBT items, such as a battery optimization entry not yet ignored, never
     * trigger the leave dialog.
     */
    public final boolean hasFailedItems() {
        List<SportSettingModel> items = getAdapter().getItems();
        Iterator<SportSettingModel> iterator = items.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getStatus() == PermissionStatus.FAIL) {
                return true;
            }
        }
        return false;
    }

    /**
     * 读取启动参数并初始化界面：
     * - 绑定 RecyclerView 适配器
     * - 设置 Toolbar
     * - 显示厂商+型号
     */
    public final void readIntentExtras() {
        String stringExtra;
        Intent intent = getIntent();
        String brandModelJson = "";
        // A null intent and a missing FROM extra both leave from empty.
        if (intent == null || (stringExtra = intent.getStringExtra("FROM")) == null) {
            stringExtra = "";
        }
        this.from = stringExtra;

        Intent intent2 = getIntent();
        if (intent2 != null) {
            String stringExtra2 = intent2.getStringExtra("BRAND_MODEL_JSON");
            if (stringExtra2 != null) {
                brandModelJson = stringExtra2;
            }
        }
        this.brandModelJson = brandModelJson;

        Intent intent3 = getIntent();
        if (intent3 != null) {
            intent3.getBooleanExtra("IS_AUTO_OPEN_PERMISSION", false);
        }

        Intent intent4 = getIntent();
        // Defaults to false when there is no intent or no IS_BATTERY_OPT extra; the value feeds
        // loadBrandModelList.
        this.isBatteryOptimization = intent4 == null ? false : intent4.getBooleanExtra("IS_BATTERY_OPT", false);

        ((RecyclerView) findViewById(ViewIds.permissionList)).setAdapter(getAdapter());
        // Like the list binding above, these lookups need the layout from setContentView, which
        // onCreate calls first.
        setSupportActionBar((Toolbar) findViewById(ViewIds.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }
        ((TextView) findViewById(ViewIds.deviceNameText)).setText(Build.BRAND + ' ' + Build.MODEL);
    }

    /**
     * 绑定交互事件：
     * - 点击 Toolbar 返回触发 onBackPressed 行为
     * - 点击未通过的列表项，跳转对应系统设置页并上报
     */
    public final void bindListeners() {
        ((Toolbar) findViewById(ViewIds.toolbar)).setNavigationOnClickListener(view -> {
            // The toolbar's up button goes through onBackPressed, so the failed-item check applies
            // there as well.
            AZanPermissionActivity.this.onBackPressed();
        });
        getAdapter().setItemClickListener(new ItemClickListener<SportSettingModel>() {
            @Override
            public void onItemClick(View itemView, int position, SportSettingModel bean) {
                // Any item can be clicked; launchSettingPage returns early for PASSED ones.
                AZanPermissionActivity.this.launchSettingPage(bean);
            }
        });
    }

    /**
     * 观察 ViewModel 的权限项列表数据：
     * - 刷新权限项真实状态（悬浮窗、电池优化）
     * - 依据状态重新排序（失败/可疑靠前）
     * - 刷新 RecyclerView，展示最新数据
     */
    public final void observeData() {
        // Observing with the activity as owner ties delivery to its lifecycle; lists arrive after
        // the load started in onCreate.
        getViewModel().getSportSettingsLiveData().observe(this, list -> {
            if (list != null) {
                // Statuses are refreshed before sorting so the order reflects the live checks, not
                // the loaded values.
                AZanPermissionActivity.this.refreshPermissionStatuses(list);
                AZanPermissionActivity.this.sortByStatus(list);
                AZanPermissionActivity.this.getAdapter().setItems(list);
            }
        });
    }

    /**
     * 根据权限项类型刷新实时状态：
     * - 悬浮窗：用工具类判断系统授权
     * - 电池优化：用工具类判断是否加入白名单
     * - 小组件：保持原状态
     * - 其他：标记为可疑
     * 若传入列表为 null 则回退到当前适配器列表
     */
    public final void refreshPermissionStatuses(List<SportSettingModel> targetList) {
        if (targetList == null) {
            targetList = getAdapter().getItems();
        }
        // Statuses are written into the model objects in place; e.g. an OVERLAY item without
        // overlay permission becomes FAIL and blocks leaving, while BATTERY_OPTIMIZATION can only
        // reach PASSED or DOUBT.
        for (SportSettingModel sportSettingModel : targetList) {
            SportSettingType pageType = sportSettingModel.getPageType();
            if (pageType == SportSettingType.OVERLAY) {
                sportSettingModel.setStatus(OverlayPermission.INSTANCE.canDrawOverlays(this) ? PermissionStatus.PASSED : PermissionStatus.FAIL);
            } else if (pageType == SportSettingType.BATTERY_OPTIMIZATION) {
                sportSettingModel.setStatus(BatteryOptimizationHelper.INSTANCE.isIgnoringBatteryOptimizations(this) ? PermissionStatus.PASSED : PermissionStatus.DOUBT);
            } else if (pageType == SportSettingType.WIDGET) {
                // 小组件状态保持不变
            } else {
                // Types without a live check, such as NOTIFICATION or AUTO_START, are reset to
                // DOUBT on every refresh, whatever status they had.
                sportSettingModel.setStatus(PermissionStatus.DOUBT);
            }

        }
        // Redraws the adapter's current items; in observeData this runs before setItems, which
        // then shows the new list.
        getAdapter().notifyDataSetChanged();
    }

    /**
     * 按权限状态进行排序：
     * - 使用 PermissionStatus.name() 的长度作为排序键（等效在功能上把失败/可疑项尽量安排到前面）
     */
    public final void sortByStatus(List<SportSettingModel> targetList) {
        // sortedWith returns a new stable-sorted list; with FAIL length 4, DOUBT 5 and PASSED 6,
        // statuses [PASSED, FAIL, DOUBT] come out as [FAIL, DOUBT, PASSED], and equal statuses
        // keep their order.
        List<SportSettingModel> sortedList = CollectionsKt.sortedWith(targetList, new StatusLengthComparator<>());
        // The sorted order is copied back only into a mutable list; a read-only list keeps its
        // original order.
        if (TypeIntrinsics.isMutableList(targetList)) {
            targetList.clear();
            targetList.addAll(sortedList);
        }
    }

    /**
     * 显示离开引导弹窗：
     * - 回调结果为 true 时由 leaveDialogListener 关闭页面
     */
    public final void showLeaveDialog() {
        AccessibilityLeaveDialog leaveDialog = new AccessibilityLeaveDialog("");
        // onCreate finds a recreated dialog by the tag used below and sets this same callback on
        // it again.
        leaveDialog.setResultCallback(leaveDialogListener);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        leaveDialog.show(supportFragmentManager, "AccessibilityLeaveDialog");
    }

    @Override
    public void onActivityResult(int i11, int i12, Intent intent) {
        super.onActivityResult(i11, i12, intent);
    }

    /**
     * 返回行为：
     * - 若存在失败项：弹出引导弹窗（leaveDialogListener 关闭页面）
     * - 否则：走父类默认返回逻辑
     */
    @Override
    public void onBackPressed() {
        if (hasFailedItems()) {
            showLeaveDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 生命周期入口：
     * - 设置状态栏浅色前景（API 23+）
     * - 应用语言环境
     * - 初始化布局和数据绑定
     * - 加载品牌机型对应的权限项
     * - 上报进入页面埋点
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A leave dialog that the system recreated with the page has lost its callback.
        Fragment restoredDialog = getSupportFragmentManager().findFragmentByTag("AccessibilityLeaveDialog");
        if (restoredDialog instanceof AccessibilityLeaveDialog) {
            ((AccessibilityLeaveDialog) restoredDialog).setResultCallback(leaveDialogListener);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            View decorView;
            if (!(window == null || (decorView = window.getDecorView()) == null)) {
                // 8192 is View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, available from API 23; ORing it
                // keeps the other visibility flags.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 8192);
            }
        }
        // The locale is applied before setContentView, so the layout is inflated after the locale
        // change.
        applyLocale();
        setContentView(R.layout.activity_sport_setting);
        // Extras are read before the load call because brandModelJson and isBatteryOptimization
        // feed it.
        readIntentExtras();
        bindListeners();
        // The observer is registered before loading starts; results reach it through the
        // ViewModel's LiveData.
        observeData();
        getViewModel().loadBrandModelList(this.brandModelJson, this.isBatteryOptimization);
        AzanAccessTracker.INSTANCE.reportImpression(this.from);
    }

    /**
     * 页面恢复：
     * - 用户从系统设置返回时，刷新权限项状态
     */
    @Override
    public void onResume() {
        super.onResume();
        // mask 1 makes the helper pass null, so the adapter's items are re-checked; onResume also
        // runs right after onCreate on first start.
        refreshPermissionStatusesDefault(this, null, 1, null);
    }

    public static void refreshPermissionStatusesDefault(AZanPermissionActivity permissionActivity, List<SportSettingModel> targetList, int mask, Object obj) {
        // When bit 1 of mask is set, targetList is replaced by null, which falls back to the
        // adapter items; e.g. mask = 1 always refreshes the adapter list.
        permissionActivity.refreshPermissionStatuses((mask & 1) != 0 ? null : targetList);
    }

    // 按启动参数应用语言环境
    public final void applyLocale() {
        Intent intent = getIntent();
        LocaleUtils localeUtils = LocaleUtils.INSTANCE;
        String localeName = intent == null ? null : intent.getStringExtra("LOCALE_NAME");
        // The same locale name, possibly null, is applied to both the activity and the
        // Application.
        localeUtils.setLocale(this, localeName);
        localeUtils.setLocale(getApplication(), localeName);
    }

    // 供外部启动本页面的静态工具类
    public static final class Launcher {
        public Launcher() {
        }

        /**
         * Marker constructor used to build Companion; it only delegates to the no-argument
         * constructor.
         */
        public /* synthetic */ Launcher(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void start(Activity activity, String from, String brandModelJson, boolean autoOpenPermission, boolean batteryOpt, String localeName) {
            // setFlags replaces any other flags. The extra keys must match those read in
            // readIntentExtras and applyLocale.
            Intent putExtra = new Intent(activity, AZanPermissionActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("FROM", from).putExtra("BRAND_MODEL_JSON", brandModelJson).putExtra("IS_AUTO_OPEN_PERMISSION", autoOpenPermission).putExtra("IS_BATTERY_OPT", batteryOpt).putExtra("LOCALE_NAME", localeName);
            // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing instance of this page in
            // the task instead of stacking another copy.
            activity.startActivity(putExtra);
        }
    }
}
