/*
 * Drives the settings screen in Robolectric and reads every stored value back through a new
 * CallSettings on the application context, so each check sees what was saved, not what the
 * activity holds. The activity gets a "settings" string extra, where "1" is expected to show the
 * vibration row and "2" to hide it. Tune picks from storage run through startActivityForResult,
 * which the tests answer by hand.
 */
package com.garsario.prankcall.fakecallerid.fakecall

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.view.View
import com.garsario.prankcall.fakecallerid.fakecall.ui.SettingsActivity
import com.garsario.prankcall.fakecallerid.fakecall.utils.CallSettings
import com.kyleduo.switchbutton.SwitchButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Before
    fun setUp() = Host.device()

    private fun settings(extra: String) =
        Host.start(SettingsActivity::class.java, Intent(Host.app, SettingsActivity::class.java).putExtra("settings", extra))

    private fun ringtoneDialog(settings: Activity): Dialog {
        settings.findViewById<View>(R.id.ringtoneOption).performClick()
        // getLatestDialog gives the newest dialog created, so if the click opened none, an older
        // one or null comes back and the check fails.
        return ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }
    }

    @Test
    fun ringtoneDialogStoresDefaultOrChosenTuneAndSwitchStoresVibration() {
        val settings = settings("1")
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.vibratee).visibility)

        val dialog = ringtoneDialog(settings)
        dialog.findViewById<View>(R.id.default_ringtone).performClick()
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString(), CallSettings(Host.app).callTune)
        assertFalse(dialog.isShowing)

        // The first dialog was dismissed, so a second click must open a new one.
        ringtoneDialog(settings).findViewById<View>(R.id.choose_other).performClick()
        val pick = shadowOf(settings).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        assertEquals("audio/*", pick.intent.type)
        // No picker runs, so the result is delivered by hand; its content URI is stored as a
        // string.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/audio/9")))
        assertEquals("content://media/audio/9", CallSettings(Host.app).callTune)

        val vibration = settings.findViewById<SwitchButton>(R.id.vibrationSwitch)
        assertFalse(vibration.isChecked)
        vibration.performClick()
        assertTrue(CallSettings(Host.app).isVibrating)
        vibration.performClick()
        assertFalse(CallSettings(Host.app).isVibrating)
    }

    @Test
    fun extraTwoHidesVibrationRowAndCancelledPickKeepsTune() {
        // Seeded before start, so the screen must read them on creation: the switch shows checked,
        // and the cancelled pick below must leave this tune.
        CallSettings(Host.app).apply { callTune = "content://media/audio/1"; isVibrating = true }
        val settings = settings("2")
        assertEquals(View.GONE, settings.findViewById<View>(R.id.vibratee).visibility)
        assertTrue(settings.findViewById<SwitchButton>(R.id.vibrationSwitch).isChecked)

        settings.findViewById<View>(R.id.customRingtoneOption).performClick()
        val pick = shadowOf(settings).nextStartedActivityForResult
        assertEquals("audio/*", pick.intent.type)
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_CANCELED, null)
        assertEquals("content://media/audio/1", CallSettings(Host.app).callTune)
    }
}
