/*
 * Simulates an incoming video call. While it rings, a looping ringtone plays, the front camera
 * preview fills the first surface, and the caller's name and picture from AppConstants are shown.
 * Answering hides the caller details, moves the preview to the second surface and starts a looping
 * video. Every exit opens MainActivity and finishes. Back also stops MyService, and so does
 * onDestroy. The camera field is shared by the surface callbacks: surfaceCreated opens it and
 * surfaceDestroyed releases it and clears it, so the two callbacks must come in pairs.
 */
package com.garsario.prankcall.fakecallerid.fakecall.calllayout

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.hardware.Camera
import android.media.MediaPlayer
import android.media.RingtoneManager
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

class WAVideoCallActivity : AppCompatActivity(), SurfaceHolder.Callback {

    var mp: MediaPlayer? = null
    private lateinit var atas: LinearLayout
    private lateinit var bawah: LinearLayout
    private lateinit var txtcall: TextView
    private lateinit var txtname: TextView
    private lateinit var imguser: CircleImageView
    private lateinit var adduser: ImageView
    lateinit var surfaceHolder: SurfaceHolder
    lateinit var surfaceView: SurfaceView
    lateinit var surfaceView2: SurfaceView
    private lateinit var layclose: RelativeLayout
    private var camera: Camera? = null
    lateinit var videoView: VideoView

    override fun onBackPressed() {
        mp?.stop()
        stopCallService()
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * Scans the running services, with no limit on the count, for one whose class name matches
     * MyService. Any exception is printed and counts as not running.
     */
    private fun isServiceRunning(): Boolean {
        try {
            val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            if (manager != null) {
                for (service in manager.getRunningServices(Int.MAX_VALUE)) {
                    if (MyService::class.java.name == service.service.className) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * On Android O and newer, the service is started with the action "Turn Off" so that MyService
     * shuts itself down. Older versions call stopService directly. Either way, nothing happens
     * unless isServiceRunning reports true.
     */
    fun stopCallService() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (isServiceRunning()) {
                    startService(Intent(this, MyService::class.java).setAction("Turn Off"))
                }
            } else if (isServiceRunning()) {
                stopService(Intent(this, MyService::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_call)
        // The default ringtone loops until the call is answered, closed, or the user goes back.
        // With no usable default ringtone, create gives null and the call rings silently.
        mp = MediaPlayer.create(applicationContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
        mp?.start()
        mp?.isLooping = true
        atas = findViewById(R.id.atas)
        bawah = findViewById(R.id.bawah)
        videoView = findViewById(R.id.videoView)
        val videoUrl = AppConstants.video
        if (videoUrl.startsWith("https://")) {
            videoView.setVideoURI(Uri.parse(videoUrl))
            videoView.requestFocus()
        } else if (videoUrl.startsWith("http://")) {
            videoView.setVideoURI(Uri.parse(videoUrl))
            videoView.requestFocus()
        } else {
            videoView.setVideoURI(Uri.parse("android.resource://" + "com.garsario.prankcall.fakecallerid.fakecall" + "/raw/" + AppConstants.video))
            videoView.requestFocus()
        }
        // The mp parameter here shadows the ringtone field. It is the VideoView's own player, so
        // looping is set on the caller's video and the ringtone is left alone.
        videoView.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer?) {
                mp!!.isLooping = true
            }
        })
        surfaceView = findViewById(R.id.surfaceView)
        surfaceView2 = findViewById(R.id.surfaceView2)
        // The second preview stays hidden until the call is answered.
        surfaceView2.visibility = View.GONE
        surfaceHolder = surfaceView.holder
        // Registering here makes surfaceCreated open the camera as soon as the first surface
        // exists.
        surfaceHolder.addCallback(this)
        val ha = Handler()
        txtcall = findViewById(R.id.txtcall)
        txtname = findViewById(R.id.txtname)
        imguser = findViewById(R.id.imguser)
        adduser = findViewById(R.id.adduser)
        adduser.visibility = View.INVISIBLE
        // This path ends the ringing call without stopping MyService here. onDestroy stops it once
        // the activity is torn down.
        findViewById<RelativeLayout>(R.id.layclose2).setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
            mp?.stop()
        }
        val messageCallback = View.OnClickListener {

            startActivity(Intent(this, MainActivity::class.java))
            finish()
            mp?.stop()
        }
        messageCallback.also { findViewById<RelativeLayout>(R.id.laypesan).setOnClickListener(it) }
        layclose = findViewById(R.id.layclose)
        layclose.setOnClickListener {

            startActivity(Intent(this, MainActivity::class.java))
            finish()
            mp?.stop()
        }

        // Answering the call: switch to the second camera preview and play the caller's video
        val lay= findViewById<RelativeLayout>(R.id.layterima)
        lay.setOnClickListener {

            mp?.stop()
            mp?.stop()

            txtcall.visibility = View.GONE
            txtname.visibility = View.GONE
            imguser.visibility = View.GONE
            adduser.visibility = View.VISIBLE
            // Hiding the first view destroys its surface, so surfaceDestroyed releases the camera.
            // The callback added to surfaceView2's holder then reopens the camera on the surface
            // that is now visible.
            surfaceView.visibility = View.GONE
            surfaceView2.visibility = View.VISIBLE
            surfaceHolder = surfaceView2.holder
            surfaceHolder.addCallback(this@WAVideoCallActivity)

            surfaceHolder.setFormat(PixelFormat.OPAQUE)
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL)
            videoView.start()

            atas.visibility = View.GONE
            bawah.visibility = View.VISIBLE
            layclose.visibility = View.VISIBLE

        }

        imguser =findViewById(R.id.imguser)
        // Picasso loads the caller image in the background and fills the circular view when it
        // arrives.
        Picasso.get().load(AppConstants.callerImage).into(imguser)
        txtname.text = AppConstants.callerName

    }

    /**
     * Stops and releases the ringtone player, then asks MyService to stop, covering exits that
     * skipped stopCallService.
     */
    override fun onDestroy() {
        super.onDestroy()
        mp?.stop()
        mp?.release()
        stopCallService()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // Reading the parameters and writing them back leaves them unchanged. The 90-degree
        // rotation makes the preview upright in portrait. A failure to attach or start the preview
        // is swallowed, which leaves the surface blank.
        camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT)
        val parameters: Camera.Parameters = camera!!.parameters
        camera!!.parameters = parameters
        camera!!.setDisplayOrientation(90)
        try {
            camera!!.setPreviewDisplay(holder)
            camera!!.startPreview()
        } catch (e: Exception) {
        }
    }

    /**
     * Clearing the field lets a later surfaceCreated open a fresh camera.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        camera!!.stopPreview()
        camera!!.release()
        camera = null
    }

    /**
     * Size changes are ignored, so the preview keeps the setup it got when the surface was
     * created.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }
}
