package com.beldazo.view.recycler_deco

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing for a grid: allWayPadding px on every side of every cell.
 */
class MainRvAllWayDeco(private val allWayPadding: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(allWayPadding, allWayPadding, allWayPadding, allWayPadding)
    }
}
