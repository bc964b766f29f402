/*
 * Ad callbacks: the loaded ad, reward, show, click, and two separate error paths with code and
 * message.
 */
package t.n.a.ads;

import com.torrono.sdk.response.Ad;

public interface FlatAdListener {

    void onAdLoaded(Ad ad);

    void onAdReward();

    void onAdError(int code, String message);

    void onAdShow();

    void onAdClick();

    void onAdFailed(int code, String message);

}
