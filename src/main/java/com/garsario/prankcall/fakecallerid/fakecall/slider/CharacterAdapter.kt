/*
 * Shows StringPair entries as grid cells and forwards a tapped cell to at most one registered
 * CharacterClickListener. The listener may be set at any time, even after binding, because each
 * click looks it up when it happens; with none set, taps do nothing.
 */
package com.garsario.prankcall.fakecallerid.fakecall.slider

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garsario.prankcall.fakecallerid.fakecall.R
import com.garsario.prankcall.fakecallerid.fakecall.model.StringPair

/**
 * Grid cells of characters: the image named by the pair's second value and the title in its first.
 */
class CharacterAdapter(private val context: Context, private val characters: ArrayList<StringPair>) :
    RecyclerView.Adapter<CharacterAdapter.CharacterHolder>() {

    interface CharacterClickListener {
        fun onCharacterClick(view: View, position: Int, pair: StringPair)
    }

    private var listener: CharacterClickListener? = null

    /**
     * A new listener replaces the previous one.
     */
    fun setOnCharacterClickListener(listener: CharacterClickListener) {
        this.listener = listener
    }

    class CharacterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.character_image)
        val title: TextView = itemView.findViewById(R.id.character_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CharacterHolder =
        CharacterHolder(LayoutInflater.from(context).inflate(R.layout.item_character, parent, false))

    override fun onBindViewHolder(holder: CharacterHolder, position: Int) {
        val pair = characters[position]
        holder.image.setImageURI(Uri.parse(pair.second))
        holder.title.text = pair.first
        // The position is read from the holder at click time, so it reflects moves since binding;
        // the pair, though, is the one captured at bind.
        holder.itemView.setOnClickListener { listener?.onCharacterClick(it, holder.adapterPosition, pair) }
    }

    override fun getItemCount(): Int = characters.size
}
