package app.net.api;

/**
 * Every value here is an int, including isCommonReq, which is not a boolean.
 */
public interface ConfigProvider {
    /***
     * 保存配置信息
     */
    public void saveConfigModel(Object configModel);

    int getOverdueTime() ;

    int getTimeoutInterval() ;
    int getSplashCountDown();

    int getFallback_zone_switch();

    int getOffline_zone_switch();
    int getOffline_zone_show_max_time();
    int getOffline_zone_cache_sec();

    int getSimple_rate_most();

    int getSimple_rate_sec_most();
    int getSimple_rate_dev_low();
    int getSimple_rate_dev_high();
    int getSimple_rate_dev_nor();

    int getSimple_rate_unknown();

    int getError_collector_thousand_rate();

    int isCommonReq();

    int getRetryTimes();


}
