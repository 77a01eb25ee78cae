package com.google.android.gms.ads;

/** Stand-in for the Mobile Ads request (not served here): carries nothing, goes nowhere. */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
