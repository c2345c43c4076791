/*
 * Runs the app's main menu. onCreate makes the window fullscreen, creates the CallSettings and the
 * interstitial ad manager, and writes a first-run flag. On API 28 and up it asks for overlay
 * permission; on older versions it goes straight to a battery and autostart prompt, except on the
 * exact manufacturer value "samsung". On API 28 and up that battery prompt comes later: the
 * overlay dialog's OK opens the overlay settings with autostartRequestCode, and onActivityResult
 * shows the prompt when that screen returns. Most menu tiles pass a camera check, then an overlay
 * check, then give their target Intent to adManager.showInterstitial instead of starting it
 * directly.
 */
package com.garsario.prankcall.fakecallerid.fakecall.ui

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker

import com.garsario.prankcall.fakecallerid.fakecall.R
import com.garsario.prankcall.fakecallerid.fakecall.inject.InterstitialAdManager
import com.garsario.prankcall.fakecallerid.fakecall.inject.NativeAdPanelA
import com.garsario.prankcall.fakecallerid.fakecall.utils.AppPrefs
import com.garsario.prankcall.fakecallerid.fakecall.utils.CallSettings
import com.garsario.prankcall.fakecallerid.fakecall.utils.OverlayPermissionHelper
import com.google.firebase.analytics.FirebaseAnalytics

class MainActivity : AppCompatActivity() {

    /**
     * Null until onCreate assigns it. The dialogs and onActivityResult read it through getSettings
     * and null-check it each time, so they do nothing before it exists.
     */
    private var settings: CallSettings? = null

    /**
     * Passed when the overlay dialog opens the overlay settings screen. A result that comes back
     * with this code is what makes onActivityResult offer the battery and autostart dialog.
     */
    val autostartRequestCode = 1234
    /**
     * Set from Build.MANUFACTURER in onCreate. The checks below compare it exactly and
     * case-sensitively against "samsung", so only that literal lowercase value skips the battery
     * dialog.
     */
    private var manufacturer: String? = null
    /**
     * Assigned in onCreate before any click listener is registered, which is why every listener
     * can dereference it with !!. Other classes can read it but only this class can replace it.
     */
    var adManager: InterstitialAdManager? = null
        private set

    companion object {
        // Helpers used by the dialogs and click listeners

        @JvmStatic
        private fun getSettings(activity: MainActivity): CallSettings? {
            // Returns the field as it stands, so it is null if called before onCreate.
            return activity.settings
        }

        @JvmStatic
        private fun getOverlayDialog(activity: MainActivity): Dialog {
            // Builds a new dialog on every call; nothing is cached, so each click shows a fresh
            // instance.
            return activity.buildOverlayDialog()
        }

        @JvmStatic
        private fun startOverlayPermissionRequest(activity: MainActivity, requestCode: Int) {
            // Forwards unchanged; the request code decides which branch of onActivityResult
            // handles the return.
            activity.requestOverlayPermission(requestCode)
        }

        @JvmStatic
        private fun openAppDetailsFor(activity: MainActivity) {
            activity.openAppDetails()
        }
    }

    /**
     * OK starts the overlay request with autostartRequestCode, which chains into the battery
     * dialog on return. Cancel only shows a toast and records nothing, so the dialog appears again
     * on the next launch or gated click.
     */
    private fun buildOverlayDialog(): Dialog {
        return AlertDialog.Builder(this)
            .setMessage("We need Appear on top permission to make fake call work and it is critical you grant this permission for app to work. Please grant this permission for app to function.")
            .setPositiveButton(
                android.R.string.ok
            ) { _dlg, _w ->
                startOverlayPermissionRequest(
                    this,
                    autostartRequestCode
                )
            }
            .setNegativeButton(
                android.R.string.cancel
            ) { _dlg, _w -> Toast.makeText(this, "Warning:  App will not work properly without overlay permission", Toast.LENGTH_SHORT).show() }
            .create()
    }

    /**
     * Whatever the helper reports, the overlay settings screen is launched afterwards for a
     * result. The return therefore always reaches onActivityResult with requestCode, whether or
     * not the user granted anything.
     */
    private fun requestOverlayPermission(requestCode: Int) {
        val overlayPermissionHelper = OverlayPermissionHelper()
        if (overlayPermissionHelper.isPermissionMissing()) {
            overlayPermissionHelper.requestPermission(this)
        }
        val intent: Intent
                = Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
        // The package: Uri opens the overlay toggle for this app's own entry instead of the full
        // list of apps.
        intent.data = Uri.parse("package:$packageName")
        startActivityForResult(intent, requestCode)
    }

