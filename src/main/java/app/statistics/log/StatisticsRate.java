/*
 * Three-state result of a yes/no calculation, starting as pending.
 */
package app.statistics.log;

public enum StatisticsRate {
    /**
     * 初始值
     */
    StatisticsRate_pending,
    /**
     * 计算结果为否
     */
    StatisticsRate_no,
    /**
     * 计算结果为是
     */
    StatisticsRate_yes
}
