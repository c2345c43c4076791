/*
 * Lists saved call history, newest first, and lets the user clear it. onCreate loads an ad panel,
 * then initViews finds the RecyclerView and wires the clear button. loadHistory then reads every
 * record from DatabaseMainHistory, turns each one into a CallHistoryItem and installs a new
 * HistoryAdapter. The clear button calls loadHistory again, so the list is rebuilt from the
 * emptied table.
 */
package com.garsario.prankcall.fakecallerid.fakecall.ui

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garsario.prankcall.fakecallerid.fakecall.R
import com.garsario.prankcall.fakecallerid.fakecall.slider.HistoryAdapter
import com.garsario.prankcall.fakecallerid.fakecall.inject.NativeAdPanelE
import com.garsario.prankcall.fakecallerid.fakecall.database.DatabaseMainHistory
import com.garsario.prankcall.fakecallerid.fakecall.model.CallHistoryItem
import com.garsario.prankcall.fakecallerid.fakecall.model.CallRecord
import com.garsario.prankcall.fakecallerid.fakecall.utils.CallSettings
import java.util.ArrayList

class HistoryActivity : AppCompatActivity() {

    private var recyclerView : RecyclerView? = null
    private var adapter: HistoryAdapter? = null
    private var database : DatabaseMainHistory? = null
    /**
     * Raw rows from the DAO; items holds the converted entries that the adapter shows.
     */
    private var records : List<CallRecord>? = null
    private var items  = ArrayList<CallHistoryItem>()

    /**
     * Implements HistoryAdapter.ItemListener and adds no members.
     */
    class HistoryItemListener : HistoryAdapter.ItemListener

    private fun initViews() {
        recyclerView = findViewById<RecyclerView>(R.id.recycler_view_history)
        // Uses the database set by loadHistory, which onCreate runs straight after initViews and
        // before any tap can arrive.
        findViewById<ImageView>(R.id.clearHistoryButton).setOnClickListener {
            database!!.callHistoryDao().clearAll()
            loadHistory()
        }
    }

    /**
     * Rebuilds everything on each call: a new list, a fresh DAO query and a new adapter. Three
     * stored records give three items in reverse order. If the query throws or returns null, the
     * error is logged and an empty list is shown.
     */
    private fun loadHistory() {
        items = ArrayList()
        try {
            database = DatabaseMainHistory.getInstance(this)
            records = database?.callHistoryDao()?.getAll()
            if (records!!.size != 0){
                for (record in records!!){
                    items.add(CallHistoryItem(record.callName, record.callNumber, record.callDate))
                }
            }
        } catch  (e: Exception){
            e.printStackTrace()
        }
        // newest entries first
        items.reverse()
        adapter = HistoryAdapter(this, items, database)
        // recyclerView must already have been set by initViews.
        recyclerView!!.setHasFixedSize(true)
        val linearLayoutManager = LinearLayoutManager(this)
        recyclerView!!.layoutManager = linearLayoutManager
        recyclerView!!.adapter = adapter
        adapter?.setItemListener(HistoryItemListener())
        adapter?.setActionListener(object :HistoryAdapter.ActionListener{

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)
        var nativeBanner_main = findViewById<FrameLayout>(R.id.nativeMainHistoru)
        var nativeAd_Main_2 = NativeAdPanelE()
        nativeAd_Main_2.loadNativeAd(this)
        CallSettings(this)
        // initViews has to run first, because loadHistory uses recyclerView and the clear button
        // needs to exist before the list is shown.
        initViews()
        loadHistory()
    }
}
