/*
 * Receives a share outcome: success with a post id, error with a message, or cancel.
 */
package app.facebook.share;

public interface ShareCallback {
    void onSuccess(String str);
    void onError(String str);
    void onCancel();
}
