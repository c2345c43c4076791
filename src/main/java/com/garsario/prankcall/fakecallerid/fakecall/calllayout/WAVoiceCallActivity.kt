/*
 * Shows a simulated incoming voice call. On creation it loops the default ringtone and shows the
 * caller name and image from AppConstants. Tapping the answer layout switches to the in-call
 * views, starts a running timer and swaps the ringtone for the caller's voice clip, loaded from a
 * URL or from app assets. The player field holds the ringtone until the call is answered and the
 * voice player afterwards, and each exit path stops whichever one it holds.
 */
package com.garsario.prankcall.fakecallerid.fakecall.calllayout

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.garsario.prankcall.fakecallerid.fakecall.R
import com.garsario.prankcall.fakecallerid.fakecall.slider.AppConstants
import com.garsario.prankcall.fakecallerid.fakecall.ui.MainActivity
import com.garsario.prankcall.fakecallerid.fakecall.utils.MyService
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import java.io.IOException

class WAVoiceCallActivity : AppCompatActivity() {
    var hours: Int = 0
    var minutes: Int = 0
    var seconds: Int = 0
    /**
     * Uptime reading taken when the call is answered; the timer measures from it.
     */
    var startMillis: Long = 0
    var elapsedMillis: Long = 0
    /**
     * Nothing in this class assigns it, so it stays 0 and totalElapsed equals elapsedMillis.
     */
    var elapsedBefore: Long = 0
    var totalElapsed: Long = 0

    private var statusText: TextView? = null
    private var photoView: ImageView? = null
    private var avatarView: CircleImageView? = null
    private var topLayout: LinearLayout? = null
    private var bottomLayout: LinearLayout? = null
    private var secondCloseLayout: RelativeLayout? = null
    private var closeLayout: RelativeLayout? = null
    var timerHandler: Handler? = null

    var player: MediaPlayer? = null

    /**
     * Recomputes the call duration on each run and writes it into statusText as hours, minutes and
     * seconds.
     */
    var timerRunnable: Runnable = object : Runnable {
        override fun run() {
            elapsedMillis = SystemClock.uptimeMillis() - startMillis
            totalElapsed = elapsedBefore + elapsedMillis
            // Example: 3725400 ms gives 3725 s, then 62 min and 5 s, then 1 h and 2 min, shown as
            // 01:02:05; hours are never wrapped.
            seconds = (totalElapsed / 1000).toInt()
            minutes = seconds / 60
            seconds = seconds % 60
            hours = minutes / 60
            minutes = minutes % 60
            setRemainderMillis((totalElapsed % 1000).toInt())
            statusText!!.text = String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format(
                "%02d",
                seconds
            )
            // Reposts itself with zero delay, so it runs again whenever the main looper is free.
            // Only removeCallbacks in onDestroy ends the loop.
            timerHandler!!.postDelayed(this, 0)
        }
    }

