// Stand-in for Google Mobile Ads' class of this name (a loaded native ad). None is ever delivered,
// so nothing extends it.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
