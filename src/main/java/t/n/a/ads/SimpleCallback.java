/*
 * Reports that an operation succeeded, or failed with an error code and message.
 */
package t.n.a.ads;

public interface SimpleCallback {
    void onSuccess();

    void onFailure(int errCode, String errMsg);
}
