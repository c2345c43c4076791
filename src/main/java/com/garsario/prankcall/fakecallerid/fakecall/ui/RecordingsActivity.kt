/*
 * Records microphone audio into a FakeCallRecordings folder under the public Downloads directory,
 * lists the saved files, plays them back and lets the user turn call recording on or off.
 * loadRecordings checks storage and audio permissions, reads and orders the folder, and builds a
 * new RecordingAdapter each time; it runs in onCreate, in onResume and after each recording stops.
 * A tap on the record button calls toggleRecording with the isRecording flag, which is true while
 * idle, so taps alternate between start and stop, and the button's icon and animation follow.
 * onStop and onDestroy release the media objects. The switch mirrors and writes the isRecording
 * setting of CallSettings, which must be created before setupSwitch runs.
 */
package com.garsario.prankcall.fakecallerid.fakecall.ui

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.garsario.prankcall.fakecallerid.fakecall.R
import com.garsario.prankcall.fakecallerid.fakecall.inject.NativeAdPanelA
import com.garsario.prankcall.fakecallerid.fakecall.model.CharacterItem
import com.garsario.prankcall.fakecallerid.fakecall.slider.RecordingAdapter
import com.garsario.prankcall.fakecallerid.fakecall.utils.CallSettings
import com.wooplr.spotlight.SpotlightView
import com.wooplr.spotlight.utils.SpotlightListener
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Comparator
import java.util.Date

class RecordingsActivity : AppCompatActivity() {
    private var recorder: MediaRecorder? = null
    private var adapter: RecordingAdapter? = null
    private var recordingFiles: Array<File>? = null
    private var recordingPaths: ArrayList<String>? = null
    /**
     * First visible row, saved in onPause and scrolled back to in onResume after the list is
     * rebuilt.
     */
    private var scrollPosition = 0
    private var permissionGranted = false
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Mirrors the recording switch; set by setupSwitch from the saved setting and flipped on each
     * tap.
     */
    private var switchEnabled: Boolean? = false
    private var recordings: ArrayList<CharacterItem>? = ArrayList()
    /**
     * Resolved once when the activity is built; ensureDirectory("/FakeCallRecordings") names the
     * same folder, and startRecording writes its files here.
     */
    private val recordingsDir =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath + "/FakeCallRecordings"
    var preferences: CallSettings? = null
        private set
    /**
     * True while idle: the record button's handler passes it to toggleRecording, so true starts a
     * recording and false stops one, and the handler then flips it.
     */
    var isRecording = true

    var isMicEnabled = true
    /**
     * Builds a new MediaPlayer for the given path and starts it synchronously; when playback ends,
     * the completion listener runs stopPlayback to reset the icon and free the player. If
     * setDataSource or prepare throws an IOException, the error is only logged and the unprepared
     * player stays in mediaPlayer until stopPlayback or onStop releases it.
     */
    private fun startPlayback(filePath: String?) {
        mediaPlayer = MediaPlayer().apply {
            try {
                setDataSource(filePath)
                prepare()
                setOnCompletionListener { stopPlayback() }
                start()
            } catch (e: IOException) {
                Log.e("Loagasd", "prepare() failed")
            }
        }
    }

    private fun startRecording() {
        // Second-level timestamps give names of the form Recording-yyyy-MM-dd-HH-mm-ss.3gp; two
        // starts within one second map to the same path.
        val date = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(Date())
        val dir = "Recording-$date"
        val recordingFile = File("$recordingsDir/$dir.3gp")
        recorder = MediaRecorder().apply {
            // MediaRecorder needs this order: audio source, then output format, then output file
            // and encoder, and only then prepare and start.
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
            setOutputFile(recordingFile.absolutePath)
            setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            try {
                prepare()
                start()
            } catch (e: Exception) {
                Log.e("Logadfdsa", "prepare() failed")
                e.stackTrace
                // Nothing records: the recorder is freed and left unset, so the screen stays idle.
                release()
                Toast.makeText(this@RecordingsActivity, "Recording failed", Toast.LENGTH_SHORT).show()
                // Because apply is inline, this return leaves startRecording itself, so the
                // assignment to recorder never happens.
                return
            }
        }
    }

    private fun stopPlayback() {
        // Resets the adapter's play button to the play icon even when no player exists, as in
        // onDestroy after onStop has freed it.
        adapter?.playButton?.setImageDrawable(resources.getDrawable(R.drawable.play_small))
        adapter?.notifyDataSetChanged()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * stop() throws when nothing was captured; that case is swallowed here. The reload afterwards
     * makes the finished file appear in the list.
     */
    private fun stopRecording() {
        try {
            recorder?.apply {
                stop()
                release()
            }
            recorder = null
        } catch (e: Exception) {
        } finally {
            // Releases and clears the recorder even when stop() throws, so the next start builds a
            // fresh one.
            recorder?.release()
            recorder = null
        }
        try {
            loadRecordings()
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
        }
    }

    /**
     * Creates a folder under the public Downloads directory when it is missing; returns false only
     * when it is missing and mkdirs fails. A leading slash in path still lands under Downloads,
     * since File joins the parent and child.
     */
    fun ensureDirectory(path: String): Boolean {
        var status = true
        val f = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath,
            path
        )
        if (!f.exists()) if (!f.mkdirs()) {
            Log.e("TravellerLog :: ", "Problem creating Image folder")
            status = false
        }
        return status
    }

