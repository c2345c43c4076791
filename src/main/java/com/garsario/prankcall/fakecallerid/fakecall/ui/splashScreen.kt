/*
 * Shows a splash screen that fills a progress bar over four seconds and then swaps the bar and
 * loading text for a start button. Both ad SDKs are initialized and an interstitial starts loading
 * in onCreate, so the ad has the length of the animation to arrive before the button can be
 * tapped. Tapping start shows the ad if it has loaded; after it is dismissed or fails to show, or
 * right away without one, the screen opens TermsActivity while AppPrefs still requires the
 * agreement, or MainActivity otherwise, then finishes. All view lookups go through a lazily
 * created id cache.
 */
package com.garsario.prankcall.fakecallerid.fakecall.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.garsario.prankcall.fakecallerid.fakecall.R
import com.garsario.prankcall.fakecallerid.fakecall.utils.BannerAd
import com.garsario.prankcall.fakecallerid.fakecall.utils.AppPrefs
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class splashScreen : AppCompatActivity() {

    /**
     * Set by the load callback, and cleared on load failure, dismissal or a failed show.
     */
    private var interstitialAd: InterstitialAd? = null

    private var viewCache: HashMap<Int, View?>? = null

    private var adHelper: BannerAd? = null

    /**
     * Asynchronous: until onAdLoaded runs, interstitialAd stays null and a tap on start navigates
     * without an ad.
     */
    private fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this,
            resources.getString(R.string.admob_interstitial_1),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                }

                override fun onAdFailedToLoad(p0: LoadAdError) {
                    interstitialAd = null
                }
            }
        )
    }

    /**
     * The same routing runs on both paths. With an ad, it runs once the user dismisses it or the ad
     * fails to show.
     */
    private fun showInterstitialOrNavigate() {
        if (interstitialAd != null) {
            interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Cleared before routing so an ad that has already been used is not shown
                    // again.
                    interstitialAd = null
                    // The agreement preference is read at dismissal time, not when the ad was
                    // loaded.
                    if (AppPrefs.shouldShowCallAgreement(this@splashScreen.applicationContext)) {
                        startActivity(Intent(this@splashScreen, TermsActivity::class.java))
                    } else {
                        startActivity(Intent(this@splashScreen, MainActivity::class.java))
                    }
                    finish()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    interstitialAd = null
                    // Reuses the dismissal path so the user still leaves the splash when the ad
                    // cannot be displayed.
                    onAdDismissedFullScreenContent()
                }

                override fun onAdShowedFullScreenContent() {
                }
            }
            interstitialAd?.show(this@splashScreen)
        } else {
            if (AppPrefs.shouldShowCallAgreement(applicationContext)) {
                startActivity(Intent(this@splashScreen, TermsActivity::class.java))
            } else {
                startActivity(Intent(this@splashScreen, MainActivity::class.java))
            }
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MobileAds.initialize(this)
        AudienceNetworkAds.initialize(this)
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        loadInterstitialAd()
        // Fullscreen flags are set before setContentView, so the layout is first drawn without the
        // status bar.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.splash_activty)

        (findCachedView(R.id.start) as Button).setOnClickListener {
            showInterstitialOrNavigate()
        }
        val progressBar = findCachedView(R.id.progress_bar) as ProgressBar
        // Counts from 0 to the bar's max. With the default accelerate-decelerate interpolator and
        // a max of 100, the progress is 50 at 2000 ms and 100 at 4000 ms.
        val progressAnimator = ValueAnimator.ofInt(0, progressBar.max)
        progressAnimator.duration = 4000
        progressAnimator.addUpdateListener {
            val progressBar = findCachedView(R.id.progress_bar) as ProgressBar
            // The cast to Int holds because the animator was built with ofInt.
            progressBar.progress = it.animatedValue as Int
        }

        // When loading finishes, hide the progress and show the start button
        progressAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
                super.onAnimationStart(animation, isReverse)
            }

            // The catch keeps a missing view or a failed cast from crashing at the end of the
            // animation; in that case the start button may never be shown.
            override fun onAnimationEnd(animation: Animator) {
                try {
                    val progressBar = findCachedView(R.id.progress_bar) as ProgressBar
                    progressBar.visibility = View.GONE

                    val loading_textview = findCachedView(R.id.loading_textview) as TextView
                    loading_textview.visibility = View.GONE
                    val start = findCachedView(R.id.start) as Button
                    start.visibility = View.VISIBLE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                super.onAnimationEnd(animation)
            }
        })
        progressAnimator.start()

    }

    override fun onDestroy() {
        super.onDestroy()
        adHelper?.destroy()
    }

    // Looks up views of the activity by id and caches them
    fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // The !! holds because the map is created just above when it is absent.
        var cachedView = viewCache!![viewId]
        if (cachedView == null) {
            cachedView = findViewById(viewId)
            viewCache!![viewId] = cachedView
        }
        return cachedView
    }

}
