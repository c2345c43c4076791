// Stand-in for Google Mobile Ads' class of this name: initialization does nothing (no ad service).
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
