/*
 * Sets up a Robolectric device for the app's tests and gives them short helpers to start screens,
 * run due main-thread work and read the activity last started. Every test class calls device() in
 * its @Before, so permissions, Picasso's provider, media info and the history database are ready
 * before any screen starts.
 */
package com.garsario.prankcall.fakecallerid.fakecall

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import com.garsario.prankcall.fakecallerid.fakecall.database.DatabaseMainHistory
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** The device's part under Robolectric, and short ways to drive the app from tests. */
object Host {
    val app: Application get() = RuntimeEnvironment.getApplication()

    // What a device and its user give the app: permissions granted, overlays allowed, Picasso's
    // provider created, media the player can open; and a fresh history database.
    fun device() {
        shadowOf(app).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        ShadowSettings.setCanDrawOverlays(true)
        // Picasso takes its context from this provider, so it has to exist before any screen loads
        // an image.
        Robolectric.setupContentProvider(PicassoProvider::class.java, app.packageName + ".com.squareup.picasso")
        // Every media source reports a 1000 ms duration and no preparation delay, so players
        // prepare at once.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(1000, 0) }
        // The static singleton field is set back to null by reflection because static fields
        // outlive a single test in Robolectric's shared class loader.
        DatabaseMainHistory::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, so the screen is fully shown
     * when it returns; with no intent given, one aimed at the class is made.
     */
    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent ?: Intent(app, type)).setup().get()

    /**
     * Advances the paused main looper by millis and runs what came due; with 0 it runs only work
     * that is already due.
     */
    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    // The activity the app started last, by class name, or null.
    fun started(): String? = shadowOf(app).nextStartedActivity?.component?.className
}
