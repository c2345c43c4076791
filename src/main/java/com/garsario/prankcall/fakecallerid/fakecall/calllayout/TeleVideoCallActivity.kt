/*
 * Shows a simulated incoming video call. It plays the default ringtone on a loop, shows the
 * caller's name and image from AppConstants, and previews the front camera on one SurfaceView.
 * Accepting the call stops the ringtone, swaps the caller details for the call controls, and moves
 * the camera preview to a second SurfaceView. It then starts the caller video. Every exit goes
 * back to MainActivity. Back and destroy also stop MyService, and destroy releases the ringtone
 * player.
 */
package com.garsario.prankcall.fakecallerid.fakecall.calllayout

import android.annotation.SuppressLint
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

class TeleVideoCallActivity : AppCompatActivity(), SurfaceHolder.Callback {

    var mediaPlayer:MediaPlayer? = null
    var videoView: VideoView? = null
    private lateinit var nameText: TextView
    private lateinit var callText: TextView
    private lateinit var userImage: CircleImageView
    private var camera: Camera? = null
    var surfaceHolder: SurfaceHolder? = null
    var cameraSurfaceView: SurfaceView? = null
    var hiddenSurfaceView: SurfaceView? = null
    private lateinit var closeLayout: RelativeLayout
    private lateinit var topLayout: LinearLayout
    private lateinit var bottomLayout: LinearLayout
    private lateinit var addUserImage: ImageView

    /**
     * Turns on looping only once the VideoView has prepared the clip, so the caller video restarts
     * whenever it ends.
     */
    private object LoopingPreparedListener: MediaPlayer.OnPreparedListener {
        override fun onPrepared(player: MediaPlayer) {
            player.isLooping = true
        }
    }

