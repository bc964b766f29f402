/*
 * Acts as both the loader and the SDK listener for rewarded video. load creates the ad and its
 * RewardAdItem, stores them with the mediation listener in fields, and passes itself as the ad
 * listener. Later SDK events read those fields, so each load replaces the item and listener that
 * the events reach. Completion sets the item's completed flag before the close event, which then
 * passes the flag to the callback given to showSplash.
 */
package app.ads.facebook.reward;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import java.util.ArrayList;

import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.model.AdRequest2;
import app.ad.mediator.provider.Ad2;
import app.ad.mediator.request.AdLogger;
import app.ads.facebook.FacebookAdUtils;

public class RewardLoader implements AdLoader2, RewardedVideoAdListener {

    /**
     * Not assigned when the load is skipped, because the listener is then answered directly.
     */
    public AdLoadListener callback;
    public RewardAdItem rewardItem;

    @Override
    public void load(Context context, final AdRequest2 request, final AdLoadListener listener) {
        if(FacebookAdUtils.isFbAdSkipped()){
            AdLogger.logLong("FacebookAdUtils","skipLoadFbAd -> format:Reward, id:"+request.getUnitId());
            listener.onAdError(9,"skip load current ad");
            return;
        }
        callback = listener;
        final RewardedVideoAd rewardAd = new RewardedVideoAd(context, request.getUnitId());
        rewardItem = new RewardAdItem(rewardAd,request.getLoader());
        RewardedVideoAd.RewardedVideoLoadAdConfig config = rewardAd.buildLoadAdConfig().withAdListener(this).build();
        rewardAd.loadAd(config);

    }



    @Override
    public void onAdClicked(Ad ad) {
        callback.onAdClicked(rewardItem);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        ArrayList<Ad2> ads = new ArrayList<Ad2>();
        ads.add(rewardItem);
        callback.onAdsLoaded(ads);
        FacebookAdUtils.reportSuccess();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        callback.onAdError(adError.getErrorCode(), adError.getErrorMessage());
        FacebookAdUtils.reportFailure(adError.getErrorCode());
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Impressions are forwarded as onAdClosed with the current item.
        callback.onAdClosed(rewardItem);
    }

    @Override
    public void onRewardedVideoCompleted() {
        rewardItem.completed = true;
        // Reported as ready with true on completion; the close event below reports it again with
        // false.
        callback.onAdReady(rewardItem,true);
    }

    @Override
    public void onRewardedVideoClosed() {
        // For a finished video the listener sees onAdReady true, then false. endCallback gets
        // completed, which is true after onRewardedVideoCompleted and false if the video closed
        // early.
        callback.onAdReady(rewardItem,false);
        if (rewardItem.endCallback != null) rewardItem.endCallback.invoke(rewardItem.completed);
    }
}
