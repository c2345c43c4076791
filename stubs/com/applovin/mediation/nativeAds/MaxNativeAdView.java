// Stand-in for AppLovin's MAX SDK view of this name: a plain empty FrameLayout (no ad is ever put
// in it).
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {
    public MaxNativeAdView(Context context) {
        super(context);
    }
}
