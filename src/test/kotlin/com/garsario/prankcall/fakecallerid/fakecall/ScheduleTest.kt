/*
 * Covers scheduling a fake call: SetTimeActivity presets that start MyService with a delay, the
 * 2-minute and clock-time choices that set exact alarms for IncomingCallReceiver, and MyService
 * itself. The service shows a foreground notification, waits timesec less 500 ms, then opens the
 * call screen for the stored app and call type, unless a "Turn Off" stops it first. Robolectric's
 * paused looper keeps the clock still, so delays are checked to the millisecond with Host.idle.
 */
package com.garsario.prankcall.fakecallerid.fakecall

import android.app.AlarmManager
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.SystemClock
import android.view.View
import com.garsario.prankcall.fakecallerid.fakecall.calllayout.FBVideoCallActivity
import com.garsario.prankcall.fakecallerid.fakecall.calllayout.FBVoiceCallActivity
import com.garsario.prankcall.fakecallerid.fakecall.calllayout.TeleVideoCallActivity
import com.garsario.prankcall.fakecallerid.fakecall.calllayout.TeleVoiceCallActivity
import com.garsario.prankcall.fakecallerid.fakecall.calllayout.WAVideoCallActivity
import com.garsario.prankcall.fakecallerid.fakecall.calllayout.WAVoiceCallActivity
import com.garsario.prankcall.fakecallerid.fakecall.ui.IncomingCallActivity
import com.garsario.prankcall.fakecallerid.fakecall.ui.SetTimeActivity
import com.garsario.prankcall.fakecallerid.fakecall.utils.AppPrefs
import com.garsario.prankcall.fakecallerid.fakecall.utils.IncomingCallReceiver
import com.garsario.prankcall.fakecallerid.fakecall.utils.MyService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class ScheduleTest {
    @Before
    fun setUp() = Host.device()

    /**
     * A getter, so every use wraps the current AlarmManager shadow.
     */
    private val alarms get() = shadowOf(Host.app.getSystemService(AlarmManager::class.java))

    /**
     * Creates the service and delivers one start command, returning the service so its started
     * activities can be read.
     */
    private fun service(intent: Intent) =
        Robolectric.buildService(MyService::class.java, intent).create().startCommand(0, 1).get()

    /**
     * Action "true" with timesec only when given; a null leaves the extra out.
     */
    private fun delayed(timesec: Long?) =
        Intent(Host.app, MyService::class.java).setAction("true").apply { timesec?.let { putExtra("timesec", it) } }

    /**
     * Opens the custom-time picker, sets the time and presses OK.
     */
    private fun pickTime(hour: Int, minute: Int) {
        Host.start(SetTimeActivity::class.java).findViewById<View>(R.id.callAtCustomTime).performClick()
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        picker.updateTime(hour, minute)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun presetsStartServiceWithDelayHalfASecondShortOfTheirLabel() {
        // Each delay is half a second short of its label: 5 s → 4500, 5 min → 299500.
        val presets = mapOf(
            R.id.callIn5Seconds to 4500L, R.id.callIn10Seconds to 9500L, R.id.callIn20Seconds to 19500L,
            R.id.callIn30Seconds to 29500L, R.id.callIn45Seconds to 44500L, R.id.callIn1Minute to 59500L,
            R.id.callIn5Minutes to 299500L
        )
        for ((id, delay) in presets) {
            // A new screen for each preset, because a tap finishes it.
            val screen = Host.start(SetTimeActivity::class.java)
            screen.findViewById<View>(id).performClick()
            val intent = shadowOf(Host.app).nextStartedService
            assertEquals(MyService::class.java.name, intent.component!!.className)
            assertEquals("true", intent.action)
            assertEquals(delay, intent.getLongExtra("timesec", 0))
            assertEquals("Call Set", ShadowToast.getTextOfLatestToast())
            assertTrue(screen.isFinishing)
        }
    }

    @Test
    fun twoMinutesAndCustomTimeSetExactAlarmsForTheReceiver() {
        val screen = Host.start(SetTimeActivity::class.java)
        screen.findViewById<View>(R.id.callIn2Minutes).performClick()
        val alarm = alarms.peekNextScheduledAlarm()!!
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type)
        // 120000 less 500 ms; the clock is paused between the click and the check, so exact
        // equality holds.
        assertEquals(SystemClock.elapsedRealtime() + 119500, alarm.triggerAtTime)
        // The alarm's pending intent is aimed at IncomingCallReceiver.
        assertEquals(IncomingCallReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
        assertEquals("Call Set", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
        // Opening the screen again keeps the alarm set before.
        Host.start(SetTimeActivity::class.java)
        // Reopening the screen leaves the earlier alarm in place.
        assertFalse(shadowOf(alarm.operation).isCanceled)

        // A clock time later today rings today; one before the current minute rings tomorrow.
        val clock = Host.app.getSharedPreferences("call_settings", 0)
        // The picked time is stored as 12-hour text: 14:05 → "2:05 PM".
        for ((hour, text) in listOf(14 to "2:05 PM", 9 to "9:05 AM")) {
            pickTime(hour, 5)
            val at = alarms.scheduledAlarms.last()
            val expected = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 5); set(Calendar.SECOND, 0) }
            // A target over a minute in the past moves to tomorrow; at 10:30, 14:05 stays today
            // and 9:05 rolls over.
            if (expected.timeInMillis < System.currentTimeMillis() - 60000) expected.add(Calendar.DATE, 1)
            assertEquals(AlarmManager.RTC_WAKEUP, at.type)
            // Seconds were zeroed but not milliseconds, hence the 1 s tolerance.
            assertTrue(Math.abs(expected.timeInMillis - at.triggerAtTime) < 1000)
            assertEquals(text, clock.getString("call_time_clock", null))
        }
        // An hour ago, say 9:30 when it is 10:30, must ring at 9:30 tomorrow.
        val earlier = Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, -1); set(Calendar.SECOND, 0) }
        pickTime(earlier[Calendar.HOUR_OF_DAY], earlier[Calendar.MINUTE])
        earlier.add(Calendar.DATE, 1)
        assertTrue(Math.abs(earlier.timeInMillis - alarms.scheduledAlarms.last().triggerAtTime) < 1000)

        val back = Host.start(SetTimeActivity::class.java)
        // Back only finishes the screen.
        back.findViewById<View>(R.id.back).performClick()
        assertTrue(back.isFinishing)
    }

    @Test
    fun serviceOpensIncomingCallAfterDelayPostsNotificationAndTurnsOff() {
        // The foreground notification is posted as soon as the command is handled.
        val service = service(delayed(1000))
        assertNotNull(shadowOf(service).lastForegroundNotification)
        // With timesec 1000 nothing opens at 499 ms, and the call opens at 500, half a second
        // early.
        Host.idle(499)
        assertNull(shadowOf(service).nextStartedActivity)
        Host.idle(1)
        val intent = shadowOf(service).nextStartedActivity
        assertEquals(IncomingCallActivity::class.java.name, intent.component!!.className)
        // Started from a service, the intent needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        val off = service(Intent(Host.app, MyService::class.java).setAction("Turn Off"))
        // "Turn Off" makes the service stop itself.
        assertTrue(shadowOf(off).isStoppedBySelf)

        // Turned off before the delay, the service opens nothing.
        val pending = Robolectric.buildService(MyService::class.java, delayed(1000)).create().startCommand(0, 1)
        // Turned off at once, so after the full second nothing has opened.
        pending.withIntent(Intent(Host.app, MyService::class.java).setAction("Turn Off")).startCommand(0, 2)
        Host.idle(1000)
        assertNull(shadowOf(pending.get()).nextStartedActivity)
    }

    @Test
    fun serviceRoutesByChosenAppAndCallTypeAndSkipsTheSentinel() {
        // Keys pair the stored app choice with the video-or-voice setting; 0 for the app always
        // opens the plain call screen, and call type 0 opens nothing.
        val routes = mapOf(
            (1 to 1) to WAVideoCallActivity::class.java, (1 to 2) to WAVoiceCallActivity::class.java,
            (2 to 1) to FBVideoCallActivity::class.java, (2 to 2) to FBVoiceCallActivity::class.java,
            (3 to 1) to TeleVideoCallActivity::class.java, (3 to 2) to TeleVoiceCallActivity::class.java,
            (0 to 1) to IncomingCallActivity::class.java, (1 to 0) to null
        )
        for ((choice, screen) in routes) {
            AppPrefs.setTimeSelected(Host.app, choice.first)
            AppPrefs.setVideoOrVoiceSetting(Host.app, choice.second)
            // timesec 500 less the half second leaves no delay, so Host.idle() with 0 is enough.
            val service = service(delayed(500))
            Host.idle()
            assertEquals(screen?.name, shadowOf(service).nextStartedActivity?.component?.className)
        }

        AppPrefs.setTimeSelected(Host.app, 0)
        // With app choice 0, timesec 222 opens nothing even after 60 s.
        val sentinel = service(delayed(222))
        Host.idle(60000)
        assertNull(shadowOf(sentinel).nextStartedActivity)

        // With no timesec the call opens at 2500 ms, not a millisecond sooner.
        val missing = service(delayed(null))
        Host.idle(2499)
        assertNull(shadowOf(missing).nextStartedActivity)
        Host.idle(1)
        assertNotNull(shadowOf(missing).nextStartedActivity)
    }

    @Test
    fun alarmReceiverOpensIncomingCallInANewTask() {
        // Even an empty intent makes the receiver open the call screen in a new task.
        IncomingCallReceiver().onReceive(Host.app, Intent())
        val intent = shadowOf(Host.app).nextStartedActivity
        assertEquals(IncomingCallActivity::class.java.name, intent.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
