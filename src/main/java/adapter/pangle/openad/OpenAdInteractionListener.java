/*
 * Relays open-ad interaction events from the Pangle SDK to the PangleOpenAd it wraps and to that
 * ad's load listener. Clicks and shows are each reported once, guarded by the clicked and shown
 * flags that loadAd resets. A dismissal notifies the listener, runs the callback handed to
 * showReward and then drops it.
 */
package adapter.pangle.openad;

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener;

import adapter.pangle.PangleAdapter;

public final class OpenAdInteractionListener implements PAGAppOpenAdInteractionListener{

    public final PangleOpenAd openAd;

    public OpenAdInteractionListener(PangleOpenAd openAd) {
        this.openAd = openAd;
    }

    @Override
    public void onAdClicked() {
        // The flag guard keeps repeated SDK click events from reaching the listener more than once
        // until the next loadAd clears the flag.
        if(PangleOpenAd.access$isClicked$p(openAd)) return;
        PangleOpenAd.access$setClicked$p(openAd, true);
        PangleAdapter.Companion.log("open ad, " +
                (openAd.getRequestInfo() != null ? openAd.getRequestInfo().getType() : null)
                + " ad click");
        if(openAd.getListener() != null){
            openAd.getListener().onAdClicked(openAd);
        }
    }

    @Override
    public void onAdDismissed() {
        PangleAdapter.Companion.log("open ad, " + (
                openAd.getRequestInfo() != null ? openAd.getRequestInfo().getType() : null
                ) + " ad close");
        if(openAd.getListener() != null){
            openAd.getListener().onAdReady(openAd, true);
        }
        // The callback stored by showReward runs here and is then cleared, so a second dismissal
        // event cannot run it again.
        Runnable dismissCallback =  PangleOpenAd.access$getDismissCallback$p(openAd);
        if(dismissCallback != null){
            dismissCallback.run();
        }
        PangleOpenAd.access$setDismissCallback$p(openAd, null);
    }

    @Override
    public void onAdShowed() {
        // This is the same once-only guard as for clicks, using the shown flag.
        if(PangleOpenAd.access$isShown$p(openAd)) return;
        PangleOpenAd.access$setShown$p(openAd, true);
        String typeValue = openAd.getRequestInfo() != null ? openAd.getRequestInfo().getType() : null;
        PangleAdapter.Companion.log("open ad, " + typeValue + " ad show");
        if(openAd.getListener() != null) {
            // The show event is reported to the listener through its onAdClosed method.
            openAd.getListener().onAdClosed(openAd);
        }
    }
}
