/*
 * Schedules a delayed fake incoming call, either from a set of presets or from a clock time the
 * user picks, then closes the screen. Most presets save call-time type 1 through CallSettings and
 * start MyService with a delay in milliseconds. The 2-minute preset and the custom time instead
 * arm an exact AlarmManager alarm that broadcasts to IncomingCallReceiver. The custom path saves
 * type 0 and a formatted clock string, sets the alarm, and also starts MyService. onCreate sets
 * the layout, prefs, alarmManager and alarmIntent before attaching any click handler, so every
 * handler finds them ready.
 */
package com.garsario.prankcall.fakecallerid.fakecall.ui

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.PendingIntent
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.garsario.prankcall.fakecallerid.fakecall.R
import com.garsario.prankcall.fakecallerid.fakecall.inject.NativeAdPanelA
import com.garsario.prankcall.fakecallerid.fakecall.utils.BannerAd
import com.garsario.prankcall.fakecallerid.fakecall.utils.CallSettings
import com.garsario.prankcall.fakecallerid.fakecall.utils.IncomingCallReceiver
import com.garsario.prankcall.fakecallerid.fakecall.utils.MyService
import java.util.Calendar

class SetTimeActivity : AppCompatActivity() {
    /**
     * Created in onCreate. Handlers reach it through safe calls, so a null value only skips the
     * save.
     */
    private var prefs: CallSettings? = null
    private var alarmManager: AlarmManager? = null
    /**
     * lateinit: built in onCreate before the listeners that pass it to AlarmManager are attached.
     */
    private lateinit var alarmIntent: PendingIntent
    private var bannerAd: BannerAd? = null
    /**
     * Created lazily by findCachedViewById. It maps layout ids to the views found for them.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Reports whether MyService appears among the running services that ActivityManager lists, by
     * comparing class names. Any failure is caught and reported as false, including the
     * null-service case thrown below, and a false result lets startCallService go ahead.
     */
    private fun isServiceRunning(): Boolean {
        try {
            val systemService = getSystemService(Context.ACTIVITY_SERVICE)
            if (systemService == null) {
                throw NullPointerException("null cannot be cast to non-null type android.app.ActivityManager")
            } else {
                val manager = systemService as ActivityManager?
                if (manager != null) {
                    // Integer.MAX_VALUE asks for every entry the system will return. The loop
                    // stops at the first match.
                    for (info in manager.getRunningServices(Integer.MAX_VALUE)) {
                        if (MyService::class.java.getName() == info.service.className) {
                            return true
                        }
                    }
                }

                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Starts MyService with the delay in the "timesec" extra and action "true", but only when it
     * isn't already running. If it is running, the request is dropped and the service keeps its
     * earlier delay. Start errors are printed and swallowed, so callers still show "Call Set" and
     * finish.
     */
    fun startCallService(delay: Long) {
        try {
            if (!this.isServiceRunning()) {
                // From API 26 on, startForegroundService is used. Older versions use startService.
                if (Build.VERSION.SDK_INT >= 26) {
                    this.startForegroundService(
                        Intent(this, MyService::class.java).putExtra(
                            "timesec",
                            delay
                        ).setAction("true")
                    )
                } else {
                    this.startService(
                        Intent(
                            this,
                            MyService::class.java
                        ).putExtra("timesec", delay).setAction("true")
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Wires each button to one scheduling path followed by finish, so the screen keeps no state
     * once a choice is made.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_set_time)
        NativeAdPanelA().loadNativeAd(this)
        prefs = CallSettings(this)
        alarmManager = this.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Request code 0 with the same explicit Intent means every alarm here shares one
        // PendingIntent. FLAG_UPDATE_CURRENT keeps an earlier matching one, so an alarm set in a
        // previous visit still delivers, and a new alarm here replaces it.
        alarmIntent = PendingIntent.getBroadcast(
            this,
            0,
            Intent(this, IncomingCallReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        (findCachedViewById(R.id.callIn5Seconds) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Presets save type 1. The custom-time path saves 0 instead.
                prefs?.setCallTimeType(1)

                // Each preset passes 500 ms less than its round figure: here 5000 - 500 = 4500.
                // The 2-minute alarm below uses the same offset.
                startCallService(4500L)
                Toast.makeText(this@SetTimeActivity, "Call Set", Toast.LENGTH_SHORT).show()
                // Once MyService holds the delay, the call no longer depends on this screen.
                finish()
            }
        })
        (findCachedViewById(R.id.callIn10Seconds) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                prefs?.setCallTimeType(1)

                startCallService(9500L)
                Toast.makeText(this@SetTimeActivity, "Call Set", Toast.LENGTH_SHORT).show()
                finish()
            }
        })
        (findCachedViewById(R.id.callIn20Seconds) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                prefs?.setCallTimeType(1)

                Toast.makeText(this@SetTimeActivity, "Call Set", Toast.LENGTH_SHORT).show()
                startCallService(19500L)
                finish()
            }
        })
        (findCachedViewById(R.id.callIn30Seconds) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                prefs?.setCallTimeType(1)
                Toast.makeText(this@SetTimeActivity, "Call Set", Toast.LENGTH_SHORT).show()
                startCallService(29500L)
                finish()
            }
        })
        (findCachedViewById(R.id.callIn45Seconds) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                prefs?.setCallTimeType(1)

                Toast.makeText(this@SetTimeActivity, "Call Set", Toast.LENGTH_SHORT).show()
                startCallService(44500L)
                finish()
            }
        })
        (findCachedViewById(R.id.callIn1Minute) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                prefs?.setCallTimeType(1)
                Toast.makeText(this@SetTimeActivity, "Call Set", Toast.LENGTH_SHORT).show()
                // 60000 - 500 = 59500.
                startCallService(59500L)
                finish()
            }
        })
        (findCachedViewById(R.id.callIn2Minutes) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                prefs?.setCallTimeType(1)
                // This preset uses an alarm instead of MyService. Its type is
                // ELAPSED_REALTIME_WAKEUP, so the time is counted from boot and is unaffected by
                // clock changes. 120000 - 500 = 119500 ms.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (alarmManager != null) {
                        // setExactAndAllowWhileIdle, available from API 23, also fires during Doze
                        // idle. Older versions use setExact. A null manager schedules nothing, but
                        // the toast still says "Call Set".
                        alarmManager!!.setExactAndAllowWhileIdle(
                            AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() + 120000 - 500, alarmIntent
                        )
                    }
                } else if (alarmManager != null) {
                    alarmManager!!.setExact(
                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + 120000 - 500, alarmIntent
                    )
                }
                Toast.makeText(this@SetTimeActivity, "Call Set", Toast.LENGTH_SHORT).show()
                finish()
            }
        })
        (findCachedViewById(R.id.callIn5Minutes) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                prefs?.setCallTimeType(1)
                Toast.makeText(this@SetTimeActivity, "Call Set", Toast.LENGTH_SHORT).show()
                // 300000 - 500 = 299500, which is five minutes less half a second.
                startCallService(299500L)
                finish()
            }
        })
        (findCachedViewById(R.id.callAtCustomTime) as ImageView).setOnClickListener(object : View.OnClickListener {
            // Opens a time picker in 12-hour mode (the false argument below). Nothing is scheduled
            // until the user confirms a time.
            override fun onClick(v: View?) {
                val calendar = Calendar.getInstance()
                // The picker starts at the current time.
                val hour = calendar.get(Calendar.HOUR_OF_DAY)
                val minute = calendar.get(Calendar.MINUTE)
                val timePickerDialog = TimePickerDialog(
                        this@SetTimeActivity,
                        TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
                            prefs?.setCallTimeType(0)
                            val c = Calendar.getInstance()
                            c.setTimeInMillis(System.currentTimeMillis())
                            // A time before the current minute means that time tomorrow.
                            c[Calendar.AM_PM] = Calendar.AM
                            // Setting AM_PM and the 12-hour HOUR amounts to setting HOUR_OF_DAY.
                            // For 14 the code sets PM and 2, giving 14:00. For 9 it sets AM and 9,
                            // giving 09:00.
                            c[Calendar.HOUR] = hourOfDay
                            if (hourOfDay >= 12) {
                                c[Calendar.AM_PM] = Calendar.PM
                                c[Calendar.HOUR] = hourOfDay - 12
                                // On a 12-hour clock with a padded minute: 12:05 is stored as
                                // "12:05 PM", 14:30 as "2:30 PM".
                                prefs?.setCallTimeClock(String.format("%d:%02d PM", (hourOfDay + 11) % 12 + 1, minute))
                            } else {
                                prefs?.setCallTimeClock(String.format("%d:%02d AM", (hourOfDay + 11) % 12 + 1, minute))
                            }
                            c[Calendar.MINUTE] = minute
                            // Seconds are zeroed, but the milliseconds keep the value from the
                            // current time.
                            c[Calendar.SECOND] = 0
                            // Worked case at 10:00:30: picking 9:59 gives 9:59:00, which is
                            // earlier than 9:59:30, so the date moves to tomorrow. Picking 10:00
                            // gives 10:00:00, which stays today even though it has just passed,
                            // and an exact alarm set in the past is delivered at once.
                            if (c.timeInMillis < System.currentTimeMillis() - 60000) c.add(Calendar.DATE, 1)
                            // RTC_WAKEUP takes a wall-clock time, unlike the
                            // elapsed-time alarm for the 2-minute preset.
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (alarmManager != null) {
                                    alarmManager!!.setExactAndAllowWhileIdle(
                                        AlarmManager.RTC_WAKEUP,
                                        c.getTimeInMillis(),
                                        alarmIntent
                                    )
                                }
                            } else if (alarmManager != null) {
                                alarmManager!!.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), alarmIntent)
                            }
                            // MyService is also started here, with 222 in its delay extra,
                            // alongside the alarm. If the service is already running, this call
                            // does nothing.
                            startCallService(222L)
                            finish()
                        }, hour, minute, false
                )
                timePickerDialog.setTitle("Select Time")
                timePickerDialog.show()
            }
        })
        (findCachedViewById(R.id.back) as ImageView)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Back only closes the screen and schedules nothing.
                    finish()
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
        // A stored null reads back as null, so a missing id is looked up again on every call. Only
        // views that were found are actually reused.
        if (view == null) {
            // findViewById returns null before setContentView, so this relies on onCreate setting
            // the layout first. The callers' casts throw if the id is absent from the layout.
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
