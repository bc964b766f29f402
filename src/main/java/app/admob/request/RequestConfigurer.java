/*
 * Adjusts an AdMob request builder, given the isTemplate flag.
 */
package app.admob.request;

import com.google.android.gms.ads.AdRequest;

/**
 * 配置广告请求
 */
public interface RequestConfigurer {

    void configure(AdRequest.Builder builder, boolean isTemplate);
}
