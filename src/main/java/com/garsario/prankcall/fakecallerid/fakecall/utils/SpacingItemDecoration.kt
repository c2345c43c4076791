/*
 * Gives every item the same four pixel offsets, converted from dp once at construction.
 */
package com.garsario.prankcall.fakecallerid.fakecall.utils

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces each item by the given left, top, right and bottom margins in dp.
 */
class SpacingItemDecoration(context: Context, left: Int, top: Int, right: Int, bottom: Int) :
    RecyclerView.ItemDecoration() {
    private val density = context.resources.displayMetrics.density
    /**
     * The conversion truncates: 5 dp at density 1.5 is 7.5, giving 7 px.
     */
    private val spacing = Rect((left * density).toInt(), (top * density).toInt(), (right * density).toInt(), (bottom * density).toInt())

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Applied to every item alike, the first and last included.
        outRect.set(spacing)
    }
}
