/*
 * An EditText that gives up its focus when back is pressed while the soft keyboard is up, then
 * lets the default handling run.
 */
package com.beldazo.util

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent

import androidx.appcompat.widget.AppCompatEditText

import com.quasatia.gif.maker.R

class ExEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyle:Int =R.attr.editTextStyle)
    : AppCompatEditText(context, attrs, defStyle) {

    /**
     * onKeyPreIme sees keys before the input method consumes them, so back reaches this method
     * while the keyboard is open.
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null) {
            when (event.action) {
                KeyEvent.ACTION_DOWN -> if (keyCode == KeyEvent.KEYCODE_BACK) {
                    clearFocus()
                }
            }
        }
        return super.onKeyPreIme(keyCode, event)
    }
}