    /**
     * Tries this app's details page first. If starting it throws, for example because no activity
     * handles that action, the catch falls back to the general applications settings list.
     */
    private fun openAppDetails() {
        try {
            val intent: Intent
                    = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
            intent.data = Uri.parse("package:$packageName")
            this@MainActivity.startActivity(intent)
        } catch (e: java.lang.Exception) {
            val intent: Intent
                    = Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS)
            startActivity(intent)
        }
    }

    /**
     * Handles two request codes: 1 for a ringtone choice and autostartRequestCode for the return
     * from overlay settings. The camera request also uses code 1, but its answer arrives through
     * the permission callback, not here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // On RESULT_OK the returned data Uri is stored as a string in callTune; other result codes
        // leave the setting unchanged.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Get the Uri of the selected ringtone
                val uri: Uri? = intent!!.data

                getSettings(this@MainActivity)?.callTune = uri.toString()

                Toast.makeText(this@MainActivity, "Ringtone selected", Toast.LENGTH_SHORT)
                    .show()
            }
        } else if (requestCode == autostartRequestCode) {
            // Same condition as the pre-API-28 branch of onCreate: skipped on "samsung" and
            // skipped once isPowerRestricted is true.
            if (manufacturer != "samsung") {
                if (getSettings(this@MainActivity) != null && !getSettings(this@MainActivity)!!.isPowerRestricted) {
                    AlertDialog.Builder(this@MainActivity)
                        .setMessage("We need power running autostart permission to make this app function. Kindly remove this app from battery optimization restrictions and enable autostart.")
                        .setPositiveButton(
                            android.R.string.ok
                        ) { _dlg, _w ->
                            openAppDetailsFor(
                                this
                            )
                            c.b.a.a_2.O.a()
                                .k(this)
                            // The flag is set only on OK. Cancel leaves it false, so onCreate and
                            // any later overlay return prompt again.
                            getSettings(this@MainActivity)?.isPowerRestricted = true
                        }
                        .setNegativeButton(
                            android.R.string.cancel
                        ) { _dlg, _w -> Toast.makeText(this@MainActivity, "Warning:  App will not work properly without battery optimization disabled", Toast.LENGTH_SHORT).show() }
                        .create()
                        .show()
                }
            }
        }
        // Called for every request code after the local handling, so AppCompatActivity still gets
        // its own result dispatch.
        super.onActivityResult(requestCode, resultCode, intent)
    }

    /**
     * Order matters here: the content view is set before any findViewById, settings exists before
     * the dialog code reads it, and adManager exists before the listeners that dereference it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_main)
        // Must run before the battery dialog check below, which reads the field through
        // getSettings.
        settings = CallSettings(this)
        FirebaseAnalytics.getInstance(this)
        // Created once per activity instance. Every navigation in this file goes through its
        // showInterstitial with the target Intent.
        adManager = InterstitialAdManager(
            this,
            "YOUR_AD_UNIT_ID"
        )

        // Starts a native ad load for this activity; nothing from it is kept here.
        NativeAdPanelA().loadNativeAd(this)

        // This local shadows the settings field for the rest of onCreate, so settings here means
        // the SharedPreferences. getSettings(this) still reads the CallSettings field.
        val settings: SharedPreferences =
            getSharedPreferences("prefs_DETECTOR", Context.MODE_PRIVATE)
        val editr = settings.edit()

        // Written on every launch, not just the first. apply() saves asynchronously, so the call
        // does not block onCreate.
        editr.putBoolean("firstTime_map", false)
        editr.apply()

        manufacturer = Build.MANUFACTURER
        // On API 28 and up, onCreate shows only the overlay dialog, and only if overlays are
        // missing. If overlays are already granted, no battery prompt is shown from here. Below
        // 28, the battery prompt is shown directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!Settings.canDrawOverlays(this)) {
                buildOverlayDialog().show()
            }
        } else {
            if (manufacturer != "samsung") {
                // Same dialog and flag handling as in onActivityResult; a change to one copy must
                // be made to the other.
                if (getSettings(this@MainActivity) != null && !getSettings(this@MainActivity)!!.isPowerRestricted) {
                    AlertDialog.Builder(this@MainActivity)
                        .setMessage("We need power running autostart permission to make this app function. Kindly remove this app from battery optimization restrictions and enable autostart.")
                        .setPositiveButton(
                            android.R.string.ok
                        ) { _dlg, _w ->
                            openAppDetailsFor(
                                this
                            )
                            c.b.a.a_2.O.a()
                                .k(this)
                            getSettings(this@MainActivity)?.isPowerRestricted = true
                        }
                        .setNegativeButton(
                            android.R.string.cancel
                        ) { _dlg, _w -> Toast.makeText(this@MainActivity, "Warning:  App will not work properly without battery optimization disabled", Toast.LENGTH_SHORT).show() }
                        .create()
                        .show()
                }
            }
        }
        // Opens CallerInfo after passing the camera and overlay gates.
        val instantcall = findViewById<LinearLayout>(R.id.instant_call)
        instantcall.setOnClickListener {
            // Every gated button checks in this order: camera permission first, then overlays on
            // API 28+, and then navigates, below 26 after building the overlay params. API 26 and
            // 27 pass straight to navigation without an overlay check, because that check starts
            // at 28.
            if (SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // The click ends here. Navigation happens only on a later tap once the check
                // passes, since nothing re-runs the branch after the user answers.
                this@MainActivity.requestPermissions(
                    arrayOf(Manifest.permission.CAMERA),
                    1
                )
            } else if (SDK_INT >= 28 && !Settings.canDrawOverlays(this)) {
                // On API 28 and up, missing overlay permission blocks navigation. The dialog's OK
                // then leads on to the battery prompt.
                getOverlayDialog(this@MainActivity).show()
            } else {
                if (SDK_INT < 26) {
                    // Overlay params are built but not applied on these versions
                    val params: WindowManager.LayoutParams = WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSPARENT
                    )
                }
                val click = Intent(this@MainActivity, CallerInfo::class.java)
                // The activity is not started here. The Intent is handed to the ad manager, which
                // decides when it launches.
                adManager!!.showInterstitial(click, this@MainActivity)
            }
        }
        // Adds a third gate after camera and overlay: storage read, storage write and audio
        // recording must all be granted before RecordingsActivity opens.
        val recordings = findViewById<LinearLayout>(R.id.recordings)
        recordings.setOnClickListener {
            if (SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                this@MainActivity.requestPermissions(
                    arrayOf(Manifest.permission.CAMERA),
                    1
                )
            } else if (SDK_INT >= 28 && !Settings.canDrawOverlays(this)) {
                getOverlayDialog(this@MainActivity).show()
            } else {
                if (SDK_INT < 26) {
                    val params: WindowManager.LayoutParams = WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSPARENT
                    )
                }
                if (ContextCompat.checkSelfPermission(
                        this@MainActivity,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) != PermissionChecker.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this@MainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this@MainActivity, Manifest.permission.RECORD_AUDIO) != PermissionChecker.PERMISSION_GRANTED
                ) {
                    // All three permissions are requested together, under code 20, if any one of
                    // them is missing. Navigation again waits for the next tap.
                    ActivityCompat.requestPermissions(
                        this@MainActivity, arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO
                        ), 20
                    )
                } else {
                    val recording = Intent(this@MainActivity, RecordingsActivity::class.java)
                    adManager!!.showInterstitial(recording, this@MainActivity)
                }
            }
        }
        // Same two gates as the instant-call tile, leading to CallerScreens.
        val call = findViewById<LinearLayout>(R.id.show_callscreen)
        call.setOnClickListener {
            if (SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                this@MainActivity.requestPermissions(
                    arrayOf(Manifest.permission.CAMERA),
                    1
                )
            } else if (SDK_INT >= 28 && !Settings.canDrawOverlays(this)) {
                getOverlayDialog(this@MainActivity).show()
            } else {
                if (SDK_INT < 26) {
                    val params: WindowManager.LayoutParams = WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSPARENT
                    )
                }
                val calls = Intent(this@MainActivity, CallerScreens::class.java)
                adManager!!.showInterstitial(calls, this@MainActivity)
            }
        }
        val hideCallscreen = findViewById<LinearLayout>(R.id.hide_callscreen)
        hideCallscreen.setOnClickListener {
            if (SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                this@MainActivity.requestPermissions(
                    arrayOf(Manifest.permission.CAMERA),
                    1
                )
            } else if (SDK_INT >= 28 && !Settings.canDrawOverlays(this)) {
                getOverlayDialog(this@MainActivity).show()
            } else {
                if (SDK_INT < 26) {
                    val params: WindowManager.LayoutParams = WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSPARENT
                    )
                }
                val calls = Intent(this@MainActivity, SettingsActivity::class.java)
                // SettingsActivity is shared with the main-settings tile. The "settings" extra,
                // "2" here and "1" there, is the only thing that tells the two entry points apart.
                calls.putExtra("settings", "2")
                adManager!!.showInterstitial(calls, this@MainActivity)
            }
        }
        // The only navigation tile with no permission or overlay gate; it goes straight to the
        // interstitial.
        val callog = findViewById<LinearLayout>(R.id.callog)
        callog.setOnClickListener {
            val call_log = Intent(this@MainActivity, HistoryActivity::class.java)
            adManager!!.showInterstitial(call_log, this@MainActivity)
        }
        // Shares a plain-text message whose store URL is built from packageName, so it follows the
        // installed package id.
        val share = findViewById<LinearLayout>(R.id.share_our_app)
        share.setOnClickListener {
            try {
                val sendIntent: Intent = Intent(Intent.ACTION_SEND)
                sendIntent.type = "text/plain"
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Example Fake Call")
                val shareMessage: String                 = "\nLet me recommend you this application\n\n" + "Example Fake Call \n\n" + "https://play.google.com/store/apps/details?id=" + packageName + " \n\n"
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                // createChooser always shows the app picker. The empty catch means any failure
                // while building or starting the share gives the user no feedback.
                startActivity(Intent.createChooser(sendIntent, "Share app"))
            } catch (e: java.lang.Exception) {
            }
        }
        // Uses an explicit View.OnClickListener, which behaves the same as the lambda form used by
        // the other tiles.
        val schedule = findViewById<LinearLayout>(R.id.setscheduled_callss)
        schedule.setOnClickListener(View.OnClickListener {
            if (SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                this@MainActivity.requestPermissions(
                    arrayOf(Manifest.permission.CAMERA),
                    1
                )
            } else if (SDK_INT >= 28 && !Settings.canDrawOverlays(this)) {
                getOverlayDialog(this@MainActivity).show()
            } else {
                if (SDK_INT < 26) {
                    val params: WindowManager.LayoutParams = WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSPARENT
                    )
                }
                val schedule_call = Intent(this@MainActivity, SetTimeActivity::class.java)
                adManager!!.showInterstitial(schedule_call, this@MainActivity)
            }
        })
        val mainSettings = findViewById<LinearLayout>(R.id.main_settings)
        mainSettings.setOnClickListener {
            if (SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                this@MainActivity.requestPermissions(
                    arrayOf(Manifest.permission.CAMERA),
                    1
                )
            } else if (SDK_INT >= 28 && !Settings.canDrawOverlays(this)) {
                getOverlayDialog(this@MainActivity).show()
            } else {
                if (SDK_INT < 26) {
                    val params: WindowManager.LayoutParams = WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSPARENT
                    )
                }
                val settings = Intent(this@MainActivity, SettingsActivity::class.java)
                // The "1" extra marks this as the main settings entry, as opposed to "2" from the
                // hide-callscreen tile.
                settings.putExtra("settings", "1")
                adManager!!.showInterstitial(settings, this@MainActivity)
            }
        }

        // This tile and the one below open the same choose_theme screen; the value stored through
        // AppPrefs is what differs.
        val more = findViewById<LinearLayout>(R.id.more_free_call)
        more.setOnClickListener {
            if (SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                this@MainActivity.requestPermissions(
                    arrayOf(Manifest.permission.CAMERA),
                    1
                )
            } else if (SDK_INT >= 28 && !Settings.canDrawOverlays(this)) {
                getOverlayDialog(this@MainActivity).show()
            } else {
                if (SDK_INT < 26) {
                    val params: WindowManager.LayoutParams = WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSPARENT
                    )
                }
                // Written before the Intent is handed off, so the value 1 is already stored
                // whenever choose_theme starts. The video-call tile stores 2.
                AppPrefs.setVideoOrVoice(this@MainActivity, 1)
                val chooseTheme = Intent(this@MainActivity, choose_theme::class.java)
                adManager!!.showInterstitial(chooseTheme, this@MainActivity)
            }
        }

        val more_video_call = findViewById<LinearLayout>(R.id.more_video_call)
        more_video_call.setOnClickListener {
            if (SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                this@MainActivity.requestPermissions(
                    arrayOf(Manifest.permission.CAMERA),
                    1
                )
            } else if (SDK_INT >= 28 && !Settings.canDrawOverlays(this)) {
                getOverlayDialog(this@MainActivity).show()
            } else {
                if (SDK_INT < 26) {
                    val params: WindowManager.LayoutParams = WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSPARENT
                    )
                }
                // Stores 2 where the more_free_call tile stores 1, then opens the same theme
                // chooser.
                AppPrefs.setVideoOrVoice(this@MainActivity, 2)
                val chooseTheme = Intent(this@MainActivity, choose_theme::class.java)
                adManager!!.showInterstitial(chooseTheme, this@MainActivity)
            }
        }
    }

    /**
     * Does not call super. It starts ExitActivity and then finishes this activity, so Back never
     * returns to this menu from the exit screen.
     */
    override fun onBackPressed() {
        startActivity(Intent(this, ExitActivity::class.java))
        finish()
    }
}
