/*
 * Robolectric tests drive the caller setup screens: the CallerInfo form with its three pickers,
 * and the CallerScreens pager. Every test runs after Host.device() in setUp, starts screens
 * through Host.start, clicks real views by id, and checks both the widgets and the values kept in
 * CallSettings. Each pick flow is played in two steps. First the for-result intent is read from
 * the activity's shadow. Then a result is handed back with receiveResult, so the screen's result
 * handling runs as if the picker had returned.
 */
package com.garsario.prankcall.fakecallerid.fakecall

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.garsario.prankcall.fakecallerid.fakecall.ui.CallerInfo
import com.garsario.prankcall.fakecallerid.fakecall.ui.CallerScreens
import com.garsario.prankcall.fakecallerid.fakecall.ui.CharactersActivty
import com.garsario.prankcall.fakecallerid.fakecall.ui.MainActivity
import com.garsario.prankcall.fakecallerid.fakecall.utils.CallSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CallerInfoTest {
    @Before
    fun setUp() = Host.device()

    // The contacts app's answer to a phone pick: one phone-number row.
    class Contacts : ContentProvider() {
        // Returning true marks the provider ready; it keeps no state, so every query gets the same
        // single row whatever uri, projection or selection arrives.
        override fun onCreate() = true
        // Columns are NUMBER then DISPLAY_NAME; the contact-pick assertions below expect exactly
        // Ann and 0300 1234567, so these values must change together with them.
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(Phone.NUMBER, Phone.DISPLAY_NAME)).apply { addRow(arrayOf("0300 1234567", "Ann")) }
        // Type and write operations are inert, since the pick flow only reads.
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun callerInfoShowsStoredCallerChecksNameThenNumberAndSaves() {
        // Values stored before the screen starts show up in both fields and the header, so
        // CallerInfo loads CallSettings when it is created.
        CallSettings(Host.app).apply { callerName = "Mia"; callerNumber = "0111" }
        val info = Host.start(CallerInfo::class.java)
        val name = info.findViewById<EditText>(R.id.edit_enter_name)
        val number = info.findViewById<EditText>(R.id.edit_enter_contact)
        assertEquals("Mia", name.text.toString())
        assertEquals("0111", number.text.toString())
        assertEquals("Mia", info.findViewById<TextView>(R.id.tv_caller_name).text)

        // With both fields empty only the name gets an error, so validation checks the name first
        // and stops there; the number error appears only once a name is present.
        name.setText("")
        number.setText("")
        info.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("Please enter a name", name.error)
        assertNull(number.error)
        name.setText("Tom")
        info.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("Please enter a number", number.error)
        // While validation fails, save starts no activity.
        assertNull(Host.started())

        // Once both fields are filled, save writes them to CallSettings, opens MainActivity and
        // finishes the form.
        number.setText("0222")
        info.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("Tom", CallSettings(Host.app).callerName)
        assertEquals("0222", CallSettings(Host.app).callerNumber)
        assertEquals(MainActivity::class.java.name, Host.started())
        assertTrue(info.isFinishing)
    }

    @Test
    fun characterGalleryAndContactPicksFillTheCaller() {
        val info = Host.start(CallerInfo::class.java)
        // The characters entry starts CharactersActivty for a result; that same intent is used to
        // launch it, so its result can be fed back to this form.
        info.findViewById<View>(R.id.ll_characters).performClick()
        val pick = shadowOf(info).nextStartedActivityForResult.intent
        val characters = Host.start(CharactersActivty::class.java, pick)
        val grid = characters.findViewById<RecyclerView>(R.id.recycler_view)
        // Eleven characters in a three-column grid; tapping position 4 returns an android.resource
        // URI to drawable fram_5 and finishes with RESULT_OK.
        assertEquals(11, grid.adapter!!.itemCount)
        assertEquals(3, (grid.layoutManager as GridLayoutManager).spanCount)
        grid.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        val result = shadowOf(characters).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(characters).resultCode)
        assertTrue(characters.isFinishing)
        assertEquals("android.resource://${Host.app.packageName}/drawable/fram_5", result.getStringExtra("img"))

        // Feeding the character result back fills name and number and stores the image URI from
        // the img extra as the caller image.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, result)
        assertEquals("bigfoot", info.findViewById<EditText>(R.id.edit_enter_name).text.toString())
        assertEquals("555 01234 5678", info.findViewById<EditText>(R.id.edit_enter_contact).text.toString())
        assertEquals(result.getStringExtra("img"), CallSettings(Host.app).callerImage)

        // Tapping the avatar asks for an image; the returned content URI is stored as the caller
        // image exactly as given.
        info.findViewById<View>(R.id.iv_circular).performClick()
        val gallery = shadowOf(info).nextStartedActivityForResult.intent
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/7")))
        assertEquals("content://media/external/images/media/7", CallSettings(Host.app).callerImage)

        // Registers the stub under the contacts authority, so the Phone URI returned by the pick
        // resolves to it.
        Robolectric.setupContentProvider(Contacts::class.java, "com.android.contacts")
        info.findViewById<View>(R.id.ll_contacts).performClick()
        val contact = shadowOf(info).nextStartedActivityForResult.intent
        assertEquals(Phone.CONTENT_URI, contact.data)
        // The returned row id is 3, but the stub ignores the uri, so the form still gets Ann and
        // her number.
        shadowOf(info).receiveResult(contact, Activity.RESULT_OK, Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "3")))
        assertEquals("Ann", info.findViewById<EditText>(R.id.edit_enter_name).text.toString())
        assertEquals("0300 1234567", info.findViewById<EditText>(R.id.edit_enter_contact).text.toString())
    }

    @Test
    fun callerScreensPageWithPreviousNextAndSelectStoresThePage() {
        // Four screen previews, starting on page 0.
        val screens = Host.start(CallerScreens::class.java)
        val pager = screens.findViewById<ViewPager2>(R.id.view_pager_screens)
        assertEquals(4, pager.adapter!!.itemCount)
        assertEquals(0, pager.currentItem)
        // Five next clicks on four pages leave the pager at 3, so next stops at the last page
        // instead of wrapping.
        repeat(5) { screens.findViewById<View>(R.id.rl_next).performClick() }
        assertEquals(3, pager.currentItem)
        screens.findViewById<View>(R.id.rl_previous).performClick()
        Host.idle()
        assertEquals(2, pager.currentItem)

        // Select stores the current page as screenNumber, opens MainActivity and finishes; a fresh
        // CallerScreens then opens on that stored page, 2.
        screens.findViewById<View>(R.id.tv_select).performClick()
        assertEquals(2, CallSettings(Host.app).screenNumber)
        assertEquals(MainActivity::class.java.name, Host.started())
        assertTrue(screens.isFinishing)
        assertEquals(2, Host.start(CallerScreens::class.java).findViewById<ViewPager2>(R.id.view_pager_screens).currentItem)
    }
}
