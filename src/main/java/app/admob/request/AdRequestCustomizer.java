/*
 * Hook, found through ServiceLocator, that edits the AdMob request builder per request.
 */
package app.admob.request;

import com.google.android.gms.ads.AdRequest;

import app.ad.mediator.model.AdRequest2;

/**
 * 根据请求信息配置广告请求
 */
public interface AdRequestCustomizer {

    void customize(AdRequest.Builder builder, AdRequest2 adRequest2);
}
