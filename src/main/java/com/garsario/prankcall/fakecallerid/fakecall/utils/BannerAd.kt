/*
 * Requests a native ad with the given unit id and, when one arrives, replaces the frame's content
 * with a fresh copy of the layout.
 */
package com.garsario.prankcall.fakecallerid.fakecall.utils

import android.app.Activity
import android.widget.FrameLayout
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Requests one native ad and, when it arrives, places the given layout in the frame.
 */
class BannerAd {
    private var nativeAd: NativeAd? = null

    fun loadNativeAd(activity: Activity, layout: Int, frame: FrameLayout?, adUnitId: String) {
        AdLoader.Builder(activity, adUnitId).forNativeAd { ad ->
            nativeAd?.destroy()
            nativeAd = ad
            frame?.removeAllViews()
            frame?.addView(activity.layoutInflater.inflate(layout, frame, false))
        }.build().loadAd(AdRequest.Builder().build())
    }

    fun showNativeAd(activity: Activity, layout: Int, frame: FrameLayout?, adUnitId: String) =
        loadNativeAd(activity, layout, frame, adUnitId)

    fun destroy() {
        nativeAd?.destroy()
        nativeAd = null
    }
}
