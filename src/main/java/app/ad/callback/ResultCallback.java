/*
 * Single-method callback that receives one string result and returns nothing.
 */
package app.ad.callback;

/**
 * 简化回调：回传一个字符串结果。
 */
public interface ResultCallback {
    void onResult(String result);
}
