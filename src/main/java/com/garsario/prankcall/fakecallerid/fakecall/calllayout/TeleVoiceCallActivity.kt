/*
 * Shows a simulated incoming call screen. It fills in the caller name and picture from
 * AppConstants, loops the device's default ringtone, and waits for the user to answer or dismiss.
 * Answering swaps the visible layouts and starts tickRunnable, which keeps rewriting txtcall with
 * the elapsed call time. It also replaces the ringtone player with one for
 * AppConstants.callerVoice. Each dismiss path stops mediaPlayer and returns to MainActivity, and
 * onDestroy then removes the ticker, releases the player and ends MyService if it is running.
 */
package com.garsario.prankcall.fakecallerid.fakecall.calllayout

import android.app.ActivityManager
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
import com.garsario.prankcall.fakecallerid.fakecall.ui.MainActivity
import com.garsario.prankcall.fakecallerid.fakecall.utils.MyService
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import java.io.IOException

class TeleVoiceCallActivity : AppCompatActivity() {
    /**
     * When the call is answered, atas is hidden while bawah, layclose and imguser2 are shown,
     * switching the screen from ringing to in-call.
     */
    private lateinit var atas: LinearLayout
    private lateinit var bawah: LinearLayout
    lateinit var mHandler: Handler
    private lateinit var txtcall: TextView
    private lateinit var imguser: CircleImageView
    private lateinit var imguser2: ImageView
    private lateinit var layclose: RelativeLayout
    private lateinit var layclose2: RelativeLayout
    /**
     * Holds the ringtone player while ringing and a new voice player after answering; it is null
     * only if MediaPlayer.create failed for the ringtone.
     */
    var mediaPlayer: MediaPlayer? = null
    /**
     * The answer handler sets startTime from uptimeMillis. The code in this class never changes
     * timeSwapBuff, so it adds 0 to every reading.
     */
    var startTime: Long = 0
    var elapsed: Long = 0
    var timeSwapBuff: Long = 0
    var updatedTime: Long = 0
    var hours = 0
    var minutes = 0
    var seconds = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tele_voice_call)
        atas = findViewById(R.id.atas)
        bawah = findViewById(R.id.bawah)
        txtcall = findViewById(R.id.txtcall)
        imguser2 = findViewById(R.id.imguser2)
        val adduser: ImageView = findViewById(R.id.adduser)
        adduser.visibility = View.INVISIBLE
        layclose2 = findViewById(R.id.layclose2)
        layclose = findViewById(R.id.layclose)
        // laypesan, layclose and layclose2 each dismiss the call the same way: stop whatever is
        // playing, open MainActivity and finish, leaving the release of the player to onDestroy.
        findViewById<RelativeLayout>(R.id.laypesan).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                mediaPlayer?.stop()
                startActivity(Intent(this@TeleVoiceCallActivity, MainActivity::class.java))
                finish()
            }
        })

        // A Handler created without a Looper binds to the current thread's Looper, here the main
        // thread, so tickRunnable may update txtcall directly.
        mHandler = Handler()


        layclose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mediaPlayer?.stop()
                startActivity(Intent(this@TeleVoiceCallActivity, MainActivity::class.java))
                finish()
            }
        })
        layclose2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mediaPlayer?.stop()
                startActivity(Intent(this@TeleVoiceCallActivity, MainActivity::class.java))
                finish()
            }
        })
        // The default ringtone loops until the call is answered or dismissed. With no usable
        // default ringtone, create gives null and the call rings silently.
        mediaPlayer =
            MediaPlayer.create(applicationContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
        mediaPlayer?.start()
        mediaPlayer?.isLooping = true
        findViewById<TextView>(R.id.txtname).text =
            com.garsario.prankcall.fakecallerid.fakecall.slider.AppConstants.callerName
        imguser = findViewById(R.id.imguser)
        Picasso.get().load(
            com.garsario.prankcall.fakecallerid.fakecall.slider.AppConstants.callerImage
        ).into(imguser)
        Picasso.get().load(
            com.garsario.prankcall.fakecallerid.fakecall.slider.AppConstants.callerImage
        ).into(imguser2)
        findViewById<RelativeLayout>(R.id.layterima).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                atas.setVisibility(View.GONE)
                layclose.visibility = View.VISIBLE
                bawah.visibility = View.VISIBLE
                imguser2.visibility = View.VISIBLE
                // startTime marks the moment of answering, and posting with no delay makes the
                // first timer update run on the next pass of the main loop.
                startTime = SystemClock.uptimeMillis()
                mHandler.postDelayed(tickRunnable, 0)
                Picasso.get().load(
                    com.garsario.prankcall.fakecallerid.fakecall.slider.AppConstants.callerImage
                ).into(imguser2)
                val urlstring = com.garsario.prankcall.fakecallerid.fakecall.slider.AppConstants.callerVoice
                // Stops and releases the looping ringtone before mediaPlayer is pointed at a new
                // player for the voice file.
                mediaPlayer?.stop()
                mediaPlayer?.release()
                try {
                    mediaPlayer = MediaPlayer()
                    // Remote voice files are streamed, anything else is read from the assets
                    if (urlstring.startsWith("http")) {
                        mediaPlayer!!.setDataSource(urlstring)
                        mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                    } else {
                        // openFd throws an IOException if the asset is missing or stored
                        // compressed, and the catch below then leaves the answered call silent
                        // while the timer runs.
                        val afd = assets.openFd(urlstring)
                        mediaPlayer!!.setDataSource(
                            afd.fileDescriptor,
                            afd.startOffset,
                            afd.length
                        )
                        // MediaPlayer allows the descriptor to be closed as soon as setDataSource
                        // returns.
                        afd.close()
                        mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                    }
                    // prepareAsync returns at once, so loading the stream does not block the UI
                    // thread; PreparedStarter begins playback when preparation finishes.
                    mediaPlayer!!.prepareAsync()
                    mediaPlayer!!.setOnPreparedListener(PreparedStarter)
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing tickRunnable ends its self-reposting loop, which would otherwise keep writing
        // to txtcall after the activity is gone.
        mHandler.removeCallbacks(tickRunnable)
        mediaPlayer?.stop()
        mediaPlayer?.release()
        stopFakeService()
    }

    /**
     * Stops playback and the service before leaving; the player itself is released when finish
     * leads to onDestroy.
     */
    override fun onBackPressed() {
        mediaPlayer?.stop()
        stopFakeService()
        startActivity(Intent(this@TeleVoiceCallActivity, MainActivity::class.java))
        finish()
    }

    /**
     * Searches the running services for MyService by class name. Any exception from the system
     * call is logged and reported as not running. On newer Android versions the list holds only
     * this app's own services, which still covers MyService.
     */
    private fun isServiceRunning(): Boolean {
        try {
            val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            for (service in manager.getRunningServices(Int.MAX_VALUE)) {
                if (MyService::class.java.name == service.service.className) {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Splits the elapsed milliseconds into an hh:mm:ss string. For example, updatedTime 3,725,400
     * gives 3725 seconds, then 62 minutes and 5 seconds, then 1 hour and 2 minutes, so txtcall
     * shows "01:02:05".
     */
    var tickRunnable: Runnable = object : Runnable {
        override fun run() {
            elapsed = SystemClock.uptimeMillis() - startTime
            updatedTime = timeSwapBuff + elapsed
            seconds = (updatedTime / 1000).toInt()
            minutes = seconds / 60
            seconds = seconds % 60
            hours = minutes / 60
            minutes = minutes % 60
            val millis = (updatedTime % 1000).toInt()
            setMillis(millis)
            val str = ("" + String.format("%02d", hours)
                    + ":" + String.format("%02d", minutes)
                    + ":" + String.format("%02d", seconds))
            txtcall.text = str
            // Re-posting itself with zero delay makes the timer run again on every main-loop pass
            // until onDestroy removes it.
            mHandler.postDelayed(this, 0)
        }
    }

    fun setMillis(millis: Int) {
    }

    /**
     * Acts only when isServiceRunning reports MyService running. From Android O it delivers an
     * intent with the action "Turn Off" through startService for the service to handle, and on
     * older versions it calls stopService directly. Any exception is logged and ignored.
     */
    fun stopFakeService() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (isServiceRunning()) {
                    startService(
                        Intent(
                            this@TeleVoiceCallActivity,
                            MyService::class.java
                        )
                            .setAction("Turn Off")
                    )
                }
            } else {
                if (isServiceRunning()) {
                    stopService(
                        Intent(
                            this@TeleVoiceCallActivity,
                            MyService::class.java
                        )
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
