package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads request (the served SDK cannot run beside play-services-tasks):
 * carries nothing, goes nowhere.
 */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
