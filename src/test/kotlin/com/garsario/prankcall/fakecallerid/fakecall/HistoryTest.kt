/*
 * Tests cover call history in two layers: the HistoryActivity list with per-row delete and
 * clear-all, and the DAO from DatabaseMainHistory beneath it. Each start of IncomingCallActivity
 * records the current CallSettings callerName. The first test fills the table that way before
 * opening the history screen.
 */
package com.garsario.prankcall.fakecallerid.fakecall

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garsario.prankcall.fakecallerid.fakecall.database.DatabaseMainHistory
import com.garsario.prankcall.fakecallerid.fakecall.model.CallRecord
import com.garsario.prankcall.fakecallerid.fakecall.ui.HistoryActivity
import com.garsario.prankcall.fakecallerid.fakecall.ui.IncomingCallActivity
import com.garsario.prankcall.fakecallerid.fakecall.utils.CallSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    @Before
    fun setUp() = Host.device()

    /**
     * A getter, so each use fetches the DAO for the running test's application.
     */
    private val dao get() = DatabaseMainHistory.getInstance(Host.app).callHistoryDao()

    /**
     * Names are read through view holders, so every row must be laid out; the tall h900dp
     * qualifier below keeps all four rows on screen.
     */
    private fun RecyclerView.names() = (0 until adapter!!.itemCount).map {
        findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.history_name).text.toString()
    }

    @Test
    @Config(qualifiers = "h900dp")
    fun historyListsCallsNewestFirstDeletesACallerAndClears() {
        for (name in listOf("Ann", "Bob", "Ann", "Cy")) {
            CallSettings(Host.app).callerName = name
            Host.start(IncomingCallActivity::class.java)
        }
        val history = Host.start(HistoryActivity::class.java)
        val list = history.findViewById<RecyclerView>(R.id.recycler_view_history)
        // The list shows calls newest first, while getAll returns them in insertion order.
        assertEquals(listOf("Cy", "Ann", "Bob", "Ann"), list.names())

        // Deleting row 1, an Ann, removes every record named Ann, so the table keeps only Bob and
        // Cy.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.history_delete).performClick()
        Host.idle()
        assertEquals(listOf("Bob", "Cy"), dao.getAll().map { it.callName })
        // The list drops only the tapped row, so it still shows the other Ann.
        assertEquals(listOf("Cy", "Bob", "Ann"), list.names())

        history.findViewById<View>(R.id.clearHistoryButton).performClick()
        Host.idle()
        assertEquals(0, list.adapter!!.itemCount)
        assertTrue(dao.getAll().isEmpty())
    }

    @Test
    fun storageInsertsReplacesByIdAndDeletesByLikePattern() {
        for (name in listOf("Ann", "Anna", "Bob", "Bill")) dao.insert(CallRecord().apply { callName = name })
        val first = dao.getAll()[0]
        // Inserting with an existing id replaces that row in place, so Al takes Ann's position.
        dao.insert(CallRecord().apply { id = first.id; callName = "Al" })
        assertEquals(listOf("Al", "Anna", "Bob", "Bill"), dao.getAll().map { it.callName })
        // deleteByName returns how many rows it removed: null matches none, "al" matches Al
        // because LIKE ignores ASCII case, and "B%" removes Bob and Bill as a prefix pattern.
        assertEquals(0, dao.deleteByName(null))
        assertEquals(1, dao.deleteByName("al"))
        assertEquals(2, dao.deleteByName("B%"))
        assertEquals(listOf("Anna"), dao.getAll().map { it.callName })
        dao.clearAll()
        assertTrue(dao.getAll().isEmpty())
    }
}
