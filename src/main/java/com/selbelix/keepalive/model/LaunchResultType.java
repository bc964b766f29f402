/*
 * Outcomes of launching a permission page; AZanPermissionActivity reports their ordinals, so order
 * matters.
 */
package com.selbelix.keepalive.model;

/**
 * 权限页面启动结果类型枚举
 */
public enum LaunchResultType {
    LAUNCH_ACTIVITY,
    LAUNCH_PACKAGE,
    LAUNCH_BASE,
    LAUNCH_FAIL
}
