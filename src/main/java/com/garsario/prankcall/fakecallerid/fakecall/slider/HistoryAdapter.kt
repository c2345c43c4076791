/*
 * Binds CallHistoryItem rows and, on delete, changes both the stored history and the list the
 * adapter shares with its creator. The list passed in is mutated in place, so the creator sees
 * removals too. With a null database a delete only removes the row from the screen.
 */
package com.garsario.prankcall.fakecallerid.fakecall.slider

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garsario.prankcall.fakecallerid.fakecall.R
import com.garsario.prankcall.fakecallerid.fakecall.database.DatabaseMainHistory
import com.garsario.prankcall.fakecallerid.fakecall.model.CallHistoryItem

/**
 * Rows of past calls. A row's delete control removes every stored call of that caller's name, then
 * the row.
 */
class HistoryAdapter(
    private val context: Context,
    private val items: ArrayList<CallHistoryItem>,
    private val database: DatabaseMainHistory?
) : RecyclerView.Adapter<HistoryAdapter.HistoryHolder>() {

    interface ItemListener

    interface ActionListener

    private var itemListener: ItemListener? = null
    private var actionListener: ActionListener? = null

    fun setItemListener(listener: ItemListener) {
        itemListener = listener
    }

    fun setActionListener(listener: ActionListener) {
        actionListener = listener
    }

    class HistoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.history_name)
        val number: TextView = itemView.findViewById(R.id.history_number)
        val date: TextView = itemView.findViewById(R.id.history_date)
        val delete: View = itemView.findViewById(R.id.history_delete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryHolder =
        HistoryHolder(LayoutInflater.from(context).inflate(R.layout.item_history, parent, false))

    override fun onBindViewHolder(holder: HistoryHolder, position: Int) {
        val item = items[position]
        // A null name, number or date shows as an empty label, since TextView treats null text as
        // empty.
        holder.name.text = item.name
        holder.number.text = item.number
        holder.date.text = item.date
        holder.delete.setOnClickListener {
            // Deletion is by name, so every stored call with this name goes, including ones not
            // shown here, while only this one row leaves the list.
            database?.callHistoryDao()?.deleteByName(item.name)
            // The holder's current position is used instead of the bound one because earlier
            // deletions shift rows: after row 1 is removed, the row bound at 3 sits at 2.
            val at = holder.adapterPosition
            items.removeAt(at)
            notifyItemRemoved(at)
        }
    }

    override fun getItemCount(): Int = items.size
}