    /**
     * Scans the running services and compares each one's class name with MyService. Any exception
     * is logged and the method returns false.
     */
    private fun isServiceRunning():Boolean{
        try {
            val am=getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for(service in am.getRunningServices(Integer.MAX_VALUE)) {
                if(MyService::class.java.name == service.service.className) {
                    return true
                }
            }
        } catch (e: Exception){
            e.printStackTrace()
        }
        return false
    }
    /**
     * From Android O on, the service is not stopped directly; a "Turn Off" action is sent through
     * startService and MyService is left to handle it. Older versions call stopService. Nothing is
     * sent unless the service is found running.
     */
    fun stopMyService(){
        try{
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                if(isServiceRunning()){
                    startService(Intent(this,MyService::class.java).setAction("Turn Off"))
                }
            }else{
                if (isServiceRunning()){
                    stopService(Intent(this,MyService::class.java))
                }
            }
        }catch (e:Exception){e.printStackTrace()}
    }

    /**
     * Stops the ringtone and the service before returning to MainActivity, so neither outlives the
     * screen.
     */
    override fun onBackPressed() {
        mediaPlayer?.stop()
        stopMyService()
        startActivity(Intent(this,MainActivity::class.java))
        finish()
    }

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tele_video_call)

        // MediaPlayer.create returns null if the ringtone can't be opened; the call then rings
        // silently.
        mediaPlayer = MediaPlayer.create(applicationContext,RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
        mediaPlayer?.start()
        mediaPlayer?.setLooping(true)

        topLayout = findViewById(R.id.atas)
        bottomLayout = findViewById(R.id.bawah)

        // Video Player
        videoView = findViewById<VideoView>(R.id.videoView)

        if(AppConstants.video.startsWith("https://")){
            val uri: Uri = Uri.parse(AppConstants.video)
            videoView!!.setVideoURI(uri)
            videoView!!.requestFocus()
        }else if (AppConstants.video.startsWith("http://")){
            val uri: Uri = Uri.parse(AppConstants.video)
            videoView!!.setVideoURI(uri)
            videoView!!.requestFocus()
        }else {
            videoView!!.setVideoURI(Uri.parse("android.resource://com.garsario.prankcall.fakecallerid.fakecall/raw/"+AppConstants.video))
            videoView!!.requestFocus()
        }

        // The video is only prepared here; it doesn't play until the call is accepted.
        videoView!!.setOnPreparedListener(LoopingPreparedListener)

        // Video Player End

        // Front Camera
        cameraSurfaceView = findViewById<SurfaceView>(R.id.surfaceView)
        hiddenSurfaceView = findViewById<SurfaceView>(R.id.surfaceView2)
        // Only cameraSurfaceView gets a surface at first, so the camera preview starts there.
        hiddenSurfaceView!!.setVisibility(View.GONE)
        surfaceHolder = cameraSurfaceView!!.holder
        // This activity is the surface callback, so surfaceCreated opens the camera once the
        // surface exists.
        surfaceHolder!!.addCallback(this)

        // Front Camera End

        val handler = Handler()

        callText = findViewById(R.id.txtcall)
        nameText = findViewById(R.id.txtname)
        userImage = findViewById(R.id.imguser)
        addUserImage = findViewById(R.id.adduser)
        // Kept invisible during ringing and shown after the call is accepted.
        addUserImage.setVisibility(View.INVISIBLE)


        val layclose2: RelativeLayout = findViewById(R.id.layclose2)
        // Each of these close actions returns to MainActivity and stops the ringtone. Calling
        // finish() still leads to onDestroy, which releases the player and stops the service.
        layclose2.setOnClickListener {
            startActivity(
                Intent(this, MainActivity::class.java)
            )
            finish()
            mediaPlayer?.stop()
        }

        val laypesan: RelativeLayout = findViewById(R.id.laypesan)
        laypesan.setOnClickListener {
            startActivity(
                Intent(this, MainActivity::class.java)
            )
            finish()
            mediaPlayer?.stop()
        }

        closeLayout = findViewById(R.id.layclose)
        closeLayout.setOnClickListener {
            startActivity(
                Intent(this, MainActivity::class.java)
            )
            finish()
            mediaPlayer?.stop()
        }

        val layterima: RelativeLayout = findViewById(R.id.layterima)
        // Accepting the call hides the caller details and switches the preview to
        // hiddenSurfaceView. Hiding cameraSurfaceView destroys its surface, so surfaceDestroyed
        // frees the camera before the new surface's surfaceCreated opens it again.
        layterima.setOnClickListener {
            mediaPlayer?.stop()
            mediaPlayer?.stop()
            callText.setVisibility(View.GONE)
            nameText.setVisibility(View.GONE)
            userImage.setVisibility(View.GONE)
            addUserImage.setVisibility(View.VISIBLE)
            cameraSurfaceView!!.setVisibility(View.GONE)
            hiddenSurfaceView!!.setVisibility(View.VISIBLE)
            surfaceHolder = hiddenSurfaceView!!.holder
            // The same callback is reused, so the camera is opened and released through the same
            // methods for the second surface.
            surfaceHolder!!.addCallback(this)
            surfaceHolder!!.setFormat(PixelFormat.OPAQUE)
            surfaceHolder!!.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
            // Looping was set in LoopingPreparedListener, so the caller video repeats until the
            // screen closes.
            videoView!!.start()
            topLayout.setVisibility(View.GONE)
            bottomLayout.setVisibility(View.VISIBLE)
            closeLayout.setVisibility(View.VISIBLE)
        }

        userImage = findViewById<CircleImageView>(R.id.imguser)
        // Picasso loads the caller image asynchronously into the circular view.
        Picasso.get().load(AppConstants.callerImage).into(userImage)

        nameText.setText(AppConstants.callerName)

    }
    override fun onDestroy() {
        // stop() is allowed on a player that is already stopped, so the earlier stop calls from
        // the click handlers don't make this one throw. The player is then released.
        super.onDestroy();mediaPlayer?.stop()
        mediaPlayer?.release()
        // Runs on every destroy, not only on back presses, so the service is also stopped when a
        // close action finishes the activity.
        stopMyService()
    }

    override fun surfaceCreated(surfaceHolder2: SurfaceHolder) {
        // Opens the camera each time a surface is created; surfaceDestroyed sets camera to null so
        // the next open starts fresh.
        camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT)
        val params: Camera.Parameters = camera!!.getParameters()
        camera!!.setParameters(params)
        // Rotates the preview by 90 degrees so it is upright in portrait.
        camera!!.setDisplayOrientation(90) // 90 case for Portrait
        // Errors from attaching or starting the preview are ignored, leaving the surface blank.
        try {
            camera!!.setPreviewDisplay(surfaceHolder2)
            camera!!.startPreview()
        } catch (e: Exception) {
        }

    }

    override fun surfaceChanged(
        surfaceHolder2: SurfaceHolder,
        format: Int,
        width: Int,
        height: Int
    ) {

    }

    /**
     * Stops the preview and releases the camera before the surface goes away, so it can be
     * reopened on the other SurfaceView.
     */
    override fun surfaceDestroyed(surfaceHolder2: SurfaceHolder) {
        camera!!.stopPreview()
        camera!!.release()
        camera = null
    }

}
