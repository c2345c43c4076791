/*
 * A Robolectric test covers ExitActivity's four buttons. Rate opens the app's store page and share
 * sends a chooser whose text carries the same link; neither finishes the screen. Back returns to
 * MainActivity and finishes. Exit only finishes, so it is checked on a second instance.
 */
package com.garsario.prankcall.fakecallerid.fakecall

import android.content.Intent
import android.view.View
import com.garsario.prankcall.fakecallerid.fakecall.ui.ExitActivity
import com.garsario.prankcall.fakecallerid.fakecall.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExitTest {
    @Before
    fun setUp() = Host.device()

    @Test
    fun exitScreenRatesSharesGoesBackToMainOrExits() {
        val exit = Host.start(ExitActivity::class.java)
        // Store link built from the package name; rate opens it directly and share embeds it in
        // the text.
        val store = "https://play.google.com/store/apps/details?id=" + Host.app.packageName
        exit.findViewById<View>(R.id.rateButton).performClick()
        val rate = shadowOf(Host.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals(store, rate.dataString)

        exit.findViewById<View>(R.id.shareButton).performClick()
        val chooser = shadowOf(Host.app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the SEND intent inside EXTRA_INTENT.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains(store))
        assertFalse(exit.isFinishing)

        exit.findViewById<View>(R.id.backToMainButton).performClick()
        assertEquals(MainActivity::class.java.name, Host.started())
        assertTrue(exit.isFinishing)

        // The first instance is already finishing after back, so exit is checked on a fresh one,
        // which finishes without starting anything.
        val again = Host.start(ExitActivity::class.java)
        again.findViewById<View>(R.id.exitButton).performClick()
        assertTrue(again.isFinishing)
        assertEquals(null, Host.started())
    }
}
