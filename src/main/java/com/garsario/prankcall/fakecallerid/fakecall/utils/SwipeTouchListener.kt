/*
 * Turns the touches on a view into four directional swipe callbacks, which subclasses override.
 * onTouch passes each event to a GestureDetector. Its inner listener sorts each fling by its
 * dominant axis and calls one of the open no-op hooks when both distance and speed exceed 100.
 */
package com.garsario.prankcall.fakecallerid.fakecall.utils

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

open class SwipeTouchListener constructor(context: Context) :
    View.OnTouchListener {

    /**
     * Property initializers run in order, so the detector is built before the thresholds are set;
     * the listener reads them only later, when a fling happens.
     */
    private val gestureDetector = GestureDetector(context, SwipeGestureListener())

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    /**
     * The distance is in pixels along the dominant axis; the velocity that GestureDetector reports
     * is in pixels per second.
     */
    private val distanceThreshold = 100;
    private val velocityThreshold = 100;


    private inner class SwipeGestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onDown(e: MotionEvent): Boolean {
            return true // Consume touch events to allow further swipe detection
        }

        override fun onFling(
            e1: MotionEvent,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            try {
                val diffY = e2.y - e1.y
                val diffX = e2.x - e1.x
                // The larger axis wins and ties count as vertical: dx=150, dy=-40 with
                // velocityX=300 calls onSwipeRight, but the same move with velocityX=80 returns
                // false.
                return if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > distanceThreshold && Math.abs(velocityX) > velocityThreshold) {
                        if (diffX > 0) {
                            onSwipeRight()
                        } else {
                            onSwipeLeft()
                        }
                        true
                    } else {
                        false
                    }
                } else {
                    if (Math.abs(diffY) > distanceThreshold && Math.abs(velocityY) > velocityThreshold) {
                        if (diffY > 0) {
                            onSwipeDown()
                        } else {
                            onSwipeUp()
                        }
                        true
                    } else {
                        false
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // This is reached only when the classification above throws.
            return false
        }
    }

    open fun onSwipeRight() {}

    open fun onSwipeLeft() {}

    open fun onSwipeUp() {}

    open fun onSwipeDown() {}
}
