/*
 * Lets the user pick an app style and a delay, then opens a fake call screen either right away or
 * later through a countdown service. The choices live in companion-object fields. The app radio
 * group writes selectedApp, TimerRadioListener writes delayMs and delayLabel, and the start button
 * reads them along with callType. With a delay chosen, the button starts MyService with that delay
 * and closes the screen. With no delay, it opens one of six call activities based on selectedApp
 * and callType.
 */
package com.garsario.prankcall.fakecallerid.fakecall.ui

import android.app.ActivityManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.garsario.prankcall.fakecallerid.fakecall.R
import com.garsario.prankcall.fakecallerid.fakecall.inject.NativeAdPanelD
import com.garsario.prankcall.fakecallerid.fakecall.calllayout.FBVideoCallActivity
import com.garsario.prankcall.fakecallerid.fakecall.calllayout.FBVoiceCallActivity
import com.garsario.prankcall.fakecallerid.fakecall.calllayout.TeleVideoCallActivity
import com.garsario.prankcall.fakecallerid.fakecall.calllayout.TeleVoiceCallActivity
import com.garsario.prankcall.fakecallerid.fakecall.calllayout.WAVideoCallActivity
import com.garsario.prankcall.fakecallerid.fakecall.calllayout.WAVoiceCallActivity
import com.garsario.prankcall.fakecallerid.fakecall.utils.AppPrefs
import com.garsario.prankcall.fakecallerid.fakecall.utils.MyService

class DetailFakeActivity : AppCompatActivity() {

