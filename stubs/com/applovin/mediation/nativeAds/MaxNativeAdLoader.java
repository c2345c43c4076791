// Stand-in for AppLovin's MAX SDK class of this name: never loads a native ad, calls no listener.
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAd;

public class MaxNativeAdLoader {
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    /** Loads nothing and reports nothing: the app's placeholders simply stay. */
    public void loadAd() {
    }

    /**
     * Empty here; the MAX SDK releases the given ad.
     */
    public void destroy(MaxAd ad) {
    }
}
