/*
 * Launches IncomingCallActivity in a new task for every broadcast it receives, ignores the
 * intent's contents, and does nothing when no context is supplied.
 */
package com.garsario.prankcall.fakecallerid.fakecall.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.garsario.prankcall.fakecallerid.fakecall.ui.IncomingCallActivity

class IncomingCallReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // NEW_TASK is required because a receiver's context is not an activity.
        context?.startActivity(
            Intent(context, IncomingCallActivity::class.java).setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
            )
        )
    }
}
