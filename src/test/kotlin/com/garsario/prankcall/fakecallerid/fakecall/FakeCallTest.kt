/*
 * Robolectric tests cover the fake-call flow. choose_theme lists callers and, on a tap, copies
 * that caller's fields into AppConstants and opens DetailFakeActivity. That screen uses its static
 * callType, delayMs and selectedApp to decide what the start button launches. With no delay it
 * opens one of six call screens picked by app radio and call type; with a delay radio it hands the
 * call to MyService and finishes. These statics outlive each activity, so the tests assign them
 * before starting a screen.
 */
package com.garsario.prankcall.fakecallerid.fakecall

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garsario.prankcall.fakecallerid.fakecall.calllayout.FBVideoCallActivity
import com.garsario.prankcall.fakecallerid.fakecall.calllayout.FBVoiceCallActivity
import com.garsario.prankcall.fakecallerid.fakecall.calllayout.TeleVideoCallActivity
import com.garsario.prankcall.fakecallerid.fakecall.calllayout.TeleVoiceCallActivity
import com.garsario.prankcall.fakecallerid.fakecall.calllayout.WAVideoCallActivity
import com.garsario.prankcall.fakecallerid.fakecall.calllayout.WAVoiceCallActivity
import com.garsario.prankcall.fakecallerid.fakecall.slider.AppConstants
import com.garsario.prankcall.fakecallerid.fakecall.ui.DetailFakeActivity
import com.garsario.prankcall.fakecallerid.fakecall.ui.choose_theme
import com.garsario.prankcall.fakecallerid.fakecall.utils.AppPrefs
import com.garsario.prankcall.fakecallerid.fakecall.utils.CallSettings
import com.garsario.prankcall.fakecallerid.fakecall.utils.MyService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FakeCallTest {
    @Before
    fun setUp() = Host.device()

    @Test
    fun pickingACallerMakesItTheCallersAndOpensSetup() {
        // choose_theme copies the stored video-or-voice choice into DetailFakeActivity.callType
        // when it starts, so the 2 stored here becomes callType 2.
        AppPrefs.setVideoOrVoice(Host.app, 2)
        val themes = Host.start(choose_theme::class.java)
        assertEquals(2, DetailFakeActivity.callType)
        val list = themes.findViewById<RecyclerView>(R.id.recycler_fake_callers)
        assertEquals(3, list.adapter!!.itemCount)
        // Row 1 is Santa, and its drawable, video and voice all carry the number 2.
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Santa", row.findViewById<TextView>(R.id.fake_caller_name).text.toString())
        row.performClick()
        assertEquals("Santa", AppConstants.callerName)
        assertEquals(CallSettings.getResourceUri(Host.app, R.drawable.fram_2), AppConstants.callerImage)
        assertEquals("caller_video_2", AppConstants.video)
        assertEquals("voice_2.wav", AppConstants.callerVoice)
        assertEquals(DetailFakeActivity::class.java.name, Host.started())
    }

    @Test
    fun startWithoutDelayOpensTheChosenAppsVideoOrVoiceScreen() {
        // A 1 ms delay is set so the start button opens the call screen directly rather than going
        // through MyService.
        DetailFakeActivity.delayMs = 1
        DetailFakeActivity.selectedApp = 0
        val apps = listOf(
            R.id.rdwa to listOf(WAVideoCallActivity::class.java, WAVoiceCallActivity::class.java),
            R.id.rdfb to listOf(FBVideoCallActivity::class.java, FBVoiceCallActivity::class.java),
            R.id.rdduo to listOf(TeleVideoCallActivity::class.java, TeleVoiceCallActivity::class.java)
        )
        // For each app radio, call type 1 expects the video screen and type 2 the voice screen,
        // via screens[type - 1].
        apps.forEachIndexed { index, (radio, screens) ->
            for (type in 1..2) {
                DetailFakeActivity.callType = type
                val setup = Host.start(DetailFakeActivity::class.java)
                setup.findViewById<View>(radio).performClick()
                // Clicking a radio stores its 1-based position as the time-selected preference:
                // rdwa 1, rdfb 2, rdduo 3.
                assertEquals(index + 1, AppPrefs.getTimeSelected(Host.app))
                setup.findViewById<View>(R.id.tblstart).performClick()
                assertEquals(screens[type - 1].name, Host.started())
            }
        }
        // Nothing stored by the home screen counts as 1.
        assertEquals(1, AppPrefs.getVideoOrVoiceSetting(Host.app))
    }

    @Test
    fun startWithDelayHandsTheCallToMyServiceAndFinishes() {
        AppPrefs.setVideoOrVoice(Host.app, 2)
        val setup = Host.start(DetailFakeActivity::class.java)
        // Starting the setup screen leaves the stored choice of 2 as it was.
        assertEquals(2, AppPrefs.getVideoOrVoiceSetting(Host.app))
        setup.findViewById<View>(R.id.rd10).performClick()
        setup.findViewById<View>(R.id.tblstart).performClick()
        val service = shadowOf(Host.app).nextStartedService
        assertEquals(MyService::class.java.name, service.component!!.className)
        // rd10 means a ten-second wait: the service gets 9500 ms in timesec, half a second short
        // of the 10 seconds named in the toast.
        assertEquals(9500L, service.getLongExtra("timesec", 0))
        assertEquals("Wait for 10 seconds", ShadowToast.getTextOfLatestToast())
        // The screen finishes without starting any activity, leaving the call to MyService.
        assertTrue(setup.isFinishing)
        assertEquals(null, Host.started())
    }
}
