/*
 * Names phone brands as enum constants; declaration order fixes each ordinal, ending with OTHERS.
 */
package com.selbelix.keepalive.model;

/**
 * 手机品牌类型枚举
 */
public enum BrandType {
    HUAWEI,
    HONOR,
    VIVO,
    OPPO,
    XIAOMI,
    REDMI,
    MEIZU,
    SAMSUNG,
    LETV,
    SMARTISAN,
    LENOVO,
    COOLPAD,
    ZTE,
    ONEPLUS,
    REALME,
    ASUS,
    INFINIX,
    TECNO,
    OTHERS;

}
