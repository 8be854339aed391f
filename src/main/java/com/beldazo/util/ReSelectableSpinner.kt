package com.beldazo.util

import android.content.Context
import android.util.AttributeSet
import android.widget.Spinner

import com.quasatia.gif.maker.R

class ReSelectableSpinner @JvmOverloads constructor(context: Context, attrs:AttributeSet?=null, defStyle:Int=R.attr.spinnerStyle)
    : Spinner(context, attrs, defStyle) {

    /**
     * Both overloads are overridden because either can be called directly. On a repeat,
     * selectedView and selectedItemId belong to that same position, so the listener gets
     * consistent values.
     */
    override fun setSelection(position: Int, animate: Boolean) {
        val sameSelected = position == selectedItemPosition
        if (sameSelected) {
            // Spinner does not call the OnItemSelectedListener if the same item is selected, so do it manually now
            onItemSelectedListener?.onItemSelected(this, selectedView, position, selectedItemId);
        }
        super.setSelection(position, animate);
    }

    override fun setSelection(position: Int) {
        val sameSelected = position == selectedItemPosition
        if (sameSelected) {
            // Spinner does not call the OnItemSelectedListener if the same item is selected, so do it manually now
            onItemSelectedListener?.onItemSelected(this, selectedView, position, selectedItemId);
        }
        super.setSelection(position);
    }
}
