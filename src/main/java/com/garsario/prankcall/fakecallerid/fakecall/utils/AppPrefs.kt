/*
 * Stores small integer and boolean choices in one private preferences file, each under its own
 * key, for screens that read them later. Every setter writes with apply, so the next getter sees
 * the value at once while the disk write finishes in the background.
 */
package com.garsario.prankcall.fakecallerid.fakecall.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's choices that outlive a screen: video or voice, the chosen app for a scheduled call and
 * whether the call agreement is still pending. All are kept in one preferences file.
 */
object AppPrefs {
    private const val VIDEO_OR_VOICE = "video_or_voice"
    private const val VIDEO_OR_VOICE_SETTING = "video_or_voice_setting"
    private const val TIME_SELECTED = "time_selected"
    private const val CALL_AGREEMENT = "call_agreement"

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    // 1 from the free call button, 2 from the video call button; 0 before either was pressed.
    fun setVideoOrVoice(context: Context, value: Int) {
        prefs(context).edit().putInt(VIDEO_OR_VOICE, value).apply()
    }

    /**
     * Reads 0 when nothing was stored.
     */
    fun getVideoOrVoice(context: Context): Int = prefs(context).getInt(VIDEO_OR_VOICE, 0)

    fun setVideoOrVoiceSetting(context: Context, value: Int) {
        prefs(context).edit().putInt(VIDEO_OR_VOICE_SETTING, value).apply()
    }

    /**
     * Kept under its own key, apart from video_or_voice, so setting one never changes the other.
     */
    fun getVideoOrVoiceSetting(context: Context): Int = prefs(context).getInt(VIDEO_OR_VOICE_SETTING, 0)

    // 1, 2 and 3 name the app whose screen a scheduled call opens. The default 0 names none, so
    // MyService then opens IncomingCallActivity.
    fun setTimeSelected(context: Context, value: Int) {
        prefs(context).edit().putInt(TIME_SELECTED, value).apply()
    }

    fun getTimeSelected(context: Context): Int = prefs(context).getInt(TIME_SELECTED, 0)

    /**
     * True until dismissCallAgreement runs; after that it stays false, as nothing here sets it
     * back.
     */
    fun shouldShowCallAgreement(context: Context): Boolean = prefs(context).getBoolean(CALL_AGREEMENT, true)

    fun dismissCallAgreement(context: Context) {
        prefs(context).edit().putBoolean(CALL_AGREEMENT, false).apply()
    }
}
