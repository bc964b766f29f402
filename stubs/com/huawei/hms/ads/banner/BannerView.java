// Stand-in of Huawei HMS Ads SDK: banner view.
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.StandIn;

public class BannerView extends FrameLayout {
    private String adId;
    private BannerAdSize size;
    private AdListener listener;
    private boolean destroyed;

    public BannerView(Context context) { super(context); }

    public void setAdId(String id) { adId = id; }
    public String getAdId() { return adId; }
    public void setBannerAdSize(BannerAdSize s) { size = s; }
    public BannerAdSize getBannerAdSize() { return size; }
    public void setAdListener(AdListener l) { listener = l; }
    public AdListener getAdListener() { return listener; }

    public void loadAd(AdParam param) {
        StandIn.load(() -> {
            if (destroyed) return;
            removeAllViews();
            android.widget.TextView v = stub.ads.StandIn.placeholder(getContext(), "HMS banner " + adId);
            v.setOnClickListener(x -> { if (listener != null) listener.onAdClicked(); });
            addView(v, new LayoutParams(-1, -1));
            if (listener != null) { listener.onAdLoaded(); listener.onAdImpression(); }
        }, code -> { if (!destroyed && listener != null) listener.onAdFailed(code); });
    }

    public void pause() {}
    public void resume() {}
    public void destroy() { destroyed = true; removeAllViews(); }
}
