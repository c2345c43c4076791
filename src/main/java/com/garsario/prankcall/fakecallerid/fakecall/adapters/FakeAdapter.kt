/*
 * Shows each fake caller as a row with its picture and name, and reports a tapped row's caller
 * through the onPick callback given at construction. The adapter never changes its list, so the
 * row count stays fixed.
 */
package com.garsario.prankcall.fakecallerid.fakecall.adapters

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garsario.prankcall.fakecallerid.fakecall.R

/**
 * Rows of fake callers; a tap hands the caller to onPick.
 */
class FakeAdapter(
    private val context: Context,
    private val callers: List<Caller>,
    private val onPick: (Caller) -> Unit
) : RecyclerView.Adapter<FakeAdapter.CallerHolder>() {

    /**
     * image is parsed as a URI for the row picture; video and voice are only carried along for
     * whoever receives the pick.
     */
    class Caller(val name: String, val image: String, val video: String, val voice: String)

    class CallerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.fake_caller_image)
        val name: TextView = itemView.findViewById(R.id.fake_caller_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CallerHolder =
        CallerHolder(LayoutInflater.from(context).inflate(R.layout.item_fake_caller, parent, false))

    override fun onBindViewHolder(holder: CallerHolder, position: Int) {
        val caller = callers[position]
        holder.image.setImageURI(Uri.parse(caller.image))
        holder.name.text = caller.name
        // The listener captures this caller and is set again on every bind, so a recycled row
        // always reports the caller it currently shows.
        holder.itemView.setOnClickListener { onPick(caller) }
    }

    override fun getItemCount(): Int = callers.size
}
