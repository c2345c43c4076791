/*
 * Reads and writes the fake call's setup in the call_settings preferences file, one key per value,
 * so the settings survive restarts and every instance sees the same values. initDefaults fills in
 * a default caller on first use; after that only the setters change anything. Each setter applies
 * its own single-key edit, so a later getter in the same process already sees it.
 */
package com.garsario.prankcall.fakecallerid.fakecall.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;

import com.garsario.prankcall.fakecallerid.fakecall.R;

/**
 * The fake caller and how the call behaves: name, number, image, call tune, vibration, the
 * recording played on answer, the chosen call screen and the scheduled time.
 */
public class CallSettings {
    private final Context context;
    private final SharedPreferences preferences;

    public CallSettings(Context context) {
        this.context = context;
        // Private mode keeps the file to this app.
        this.preferences = context.getSharedPreferences("call_settings", Context.MODE_PRIVATE);
    }

    // An android.resource URI by type and entry name, the form the caller image is stored in.
    public static String getResourceUri(Context context, int resId) {
        // For R.drawable.fram_2 the joined parts are the package name, drawable and fram_2, a
        // string that Uri.parse and Glide can load later.
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + context.getResources().getResourcePackageName(resId)
                + '/' + context.getResources().getResourceTypeName(resId)
                + '/' + context.getResources().getResourceEntryName(resId);
    }

    // Stores the default caller for each value that was never set; set values stay.
    public void initDefaults() {
        SharedPreferences.Editor editor = preferences.edit();
        // contains is checked per key, so a value deliberately set to an empty string is kept
        // rather than replaced.
        if (!preferences.contains("caller_name")) editor.putString("caller_name", "Bigfoot");
        if (!preferences.contains("caller_number")) editor.putString("caller_number", "555 01234 5678");
        if (!preferences.contains("caller_image")) editor.putString("caller_image", getResourceUri(context, R.drawable.girl));
        // The three puts go out in one edit, so they are applied together.
        editor.apply();
    }

    public String getCallerName() {
        // Empty when never set; after initDefaults, the default name.
        return preferences.getString("caller_name", "");
    }

    public void setCallerName(String name) {
        preferences.edit().putString("caller_name", name).apply();
    }

    public String getCallerNumber() {
        return preferences.getString("caller_number", "");
    }

    public void setCallerNumber(String number) {
        preferences.edit().putString("caller_number", number).apply();
    }

    public String getCallerImage() {
        // Unlike the other strings this defaults to null, so code that reads it before
        // initDefaults gets null rather than an empty string.
        return preferences.getString("caller_image", null);
    }

    public void setCallerImage(String image) {
        preferences.edit().putString("caller_image", image).apply();
    }

    // Empty until a tune is chosen; the call then rings with the default ringtone.
    public String getCallTune() {
        return preferences.getString("call_tune", "");
    }

    public void setCallTune(String tune) {
        preferences.edit().putString("call_tune", tune).apply();
    }

    public boolean isVibrating() {
        return preferences.getBoolean("vibrating", false);
    }

    public void setVibrating(boolean vibrating) {
        preferences.edit().putBoolean("vibrating", vibrating).apply();
    }

    // Whether the selected recording plays when a call is answered.
    public boolean isRecording() {
        return preferences.getBoolean("recording", false);
    }

    public void setRecording(boolean recording) {
        preferences.edit().putBoolean("recording", recording).apply();
    }

    // Path of the selected recording, "" while none is selected.
    public String getRecordingName() {
        return preferences.getString("recording_name", "");
    }

    public void setRecordingName(String name) {
        preferences.edit().putString("recording_name", name).apply();
    }

    public boolean isPowerRestricted() {
        // Only stored and read back here; nothing in this class acts on it.
        return preferences.getBoolean("power_restricted", false);
    }

    public void setPowerRestricted(boolean restricted) {
        preferences.edit().putBoolean("power_restricted", restricted).apply();
    }

    // Page index chosen in CallerScreens.
    public int getScreenNumber() {
        // 0 when no screen was chosen, which IncomingCallActivity shows as the first entry of its
        // screen list.
        return preferences.getInt("screen_number", 0);
    }

    public void putScreenNumber(int number) {
        preferences.edit().putInt("screen_number", number).apply();
    }

    // 1 for a call after a delay, 0 for a call at a clock time.
    public void setCallTimeType(int type) {
        preferences.edit().putInt("call_time_type", type).apply();
    }

    public void setCallTimeClock(String clock) {
        // Stored as given; this class neither parses nor checks the clock text.
        preferences.edit().putString("call_time_clock", clock).apply();
    }
}