    /**
     * Checks whether MyService is running by scanning every running service the ActivityManager
     * reports and comparing class names. If the query throws, the error is logged and the answer
     * is false, so the caller goes on to try starting the service.
     */
    private fun isMyServiceRunning(): Boolean {
        try {
            val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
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
     * Starts MyService only when isMyServiceRunning returns false, so a second tap while a
     * countdown is running does nothing. The delay travels in the "timesec" extra in milliseconds,
     * and the action is "true". Start failures are logged and swallowed.
     */
    fun startCountdownService(timeMs: Long) {
        try {
            if (!this.isMyServiceRunning()) {
                // From API 26 the service must be started through startForegroundService, which
                // obliges the service to call startForeground soon after. Older versions use plain
                // startService.
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(
                        Intent(this, MyService::class.java).putExtra("timesec", timeMs).setAction("true")
                    )
                } else {
                    startService(Intent(this, MyService::class.java).putExtra("timesec", timeMs).setAction("true"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Back only closes this screen.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.detail_fake_activity)
        val group_action = findViewById<RadioGroup>(R.id.list_action)
        val extras = intent.extras
        if (extras != null) {
            extras.getInt("int")
            extras.getSerializable("Serializable")
            extras.getString("String")
        }
        val rlt_social = findViewById<RelativeLayout>(R.id.socialOptions)
        // A stored value of 444 hides the social options panel; any other value shows it.
        if (AppPrefs.getVideoOrVoice(applicationContext) == 444) {
            rlt_social.setVisibility(View.GONE)
        } else {
            rlt_social.setVisibility(View.VISIBLE)
        }
        // Sets the video/voice setting to 2 when the stored value is 2 and to 1 for anything else,
        // so 444 or 0 both become 1.
        if(AppPrefs.getVideoOrVoice(applicationContext) == 2){
            AppPrefs.setVideoOrVoiceSetting(applicationContext, 2)
        } else {
            AppPrefs.setVideoOrVoiceSetting(applicationContext, 1)
        }
        // The action group's listener ignores every change.
        group_action.setOnCheckedChangeListener(NoOpRadioListener)
        NativeAdPanelD().loadNativeAd(this)
        val list_form = findViewById<RadioGroup>(R.id.lict_form)
        // Maps the chosen app to a number, keeps it in selectedApp and saves it through
        // AppPrefs.setTimeSelected: rdwa gives 1, rdfb gives 2, rdduo gives 3. Any other id leaves
        // both unchanged.
        list_form.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {

                when (checkedId) {
                    R.id.rdduo -> {
                        selectedApp = 3
                        AppPrefs.setTimeSelected(applicationContext, selectedApp)
                    }
                    R.id.rdfb -> {
                        selectedApp = 2
                        AppPrefs.setTimeSelected(applicationContext, selectedApp)
                    }
                    R.id.rdwa -> {
                        selectedApp = 1
                        AppPrefs.setTimeSelected(applicationContext, selectedApp)
                    }
                }
            }
        })
        val timeList =  findViewById<RadioGroup>(R.id.list_time)
        // Delay choices are written into the companion fields that the start button reads.
        timeList.setOnCheckedChangeListener(TimerRadioListener)
        val btnStart = findViewById<Button>(R.id.tblstart)
        btnStart.setOnClickListener(object : View.OnClickListener {

            // Starts the intent only when it is non-null; every branch below passes a freshly
            // built one.
            private fun launch(activity: DetailFakeActivity, intent: Intent?) {
                if (intent != null) {
                    activity.startActivity(intent)
                }
            }

            override fun onClick(v: View) {
                // 1 means no delay was chosen, so the call screen opens right away
                if (delayMs != 1){
                    // The countdown starts 500 ms short of the chosen delay, so 30000 becomes
                    // 29500 and 2000 becomes 1500. The toast then shows the matching label, and
                    // the screen closes, leaving the rest to MyService.
                    startCountdownService((delayMs - 500).toLong())
                    Toast.makeText(this@DetailFakeActivity, delayLabel, Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    // selectedApp picks the family (1 WA, 2 FB, 3 Tele). callType 2 picks the
                    // voice screen, and any other value picks video. A selectedApp outside 1 to 3
                    // opens nothing.
                    when (selectedApp) {
                        1 -> {
                            when (callType) {
                                2 -> {
                                    val intent = Intent(this@DetailFakeActivity, WAVoiceCallActivity::class.java)
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    launch(this@DetailFakeActivity, intent)
                                }
                                1 -> {
                                    val intent = Intent(this@DetailFakeActivity, WAVideoCallActivity::class.java)
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    launch(this@DetailFakeActivity, intent)
                                }
                                else -> {
                                    val intent = Intent(this@DetailFakeActivity, WAVideoCallActivity::class.java)
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    launch(this@DetailFakeActivity, intent)
                                }
                            }
                        }
                        2 -> {
                            when (callType) {
                                2 -> {
                                    val intent = Intent(this@DetailFakeActivity, FBVoiceCallActivity::class.java)
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    launch(this@DetailFakeActivity, intent)
                                }
                                1 -> {
                                    val intent = Intent(this@DetailFakeActivity, FBVideoCallActivity::class.java)
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    launch(this@DetailFakeActivity, intent)
                                }
                                else -> {
                                    val intent = Intent(this@DetailFakeActivity, FBVideoCallActivity::class.java)
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    launch(this@DetailFakeActivity, intent)
                                }
                            }
                        }
                        3 -> {
                            when (callType) {
                                2 -> {
                                    val intent = Intent(this@DetailFakeActivity, TeleVoiceCallActivity::class.java)
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    launch(this@DetailFakeActivity, intent)
                                }
                                1 -> {
                                    val intent = Intent(this@DetailFakeActivity, TeleVideoCallActivity::class.java)
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    launch(this@DetailFakeActivity, intent)
                                }
                                else -> {
                                    val intent = Intent(this@DetailFakeActivity, TeleVideoCallActivity::class.java)
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    launch(this@DetailFakeActivity, intent)
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Only calls through to the superclass.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Companion fields live for the whole process, so the choices survive this activity being
     * finished and recreated. delayMs starts at 1, which the start button treats as no delay.
     */
    companion object {
        @JvmField
        var selectedApp = 1
        @JvmField
        var callType = 1
        /**
         * Text shown in the toast when a delayed call is scheduled, always set together with
         * delayMs.
         */
        var delayLabel = "Wait for 2 seconds"
        var delayMs = 1
    }

    /**
     * A listener that accepts every check change and does nothing.
     */
    private object NoOpRadioListener : RadioGroup.OnCheckedChangeListener {

        override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {}
    }

    /**
     * Each timer option sets delayMs and its label together; rd60, for example, gives 60000 ms and
     * "Wait for 1 minutes". An id not listed leaves both fields as they were.
     */
    private object TimerRadioListener : RadioGroup.OnCheckedChangeListener {

        override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
            when (checkedId) {
                R.id.rd1 -> {
                    delayMs = 2000
                    delayLabel = "Wait for 2 seconds"
                }
                R.id.rd10 -> {
                    delayMs = 10000
                    delayLabel = "Wait for 10 seconds"
                }
                R.id.rd30 -> {
                    delayMs = 30000
                    delayLabel = "Wait for 30 seconds"
                }
                R.id.rd60 -> {
                    delayMs = 60000
                    delayLabel = "Wait for 1 minutes"
                }
                R.id.rd300 -> {
                    delayMs = 300000
                    delayLabel = "Wait for 5 minutes"
                }
            }
        }
    }

}
