/*
 * Single-method callback that receives one string result.
 */
package app.config.api;

public interface StringCallback {
    void onResult(String str);
}