    /**
     * Matches MyService's class name against the running services. Any exception is printed and
     * counted as not running.
     */
    private fun isMyServiceRunning(): Boolean {
        try {
            val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
                if (MyService::class.java.name == service.service.className) {
                    return true
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        return false
    }

    /**
     * Back stops the player and asks MyService to end before returning to MainActivity.
     */
    override fun onBackPressed() {
        player?.stop()
        stopMyService()
        val messageAppIntent = Intent(this@WAVoiceCallActivity, MainActivity::class.java)
        startActivity(messageAppIntent)
        finish()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voice_call)

        // set all variable
        topLayout = findViewById<LinearLayout>(R.id.atas)
        bottomLayout = findViewById<LinearLayout>(R.id.bawah)
        statusText = findViewById<TextView>(R.id.txtcall)
        photoView = findViewById<ImageView>(R.id.imguser2)
        // The add-user icon is hidden but keeps its space in the layout.
        findViewById<ImageView>(R.id.adduser).visibility = View.INVISIBLE
        secondCloseLayout = findViewById<RelativeLayout>(R.id.layclose2)
        closeLayout = findViewById<RelativeLayout>(R.id.layclose)
        val messageAppLayout = findViewById<RelativeLayout>(R.id.laypesan)
        // This listener and the two close listeners stop the player and leave, but they do not
        // call stopMyService themselves. That call happens in onDestroy once finish takes effect.
        messageAppLayout.setOnClickListener {
            player?.stop()
            val messageAppIntent = Intent(this@WAVoiceCallActivity, MainActivity::class.java)
            startActivity(messageAppIntent)
            finish()
        }
        // Created during onCreate, so it posts to the main thread's looper, which the timer needs
        // for its view updates.
        timerHandler = Handler()
        closeLayout!!.setOnClickListener {
            player?.stop()
            val messageAppIntent = Intent(this@WAVoiceCallActivity, MainActivity::class.java)
            startActivity(messageAppIntent)
            finish()
        }
        secondCloseLayout!!.setOnClickListener {
            player?.stop()
            val messageAppIntent = Intent(this@WAVoiceCallActivity, MainActivity::class.java)
            startActivity(messageAppIntent)
            finish()
        }
        val notification =
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)

        // The default ringtone loops until the call is answered or the screen is left. With no
        // usable default ringtone, create gives null and the call rings silently.
        player = MediaPlayer.create(applicationContext, notification)
        player?.start()
        player?.isLooping = true
        findViewById<TextView>(R.id.txtname).text = AppConstants.callerName

        avatarView = findViewById<CircleImageView>(R.id.imguser)
        Picasso.get()
            .load(AppConstants.callerImage)
            .into(avatarView)
        val pickButton = findViewById<RelativeLayout>(R.id.layterima)
        pickButton.setOnClickListener {
            // Switches to the answered-call state by hiding the incoming-call controls and showing
            // the in-call ones.
            topLayout!!.visibility = View.GONE
            closeLayout!!.visibility = View.VISIBLE
            bottomLayout!!.visibility = View.VISIBLE
            photoView!!.visibility = View.VISIBLE
            startMillis = SystemClock.uptimeMillis()
            // The timer starts only when the call is answered, so the clock begins at 00:00:00.
            timerHandler!!.postDelayed(timerRunnable, 0)

            Picasso.get()
                .load(AppConstants.callerImage)
                .into(photoView)
            val url = AppConstants.callerVoice
            // The ringtone is stopped and released before the player reference is replaced by the
            // caller's voice player.
            player?.stop()
            player?.release()
            try {
                player = MediaPlayer()
                // Also matches https. Any other value is treated as a path inside the app's
                // assets.
                if (url.startsWith("http")) {
                    player!!.setDataSource(url)
                    player!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                } else {
                    // The offset and length are required because an asset can sit inside a larger
                    // file. The descriptor is closed only after setDataSource has taken it.
                    val afd = assets.openFd(url)
                    player!!.setDataSource(
                        afd.fileDescriptor, afd.startOffset,
                        afd.length
                    )
                    afd.close()
                    player!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                }
                // Preparation runs in the background and the prepared listener starts playback. If
                // one of the caught exceptions occurs, the voice does not play while the timer
                // keeps running.
                player!!.prepareAsync()
                player!!.setOnPreparedListener { mediaPlayer -> mediaPlayer.start() }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer loop before the player and service are shut down.
        timerHandler!!.removeCallbacks(timerRunnable)
        player?.stop()
        player?.release()
        stopMyService()
    }

    fun setRemainderMillis(remainderArgument: Int) {
        // Remainder is not used
    }

    /**
     * From Android O, the service is sent a "Turn Off" action through startService instead of
     * being stopped directly; older versions call stopService. Both paths run only if the service
     * is found running.
     */
    fun stopMyService() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (isMyServiceRunning()) {
                    startService(
                        Intent(
                            this@WAVoiceCallActivity,
                            MyService::class.java
                        )
                            .setAction("Turn Off")
                    )
                }
            } else if (isMyServiceRunning()) {
                stopService(Intent(this@WAVoiceCallActivity, MyService::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
