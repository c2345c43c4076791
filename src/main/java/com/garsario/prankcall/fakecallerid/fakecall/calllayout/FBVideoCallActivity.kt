/*
 * Shows a fake incoming video call in which a looping ringtone plays and Picasso loads the
 * caller's name and picture from AppConstants. The front camera preview belongs to a SurfaceView
 * that stays hidden until the call is taken. The SurfaceHolder callbacks open the camera when the
 * surface is created and release it when the surface is destroyed, so the camera is held only
 * while that surface exists. Taking the call stops the ringtone, reveals the preview and starts
 * the caller video, which loops through a shared prepared listener. Each dismiss button and the
 * back key stop the ringtone and open MainActivity, and onBackPressed and onDestroy also ask
 * MyService to stop.
 */
package com.garsario.prankcall.fakecallerid.fakecall.calllayout

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.hardware.Camera
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.garsario.prankcall.fakecallerid.fakecall.R
import com.garsario.prankcall.fakecallerid.fakecall.slider.AppConstants
import com.garsario.prankcall.fakecallerid.fakecall.ui.MainActivity
import com.garsario.prankcall.fakecallerid.fakecall.utils.MyService
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView

class FBVideoCallActivity : AppCompatActivity(), SurfaceHolder.Callback {
    lateinit var avatarImage: CircleImageView
    lateinit var backImage: ImageView
    lateinit var mainLayout: LinearLayout
    lateinit var bottomLayout: LinearLayout
    lateinit var ringtonePlayer: MediaPlayer
    lateinit var videoView: VideoView
    lateinit var surfaceView: SurfaceView

    lateinit var surfaceHolder: SurfaceHolder
    /**
     * Null until surfaceCreated opens the front camera, and null again after surfaceDestroyed
     * releases it.
     */
    private var camera: Camera? = null
    /**
     * Scans the services ActivityManager reports for one whose class name matches MyService; any
     * exception is printed and the result is false.
     */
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
     * On API 26 and above the stop request reaches MyService as a start intent carrying the "Turn
     * Off" action; below 26 stopService is called directly. Nothing is sent unless the service is
     * found running, and exceptions are only printed.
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

    /**
     * Stops the ringtone and the service before leaving; onDestroy, which follows finish, stops
     * the player again and releases it.
     */
    override fun onBackPressed() {
        ringtonePlayer!!.stop()
        stopCallService()
        startActivity(Intent(this@FBVideoCallActivity, MainActivity::class.java))
        finish()
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_f_b_video_call)
        surfaceView = findViewById(R.id.surfaceView)
        // While the view is GONE its surface is not created, so the camera stays closed until the
        // call is taken.
        surfaceView!!.visibility = View.GONE
        surfaceHolder = surfaceView!!.holder
        // Registers this activity so the surface callbacks below drive when the camera opens and
        // closes.
        surfaceHolder.addCallback(this)
        surfaceHolder!!.setFormat(PixelFormat.OPAQUE);
        surfaceHolder!!.setType(SurfaceHolder.SURFACE_TYPE_NORMAL)
        videoView = findViewById(R.id.videoView)
        videoView!!.setMediaController(null)
        // The shared listener turns looping on once the video is prepared, so the caller video
        // repeats for as long as it plays.
        videoView!!.setOnPreparedListener(PlayOnPreparedListener.getLoopingListener())
        if (AppConstants.video!!.startsWith("https://")) {
            videoView!!.setVideoURI(Uri.parse(AppConstants.video))
            videoView!!.requestFocus()
        } else if (AppConstants.video!!.startsWith("http://")) {
            videoView!!.setVideoURI(Uri.parse(AppConstants.video))
            videoView!!.requestFocus()
        } else {
            // Bundled video from the raw resources
            videoView!!.setVideoURI(Uri.parse("android.resource://com.garsario.prankcall.fakecallerid.fakecall/raw/" + AppConstants.video))
            videoView!!.requestFocus()
        }
        val myHandler = Handler()
        mainLayout = findViewById(R.id.layutama)
        bottomLayout = findViewById(R.id.laybawah2)
        findViewById<TextView>(R.id.txtwaktu)
        // MediaPlayer.create returns a prepared player, so start can run at once, and looping
        // keeps the ringtone going until a button or onDestroy stops it.
        ringtonePlayer = MediaPlayer.create(this, R.raw.facebook)
        ringtonePlayer.start()
        ringtonePlayer.isLooping = true
        // Each dismiss view opens MainActivity, finishes and stops the ringtone but does not
        // release it, because onDestroy does the release after finish.
        findViewById<RelativeLayout>(R.id.laytolak).setOnClickListener{
            startActivity(
                Intent(
                    this@FBVideoCallActivity,
                    MainActivity::class.java
                )
            )
            finish()
            ringtonePlayer.stop()
        }
        findViewById<ImageView>(R.id.imgback2).setOnClickListener {
            startActivity(
                Intent(
                    this@FBVideoCallActivity,
                    MainActivity::class.java
                )
            )
            finish()
            ringtonePlayer!!.stop()
        }
        findViewById<RelativeLayout>(R.id.laytolak2).setOnClickListener {
            startActivity(
                Intent(
                    this@FBVideoCallActivity,
                    MainActivity::class.java
                )
            )
            finish()
            ringtonePlayer!!.stop()
        }
        // Making the surface visible triggers surfaceCreated and so the camera preview. backImage
        // is assigned further down in onCreate, which has finished by the time a click arrives.
        findViewById<RelativeLayout>(R.id.layterima).setOnClickListener {
            ringtonePlayer!!.stop()
            surfaceView!!.visibility = View.VISIBLE
            mainLayout.visibility = View.GONE
            bottomLayout.visibility = View.VISIBLE
            backImage.visibility = View.GONE
            videoView!!.start()
        }
  
