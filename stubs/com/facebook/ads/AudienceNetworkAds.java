// Stand-in for Meta Audience Network's class of this name: initialization does nothing (no ad
// service).
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
