package com.selbelix.keepalive.model;

/**
 * 运动设置类型枚举
 */
public enum SportSettingType {
    /**
     * 系统权限访问
     */
    AUTH_ACCESS,  //auth_access

    /**
     * 应用程序启动管理
     */
    AUTO_START,  //auto_start

    /**
     * 锁定应用
     */
    LOCK_APP,  //lock_app
    /**
     * 应用启动管理
     */
    APP_LAUNCH,  //app_launch
    /**
     * //后台运行
     */
    BG_RUN,  //bg_run
    /**
     * 后台设置
     */
    BG_SETTING,  //bg_setting

    /**
     * 电池优化
     */
    BATTERY_OPTIMIZATION,  //battery_optimization
    /**
     * 省电管理
     */
    BATTERY_SAVER,  //battery_saver
    /**
     * The lower-cased name is the page key passed to the launcher, e.g. HIGH_BATTERY ->
     * high_battery.
     */
    HIGH_BATTERY,  //high_battery
    /**
     * 省电策略
     */
    POWER_SAVER,  //power_saver

    /**
     * //关闭屏幕时
     */
    SCREEN_OFF,  // screen_off
    /**
     * 待机节电模式
     */
    STANDBY_POWER,  //standby_power

    /**
     * 通知
     */
    NOTIFICATION,  //notification
    WIDGET,  //widget
    OVERLAY,  //overlay
    NOT_DISTURB,  //not_disturb

    /**
     * 其他
     */
    OTHERS,  //others

    /**
     * The ordinal is reported on click, so new constants go at the end to keep existing values
     * stable.
     */
    BG_DISPLAY,  //bg_display
    LOCK_SCREEN_DISPLAY,  //lock_screen_display
    SCREEN_OFF_PUSH_BLOCK,  //screen_off_push_block
    SCREEN_OFF_SLEEP//screen_off_sleep
}