    /**
     * true plays the given path, false stops the current player and frees it.
     */
    fun togglePlayback(enabled: Boolean, file: String?) {
        if (enabled) startPlayback(file)
        else stopPlayback()
    }

    fun toggleRecording(enabled: Boolean) {
        if (enabled) startRecording()
        else stopRecording()
    }

    /**
     * When all three permissions are held, rebuilds the list from the recordings folder. Otherwise
     * it asks for them with request code 20 and still builds an adapter from whatever paths the
     * last successful read left. The empty-state text and the list swap visibility depending on
     * whether the folder holds any files.
     */
    fun loadRecordings() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            try {
                ensureDirectory("/FakeCallRecordings")
                val dir = File(recordingsDir)
                if (dir.isDirectory) {
                    recordingFiles = dir.listFiles()
                    // The date sort is followed by the natural File sort, which orders by path, so
                    // the path order decides; for files named by startRecording that is still
                    // oldest first.
                    if (recordingFiles != null) if (recordingFiles!!.size > 1) {
                        Arrays.sort(recordingFiles, FileDateComparator())
                    }
                    if (recordingFiles != null) Arrays.sort(recordingFiles)
                    recordingPaths = ArrayList()
                    // listFiles returns null on an I/O error; then recordingPaths stays empty and
                    // the empty-state text shows.
                    if (recordingFiles != null && recordingFiles!!.size > 0) {
                        if (findViewById<View>(R.id.noFilesText).visibility == View.VISIBLE) {
                            findViewById<View>(R.id.noFilesText).setVisibility(View.GONE)
                            val view = findViewById<View>(R.id.recordingsList)
                            view?.visibility = View.VISIBLE
                        }
                        for (file in recordingFiles!!) {
                            val path = file.absolutePath
                            recordingPaths?.add(path)
                        }
                    } else {
                        if (findViewById<View>(R.id.noFilesText) != null)
                            findViewById<View>(R.id.noFilesText)?.visibility = View.VISIBLE
                        if (findViewById<View>(R.id.recordingsList) != null)

                            findViewById<View>(R.id.recordingsList)?.visibility = View.GONE
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO
                ),
                20
            )
        }
        val layoutManager = LinearLayoutManager(this)
        if (recordings != null) recordings = null

