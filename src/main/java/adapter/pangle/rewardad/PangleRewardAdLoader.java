/*
 * Starts a Pangle rewarded-ad load for the request's unit id using a default PAGRewardedRequest.
 * RewardAdLoadListener2 handles the result, wrapping the ad or forwarding the error to the given
 * listener. A null context, request or listener fails at once through the Kotlin not-null check.
 */
package adapter.pangle.rewardad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;

import kotlin.jvm.internal.Intrinsics;

import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.model.AdRequest2;

public final class PangleRewardAdLoader implements AdLoader2 {

    @Override
    public void load(Context context, AdRequest2 requestInfo, AdLoadListener listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(requestInfo, "requestInfo");
        Intrinsics.checkNotNullParameter(listener, "listener");

        PAGRewardedRequest request = new PAGRewardedRequest();
        PAGRewardedAd.loadAd(requestInfo.getUnitId(), request, new RewardAdLoadListener2(listener, requestInfo));
    }
}
