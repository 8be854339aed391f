package com.beldazo.view.recycler_deco

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing for a horizontal list: mainStartEndPadding px on both sides of every item.
 */
class MainRvDeco(private val mainStartEndPadding: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = mainStartEndPadding
        outRect.right = mainStartEndPadding
    }
}
