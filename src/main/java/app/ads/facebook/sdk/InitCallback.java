/*
 * Receives the Audience Network initialization result: its success flag and message.
 */
package app.ads.facebook.sdk;

public interface InitCallback {
    public void onResult(boolean success, String msg);
}
