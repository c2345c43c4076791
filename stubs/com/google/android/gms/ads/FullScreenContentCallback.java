// Stand-in for Google Mobile Ads' callback of this name: the three callbacks the app overrides.
// Never called, since no interstitial is ever delivered.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
