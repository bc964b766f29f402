/*
 * Callbacks for an ad being shown, failing with code and message, closed or clicked.
 */
package t.n.a.ads;

public interface AdListener2 {

    void onAdShow();
    void onAdError(int code, String msg);
    void onAdClose();
    void onAdClick();
}
