/*
 * Shows the exit screen: a native ad in a frame, a background image loaded with Glide, and four
 * buttons. The buttons return to MainActivity, close the app's activities, open the store page or
 * share a store link. The ad object is created in onCreate and released in onDestroy, so each
 * instance owns one ad.
 */
package com.garsario.prankcall.fakecallerid.fakecall.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.garsario.prankcall.fakecallerid.fakecall.R
import com.garsario.prankcall.fakecallerid.fakecall.utils.BannerAd
import com.bumptech.glide.Glide

class ExitActivity : AppCompatActivity() {
    /**
     * Held so onDestroy can release the ad; it stays null until onCreate runs.
     */
    private var nativeAd: BannerAd? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exit)
        var nativeBanner_main = findViewById<FrameLayout>(R.id.nativeExit)
        nativeAd =
            BannerAd()
        // Inflates native_ad_splash into the nativeExit frame using the admob_native_1 string as
        // the unit id.
        nativeAd!!.showNativeAd(
            this, R.layout.native_ad_splash, nativeBanner_main, resources.getString(
                R.string.admob_native_1
            )
        )
        Glide.with(this).load(R.drawable.main_bg_splash).into(
            findViewById<ImageView>(R.id.backgroundImage)
        )
        // Starts MainActivity and then finishes this screen, so Back from the main screen does not
        // return here.
        findViewById<RelativeLayout>(R.id.backToMainButton).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(this@ExitActivity, MainActivity::class.java))
                finish()
            }
        })
        findViewById<RelativeLayout>(R.id.exitButton).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // finishAffinity closes this activity and every activity below it in the task that
                // shares its affinity.
                finishAffinity()
            }
        })
        findViewById<RelativeLayout>(R.id.rateButton).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Opens the store page for this app's package name with ACTION_VIEW. If no
                // activity can handle it, the exception is logged instead of crashing.
                try {
                    val appPackageName: String = packageName
                    val shareBody = "https://play.google.com/store/apps/details?id=$appPackageName"
                    val shareIntent = Intent(Intent.ACTION_VIEW)
                    shareIntent.data = Uri.parse(shareBody)
                    startActivity(shareIntent)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        })
        findViewById<RelativeLayout>(R.id.shareButton).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                try {
                    // Builds a plain-text message with a subject, a title line and the store link,
                    // then lets the user pick the sharing app. Any failure is ignored without
                    // logging.
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "text/plain"
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sample Prank App")
                    var shareMessage = "\nLet me recommend you this application\n\n"
                    shareMessage = "${shareMessage}Sample Prank App " + "\n\n"
                    shareMessage =
                        "${shareMessage}https://play.google.com/store/apps/details?id=" + this@ExitActivity.packageName + " \n\n"
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                    startActivity(Intent.createChooser(shareIntent, "Share app"))
                } catch (e: java.lang.Exception) {
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ad only if onCreate created it.
        if (nativeAd != null) {
            nativeAd!!.destroy()
        }
    }
}
