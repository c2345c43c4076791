/*
 * Lets the user set the fake caller's name, number and picture, starting from the values
 * CallSettings holds. Three pickers feed it: a gallery image, a phone contact and the character
 * grid in CharactersActivty. Each picker is started with its own request code, and
 * onActivityResult routes the result by that code into the fields and the avatar. An image choice
 * is written to prefs as soon as it arrives. Name and number are written only when Save passes its
 * empty checks; then the MainActivity intent goes to the interstitial manager and this screen
 * finishes.
 */
package com.garsario.prankcall.fakecallerid.fakecall.ui

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.garsario.prankcall.fakecallerid.fakecall.R
import com.garsario.prankcall.fakecallerid.fakecall.inject.InterstitialAdManager
import com.garsario.prankcall.fakecallerid.fakecall.inject.NativeAdPanelB
import com.garsario.prankcall.fakecallerid.fakecall.utils.CallSettings
import com.bumptech.glide.Glide

class CallerInfo : AppCompatActivity() {
    private var avatarView: ImageView? = null
    private var nameField: EditText? = null
    private var numberField: EditText? = null
    /**
     * The gallery pick uses request code 0; contacts use 1123 and characters use 442, so all three
     * codes must stay distinct for the routing in onActivityResult.
     */
    val IMAGE_PICK_REQUEST = 0
    private var prefs: CallSettings? = null

    private val CONTACT_PICK_REQUEST = 1123
    private val CHARACTER_PICK_REQUEST = 442
    /**
     * These defaults are replaced by the field text every time Save is tapped, before they are
     * checked or stored.
     */
    var name: String = "Bigfoot "
    var number: String = "10029-9928-38384"
    var adManager: InterstitialAdManager? = null
        private set

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This branch checks only that data is present, not resultCode. The avatar is loaded from
        // the returned URI, and callerImage is stored only when that URI is non-null.
        if (requestCode == IMAGE_PICK_REQUEST) {
            if (data != null) {
                val uri = data.data
                Glide.with(this).load(uri).into(avatarView!!)



                if (uri != null) {
                    prefs?.callerImage = uri.toString()
                }

                // Gallery and contact picks show iv_plays, while a character pick hides it.
                if (findViewById<ImageView>(R.id.iv_plays).visibility != View.VISIBLE) {
                    findViewById<ImageView>(R.id.iv_plays).visibility =
                        View.VISIBLE
                }

            }

        } else if (requestCode == CONTACT_PICK_REQUEST) {
            if (resultCode == RESULT_OK) {

                if (findViewById<ImageView>(R.id.iv_plays).visibility != View.VISIBLE) {
                    findViewById<ImageView>(R.id.iv_plays).visibility =
                        View.VISIBLE
                }
                // Any failure here (no data, empty cursor, missing column) is caught and logged.
                // Both values are read before either field is set, so the fields stay unchanged on
                // failure. The cursor is closed either way.
                var cursor: Cursor? = null
                try {
                    val contactData = data?.data
                    cursor =
                        contentResolver.query(contactData!!, null, null, null, null)
                    cursor?.moveToFirst()
                    val numberColumn =
                        cursor?.getColumnIndex(Phone.NUMBER)!!
                    val nameColumn = cursor
                        ?.getColumnIndex(Phone.DISPLAY_NAME)!!
                    // Both columns come from the Phone table because the picker was launched on
                    // Phone.CONTENT_URI, so the returned URI points at a single phone-number row.
                    val contactNumber = cursor!!.getString(numberColumn)
                    val contactName = cursor.getString(nameColumn)

                    nameField?.setText(contactName)
                    numberField?.setText(contactNumber)

                    // The header TextView mirrors only the name; the number appears only in its
                    // edit field.
                    findViewById<TextView>(R.id.tv_caller_name).text = contactName

                    Log.d(
                        "example_BottomSheetMain",
                        "onActivityResult:        $contactNumber            $contactName"
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    cursor?.close()
                }

            }
        } else if (requestCode == CHARACTER_PICK_REQUEST) {
            if (resultCode == RESULT_OK) {
                // The keys "name" and "img" must match the extras CharactersActivty puts into its
                // result intent. A missing extra yields null, which clears the name field and is
                // stored as callerImage.
                val characterName = data?.getStringExtra("name")
                val imageUrl = data?.getStringExtra("img")

                if (findViewById<ImageView>(R.id.iv_plays).visibility == View.VISIBLE) {
                    findViewById<ImageView>(R.id.iv_plays).visibility = View.GONE
                }
                nameField?.setText(characterName)
                // For a character the header shows a single space instead of the name.
                findViewById<TextView>(R.id.tv_caller_name).text = " "
                // Picking a character always replaces the number with this fixed value, whatever
                // was entered before.
                numberField?.setText("555 01234 5678")
                avatarView?.let { Glide.with(this).load(imageUrl).into(it) }

                // imageUrl is the android.resource URI string built by
                // CharactersActivty.getResourceUri, and it is stored immediately, without waiting
                // for Save.
                prefs?.callerImage = imageUrl
            }

        }
    }

