package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Mobile Ads size (the served SDK cannot run beside play-services-tasks): width
 * and height in dp.
 */
public class AdSize {
    /** Width that takes the whole display width. */
    public static final int FULL_WIDTH = -1;

    final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidthInPixels(Context context) {
        if (width == FULL_WIDTH) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }

    int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
