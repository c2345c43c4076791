/*
 * Robolectric tests cover MainActivity's home screen: where each button leads, the share chooser,
 * back going to ExitActivity, and the checks some buttons pass first. On start the screen may show
 * an overlay-permission dialog. Once the overlay settings return, a battery dialog may follow; its
 * OK opens app details and sets isPowerRestricted, so the dialog does not come back. Camera,
 * overlay and storage checks run ahead of their buttons, so a missing grant turns a click into a
 * permission request or a dialog instead of navigation.
 */
package com.garsario.prankcall.fakecallerid.fakecall

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.view.View
import com.garsario.prankcall.fakecallerid.fakecall.ui.CallerInfo
import com.garsario.prankcall.fakecallerid.fakecall.ui.CallerScreens
import com.garsario.prankcall.fakecallerid.fakecall.ui.ExitActivity
import com.garsario.prankcall.fakecallerid.fakecall.ui.HistoryActivity
import com.garsario.prankcall.fakecallerid.fakecall.ui.MainActivity
import com.garsario.prankcall.fakecallerid.fakecall.ui.RecordingsActivity
import com.garsario.prankcall.fakecallerid.fakecall.ui.SetTimeActivity
import com.garsario.prankcall.fakecallerid.fakecall.ui.SettingsActivity
import com.garsario.prankcall.fakecallerid.fakecall.ui.choose_theme
import com.garsario.prankcall.fakecallerid.fakecall.utils.AppPrefs
import com.garsario.prankcall.fakecallerid.fakecall.utils.CallSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @Before
    fun setUp() = Host.device()

    /**
     * Clicks, then returns the next activity started from the application or null, so a test can
     * tell navigation apart from a blocked click.
     */
    private fun click(activity: Activity, id: Int): Intent? {
        activity.findViewById<View>(id).performClick()
        return shadowOf(Host.app).nextStartedActivity
    }

    @Test
    fun homeButtonsOpenTheirScreensShareAndBackToExit() {
        val main = Host.start(MainActivity::class.java)
        // No startup dialog appears in the default state.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        val screens = mapOf(
            R.id.instant_call to CallerInfo::class.java, R.id.recordings to RecordingsActivity::class.java,
            R.id.show_callscreen to CallerScreens::class.java, R.id.callog to HistoryActivity::class.java,
            R.id.setscheduled_callss to SetTimeActivity::class.java
        )
        for ((id, screen) in screens) assertEquals(screen.name, click(main, id)!!.component!!.className)

        // Two buttons open SettingsActivity, told apart by the "settings" string extra, "2" or
        // "1".
        for ((id, extra) in listOf(R.id.hide_callscreen to "2", R.id.main_settings to "1")) {
            val settings = click(main, id)!!
            assertEquals(SettingsActivity::class.java.name, settings.component!!.className)
            assertEquals(extra, settings.getStringExtra("settings"))
        }
        // Both call buttons store their kind, 1 for free call and 2 for video call, before opening
        // choose_theme.
        for ((id, kind) in listOf(R.id.more_free_call to 1, R.id.more_video_call to 2)) {
            assertEquals(choose_theme::class.java.name, click(main, id)!!.component!!.className)
            assertEquals(kind, AppPrefs.getVideoOrVoice(Host.app))
        }

        val chooser = click(main, R.id.share_our_app)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!
            .contains("https://play.google.com/store/apps/details?id=" + Host.app.packageName))

        // Back opens ExitActivity and finishes the home screen.
        main.onBackPressed()
        assertEquals(ExitActivity::class.java.name, Host.started())
        assertTrue(main.isFinishing)
    }

    @Test
    fun overlayDialogLeadsToOverlaySettingsThenBatteryPromptIsRememberedOnOk() {
        ShadowSettings.setCanDrawOverlays(false)
        val main = Host.start(MainActivity::class.java)
        // OK on the overlay dialog starts the overlay-permission settings for this package, for a
        // result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle()
        val overlay = shadowOf(main).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.action)
        assertEquals("package:" + Host.app.packageName, overlay.intent.dataString)

        ShadowSettings.setCanDrawOverlays(true)
        // The result code is canceled, yet overlays are now allowed, and that alone brings up the
        // battery dialog.
        shadowOf(main).receiveResult(overlay.intent, Activity.RESULT_CANCELED, null)
        val battery = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(battery.isShowing)
        battery.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle()
        val details = shadowOf(Host.app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.action)
        assertEquals("package:" + Host.app.packageName, details.dataString)
        // OK opens this app's details page and records isPowerRestricted as true.
        assertTrue(CallSettings(Host.app).isPowerRestricted)

        ShadowAlertDialog.reset()
        // With isPowerRestricted set, a second return from the overlay settings shows no dialog.
        shadowOf(main).receiveResult(overlay.intent, Activity.RESULT_CANCELED, null)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun gatedButtonsAskForCameraThenOverlayAndRecordingsForStorage() {
        shadowOf(Host.app).denyPermissions(Manifest.permission.CAMERA)
        val main = Host.start(MainActivity::class.java)
        // With camera denied, the click starts nothing with a component and instead requests
        // CAMERA under code 1.
        assertNull(click(main, R.id.show_callscreen)!!.component)
        val camera = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), camera.requestedPermissions.toList())
        assertEquals(1, camera.requestCode)

        shadowOf(Host.app).grantPermissions(Manifest.permission.CAMERA)
        ShadowSettings.setCanDrawOverlays(false)
        ShadowAlertDialog.reset()
        // With camera granted but overlays denied, free call starts nothing and shows the overlay
        // dialog; the stored choice stays 0, so the kind is saved only after the checks pass.
        assertNull(click(main, R.id.more_free_call))
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertEquals(0, AppPrefs.getVideoOrVoice(Host.app))

        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(Host.app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A fresh screen with storage denied: recordings requests three permissions under code 20
        // instead of opening.
        val next = Host.start(MainActivity::class.java)
        assertNull(click(next, R.id.recordings)!!.component)
        val storage = shadowOf(next).lastRequestedPermission
        assertEquals(20, storage.requestCode)
        assertEquals(3, storage.requestedPermissions.size)
    }
}