    /**
     * Order matters here: prefs is created and initDefaults runs before the getters at the field
     * setup, and the views are looked up before any setText or Glide call that dereferences them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_caller_info)

        NativeAdPanelB().loadNativeAd(this)

        adManager = InterstitialAdManager(this, "YOUR_CALLER_INFO_AD_UNIT_ID")
        val nativePanel = findViewById<RelativeLayout>(R.id.rl_native_panel)
        nativePanel.requestFocus()
        prefs = CallSettings(this)
        prefs!!.initDefaults()


        findViewById<LinearLayout>(R.id.ll_characters).setOnClickListener {
            val intent = Intent(this, CharactersActivty::class.java)
            startActivityForResult(intent, CHARACTER_PICK_REQUEST)
        }


        // iv_plays starts visible on every launch.
        if (findViewById<ImageView>(R.id.iv_plays).visibility != View.VISIBLE) {
            findViewById<ImageView>(R.id.iv_plays).visibility =
                View.VISIBLE
        }


        avatarView = findViewById(R.id.iv_circular)
        nameField = findViewById(R.id.edit_enter_name)
        numberField = findViewById(R.id.edit_enter_contact)



        // The fields are filled from stored settings, so reopening the screen shows the last saved
        // caller.
        nameField?.setText(prefs!!.getCallerName())
        numberField!!.setText(prefs!!.getCallerNumber())
        Glide.with(this).load(prefs!!.getCallerImage()).into(avatarView!!)

        findViewById<TextView>(R.id.tv_caller_name).text = prefs!!.getCallerName()


        // The gallery picker queries the external images collection, and its result arrives under
        // IMAGE_PICK_REQUEST.
        avatarView!!.setOnClickListener {
            val intent = Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
            startActivityForResult(intent, IMAGE_PICK_REQUEST)
        }
        // Save reads both fields and checks the name before the number, so only the first empty
        // field gets an error. For example, with both empty only the name shows "Please enter a
        // name", and nothing is stored.
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            name = nameField?.text.toString()
            number = numberField!!.text.toString()
            if (name.length == 0) {
                nameField?.error = "Please enter a name"
            } else if (number.length == 0) {
                numberField!!.error = "Please enter a number"
            } else {
                // Name and number reach prefs only on this branch, so an invalid Save leaves the
                // stored values unchanged.
                prefs!!.callerName = name
                prefs!!.callerNumber = number
                val intent = Intent(this, MainActivity::class.java)

                // here we call show interstitial ad
                adManager!!.showInterstitial(intent, this)
                // finish runs right after the intent is handed over, so this screen is not left on
                // the back stack.
                finish()

            }
        }
 
        findViewById<LinearLayout>(R.id.ll_contacts).setOnClickListener {
            val intent = Intent(
                Intent.ACTION_PICK,
                Phone.CONTENT_URI
            )
            startActivityForResult(intent, CONTACT_PICK_REQUEST)
        }

    }


    override fun onDestroy() {
        super.onDestroy()
    }

}
