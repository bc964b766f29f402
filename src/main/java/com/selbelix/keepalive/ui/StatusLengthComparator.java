/*
 * Orders SportSettingModel items by status name length, so ascending order is FAIL (4), DOUBT (5),
 * PASSED (6); a null status makes name() throw.
 */
package com.selbelix.keepalive.ui;

import com.selbelix.keepalive.model.SportSettingModel;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

// 按权限状态名称的长度排序
public final class StatusLengthComparator<T> implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return ComparisonsKt.compareValues(Integer.valueOf(((SportSettingModel) obj).getStatus().name().length()), Integer.valueOf(((SportSettingModel) obj2).getStatus().name().length()));
    }
}
