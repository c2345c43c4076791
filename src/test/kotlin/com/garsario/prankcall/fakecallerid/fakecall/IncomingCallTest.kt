/*
 * Drives the incoming-call screen through ringing, declining, answering by swipe, speaker
 * switching and ending. Each test stores a caller first, then reads the players the screen creates
 * through a create listener, the vibrator and the history database. A further test plays the whole
 * scheduled path three times: SetTimeActivity starts MyService, the service opens the call, and
 * ending the call sends MyService a "Turn Off" intent.
 */
package com.garsario.prankcall.fakecallerid.fakecall

import android.app.ActivityManager
import android.content.ComponentName
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.SystemClock
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garsario.prankcall.fakecallerid.fakecall.database.DatabaseMainHistory
import com.garsario.prankcall.fakecallerid.fakecall.ui.IncomingCallActivity
import com.garsario.prankcall.fakecallerid.fakecall.ui.SetTimeActivity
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
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class IncomingCallTest {
    /**
     * Filled by the create listener in creation order, so the last entry is always the newest
     * player; JUnit gives each test a new instance and thus an empty list.
     */
    private val players = ArrayList<MediaPlayer>()
    /**
     * A getter, so every use builds a new CallSettings over Host.app rather than keeping one
     * across the test.
     */
    private val settings get() = CallSettings(Host.app)

    @Before
    fun setUp() {
        Host.device()
        // Registered before any screen starts, so the ringing player is caught too.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        // Every test expects this caller on screen and in the history.
        settings.apply { callerName = "Zoe"; callerNumber = "555 77" }
    }

    /**
     * Sends down, move and up events 10 ms apart, starting at (200, 200) with the move at half the
     * distance; swipe(view, 300f, 0f) goes 200 → 350 → 500 on x. Running the looper afterwards
     * lets posted answer work finish.
     */
    private fun swipe(view: View, dx: Float, dy: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200f, 200f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200 + dx / 2, 200 + dy / 2, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200 + dx, 200 + dy, 0))
        Host.idle()
    }

    /**
     * A call counts as answered once its incoming panel is GONE.
     */
    private fun answered(call: IncomingCallActivity) = call.findViewById<View>(R.id.incoming_panel).visibility == View.GONE

    @Test
    fun ringsWithChosenTuneVibratesShowsCallerIsRecordedAndDeclineFinishes() {
        val tune = "content://media/external/audio/media/7"
        // Screen number 1 must show screen_1, which the background check below confirms.
        settings.apply { callTune = tune; isVibrating = true; putScreenNumber(1) }
        val call = Host.start(IncomingCallActivity::class.java)
        assertEquals("Zoe", call.findViewById<TextView>(R.id.incoming_caller_name).text.toString())
        assertEquals("555 77", call.findViewById<TextView>(R.id.incoming_caller_number).text.toString())
        val background = call.findViewById<ImageView>(R.id.incoming_background).drawable
        assertEquals(R.drawable.screen_1, shadowOf(background).createdFromResId)

        // single() fails unless ringing created exactly one player.
        val ring = shadowOf(players.single())
        assertEquals(DataSource.toDataSource(Host.app, Uri.parse(tune)), ring.dataSource)
        assertTrue(players.single().isPlaying && players.single().isLooping)
        val vibrator = shadowOf(Host.app.getSystemService(Vibrator::class.java))
        assertTrue(vibrator.isVibrating)
        // single() also proves one start writes exactly one history row.
        val record = DatabaseMainHistory.getInstance(Host.app).callHistoryDao().getAll().single()
        assertEquals("Zoe" to "555 77", record.callName to record.callNumber)

        // Declining must finish the screen, release the ringing player and stop vibration.
        call.findViewById<View>(R.id.incoming_decline).performClick()
        assertTrue(call.isFinishing)
        assertEquals(ShadowMediaPlayer.State.END, ring.state)
        assertFalse(vibrator.isVibrating)
    }

    @Test
    fun swipeAnswersIntoOngoingCallWhoseSpeakerReplaysTheRecording() {
        // The recording is a plain file path, and it becomes the data source of the answered
        // call's player.
        settings.apply { isRecording = true; recordingName = "/sdcard/FakeCallRecordings/joke.3gp" }
        val call = Host.start(IncomingCallActivity::class.java)
        val ring = shadowOf(players.single())
        swipe(call.findViewById(R.id.incoming_answer), 300f, 0f)
        assertTrue(answered(call))
        // Answering releases the ringing player before a new one plays the recording.
        assertEquals(ShadowMediaPlayer.State.END, ring.state)
        assertEquals("Zoe", call.findViewById<TextView>(R.id.caller_name).text.toString())
        // The newest player belongs to the answered call and plays on the voice-call stream, that
        // is, the earpiece.
        val earpiece = shadowOf(players.last())
        assertEquals(DataSource.toDataSource(settings.recordingName), earpiece.dataSource)
        assertEquals(AudioManager.STREAM_VOICE_CALL, earpiece.theAudioStreamType)

        // Turning the speaker on releases the earpiece player and starts a new one on
        // STREAM_MUSIC, then swaps the icon.
        call.findViewById<View>(R.id.speaker_layout).performClick()
        val speaker = shadowOf(players.last())
        assertEquals(ShadowMediaPlayer.State.END, earpiece.state)
        assertEquals(AudioManager.STREAM_MUSIC, speaker.theAudioStreamType)
        assertEquals(ShadowMediaPlayer.State.STARTED, speaker.state)
        val icon = call.findViewById<ImageView>(R.id.speaker_btn).drawable
        assertEquals(R.drawable.speaker_active, shadowOf(icon).createdFromResId)

        // Ending the call finishes the screen and releases whichever player is playing.
        call.findViewById<View>(R.id.end_call).performClick()
        assertTrue(call.isFinishing)
        assertEquals(ShadowMediaPlayer.State.END, speaker.state)
    }

    @Test
    fun aScheduledCallEndedHereTurnsTheServiceOffSoTheNextScheduleStartsItAndRings() {
        val manager = shadowOf(Host.app.getSystemService(ActivityManager::class.java))
        // The listed entry names MyService, so the app sees the service as running while the list
        // holds it.
        val listed = ActivityManager.RunningServiceInfo().apply { service = ComponentName(Host.app, MyService::class.java) }
        // Declined, then answered and ended; the third schedule need only start and ring.
        val ends = listOf<((IncomingCallActivity) -> Unit)?>(
            { it.findViewById<View>(R.id.incoming_decline).performClick() },
            { swipe(it.findViewById(R.id.incoming_answer), 300f, 0f); it.findViewById<View>(R.id.end_call).performClick() },
            null
        )
        // Each round schedules a 5 s call, builds MyService from the started intent, waits 4000 ms
        // (4500 less the half second the service keeps back) and opens the call from the intent
        // the service started.
        for (end in ends) {
            Host.start(SetTimeActivity::class.java).findViewById<View>(R.id.callIn5Seconds).performClick()
            val scheduled = shadowOf(Host.app).nextStartedService
            // The 5-second preset sends 4500, half a second short of its label.
            assertEquals(4500L, scheduled?.getLongExtra("timesec", 0))
            // Flags 0 and start id 1; the later "Turn Off" arrives as start id 2 on the same
            // service.
            val service = Robolectric.buildService(MyService::class.java, scheduled).create().startCommand(0, 1)
            // The device lists MyService among the running services until it stops.
            manager.setServices(listOf(listed))
            Host.idle(4000)
            // Built from the service's own started intent, so the screen gets exactly what
            // MyService sent.
            val call = Robolectric.buildActivity(IncomingCallActivity::class.java, shadowOf(service.get()).nextStartedActivity).setup()
            assertTrue(players.last().isPlaying)
            // A null end breaks the loop after the third call has rung, so the test checks only
            // that two turn-offs do not stop a later schedule from ringing.
            end?.invoke(call.get()) ?: break
            assertTrue(call.get().isFinishing)
            // Only once the finished screen is torn down must the next started service be the
            // "Turn Off" intent.
            call.pause().stop().destroy()
            val off = shadowOf(Host.app).nextStartedService
            assertEquals("Turn Off", off?.action)
            // The turn-off must make the service stop itself.
            service.withIntent(off).startCommand(0, 2)
            assertTrue(shadowOf(service.get()).isStoppedBySelf)
            // Cleared, so the next round starts with no running service listed.
            manager.setServices(emptyList())
        }
    }

    @Test
    fun swipeUpAlsoAnswersButLeftOrDownDoesNot() {
        // Left, down and up in turn; a right swipe is covered elsewhere.
        val moves = listOf(-300f to 0f, 0f to 300f, 0f to -300f)
        val answers = moves.map { (dx, dy) ->
            val call = Host.start(IncomingCallActivity::class.java)
            swipe(call.findViewById(R.id.incoming_answer), dx, dy)
            answered(call)
        }
        assertEquals(listOf(false, false, true), answers)
    }

    @Test
    fun designFollowsTheStoredScreenIndex() {
        // Index 0 gives screen_3, 1 gives screen_1, 2 gives screen_4 and 3 gives screen_2; 9,
        // outside that range, also gives screen_2.
        val designs = listOf(R.drawable.screen_3, R.drawable.screen_1, R.drawable.screen_4, R.drawable.screen_2, R.drawable.screen_2)
        for ((index, design) in listOf(0, 1, 2, 3, 9).zip(designs)) {
            settings.putScreenNumber(index)
            val image = Host.start(IncomingCallActivity::class.java).findViewById<ImageView>(R.id.incoming_background)
            assertEquals(design, shadowOf(image.drawable).createdFromResId)
        }
    }
}
