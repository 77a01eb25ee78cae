package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the Mobile Ads native express view (the served SDK cannot run beside play-services-
 * tasks): the ad service is not rebuilt, so the view measures itself by the ad size and shows a
 * grey placeholder reading "Iklan"; loadAd sends nothing anywhere.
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

    /**
     * Sized by the ad size: FULL_WIDTH takes the whole width it is given (the display width when
     * none is given), the height is the ad's height in dp.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize != null) {
            int width = adSize.getWidthInPixels(getContext());
            if (adSize.width == AdSize.FULL_WIDTH
                    && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                width = MeasureSpec.getSize(widthMeasureSpec);
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                    resolveSize(width, widthMeasureSpec), MeasureSpec.EXACTLY);
            int height = adSize.getHeightInPixels(getContext());
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    resolveSize(height, heightMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    /** No ad service here: the placeholder stays as it is. */
    public void loadAd(AdRequest request) {
    }
}
