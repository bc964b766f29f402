// Stand-in of Pangle (PAG) SDK: an image of a native ad.
package com.bytedance.sdk.openadsdk.api.nativeAd;

public class PAGImageItem {
    private final int width, height;
    private final String url;
    public PAGImageItem(int w, int h, String url) { width = w; height = h; this.url = url; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public String getImageUrl() { return url; }
}
