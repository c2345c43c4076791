/*
 * Shows a three-column grid of character images; tapping one returns that character's name and
 * image URI to the caller and closes the screen. initRecyclerView must run before loadCharacters,
 * because loadCharacters dereferences recyclerView with !!. loadCharacters fills the list, builds
 * the adapter, layout and spacing, and installs the click listener that sets the result. The
 * result keys "name" and "img" are the ones CallerInfo reads for its character request.
 */
package com.garsario.prankcall.fakecallerid.fakecall.ui

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garsario.prankcall.fakecallerid.fakecall.R
import com.garsario.prankcall.fakecallerid.fakecall.inject.NativeAdPanelC
import com.garsario.prankcall.fakecallerid.fakecall.model.StringPair
import com.garsario.prankcall.fakecallerid.fakecall.slider.CharacterAdapter
import com.garsario.prankcall.fakecallerid.fakecall.utils.BannerAd
import com.garsario.prankcall.fakecallerid.fakecall.utils.SpacingItemDecoration

class CharactersActivty : AppCompatActivity() {

    private var characterAdapter: CharacterAdapter? = null
    private var recyclerView: RecyclerView? = null
    /**
     * The list is only appended to, in loadCharacters, which onCreate calls once per activity
     * instance.
     */
    private val characters = ArrayList<StringPair>()
    private var bannerAd: BannerAd? = null


    private fun initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view)


    }

    private fun loadCharacters() {

        // Eleven entries are added, all named "bigfoot". Their images run fram_1 to fram_6 and
        // then fram_1 to fram_5 again.
        characters.add(
            StringPair("bigfoot", getResourceUri(this, R.drawable.fram_1))
        )
        characters.add(
            StringPair("bigfoot", getResourceUri(this, R.drawable.fram_2))
        )
        characters.add(
            StringPair("bigfoot", getResourceUri(this, R.drawable.fram_3))
        )
        characters.add(
            StringPair("bigfoot", getResourceUri(this, R.drawable.fram_4))
        )
        characters.add(
            StringPair("bigfoot", getResourceUri(this, R.drawable.fram_5))
        )
        characters.add(
            StringPair("bigfoot", getResourceUri(this, R.drawable.fram_6))
        )
        characters.add(
            StringPair("bigfoot", getResourceUri(this, R.drawable.fram_1))
        )
        characters.add(
            StringPair("bigfoot", getResourceUri(this, R.drawable.fram_2))
        )
        characters.add(
            StringPair("bigfoot", getResourceUri(this, R.drawable.fram_3))
        )
        characters.add(
            StringPair("bigfoot", getResourceUri(this, R.drawable.fram_4))
        )
        characters.add(
            StringPair("bigfoot", getResourceUri(this, R.drawable.fram_5))
        )



        characterAdapter = CharacterAdapter(this, characters)

        recyclerView!!.setHasFixedSize(true)

        // With 3 spans, the 11 entries fill three full rows and a fourth row of 2.
        val gridLayoutManager = GridLayoutManager(this, 3)

        val itemDecoration = SpacingItemDecoration(this, 3, 3, 3, 3)


        recyclerView!!.addItemDecoration(itemDecoration)

        recyclerView!!.layoutManager = gridLayoutManager


        recyclerView!!.adapter = characterAdapter
        // The listener is attached after the adapter, and pair.first and pair.second become the
        // "name" and "img" extras.
        characterAdapter!!.setOnCharacterClickListener(object : CharacterAdapter.CharacterClickListener {
            override fun onCharacterClick(view: View, position: Int, pair: StringPair) {

                val intent = Intent().apply {
                    putExtra("name", pair.first)
                    putExtra("img", pair.second)
                }
                // CallerInfo reads these extras only when resultCode is RESULT_OK.
                setResult(RESULT_OK, intent)

                finish()
            }
        })

    }

    fun getResourceUri(context: Context, resId: Int): String {
        return Uri.parse(
            ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                    + context.resources.getResourcePackageName(resId)
                    + '/' + context.resources.getResourceTypeName(resId)
                    + '/' + context.resources.getResourceEntryName(resId)
        ).toString()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.characters_activty)


        NativeAdPanelC().loadNativeAd(this)


        initRecyclerView()


        loadCharacters()

    }

    override fun onDestroy() {
        super.onDestroy()
        if (bannerAd != null) bannerAd!!.destroy()
    }

}
