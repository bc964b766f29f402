// Stand-in of Pangle (PAG) SDK: ad request.
package com.bytedance.sdk.openadsdk.api;

public class PAGRequest {
    private int timeout;
    private String adString;
    public void setTimeout(int ms) { timeout = ms; }
    public int getTimeout() { return timeout; }
    public void setAdString(String s) { adString = s; }
    public void setExtraInfo(java.util.Map<String, Object> extra) {}
}
