package com.beldazo.view.adapter.interfaces

import android.view.View

/**
 * A tap on a list row, given by its position.
 */
fun interface OnClickPlayItem {
    fun onClickPlayItem(view: View, position: Int)
}
