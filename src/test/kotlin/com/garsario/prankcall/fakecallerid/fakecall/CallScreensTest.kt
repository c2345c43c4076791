/*
 * Robolectric tests for the six app-styled call screens. Each screen starts with the Santa caller
 * set in AppConstants and must ring with a playing ringtone and the caller's name; on answer it
 * must stop ringing, hide and show the expected panels, then play the video or the caller's voice
 * with a running timer. Leaving by a close control or Back must open MainActivity and finish the
 * screen, send Turn Off only when MyService is listed as running, and release every player and
 * stop every timer. Players are read from private fields by name, so a renamed field breaks these
 * tests.
 */
package com.garsario.prankcall.fakecallerid.fakecall

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import com.garsario.prankcall.fakecallerid.fakecall.calllayout.FBVideoCallActivity
import com.garsario.prankcall.fakecallerid.fakecall.calllayout.FBVoiceCallActivity
import com.garsario.prankcall.fakecallerid.fakecall.calllayout.TeleVideoCallActivity
import com.garsario.prankcall.fakecallerid.fakecall.calllayout.TeleVoiceCallActivity
import com.garsario.prankcall.fakecallerid.fakecall.calllayout.WAVideoCallActivity
import com.garsario.prankcall.fakecallerid.fakecall.calllayout.WAVoiceCallActivity
import com.garsario.prankcall.fakecallerid.fakecall.slider.AppConstants
import com.garsario.prankcall.fakecallerid.fakecall.ui.MainActivity
import com.garsario.prankcall.fakecallerid.fakecall.utils.CallSettings
import com.garsario.prankcall.fakecallerid.fakecall.utils.MyService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowVideoView
import org.robolectric.shadows.util.DataSource
import java.io.IOException
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CallScreensTest {
    @Before
    fun setUp() {
        Host.device()
        // The same values choose_theme stores when its second caller is picked; @Before runs
        // before every test, so each starts from this caller.
        AppConstants.callerName = "Santa"
        AppConstants.callerImage = CallSettings.getResourceUri(Host.app, R.drawable.fram_2)
        AppConstants.callerVoice = "voice_2.wav"
        AppConstants.video = "caller_video_2"
        // Names a file-descriptor source by its offset, which tells the bundled assets apart.
        DataSource.setFileDescriptorTransform { _, offset -> "fd@$offset" }
    }

    private fun player(screen: Activity, field: String) =
        screen.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(screen) as MediaPlayer

    // Starts a screen and checks it rings with the caller's name; answers it when given the panels.
    private fun <T : Activity> ring(type: Class<T>, ringer: String, name: Int, gone: Int = 0, vararg shown: Int): T {
        val screen = Host.start(type)
        val ringtone = player(screen, ringer)
        assertTrue(ringtone.isPlaying)
        assertEquals("Santa", screen.findViewById<TextView>(name).text.toString())
        // 0 is not a valid resource id, so it marks a check of the ringing state only, with no
        // answer.
        if (gone == 0) return screen
        // layterima is the answer control on all six screens.
        screen.findViewById<View>(R.id.layterima).performClick()
        assertFalse(ringtone.isPlaying)
        assertEquals(View.GONE, screen.findViewById<View>(gone).visibility)
        shown.forEach { assertEquals(View.VISIBLE, screen.findViewById<View>(it).visibility) }
        return screen
    }

    // Runs queued tasks one at a time until the timer label changes; never idle, the timer re-posts itself.
    private fun tick(timer: TextView): String {
        val before = timer.text.toString()
        var left = 20
        // The limit of 20 tasks stops the loop when the label never changes; the unchanged text is
        // then returned and the caller's assertion fails.
        while (timer.text.toString() == before && left-- > 0) shadowOf(Looper.getMainLooper()).runOneTask()
        return timer.text.toString()
    }

    // Answered voice: the timer starts at zero and the caller's voice asset is loaded.
    private fun talks(screen: Activity, voice: String, timer: Int) {
        assertEquals("00:00:00", tick(screen.findViewById(timer)))
        // The asset's start offset is what the transform in setUp puts into the name, so a match
        // shows the player was given this asset's descriptor.
        val offset = Host.app.assets.openFd("voice_2.wav").use { it.startOffset }
        assertEquals(DataSource.toDataSource("fd@$offset"), shadowOf(player(screen, voice)).dataSource)
    }

    private fun showsVideo(screen: Activity) {
        val video = shadowOf(screen.findViewById<VideoView>(R.id.videoView))
        // The raw resource named by AppConstants.video, resolved in the app's package.
        assertEquals("android.resource://com.garsario.prankcall.fakecallerid.fakecall/raw/caller_video_2", video.videoURIString)
        assertEquals(ShadowVideoView.START, video.currentVideoState)
    }

    // Leaves by the given view, or by Back when none; either way home opens and the screen finishes.
    private fun leaves(screen: Activity, by: Int = 0) {
        // Back goes through onBackPressed, so the screen's own back handling is what gets checked.
        if (by == 0) screen.onBackPressed() else screen.findViewById<View>(by).performClick()
        assertEquals(MainActivity::class.java.name, Host.started())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun whatsAppVideoPlaysTheCallerAndEndCallGoesHome() {
        val call = ring(WAVideoCallActivity::class.java, "mp", R.id.txtname, R.id.atas, R.id.bawah, R.id.surfaceView2)
        showsVideo(call)
        leaves(call, R.id.layclose)
    }

    @Test
    fun whatsAppVoiceMessageGoesHomeAndAnswerTimesTheCallersVoice() {
        // The first screen is left unanswered through laypesan; a second one is then started and
        // answered.
        leaves(ring(WAVoiceCallActivity::class.java, "player", R.id.txtname), R.id.laypesan)
        val call = ring(WAVoiceCallActivity::class.java, "player", R.id.txtname, R.id.atas, R.id.bawah, R.id.layclose)
        talks(call, "player", R.id.txtcall)
    }

    @Test
    fun facebookVideoDeclineGoesHomeAndAnswerShowsVideoAndCamera() {
        leaves(ring(FBVideoCallActivity::class.java, "ringtonePlayer", R.id.txtfbname), R.id.laytolak)
        val call = ring(FBVideoCallActivity::class.java, "ringtonePlayer", R.id.txtfbname, R.id.layutama, R.id.laybawah2, R.id.surfaceView)
        showsVideo(call)
        leaves(call, R.id.imgback2)
    }

    @Test
    fun facebookVoiceTimerCountsHoursMinutesSecondsAndEndCallGoesHome() {
        val call = ring(FBVoiceCallActivity::class.java, "player", R.id.txtfbname, R.id.laybawah1, R.id.laybawah2)
        talks(call, "player", R.id.txtwaktu)
        // 3725 seconds is 1 hour, 2 minutes and 5 seconds, so the label after the next change
        // reads 01:02:05, showing that it follows elapsed clock time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3725))
        assertEquals("01:02:05", tick(call.findViewById(R.id.txtwaktu)))
        leaves(call, R.id.laytolak2)
    }

    @Test
    fun telegramVideoDeclineGoesHomeAndBackWithoutServiceSendsNothing() {
        leaves(ring(TeleVideoCallActivity::class.java, "mediaPlayer", R.id.txtname), R.id.layclose2)
        val call = ring(TeleVideoCallActivity::class.java, "mediaPlayer", R.id.txtname, R.id.atas, R.id.bawah, R.id.surfaceView2)
        showsVideo(call)
        leaves(call)
        // With no running services listed, leaving starts no service.
        assertEquals(null, shadowOf(Host.app).nextStartedService)
    }

    @Test
    fun telegramVoiceBackTurnsTheRunningServiceOff() {
        val call = ring(TeleVoiceCallActivity::class.java, "mediaPlayer", R.id.txtname, R.id.atas, R.id.bawah, R.id.imguser2)
        talks(call, "mediaPlayer", R.id.txtcall)
        // Listing MyService as running is what makes leaving send it Turn Off.
        shadowOf(Host.app.getSystemService(ActivityManager::class.java)).setServices(
            listOf(ActivityManager.RunningServiceInfo().apply { service = ComponentName(Host.app, MyService::class.java) })
        )
        leaves(call)
        val off = shadowOf(Host.app).nextStartedService
        assertEquals(MyService::class.java.name, off.component!!.className)
        assertEquals("Turn Off", off.action)
    }

    @Test
    fun leavingAnAnsweredCallStopsItsTimerAndReleasesItsPlayers() {
        val screens = listOf(
            Triple(WAVoiceCallActivity::class.java, "player", R.id.txtcall), Triple(FBVoiceCallActivity::class.java, "player", R.id.txtwaktu),
            Triple(TeleVoiceCallActivity::class.java, "mediaPlayer", R.id.txtcall), Triple(WAVideoCallActivity::class.java, "mp", 0),
            Triple(FBVideoCallActivity::class.java, "ringtonePlayer", 0), Triple(TeleVideoCallActivity::class.java, "mediaPlayer", 0)
        )
        for ((type, field, timer) in screens) {
            val controller = Robolectric.buildActivity(type).setup()
            // The ringing player is captured before answering and the field is read again after,
            // as the screen may hold another player there by then.
            val ringtone = player(controller.get(), field)
            controller.get().findViewById<View>(R.id.layterima).performClick()
            val answered = player(controller.get(), field)
            // Screens given timer 0 have no timer label, so only their players are checked.
            val shown = if (timer == 0) "" else tick(controller.get().findViewById(timer))
            controller.destroy()
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(ringtone).state)
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(answered).state)
            if (timer == 0) continue
            ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
            // After destroy the clock moves 5 s, yet the label must stay as read before, showing
            // that the timer no longer updates it.
            assertEquals(shown, tick(controller.get().findViewById(timer)))
        }
    }

    @Test
    fun withNoUsableDefaultRingtoneTheCallsOpenSilentlyAndGoHome() {
        val ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
        // Playing the default ringtone source now throws IOException, as on a device with no
        // usable ringtone.
        ShadowMediaPlayer.addException(DataSource.toDataSource(Host.app, ringtone), IOException("no ringtone"))
        // Only these four screens are tried here, all of which show the caller in txtname.
        for (type in listOf(WAVoiceCallActivity::class.java, TeleVoiceCallActivity::class.java, WAVideoCallActivity::class.java, TeleVideoCallActivity::class.java)) {
            val screen = Host.start(type)
            assertEquals("Santa", screen.findViewById<TextView>(R.id.txtname).text.toString())
            leaves(screen)
        }
    }
}