        findViewById<TextView>(R.id.txtfbname).text = AppConstants.callerName
        avatarImage = findViewById(R.id.fbimguser)
        backImage = findViewById(R.id.imgback)
        // The same caller image is loaded asynchronously into both the round avatar and the
        // background view.
        Picasso.get().load(AppConstants.callerImage).into(avatarImage)
        Picasso.get().load(AppConstants.callerImage).into(backImage)
    }

    override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
        // Runs only once the surface exists. The parameters are read and written back unchanged,
        // and the preview is rotated by 90 degrees.
        camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT)
        val param: Camera.Parameters
        param = camera!!.parameters
        camera!!.parameters = param
        camera!!.setDisplayOrientation(90)
        // Errors from attaching or starting the preview are swallowed, leaving the surface without
        // a picture.
        try {
            camera!!.setPreviewDisplay(surfaceHolder)
            camera!!.startPreview()
        } catch (e: Exception) {
        }
    }

    /**
     * Size and format changes are ignored, so the preview keeps the setup made in surfaceCreated.
     */
    override fun surfaceChanged(
        surfaceHolder: SurfaceHolder,
        format: Int,
        width: Int,
        height: Int
    ) {
    }

    /**
     * Releasing the camera here lets a later surfaceCreated open it afresh.
     */
    override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
        camera!!.stopPreview()
        camera!!.release()
        camera = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calling stop on a player that a button already stopped is allowed, so this is harmless
        // after a dismiss. The player is then released.
        ringtonePlayer!!.stop()
        ringtonePlayer.release()
        // The dismiss buttons don't stop the service themselves, so this destroy-time call covers
        // them.
        stopCallService()
    }

    /**
     * It holds no state, so one companion instance is shared and handed out by getLoopingListener.
     */
    private class PlayOnPreparedListener : MediaPlayer.OnPreparedListener {
        override fun onPrepared(mp: MediaPlayer) {
            mp.isLooping = true
        }

        companion object {
            private val s_loopingListener: PlayOnPreparedListener =
                PlayOnPreparedListener()

            fun getLoopingListener(): PlayOnPreparedListener {
                return s_loopingListener
            }
        }
    }
}
