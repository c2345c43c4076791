/*
 * Drives the fake voice call through two click-driven states: ringing from onCreate, then talking
 * once the layterima view is clicked and secondBottomLayout replaces firstBottomLayout. The single
 * player field first holds the looping ringtone, and is then replaced by a new player for the
 * caller voice that the shared prepared listener starts. The call timer is a Runnable on the
 * Handler that recomputes the elapsed time from SystemClock.uptimeMillis on each run and shows it
 * as hh:mm:ss. onDestroy removes the timer callbacks, stops and releases whichever player the
 * field holds, and asks MyService to stop.
 */
package com.garsario.prankcall.fakecallerid.fakecall.calllayout

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.garsario.prankcall.fakecallerid.fakecall.R
import com.garsario.prankcall.fakecallerid.fakecall.slider.AppConstants
import com.garsario.prankcall.fakecallerid.fakecall.ui.MainActivity
import com.garsario.prankcall.fakecallerid.fakecall.utils.MyService
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import java.io.IOException

/**
 * Fake incoming voice call screen. The ringtone loops until a button is pressed. Accepting starts
 * the call timer and plays AppConstants.callerVoice in place of the ringtone.
 */
class FBVoiceCallActivity : AppCompatActivity() {
    private lateinit var timerText: TextView
    /**
     * Nothing in this class adds to baseElapsed, so totalElapsed equals the time since startTime.
     */
    private var baseElapsed: Long = 0
    private var totalElapsed: Long = 0
    /**
     * These are recomputed from totalElapsed on every timer run, so they hold the split parts
     * rather than running counts.
     */
    private var seconds = 0
    private var minutes = 0
    private var hours = 0
    private lateinit var firstBottomLayout: LinearLayout
    private lateinit var secondBottomLayout: LinearLayout
    private lateinit var backImage: ImageView
    private lateinit var avatarImage: CircleImageView
    private lateinit var player: MediaPlayer
    private lateinit var handler: Handler
    /**
     * Set when the call is taken; uptimeMillis does not advance during deep sleep.
     */
    private var startTime: Long = 0
    private var segmentElapsed: Long = 0
    /**
     * Worked example: totalElapsed 3,723,456 ms gives seconds 3723, then minutes 62, seconds 3,
     * hours 1 and minutes 2, so the text is 01:02:03 and setMillis receives 456. It reposts itself
     * with no delay, so it keeps running until onDestroy removes it.
     */
    private var timerRunnable = object : Runnable {
        override fun run() {
            segmentElapsed = SystemClock.uptimeMillis() - startTime
            totalElapsed = baseElapsed + segmentElapsed
            seconds = (totalElapsed / 1000).toInt()
            minutes = seconds / 60
            // Order matters: minutes and hours are taken from the full counts before each one is
            // reduced modulo 60.
            seconds %= 60
            hours = minutes / 60
            minutes %= 60
            setMillis((totalElapsed % 1000).toInt())
            timerText.text = String.format(
                "%02d",
                hours
            ) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds)
            handler.postDelayed(this, 0)
        }
    }

    /**
     * Returns true only if ActivityManager lists a running service whose class is MyService; any
     * exception yields false.
     */
    @SuppressLint("LongLogTag")
    private fun isServiceRunning(): Boolean {
        try {
            val manager =
                getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (serviceInfo in manager.getRunningServices(Int.MAX_VALUE)) {
                if (MyService::class.java.name == serviceInfo!!.service.className) {
                    return true
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Stops whichever player the field currently holds, ringtone or voice.
     */
    override fun onBackPressed() {
        player!!.stop()
        stopCallService()
        startActivity(Intent(this@FBVoiceCallActivity, MainActivity::class.java))
        finish()
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_f_b_voice_call)
        // This Handler is bound to the main looper here, so timerRunnable updates timerText on the
        // UI thread.
        handler = Handler()
        firstBottomLayout = findViewById<LinearLayout>(R.id.laybawah1)
        secondBottomLayout = findViewById<LinearLayout>(R.id.laybawah2)
        timerText = findViewById(R.id.txtwaktu)
        player = MediaPlayer.create(this, R.raw.facebook)
        player!!.start()
        player!!.isLooping = true
        // After the call is taken, these views stop the voice player instead; the timer keeps
        // posting until onDestroy removes it.
        findViewById<View>(R.id.laytolak).setOnClickListener {
            startActivity(Intent(this@FBVoiceCallActivity, MainActivity::class.java))
            finish()
            player!!.stop()
        }
        findViewById<View>(R.id.imgback2).setOnClickListener {
            startActivity(Intent(this@FBVoiceCallActivity, MainActivity::class.java))
            finish()
            player!!.stop()
        }
        findViewById<View>(R.id.laytolak2).setOnClickListener {
            startActivity(Intent(this@FBVoiceCallActivity, MainActivity::class.java))
            finish()
            player!!.stop()
        }
        // startTime is recorded before the first post, so the first run shows 00:00:00.
        findViewById<View>(R.id.layterima).setOnClickListener {
            startTime = SystemClock.uptimeMillis()
            handler!!.postDelayed(timerRunnable, 0)
            firstBottomLayout!!.visibility = View.GONE
            secondBottomLayout!!.visibility = View.VISIBLE
            val voicePath = AppConstants.callerVoice
            // The ringtone is stopped and released before the field is reassigned, so onDestroy
            // only ever sees the voice player.
            player!!.stop()
            player.release()
            try {
                // A new player replaces the released ringtone player, because a stopped MediaPlayer
                // cannot take a new data source without a reset.
                player = MediaPlayer()
                // Remote audio is streamed, anything else is read from the assets
                if (voicePath!!.startsWith("http")) {
                    player!!.setDataSource(voicePath)
                    // The stream type is set before preparation, where it takes effect.
                    player!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                } else {
                    // openFd gives a region of the APK, and the start offset and length select the
                    // asset's bytes within it. Closing the descriptor after setDataSource leaves
                    // the player its own reference.
                    val descriptor = assets.openFd(voicePath!!)
                    player!!.setDataSource(
                        descriptor.fileDescriptor, descriptor.startOffset,
                        descriptor.length
                    )
                    descriptor.close()
                    player!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                }
               // prepareAsync returns at once; the prepared callback arrives on the main looper
               // after this click handler returns, so the listener set on the next line is already
               // in place.
               player.prepareAsync()
                player!!.setOnPreparedListener(PlayOnPreparedListener.playListener)
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }

  
        // The caller's name and image come from AppConstants, and Picasso loads the image into
        // both views asynchronously.
        findViewById<TextView>(R.id.txtfbname).text = AppConstants.callerName
        avatarImage = findViewById(R.id.fbimguser)
        backImage = findViewById(R.id.imgback)
        Picasso.get().load(AppConstants.callerImage).into(avatarImage)
        Picasso.get().load(AppConstants.callerImage).into(backImage)
    }

    // Starts a media player once its preparation is done
    private class PlayOnPreparedListener : MediaPlayer.OnPreparedListener {
        override fun onPrepared(player: MediaPlayer) {
            player.start()
        }

        companion object {
            // Private singleton instance of this type
            private val s_playListener: PlayOnPreparedListener =
                PlayOnPreparedListener()

            // Shared instance used as the prepared listener
            val playListener: PlayOnPreparedListener
                get() = s_playListener
        }
    }

    fun setMillis(millis: Int) {}
    /**
     * removeCallbacks comes first so the timer stops reposting once the activity is gone. The
     * field never holds a released player here, because the accept path reassigns it right after
     * releasing the ringtone.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(timerRunnable)
        player!!.stop()
        player.release()
        stopCallService()
    }

    /**
     * On API 26 and above this sends MyService a start intent with the "Turn Off" action, and
     * below 26 it calls stopService. It only does so when the service is running, and exceptions
     * are only printed.
     */
    fun stopCallService() {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                if (isServiceRunning()) {
                    val stopSer = Intent(
                        this,
                        MyService::class.java
                    ).setAction("Turn Off")
                    startService(stopSer)
                }
            } else {
                if (isServiceRunning()) {
                    val stopSer = Intent(
                        this,
                        MyService::class.java
                    )
                    stopService(stopSer)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
