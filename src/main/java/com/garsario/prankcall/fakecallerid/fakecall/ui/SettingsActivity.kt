/*
 * Lets the user choose the fake call's ringtone and toggle vibration, saving both through
 * CallSettings. A ringtone comes either from the system default ringtone URI or from an audio
 * picker started with request code 1. onActivityResult stores the picker's result as a URI string.
 * The vibration switch is drawn from the stored flag and then writes each change back. An optional
 * "settings" extra decides whether the vibration row is shown.
 */
package com.garsario.prankcall.fakecallerid.fakecall.ui

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.garsario.prankcall.fakecallerid.fakecall.R
import com.garsario.prankcall.fakecallerid.fakecall.inject.NativeAdPanelG
import com.garsario.prankcall.fakecallerid.fakecall.utils.BannerAd
import com.garsario.prankcall.fakecallerid.fakecall.utils.CallSettings
import com.kyleduo.switchbutton.SwitchButton

class SettingsActivity : AppCompatActivity() {
    /**
     * Set in onCreate before setupSwitch, which force-unwraps a value read through it.
     */
    var prefs: CallSettings? = null
    /**
     * A single builder, made in onCreate and reused by every showRingtoneDialog call.
     */
    private var dialogBuilder: AlertDialog.Builder? = null
    /**
     * Holds the most recent ringtone dialog so the pick handlers can dismiss it.
     */
    private var dialog: AlertDialog? = null
    private var bannerAd: BannerAd? = null
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Each call inflates a fresh layout, puts it on the shared builder and creates a new dialog
     * into the field. The previous dialog object is then no longer referenced here.
     */
    fun showRingtoneDialog() {
        val inflater = this.layoutInflater
        val dialogView = inflater.inflate(R.layout.ringtone_dialogue, null)
        if (dialogBuilder != null) {
            dialogBuilder!!.setView(dialogView)
        }

        try {
            dialog = dialogBuilder?.create()

            if (dialog?.getWindow() != null) {
                val window = dialog?.getWindow()
                // The transparent window background lets the inflated layout's own background show
                // instead of the default dialog frame.
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val default_ringtone = dialogView.findViewById<TextView>(R.id.default_ringtone)
        val choose_other = dialogView.findViewById<TextView>(R.id.choose_other)
        // Each row is wired only if the inflated layout contains its id.
        if (default_ringtone != null) {
            default_ringtone.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    Toast.makeText(
                        this@SettingsActivity,
                        "Default ringtone Selected",
                        Toast.LENGTH_SHORT
                    ).show()
                    // The URI is stored as a string.
                    val default: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
                    prefs?.setCallTune(default.toString())
                    if (dialog != null) {
                        dialog?.dismiss()
                    }
                }
            })
        }

        if (choose_other != null) {
            choose_other.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent()
                    intent.setType("audio/*")
                    intent.setAction("android.intent.action.GET_CONTENT")
                    // Request code 1 is the one onActivityResult checks. The dialog is dismissed
                    // right away because the result arrives in that method.
                    startActivityForResult(intent, 1)
                    if (dialog != null) {
                        dialog?.dismiss()
                    }
                }
            })
        }
        // A dialog fresh from create() is not showing yet, so this normally shows it. The dismiss
        // branch applies only if create failed and the field still holds an earlier dialog that is
        // on screen.
        if (dialog != null) {
            if (dialog?.isShowing == true) {
                dialog?.dismiss()
            } else {
                dialog?.show()
            }

        }
    }

    /**
     * Draws the switch from the stored flag and only then attaches the listener, so the initial
     * setCheckedImmediately doesn't write the value back. Checked uses a colorPrimary track with a
     * white thumb; unchecked uses a grey track.
     */
    fun setupSwitch(switch: SwitchButton) {
        // !! throws if prefs is null, so this must run after onCreate assigns prefs.
        if (prefs?.isVibrating()!!) {
            switch.setCheckedImmediately(true)
            switch.setBackColor(
                ColorStateList.valueOf(
                    this.getResources().getColor(R.color.colorPrimary)
                )
            )
            switch.setThumbColor(
                ColorStateList.valueOf(
                    this.getResources().getColor(R.color.white)
                )
            )
        } else {
            switch.setCheckedImmediately(false)
            switch.setBackColor(
                ColorStateList.valueOf(
                    this.getResources().getColor(R.color.grey)
                )
            )
        }

        switch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Each toggle saves the new flag first and then recolors the switch to match.
                if (isChecked) {
                    prefs?.setVibrating(true)
                    switch.setBackColor(
                        ColorStateList.valueOf(
                            this@SettingsActivity.getResources().getColor(R.color.colorPrimary))
                    )
                    switch.setThumbColor(
                        ColorStateList.valueOf(
                            this@SettingsActivity.getResources().getColor(R.color.white)
                        )
                    )
                } else {
                    prefs?.setVibrating(false)
                    switch.setBackColor(
                        ColorStateList.valueOf(
                            this@SettingsActivity.getResources().getColor(R.color.grey)
                        )
                    )
                }

            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled pick leaves the stored tune unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            val selectedUri: Uri? = data!!.getData()
            // The picked content URI is saved in the same string form as the default ringtone URI.
            prefs?.setCallTune(selectedUri.toString())
            Toast.makeText(this, "Ringtone selected", Toast.LENGTH_SHORT).show()
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_settings)
        NativeAdPanelG().loadNativeAd(this)
        prefs = CallSettings(this)
        dialogBuilder = AlertDialog.Builder(this)
        val switch = findCachedViewById(R.id.vibrationSwitch) as SwitchButton
        setupSwitch(switch)
        val intent = this.getIntent()
        val bundle = intent.getExtras()
        // Without extras, the vibration row keeps its layout visibility. With extras, only the
        // string "1" shows the row; any other value, including a missing key, hides it.
        if (bundle != null) {
            val set = bundle.getString("settings")
            if (set == "1") {
                (findCachedViewById(R.id.vibratee) as ConstraintLayout)
                    .setVisibility(View.VISIBLE)
            } else {
                (findCachedViewById(R.id.vibratee) as ConstraintLayout)
                    .setVisibility(View.GONE)
            }
        }

        (findCachedViewById(R.id.ringtoneOption) as ConstraintLayout)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    showRingtoneDialog()
                }
            })
        (findCachedViewById(R.id.customRingtoneOption) as ConstraintLayout)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Runs the same audio pick as the dialog's "choose other" row, so both paths
                    // end in onActivityResult with request code 1. The dismiss only affects a
                    // dialog left over from an earlier showRingtoneDialog call.
                    val intent = Intent()
                    intent.setType("audio/*")
                    intent.setAction("android.intent.action.GET_CONTENT")
                    startActivityForResult(intent, 1)
                    if (dialog != null) {
                        dialog?.dismiss()
                    }
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (bannerAd != null) {
            bannerAd!!.destroy()
        }
    }

    // Looks up a view by id once and caches the result, misses included.
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A stored null reads back as null, so a missing id is looked up again on every call. This
        // lookup depends on setContentView having run in onCreate.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
