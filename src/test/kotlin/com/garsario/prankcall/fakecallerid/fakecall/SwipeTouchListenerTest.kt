/*
 * Sends synthetic down, move and up events to a listener whose callbacks append a direction name,
 * then compares the whole list so order and stray calls both count.
 */
package com.garsario.prankcall.fakecallerid.fakecall

import android.view.MotionEvent
import android.view.View
import com.garsario.prankcall.fakecallerid.fakecall.utils.SwipeTouchListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SwipeTouchListenerTest {
    private val swipes = ArrayList<String>()
    private val listener = object : SwipeTouchListener(Host.app) {
        override fun onSwipeRight() { swipes.add("right") }
        override fun onSwipeLeft() { swipes.add("left") }
        override fun onSwipeUp() { swipes.add("up") }
        override fun onSwipeDown() { swipes.add("down") }
    }

    /**
     * Each fling starts at (200, 200) on a new view; dx and dy are the total travel.
     */
    private fun fling(dx: Float, dy: Float) {
        val view = View(Host.app)
        listener.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200f, 200f, 0))
        listener.onTouch(view, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200f + dx / 2, 200f + dy / 2, 0))
        listener.onTouch(view, MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200f + dx, 200f + dy, 0))
    }

    @Test
    fun onlyTheDominantAxisOfALongFlingIsReported() {
        fling(150f, 120f)
        fling(-150f, 20f)
        fling(20f, -150f)
        // A tie is expected to report down and the 80-pixel fling to report none, hence four
        // entries for five flings.
        fling(120f, 120f)
        fling(80f, 10f)
        assertEquals(listOf("right", "left", "up", "down"), swipes)
    }
}
