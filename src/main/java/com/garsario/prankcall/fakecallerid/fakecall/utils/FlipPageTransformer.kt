/*
 * A ViewPager2 page transformer that keeps every page in place and turns it instead of sliding it.
 */
package com.garsario.prankcall.fakecallerid.fakecall.utils

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * Flips pages around their vertical axis: the page turns away as it leaves and the next one turns
 * in, each shown only for the half of the turn that faces the viewer.
 */
class FlipPageTransformer : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        // Cancels the pager's slide so pages stay put; at position 0.5 the rotation is 90 degrees,
        // edge-on, where visibility switches.
        page.translationX = -position * page.width
        page.cameraDistance = 20000f
        page.rotationY = 180f * position
        page.visibility = if (abs(position) <= 0.5f) View.VISIBLE else View.INVISIBLE
    }
}
