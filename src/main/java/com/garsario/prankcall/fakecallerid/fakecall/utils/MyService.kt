/*
 * Each start command either cancels a pending call-screen launch or schedules one after the
 * requested delay, and then shows a foreground notification on Android O and later. The single
 * handler holds every posted launch, so a later "Turn Off" command can remove them all before the
 * service stops. When a launch fires, AppPrefs.getTimeSelected picks the layout family (1, 2, 3,
 * or else the plain incoming-call screen) and getVideoOrVoiceSetting picks video (1) or voice (2).
 * Both values are read at firing time, not at scheduling time, so a change made while the launch
 * is pending decides which screen opens.
 */
package com.garsario.prankcall.fakecallerid.fakecall.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.garsario.prankcall.fakecallerid.fakecall.R
import com.garsario.prankcall.fakecallerid.fakecall.calllayout.FBVideoCallActivity
import com.garsario.prankcall.fakecallerid.fakecall.calllayout.FBVoiceCallActivity
import com.garsario.prankcall.fakecallerid.fakecall.calllayout.TeleVideoCallActivity
import com.garsario.prankcall.fakecallerid.fakecall.calllayout.TeleVoiceCallActivity
import com.garsario.prankcall.fakecallerid.fakecall.calllayout.WAVideoCallActivity
import com.garsario.prankcall.fakecallerid.fakecall.calllayout.WAVoiceCallActivity
import com.garsario.prankcall.fakecallerid.fakecall.ui.IncomingCallActivity

class MyService : Service() {
    // Holds the pending launch, so "Turn Off" can cancel it.
    private val handler = Handler()

    /**
     * Registers a low-importance channel whose id is the package name, then promotes the service
     * to the foreground; any failure is only printed, and the service stays in the background.
     */
    private fun showForegroundNotification() {
        try {
            val pkg = applicationContext.packageName
            // NotificationChannel needs API 26, which the SDK_INT check in onStartCommand ensures
            // before this is called.
            val channel = NotificationChannel(
                pkg,
                "Fake call prank scheduled",
                /* importance = */ NotificationManager.IMPORTANCE_LOW
            )
            val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            nm.createNotificationChannel(channel)
            // The builder uses the same package-name id, so the notification is posted to the
            // channel registered just above.
            val nb = NotificationCompat.Builder(this@MyService, pkg).apply {
                setOngoing(false)
                setSmallIcon(R.drawable.mic_on)
                setPriority(NotificationCompat.PRIORITY_HIGH)
                setContentText("msg")
            }
            // The fixed id 3 means repeated start commands replace the same notification instead
            // of adding new ones.
            startForeground(3, nb.build())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBind(intent: Intent): IBinder {
        TODO("Return the communication channel to the service.")
    }

    override fun onCreate() {
        super.onCreate()
    }

    /**
     * Launches are never removed here when a new one is scheduled, so several start commands
     * without "Turn Off" leave several launches queued on the handler.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            // An intent without an action schedules nothing, but it still reaches the notification
            // step below.
            if (intent?.action != null) {
                try {
                    // A "Turn Off" action only stops the service, cancels a pending launch and
                    // schedules no launch.
                    if (intent?.action.equals("Turn Off")) {
                        try {
                            // Passing null removes every callback and message on this handler, and
                            // the only things ever posted to it are launch runnables.
                            handler.removeCallbacksAndMessages(null)
                            stopSelf()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        // The extra defaults to 3000 ms, and the launch is posted 500 ms earlier
                        // than requested: 3000 becomes 2500, and 5000 becomes 4500.
                        val delayMs = intent?.getLongExtra("timesec", 3000)

                        // A delay of exactly 222 schedules nothing; any other value schedules a
                        // launch.
                        if (222L != delayMs) {
                            // Inside the lambda, "this" is the service, so each intent starts from
                            // a non-activity context and needs NEW_TASK; EXCLUDE_FROM_RECENTS
                            // keeps the screen out of the recents list.
                            handler.postDelayed({
                                // The checks run in the order 1, 2, 3; within those branches, a
                                // video/voice setting other than 1 or 2 launches nothing.
                                if (AppPrefs.getTimeSelected(applicationContext) === 1) {
                                    if (AppPrefs.getVideoOrVoiceSetting(applicationContext) === 1) {
                                        var intent1 =
                                            Intent(this, WAVideoCallActivity::class.java);
                                        intent1?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent1?.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                                        intent1?.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                                        startActivity(intent1)
                                    }
                                    if (AppPrefs.getVideoOrVoiceSetting(applicationContext) === 2) {
                                        var intent1 =
                                            Intent(this, WAVoiceCallActivity::class.java);
                                        intent1?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent1?.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                                        intent1?.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                                        startActivity(intent1)
                                    }
                                } else if (AppPrefs.getTimeSelected(applicationContext) === 2) {
                                    if (AppPrefs.getVideoOrVoiceSetting(applicationContext) === 1) {
                                        var intent1 =
                                            Intent(this, FBVideoCallActivity::class.java);
                                        intent1?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent1?.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                                        intent1?.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                                        startActivity(intent1)
                                    }
                                    if (AppPrefs.getVideoOrVoiceSetting(applicationContext) === 2) {
                                        var intent1 =
                                            Intent(this, FBVoiceCallActivity::class.java);
                                        intent1?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent1?.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                                        intent1?.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                                        startActivity(intent1)
                                    }
                                } else if (AppPrefs.getTimeSelected(applicationContext) === 3) {
                                    if (AppPrefs.getVideoOrVoiceSetting(applicationContext) === 1) {
                                        var intent1 =
                                            Intent(this, TeleVideoCallActivity::class.java);
                                        intent1?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent1?.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                                        intent1?.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                                        startActivity(intent1)
                                    }
                                    if (AppPrefs.getVideoOrVoiceSetting(applicationContext) === 2) {
                                        var intent1 =
                                            Intent(this, TeleVoiceCallActivity::class.java);
                                        intent1?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent1?.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                                        intent1?.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                                        startActivity(intent1)
                                    }
                                } else {
                                    // This is reached for any time value other than 1, 2 or 3,
                                    // whatever the video/voice setting is.
                                    var intent1 =
                                        Intent(this, IncomingCallActivity::class.java);
                                    intent1?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent1?.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                                    intent1?.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                                    startActivity(intent1)
                                }
                            }, delayMs!!.minus(500))
                        }

                    }
                } catch (e: Exception) {
                    // An exception while scheduling is only printed, and the notification step
                    // below still runs.
                    e.printStackTrace()
                }
            }
        } else {
            // A START_STICKY restart delivers no intent and has no launch left to wait for.
            stopSelf()
        }

        // This step runs after every branch, including "Turn Off" and the null-intent stopSelf, so
        // each command ends by calling startForeground on O and later.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                showForegroundNotification()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // START_STICKY is returned on every path, even right after stopSelf has been requested.
        return START_STICKY
    }
}
