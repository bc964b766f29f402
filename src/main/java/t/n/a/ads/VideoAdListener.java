/*
 * Adds video start, end and skip events to the basic ad callbacks.
 */
package t.n.a.ads;

public interface VideoAdListener extends AdListener2{
    void onAdStart();
    void onAdEnd();
    void onAdSkip();
}
