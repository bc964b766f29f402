// Stand-in of Facebook Audience Network SDK: banner size.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50(50), BANNER_HEIGHT_90(90), RECTANGLE_HEIGHT_250(250);
    private final int height;
    AdSize(int h) { height = h; }
    public int getHeight() { return height; }
    public int getWidth() { return -1; }
}
