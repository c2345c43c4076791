/*
 * Walks the launch path: the animated splash, the terms screen, the second splash with its number
 * bar, and the consent screen. Each screen leads on according to a stored flag, either the
 * AppPrefs call agreement or raw SharedPreferences keys, so every test checks first the unagreed
 * route and then the route after the flag is written. Host.started() takes the next started intent
 * off Robolectric's queue, so each check sees only what happened since the last one.
 */
package com.garsario.prankcall.fakecallerid.fakecall

import android.content.Intent
import android.net.ConnectivityManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.daimajia.numberprogressbar.NumberProgressBar
import com.garsario.prankcall.fakecallerid.fakecall.ui.MainActivity
import com.garsario.prankcall.fakecallerid.fakecall.ui.SplashActivity
import com.garsario.prankcall.fakecallerid.fakecall.ui.TermsActivity
import com.garsario.prankcall.fakecallerid.fakecall.ui.UserConsentActivity
import com.garsario.prankcall.fakecallerid.fakecall.ui.splashScreen
import com.garsario.prankcall.fakecallerid.fakecall.utils.AppPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Before
    fun setUp() = Host.device()

    @Test
    fun splashShowsStartAfterProgressThenOpensTermsUntilAgreed() {
        // The host runs the frames of the 4 s animation as soon as the window shows.
        val controller = Robolectric.buildActivity(splashScreen::class.java).create()
        val start = controller.get().findViewById<Button>(R.id.start)
        assertEquals(View.GONE, start.visibility)
        // The button shows and the progress bar goes away once the window is visible.
        controller.start().resume().visible()
        assertEquals(View.VISIBLE, start.visibility)
        assertEquals(View.GONE, controller.get().findViewById<View>(R.id.progress_bar).visibility)
        start.performClick()
        // With no agreement stored, Start leads to the terms screen.
        assertEquals(TermsActivity::class.java.name, Host.started())

        // Once the agreement is dismissed, the same button opens MainActivity instead.
        AppPrefs.dismissCallAgreement(Host.app)
        Host.start(splashScreen::class.java).findViewById<Button>(R.id.start).performClick()
        assertEquals(MainActivity::class.java.name, Host.started())
    }

    @Test
    fun termsTickShowsAgreeWhichRecordsAgreementAndForwardsOnceAgreed() {
        val terms = Host.start(TermsActivity::class.java)
        val agree = terms.findViewById<Button>(R.id.agreeBtn)
        // INVISIBLE rather than GONE until the box is ticked.
        assertEquals(View.INVISIBLE, agree.visibility)
        // Setting isChecked fires the box's change listener, which shows the button.
        terms.findViewById<CheckBox>(R.id.agreedChkbox).isChecked = true
        assertEquals(View.VISIBLE, agree.visibility)

        val text = terms.findViewById<TextView>(R.id.privacyTv).text as Spanned
        val span = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        // The one clickable span covers the last 14 characters; for 60 characters of text it
        // starts at 46.
        assertEquals(text.length - 14, text.getSpanStart(span))
        span.onClick(terms.findViewById(R.id.privacyTv))
        // The span opens a view intent whose data is the priv_link string.
        assertEquals(terms.getString(R.string.priv_link), shadowOf(Host.app).nextStartedActivity.dataString)

        agree.performClick()
        // Agreeing stores the agreement, then moves on to MainActivity and finishes.
        assertFalse(AppPrefs.shouldShowCallAgreement(Host.app))
        assertEquals(MainActivity::class.java.name, Host.started())
        assertTrue(terms.isFinishing)

        // With the agreement stored, opening terms again sends the user to the splash and finishes
        // at once.
        val forwarded = Host.start(TermsActivity::class.java)
        assertEquals(splashScreen::class.java.name, Host.started())
        assertTrue(forwarded.isFinishing)
    }

    @Test
    fun secondSplashFillsOnTimerThenOpensConsentUntilMainWasSeen() {
        val splash = Host.start(SplashActivity::class.java)
        val button = splash.findViewById<Button>(R.id.button)
        val bar = splash.findViewById<NumberProgressBar>(R.id.progressBar)
        // The bar fills over real time, so the loop sleeps 100 ms and runs due work each turn
        // until progress reaches max, or 20 s have passed and the assertion below fails.
        val deadline = System.currentTimeMillis() + 20000
        while (bar.progress < bar.max && System.currentTimeMillis() < deadline) {
            Thread.sleep(100)
            Host.idle()
        }
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        assertEquals(UserConsentActivity::class.java.name, Host.started())

        // commit() writes at once, so the next splash already reads firstTime_map as false and
        // goes to MainActivity.
        Host.app.getSharedPreferences("prefs_DETECTOR", 0).edit().putBoolean("firstTime_map", false).commit()
        Host.start(SplashActivity::class.java).findViewById<Button>(R.id.button).performClick()
        assertEquals(MainActivity::class.java.name, Host.started())

        // A splash that goes away stops its timer.
        val left = Robolectric.buildActivity(SplashActivity::class.java).setup()
        left.destroy()
        Thread.sleep(1000)
        Host.idle()
        assertEquals(0, left.get().findViewById<NumberProgressBar>(R.id.progressBar).progress)
    }

    @Test
    fun consentLoadsPolicyAcceptsByTickAndStoresChoice() {
        val consent = Host.start(UserConsentActivity::class.java)
        // The asset's lines joined with no separator, so the view must show the policy without its
        // line breaks.
        val policy = Host.app.assets.open("privacy.txt").bufferedReader().readLines().joinToString("")
        val info = consent.findViewById<TextView>(R.id.tv_info)
        val deadline = System.currentTimeMillis() + 5000
        // Polls every 20 ms for up to 5 s until the loaded text matches.
        while (info.text.toString() != policy && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            Host.idle()
        }
        assertEquals(policy, info.text.toString())

        // Without the tick, Start only shows a toast and opens nothing.
        consent.findViewById<View>(R.id.btn_start).performClick()
        assertEquals("Please accept the terms and conditions.", ShadowToast.getTextOfLatestToast())
        assertEquals(null, Host.started())

        consent.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        consent.findViewById<View>(R.id.btn_start).performClick()
        assertEquals(MainActivity::class.java.name, Host.started())
        // The stored flag is read with default true, so a missing key fails just as a true one
        // does.
        assertFalse(Host.app.getSharedPreferences("SpeakCallerName", 0).getBoolean("firstTimeInside_detect", true))
    }

    @Test
    fun consentPrivacyLinksOpenBrowserOrToastOffline() {
        val consent = Host.start(UserConsentActivity::class.java)
        consent.findViewById<View>(R.id.privacyText).performClick()
        // The earlier intent is taken off the queue here, so the null check below reflects only
        // the second link.
        assertEquals(Intent.ACTION_VIEW, shadowOf(Host.app).nextStartedActivity.action)

        val connectivity = Host.app.getSystemService(ConnectivityManager::class.java)
        // No active network; this link then shows a toast instead of starting an activity.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        consent.findViewById<View>(R.id.tv_pris).performClick()
        assertEquals("No interent availabe !", ShadowToast.getTextOfLatestToast())
        assertEquals(null, Host.started())
    }
}
