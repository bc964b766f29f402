/*
 * Extends the basic ad callbacks with a second error callback and a pause notice.
 */
package t.n.a.ads;

public interface PausableAdListener extends AdListener2 {

    void onAdError2(int code, String msg);

    void onAdPause();

}