        //Initialize the arrayList again, currently it has no elements
        recordings = ArrayList()
        try {
            // recordingPaths is null when no load has yet had the permissions; the !! then throws,
            // the catch below handles it, and recordings stays empty.
            if (recordingPaths!!.size > 0) {
                for (str in recordingPaths!!) {
                    // Flag 1 marks a path contained in the saved recording name, 0 all others; for
                    // example, a saved name holding one file's full path flags only that file.
                    // With preferences still null the !! throws and the rest of the list is
                    // skipped.
                    if (preferences?.getRecordingName()!!.contains(str)) {
                        recordings?.add(CharacterItem(str, 1))
                    } else {
                        recordings?.add(CharacterItem(str, 0))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // adapter is replaced on every call, so stopPlayback and stopRecording always reach the
        // newest one.
        adapter = RecordingAdapter(this, recordings!!)
        findViewById<RecyclerView>(R.id.recordingsList)?.layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recordingsList)?.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recordings)

        NativeAdPanelA().loadNativeAd(this)
        loadRecordings()
        findViewById<RelativeLayout>(R.id.recordButton).setOnClickListener {

            toggleRecording(isRecording)
            // A failed start leaves recorder null, so the icons and isRecording stay idle and the
            // next tap tries again.
            if (isRecording && recorder == null) return@setOnClickListener

            findViewById<ImageView>(R.id.iv_play).setImageResource(R.drawable.mic_on)
            // isRecording still holds the value just passed to toggleRecording: true here means a
            // recording has just started.
            if (isRecording) {
                findViewById<LottieAnimationView>(R.id.recordingAnimation).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_play).visibility = View.GONE
                isRecording = false
            } else {
                findViewById<ImageView>(R.id.iv_play).setImageResource(R.drawable.mic_on)
                findViewById<LottieAnimationView>(R.id.recordingAnimation).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_play).visibility = View.VISIBLE
                isRecording = true

            }
        }
        // Created after the first loadRecordings and before setupSwitch, whose !! on preferences
        // needs it; the reload in onResume is the first list build to see it.
        preferences = CallSettings(this)
        setupSwitch(findViewById<ImageView>(R.id.recordingSwitch))

    }

    override fun onDestroy() {
        // Runs stopPlayback before the activity goes away; by then onStop has usually freed the
        // player, leaving only the icon reset.
        stopPlayback()
        super.onDestroy()
    }

    public override fun onPause() {
        super.onPause()
        try {
            // The cast throws when the list or its layout manager is missing; the catch keeps the
            // previous position.
            scrollPosition =
                (findViewById<RecyclerView>(R.id.recordingsList)?.layoutManager as LinearLayoutManager)
                    .findFirstVisibleItemPosition()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result, for READ_EXTERNAL_STORAGE, decides; a denial or an interrupted
        // request (no results) closes the screen. 20 matches the request code used in loadRecordings.
        permissionGranted = (requestCode == 20 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        if (!permissionGranted) finish()
    }

    public override fun onResume() {
        try {
            // Detaching the adapter and clearing the old list before reloading keeps the view from
            // reading items while they are replaced.
            findViewById<RecyclerView>(R.id.recordingsList)?.adapter = null
            recordings?.clear()  //Clear the arraylist before loading it
            loadRecordings()
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            (findViewById<RecyclerView>(R.id.recordingsList)?.layoutManager as LinearLayoutManager)
                .scrollToPosition(scrollPosition)
        } catch (e: Exception) {
            e.printStackTrace()
            (findViewById<RecyclerView>(R.id.recordingsList)?.layoutManager as LinearLayoutManager)
                .scrollToPositionWithOffset(scrollPosition, 0)
        }
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        // Both objects are released once the screen is hidden, and the nulls stop later calls from
        // reusing them. A recording in progress is first stopped as a tap on the record button
        // would, so its file is finished and the screen shows idle again.
        if (!isRecording) findViewById<RelativeLayout>(R.id.recordButton).performClick()
        if (recorder != null) recorder!!.release()
        recorder = null
        if (mediaPlayer != null) mediaPlayer!!.release()
        mediaPlayer = null
    }

    /**
     * Orders files by last-modified time, oldest first; equal times compare as 0.
     */
    private class FileDateComparator : Comparator<File> {
        override fun compare(o1: File, o2: File): Int {
            return o1.lastModified().compareTo(o2.lastModified())
        }
    }

//--------------------------------------Enable Switch Logic-----------------------------------------------------------------

    fun setupSwitch(imageView: ImageView) {
        // The CallSettings isRecording flag is the stored switch setting, separate from this
        // activity's isRecording field. When it is off, a spotlight tour over the switch is shown
        // that neither touch nor the back button can dismiss.
        if (preferences?.isRecording!!) {
            switchEnabled = true
            findViewById<ImageView>(R.id.recordingSwitch).setImageResource(R.drawable.switch_on)
        } else {
            SpotlightView.Builder(this)
                .introAnimationDuration(400)
                .enableRevealAnimation(true)
                .performClick(false)
                .fadeinTextDuration(400)
                .headingTvColor(resources.getColor(R.color.colorPrimary))
                .headingTvSize(32)
                .headingTvText("Enable recordings")
                .subHeadingTvColor(resources.getColor(R.color.white))
                .subHeadingTvSize(16)
                .subHeadingTvText("Click this to\nenable recordings when your recieve a call")
                .maskColor(Color.parseColor("#dc000000"))
                .target(findViewById<ImageView>(R.id.recordingSwitch))
                .lineAnimDuration(400)
                .lineAndArcColor(resources.getColor(R.color.colorPrimary))
                .dismissOnTouch(false)
                .setListener(EmptySpotlightListener)
                .dismissOnBackPress(false)
                .enableDismissAfterShown(false)
                .show()
            switchEnabled = false
            findViewById<ImageView>(R.id.recordingSwitch).setImageResource(R.drawable.switch_off)
        }
        imageView.setOnClickListener(View.OnClickListener {
            // Each tap flips switchEnabled, stores the new value in CallSettings when it exists
            // and swaps the switch image to match.
            if (!switchEnabled!!) {
                Log.d(
                    "setImageResource",
                    "switchesLogic:               " + switchEnabled + " "
                )
                switchEnabled = true
                if (preferences != null) {
                    preferences!!.isRecording = true
                }
                findViewById<ImageView>(R.id.recordingSwitch).setImageResource(R.drawable.switch_on)
            } else {
                Log.d(
                    "setImageResource",
                    "switchesLogic:               " + switchEnabled + " "
                )
                switchEnabled = false
                if (preferences != null) {
                    preferences!!.isRecording = false
                }
                findViewById<ImageView>(R.id.recordingSwitch).setImageResource(R.drawable.switch_off)
            }
        })
    }

    /**
     * Clicks on the spotlight need no handling, so the callback does nothing.
     */
    private object EmptySpotlightListener : SpotlightListener {
        override fun onUserClicked(spotlightViewId: String?) {}
    }
}
