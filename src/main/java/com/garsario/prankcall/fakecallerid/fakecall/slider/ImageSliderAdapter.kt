/*
 * Feeds a pager or list with full-page images, one per SliderItem, decoded by the ImageView from
 * each URI. The item list is only read here.
 */
package com.garsario.prankcall.fakecallerid.fakecall.slider

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.garsario.prankcall.fakecallerid.fakecall.R

/**
 * One page per item, showing the image its URI names.
 */
class ImageSliderAdapter(private val context: Context, private val items: ArrayList<SliderItem>) :
    RecyclerView.Adapter<ImageSliderAdapter.PageHolder>() {

    class SliderItem(val uri: String)

    class PageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.slider_image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder =
        PageHolder(LayoutInflater.from(context).inflate(R.layout.item_slider, parent, false))

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        // The URI is parsed on every bind, so a recycled page shows the image of its new position.
        holder.image.setImageURI(Uri.parse(items[position].uri))
    }

    override fun getItemCount(): Int = items.size
}
