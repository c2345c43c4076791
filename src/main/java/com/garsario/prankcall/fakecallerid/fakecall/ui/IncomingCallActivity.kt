/*
 * Runs the fake incoming call from start to hang-up. onCreate loads the saved settings, fills the
 * screen, logs the call to the history database, then starts the ring loop and the optional
 * vibration. The players and the vibrator are fields so stopAudio, reached from answer, decline
 * and onDestroy, can end whatever is running. Answer and decline both call stopAudio before
 * anything else, so ringing always ends first. settings is set in onCreate before any other method
 * runs, as they all dereference it.
 */
package com.garsario.prankcall.fakecallerid.fakecall.ui

import android.app.ActivityManager
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.os.Vibrator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.garsario.prankcall.fakecallerid.fakecall.R
import com.garsario.prankcall.fakecallerid.fakecall.database.DatabaseMainHistory
import com.garsario.prankcall.fakecallerid.fakecall.model.CallRecord
import com.garsario.prankcall.fakecallerid.fakecall.utils.CallSettings
import com.garsario.prankcall.fakecallerid.fakecall.utils.MyService
import com.garsario.prankcall.fakecallerid.fakecall.utils.SwipeTouchListener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The fake incoming call: the caller from CallSettings on the chosen screen design, ringing and
 * vibrating as set. A swipe on the answer control shows OngoingCallFragment; decline ends the call.
 */
class IncomingCallActivity : AppCompatActivity() {
    private var settings: CallSettings? = null
    private var ringtone: MediaPlayer? = null
    private var player: MediaPlayer? = null
    private var vibrator: Vibrator? = null

    // In the order CallerScreens lists them, so a stored page index names its design.
    private val screens = intArrayOf(R.drawable.screen_3, R.drawable.screen_1, R.drawable.screen_4, R.drawable.screen_2)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_incoming_call)
        settings = CallSettings(this)
        // Defaults are written before the reads below, so a first run shows the default caller
        // rather than empty labels.
        settings!!.initDefaults()
        // An index outside 0 to 3 is clamped to the nearest end, so a stored 7 shows screens[3]
        // instead of throwing.
        findViewById<ImageView>(R.id.incoming_background).setImageResource(screens[settings!!.screenNumber.coerceIn(0, 3)])
        findViewById<TextView>(R.id.incoming_caller_name).text = settings!!.callerName
        findViewById<TextView>(R.id.incoming_caller_number).text = settings!!.callerNumber
        // Glide loads the stored string as given; it is an android.resource URI unless another
        // image was saved.
        Glide.with(this).load(settings!!.callerImage).into(findViewById<ImageView>(R.id.incoming_caller_image))

        val record = CallRecord()
        record.callName = settings!!.callerName
        record.callNumber = settings!!.callerNumber
        // The record is stored with device-locale day, short month, year and 24-hour time, before
        // the call is answered or declined, so a declined call still appears in the history.
        record.callDate = SimpleDateFormat("dd MMM yyyy, HH:mm:ss", Locale.getDefault()).format(Date())
        DatabaseMainHistory.getInstance(this).callHistoryDao().insert(record)

        val tune = settings!!.callTune
        // An empty or unset tune falls back to the system's default ringtone URI.
        val uri = if (tune.isNullOrEmpty()) RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE) else Uri.parse(tune)
        // create returns null when the source cannot be played; the safe call then leaves ringtone
        // null and the call opens silently instead of failing.
        ringtone = MediaPlayer.create(this, uri)?.apply {
            isLooping = true
            start()
        }
        if (settings!!.isVibrating) {
            vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
            // The pattern waits 0 ms, vibrates 800 ms and pauses 800 ms, and repeat index 0 loops
            // it from the start until stopAudio cancels it.
            vibrator?.vibrate(longArrayOf(0, 800, 800), 0)
        }

        findViewById<View>(R.id.incoming_answer).setOnTouchListener(object : SwipeTouchListener(this) {
            // Swiping right or up both answer the call.
            override fun onSwipeRight() = answer()
            override fun onSwipeUp() = answer()
        })
        findViewById<View>(R.id.incoming_decline).setOnClickListener {
            stopAudio()
            finish()
        }
    }

    private fun answer() {
        stopAudio()
        findViewById<View>(R.id.incoming_panel).visibility = View.GONE
        supportFragmentManager.beginTransaction()
            .replace(R.id.incoming_fragment_container, OngoingCallFragment.newInstance(0))
            .commit()
        // Passing false puts the recording on the voice-call stream, so it sounds like the
        // earpiece side of a call.
        if (settings!!.isRecording) playAudio(getAudioSource(), false)
    }

    // The selected recording's path.
    fun getAudioSource(): String = settings!!.recordingName

    // Plays the file on the speaker stream, or on the earpiece when speaker is false.
    fun playAudio(source: String, speaker: Boolean) {
        // Any failure while setting up or starting the player is caught and printed, so the
        // answered call goes on without sound.
        try {
            player = MediaPlayer().apply {
                setAudioStreamType(if (speaker) AudioManager.STREAM_MUSIC else AudioManager.STREAM_VOICE_CALL)
                setDataSource(source)
                prepare()
                start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Ends the ringing, the vibration and any recording that plays.
    fun stopAudio() {
        // Each player is released and its field nulled, so a second stopAudio, as when decline is
        // followed by onDestroy, finds nothing left to release.
        ringtone?.release()
        ringtone = null
        player?.release()
        player = null
        vibrator?.cancel()
    }

    override fun onDestroy() {
        stopAudio()
        // The call is over: a running MyService gets "Turn Off", as the call screens send it, so
        // the next schedule starts it anew.
        val services = (getSystemService(ACTIVITY_SERVICE) as ActivityManager).getRunningServices(Int.MAX_VALUE)
        if (services.any { it.service.className == MyService::class.java.name }) {
            startService(Intent(this, MyService::class.java).setAction("Turn Off"))
        }
        super.onDestroy()
    }
}
