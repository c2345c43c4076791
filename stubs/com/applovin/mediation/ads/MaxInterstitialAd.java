// Stand-in for AppLovin's MAX SDK class of this name: never loads an ad, is never ready, calls no
// listener.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /** Loads nothing and reports nothing (a failure callback would make the app reload in a loop). */
    public void loadAd() {
    }

    /**
     * Always false here; MAX returns true once an ad has loaded.
     */
    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }

    public void destroy() {
        listener = null;
    }
}
