package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the Mobile Ads native express view (the served SDK cannot run beside play-services-
 * tasks): the ad service is not rebuilt, so the view takes the ad size and shows a grey
 * placeholder reading "Iklan"; loadAd sends nothing anywhere.
 */
public class NativeExpressAdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;

    public NativeExpressAdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        TextView label = new TextView(context);
        label.setText("Iklan");
        label.setTextColor(Color.DKGRAY);
        addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        setMinimumHeight(adSize.getHeightInPixels(getContext()));
        requestLayout();
    }

    public AdSize getAdSize() {
        return adSize;
    }

    /** No ad service here: the placeholder stays as it is. */
    public void loadAd(AdRequest request) {
    }
}
