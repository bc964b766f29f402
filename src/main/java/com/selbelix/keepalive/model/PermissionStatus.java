/*
 * Item states whose name lengths (4, 5, 6) drive the list sort: FAIL, DOUBT, PASSED.
 */
package com.selbelix.keepalive.model;

/**
 * 权限状态枚举
 */
public enum PermissionStatus {
    PASSED,
    FAIL,
    DOUBT
}
