// Stand-in of Google Mobile Ads (AdMob) SDK: a banner size.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getWidthInPixels(Context c) { return (int) (width * c.getResources().getDisplayMetrics().density); }
    public int getHeightInPixels(Context c) { return (int) (height * c.getResources().getDisplayMetrics().density); }
    @Override public String toString() { return width + "x" + height; }
}
