/*
 * Lets the user choose one of four call-screen designs in a ViewPager2 and stores the chosen page
 * index through CallSettings. onCreate builds android.resource URIs for four drawables and hands
 * them to ImageSliderAdapter. The pager then opens on the stored index. Previous and Next move one
 * page at a time, and Select saves the current index, shows a toast, hands a MainActivity intent
 * to the interstitial manager and finishes. The stored number is a position in the screens list,
 * so it depends on the order in which the drawables are added.
 */
package com.garsario.prankcall.fakecallerid.fakecall.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2

import com.garsario.prankcall.fakecallerid.fakecall.R
import com.garsario.prankcall.fakecallerid.fakecall.inject.InterstitialAdManager
import com.garsario.prankcall.fakecallerid.fakecall.inject.NativeAdPanelB
import com.garsario.prankcall.fakecallerid.fakecall.slider.ImageSliderAdapter
import com.garsario.prankcall.fakecallerid.fakecall.utils.CallSettings
import com.garsario.prankcall.fakecallerid.fakecall.utils.FlipPageTransformer

class CallerScreens : AppCompatActivity() {

    private var pagerAdapter: ImageSliderAdapter? = null
    private var prefs: CallSettings? = null
    var adManager: InterstitialAdManager? = null
        private set


    private val screens = ArrayList<ImageSliderAdapter.SliderItem>()


    fun getScreenUri(drawable: Int): String {
        val uri =
            Uri.parse("android.resource://" + R::class.java.`package`?.name + "/" + drawable)
        return uri.toString()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_caller_screens)
        prefs = CallSettings(this)

        adManager = InterstitialAdManager(this, "YOUR_CALLER_SCREENS_AD_UNIT_ID")

        NativeAdPanelB().loadNativeAd(this)



        val viewPager = findViewById<ViewPager2>(R.id.view_pager_screens)
        // With clipping off and an offscreen limit of 3, all four pages stay created and
        // neighbouring pages can draw beyond the pager's padding.
        viewPager.clipToPadding = false
        viewPager.clipChildren = false
        viewPager.offscreenPageLimit = 3
        // Child 0 of a ViewPager2 is its inner RecyclerView, so this turns off the overscroll
        // effect at both ends.
        viewPager.getChildAt(0).overScrollMode = View.OVER_SCROLL_NEVER
        val transformer = FlipPageTransformer()
        viewPager.setPageTransformer(transformer)


        // This order fixes the meaning of the saved index: 0 is screen_3, 1 is screen_1, 2 is
        // screen_4 and 3 is screen_2.
        screens.add(ImageSliderAdapter.SliderItem(getScreenUri(R.drawable.screen_3)))
        screens.add(ImageSliderAdapter.SliderItem(getScreenUri(R.drawable.screen_1)))
        screens.add(ImageSliderAdapter.SliderItem(getScreenUri(R.drawable.screen_4)))
        screens.add(ImageSliderAdapter.SliderItem(getScreenUri(R.drawable.screen_2)))

        pagerAdapter = ImageSliderAdapter(this, screens)
        viewPager.adapter = pagerAdapter


        // prefs is assigned earlier in onCreate, so the !! applies only to the returned screen
        // number.
        viewPager.setCurrentItem(prefs?.getScreenNumber()!!)


        findViewById<RelativeLayout>(R.id.rl_previous).setOnClickListener {
            // ViewPager2 clamps the target to the adapter range, so Previous on page 0 and Next on
            // page 3 stay where they are.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1)

            Log.d("view_pager_screensasd", "onCreate:        ${viewPager.currentItem}")
        }
        findViewById<RelativeLayout>(R.id.rl_next).setOnClickListener {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1)
            Log.d("view_pager_screensasd", "onCreate:        ${viewPager.currentItem}")
        }

        findViewById<TextView>(R.id.tv_select).setOnClickListener {
            // This is the same pager looked up again by id, and its current position is what gets
            // saved.
            prefs?.putScreenNumber(findViewById<ViewPager2>(R.id.view_pager_screens).currentItem)
            Toast.makeText(this, "Screen selected", Toast.LENGTH_SHORT).show()

            val intent = Intent(this@CallerScreens, MainActivity::class.java)

            //  here we call show interstitial ad
            adManager!!.showInterstitial(intent, this)
            finish()

        }
    }

}
