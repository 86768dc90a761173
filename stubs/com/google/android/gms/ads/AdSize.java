// Stand-in for Google Play services (see README): no Google services app runs on these machines.
package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in: a banner size in dp; the anchored adaptive banner is 50 dp high at the given width. */
public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
