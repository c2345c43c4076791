/*
 * Exercises the recordings screen: recording into FakeCallRecordings under Downloads, listing,
 * playing, choosing a recording for calls, renaming, deleting and the enable switch. Helpers reach
 * a row's view holder, call the adapter's menu listener directly with a titled item, fill the
 * rename dialog, read drawable resource ids and pull the private recorder out by reflection.
 * Players are gathered through a create listener, as in the call tests.
 */
package com.garsario.prankcall.fakecallerid.fakecall

import android.content.DialogInterface
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.garsario.prankcall.fakecallerid.fakecall.slider.RecordingAdapter
import com.garsario.prankcall.fakecallerid.fakecall.ui.RecordingsActivity
import com.garsario.prankcall.fakecallerid.fakecall.utils.CallSettings
import com.wooplr.spotlight.SpotlightView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.SimpleTimeZone
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class RecordingsTest {
    /**
     * The folder every recording is expected in, also used to seed and check files directly.
     */
    private val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "FakeCallRecordings")
    private val players = ArrayList<MediaPlayer>()

    @Before
    fun setUp() {
        Host.device()
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
    }

    /**
     * Needs the row to be laid out; !! fails otherwise.
     */
    private fun RecordingsActivity.row(i: Int) =
        findViewById<RecyclerView>(R.id.recordingsList).findViewHolderForAdapterPosition(i)!!

    /**
     * Builds the adapter's menu listener for row i and wraps it like the popup does. The menu item
     * carries only the title, so "Rename" or "Delete" picks the action.
     */
    private fun RecordingsActivity.menu(i: Int, title: String) {
        val list = findViewById<RecyclerView>(R.id.recordingsList)
        val adapter = list.adapter as RecordingAdapter
        val listener = RecordingAdapter.MenuClickListener(adapter, row(i), adapter.getItem(i), i)
        RecordingAdapter.MenuClickListener.MenuItemListener(listener).onMenuItemClick(PopupMenu(this, list).menu.add(title))
    }

    /**
     * Opens the rename dialog for row i, types the name, saves, then runs posted work so the list
     * refreshes.
     */
    private fun RecordingsActivity.rename(i: Int, name: String) {
        menu(i, "Rename")
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_name).setText(name)
        dialog.findViewById<View>(R.id.save_btn).performClick()
        Host.idle()
    }

    /**
     * Reads the resource id the image's drawable came from, either on the screen or, when row is
     * given, in that row.
     */
    private fun RecordingsActivity.image(id: Int, row: Int? = null): Int {
        val view = if (row == null) findViewById(id) else row(row).itemView.findViewById<ImageView>(id)
        return shadowOf(view.drawable).createdFromResId
    }

    /**
     * True when a SpotlightView is a direct child of the content view.
     */
    private fun RecordingsActivity.spotlight() =
        (findViewById<ViewGroup>(android.R.id.content)).let { c -> (0 until c.childCount).any { c.getChildAt(it) is SpotlightView } }

    /**
     * The private recorder field is read by reflection, and the cast fails while it is null, so
     * this is called only after recording has started.
     */
    private fun RecordingsActivity.recorder() = shadowOf(
        RecordingsActivity::class.java.getDeclaredField("recorder").apply { isAccessible = true }.get(this) as MediaRecorder
    )

    @Test
    fun recordsListsPlaysSelectsRenamesAndDeletes() {
        val screen = Host.start(RecordingsActivity::class.java)
        // Recorded where it is now 15 o'clock, the name carries the date and the 24-hour hour.
        val zone = TimeZone.getDefault()
        // Sets a zone whose clock shows hour 15 now: at 09 UTC the offset is (15 − 9) × 3600000 =
        // 6 h. Hour 15 proves the name uses the 24-hour HH, not a 12-hour 03.
        TimeZone.setDefault(SimpleTimeZone((15 - Calendar.getInstance(TimeZone.getTimeZone("UTC"))[Calendar.HOUR_OF_DAY]) * 3600000, "15h"))
        // Formatted while the 15h zone is in force, so the date and hour match what the screen
        // uses for the name.
        val hour = SimpleDateFormat("yyyy-MM-dd-HH").format(Date())
        try {
            screen.findViewById<View>(R.id.recordButton).performClick()
        } finally {
            TimeZone.setDefault(zone)
        }
        val shadow = screen.recorder()
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.state)
        assertEquals(MediaRecorder.AudioSource.MIC, shadow.audioSource)
        val file = File(shadow.outputPath)
        assertEquals(dir, file.parentFile)
        // The file name is the message, so a failure shows the actual name.
        assertTrue(file.name, file.name.startsWith("Recording-$hour-"))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.recordingAnimation).visibility)
        // The shadow recorder writes no file, so the test makes the one the list should show after
        // stopping.
        file.writeText("voice")
        screen.findViewById<View>(R.id.recordButton).performClick()
        Host.idle()
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.state)
        // Stopping releases the recorder and refreshes the list, which now shows the name without
        // its extension.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.noFilesText).visibility)
        assertEquals(file.nameWithoutExtension, screen.row(0).itemView.findViewById<TextView>(R.id.audio_name).text.toString())

        // The first tap plays the file and shows pause; the second releases the player and shows
        // play again.
        screen.row(0).itemView.findViewById<View>(R.id.play_btn).performClick()
        assertEquals(R.drawable.pause_small, screen.image(R.id.play_btn, 0))
        assertTrue(players.last().isPlaying)
        assertEquals(DataSource.toDataSource(file.path), shadowOf(players.last()).dataSource)
        screen.row(0).itemView.findViewById<View>(R.id.play_btn).performClick()
        Host.idle()
        assertEquals(R.drawable.play_small, screen.image(R.id.play_btn, 0))
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.last()).state)

        // Marking the row active stores its path as the call recording.
        screen.row(0).itemView.findViewById<View>(R.id.iv_active).performClick()
        Host.idle()
        assertEquals(file.path, CallSettings(Host.app).recordingName)
        assertEquals(R.drawable.active, screen.image(R.id.iv_active, 0))

        // Renaming moves the file to joke.3gp and updates the stored recording path to match.
        screen.rename(0, "joke")
        val renamed = File(dir, "joke.3gp")
        assertTrue(renamed.exists() && !file.exists())
        assertEquals(renamed.path, CallSettings(Host.app).recordingName)

        // Confirming the delete dialog removes the file and empties the list.
        screen.menu(0, "Delete")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle()
        assertFalse(renamed.exists())
        assertEquals(0, screen.findViewById<RecyclerView>(R.id.recordingsList).adapter!!.itemCount)
    }

    @Test
    fun leavingWhileRecordingStopsItAndAnInterruptedPermissionRequestCloses() {
        val controller = Robolectric.buildActivity(RecordingsActivity::class.java).setup()
        val screen = controller.get()
        screen.findViewById<View>(R.id.recordButton).performClick()
        val shadow = screen.recorder()
        // Pausing and stopping while recording releases the recorder and hides the animation;
        // isRecording stays true.
        controller.pause().stop()
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.state)
        assertTrue(screen.isRecording)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.recordingAnimation).visibility)

        // Request code 20 with empty permission and result arrays, as delivered when a request is
        // interrupted, closes the screen.
        screen.onRequestPermissionsResult(20, arrayOf(), IntArray(0))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun renameAddsTheExtensionOnlyWhenMissing() {
        dir.mkdirs()
        File(dir, "a.3gp").writeText("a")
        File(dir, "b.3gp").writeText("b")
        val screen = Host.start(RecordingsActivity::class.java)
        // One name is missing the extension and gets .3gp; the other already ends in .3gp and
        // stays prank.3gp, not prank.3gp.3gp.
        screen.rename(0, "joke")
        screen.rename(0, "prank.3gp")
        assertEquals(listOf("joke.3gp", "prank.3gp"), dir.list()!!.sorted())
    }

    @Test
    fun enableSwitchIsStoredAndSpotlightShowsWhileOff() {
        val screen = Host.start(RecordingsActivity::class.java)
        // With recording off by default, the spotlight is shown.
        assertTrue(screen.spotlight())
        screen.findViewById<View>(R.id.recordingSwitch).performClick()
        assertTrue(CallSettings(Host.app).isRecording)
        assertEquals(R.drawable.switch_on, screen.image(R.id.recordingSwitch))
        // A screen opened with recording on shows no spotlight.
        assertFalse(Host.start(RecordingsActivity::class.java).spotlight())
        // A second tap turns recording off again and brings back the off icon.
        screen.findViewById<View>(R.id.recordingSwitch).performClick()
        assertFalse(CallSettings(Host.app).isRecording)
        assertEquals(R.drawable.switch_off, screen.image(R.id.recordingSwitch))
    }
}
