/*
 * Gates first use behind a terms agreement. When AppPrefs says the agreement no longer needs
 * showing, onCreate opens splashScreen and finishes; otherwise it starts loading an interstitial,
 * makes the end of a text a privacy link, loads a native ad into a frame, and ties the agree
 * button's visibility to the checkbox. Tapping agree shows the interstitial if one has loaded and
 * opens the main screen once it is dismissed, or opens it straight away when no ad is ready.
 * proceedToMain records the dismissal in AppPrefs before launching MainActivity, so later launches
 * take the early exit.
 */
package com.garsario.prankcall.fakecallerid.fakecall.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.garsario.prankcall.fakecallerid.fakecall.R
import com.garsario.prankcall.fakecallerid.fakecall.utils.BannerAd
import com.garsario.prankcall.fakecallerid.fakecall.utils.AppPrefs
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class TermsActivity : AppCompatActivity() {

    private var agreeCheckBox: CheckBox? = null
    var agreeButton: Button? = null
        private set

    private var nativeAdHelper: BannerAd? = null
    private var privacyTextView: TextView? = null


    /**
     * Set only by the load callback: null until a load succeeds, and reset to null when loading or
     * showing fails.
     */
    private var interstitialAd: InterstitialAd? = null

    /**
     * Loading is asynchronous and the result arrives in the callback, so a tap on agree before it
     * completes takes the no-ad path.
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

    private fun proceedToMain() {
        // Recorded before starting MainActivity so the next check in onCreate sees the agreement
        // as dismissed.
        AppPrefs.dismissCallAgreement(this.applicationContext)
        val main = Intent(this.applicationContext, MainActivity::class.java)
        startActivity(main)
        // Finishing removes this screen, so back from MainActivity does not return to the terms.
        finish()
    }

    /**
     * With a loaded ad, navigation is deferred to the dismissal callback; the callback is attached
     * before show so it is in place when the ad's events fire.
     */
    private fun showInterstitialOrProceed() {
        if (interstitialAd != null) {
            interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.d("showInterstitial", "Ad was dismissed.")
                    proceedToMain()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d("showInterstitial", "Ad failed to show.")
                    interstitialAd = null
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d("showInterstitial", "Ad showed fullscreen content.")
                }
            }
            interstitialAd?.show(this@TermsActivity)
        } else {
            proceedToMain()
        }
    }


    fun setupPrivacyLink() {
        val privacyText = resources.getString(R.string.tick_the_box)
        val spannableString = SpannableString(privacyText)
        // The last 14 characters of the text open the privacy link
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                try {
                    val webpage: Uri = Uri.parse(
                        resources.getString(R.string.priv_link)
                    )
                    // If no app can handle the link, ActivityNotFoundException is caught and the
                    // tap does nothing.
                    startActivity(Intent(Intent.ACTION_VIEW, webpage))
                } catch (e: ActivityNotFoundException) {
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
            }
        }
        // Example: a 40-character text gets the span over indexes 26 to 40. The text must be at
        // least 14 characters long, or the negative start makes setSpan throw
        // IndexOutOfBoundsException.
        spannableString.setSpan(
            clickableSpan, spannableString.length - 14, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        privacyTextView!!.text = spannableString
        // Without LinkMovementMethod the span is still drawn, but taps never reach onClick.
        privacyTextView!!.movementMethod = LinkMovementMethod.getInstance()
        privacyTextView!!.highlightColor = Color.RED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.terms_activty)
        MobileAds.initialize(this)

        val shouldShowAgreement = AppPrefs.shouldShowCallAgreement(this)
        if(!shouldShowAgreement){
            val intent = Intent(this, com.garsario.prankcall.fakecallerid.fakecall.ui.splashScreen::class.java)
            startActivity(intent)
            finish()
            // The early return skips all view setup, so the view fields stay null on this path.
            return
        }

        loadInterstitialAd()
        agreeCheckBox = findViewById(R.id.agreedChkbox)
        agreeButton = findViewById(R.id.agreeBtn)
        val loginProgress = findViewById<ProgressBar>(R.id.login_progress)
        privacyTextView = findViewById(R.id.privacyTv)
        setupPrivacyLink()
        nativeAdHelper = BannerAd()

        nativeAdHelper?.loadNativeAd(this, R.layout.native_smaller, findViewById(R.id.nativeAd) as FrameLayout,resources.getString(R.string.admob_native_1) )
        agreeCheckBox?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // The button shows only while the box is ticked.
                agreeButton?.setVisibility(View.VISIBLE)
            } else {
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift when it reappears.
                agreeButton?.setVisibility(View.INVISIBLE)
            }
        }

        agreeButton?.setOnClickListener {
            this.showInterstitialOrProceed()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }


}
