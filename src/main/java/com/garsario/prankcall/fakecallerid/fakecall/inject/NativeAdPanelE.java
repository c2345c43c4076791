/*
 * Displays an AppLovin MAX native ad in the native_video_ad FrameLayout of the given Activity.
 * loadNativeAd builds a loader, attaches a listener, and then issues the request, so results come
 * back only through the callbacks. When an ad loads, the old ad is destroyed, the container is
 * emptied, the shimmer and loading text are hidden, and the new view is added. When loading fails,
 * the shimmer and loading text are shown.
 */
package com.garsario.prankcall.fakecallerid.fakecall.inject;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.garsario.prankcall.fakecallerid.fakecall.R;

public class NativeAdPanelE {

    private MaxNativeAdLoader adLoader;
    private MaxAd nativeAd;

    public void loadNativeAd(final Activity activity) {
        // The container is fetched before loading, which needs the Activity's content view to be
        // set already.
        final FrameLayout container = activity.findViewById(R.id.native_video_ad);
        adLoader = new MaxNativeAdLoader("YOUR_NATIVE_AD_UNIT_ID_E", activity);
        adLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                // Clean up any pre-existing native ad.
                if (nativeAd != null) {
                    adLoader.destroy(nativeAd);
                }


                // Save ad for cleanup.
                nativeAd = ad;

                // Replace the container's contents with the new ad view.
                container.removeAllViews();

                // The placeholders are hidden only at this point, so they cover the whole wait for
                // the request.
                activity.findViewById(R.id.shimmer_container).setVisibility(View.GONE);
                activity.findViewById(R.id.loading_text).setVisibility(View.GONE);

                container.addView(nativeAdView);
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                // Earlier ad content in the container is not removed on failure.
                activity.findViewById(R.id.shimmer_container).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.loading_text).setVisibility(View.VISIBLE);
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                // Optional click callback

            }
        });
        adLoader.loadAd();
    }


}
