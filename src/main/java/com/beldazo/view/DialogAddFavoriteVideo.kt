/*
 * Lets the user pick a folder from a spinner in a dimmed, non-cancelable dialog and reports the
 * chosen position through an OK callback. A separate button hands off to a create-folder listener.
 * The spinner's contents come from setAdapterItem, which must run after onCreate has set the
 * content view. Callers map the reported index back to their own folder list.
 */
package com.beldazo.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import com.quasatia.gif.maker.R

class DialogAddFavoriteVideo constructor(
    context: Context,
    private var createListener: View.OnClickListener? = null,
    private var okListener: OnOkListener? = null,
    private var cancelListener: View.OnClickListener? = null
) : Dialog(context) {
    /**
     * Position last reported by the spinner; it stays 0 until the listener fires, so pressing OK
     * on an untouched dialog reports the first item.
     */
    private var currentFolderIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        layoutParams.dimAmount = 0.8f
        window.attributes = layoutParams
        setCancelable(false)
        setContentView(R.layout.dialog_add_favorite_video)

        // No button here dismisses the dialog; each listener decides that, and a null listener
        // makes its button do nothing.
        findViewById<TextView>(R.id.tv_create_folder_btn_dialog_add_favorite_video).setOnClickListener {
            if (createListener != null) {
                createListener!!.onClick(it)
            }
        }

        findViewById<TextView>(R.id.tv_ok_btn_dialog_add_favorite_video).setOnClickListener {
            if (okListener != null) {
                okListener!!.onOk(currentFolderIndex)
            }
        }

        findViewById<TextView>(R.id.tv_cancel_btn_dialog_add_favorite_video).setOnClickListener {
            if (cancelListener != null) {
                cancelListener!!.onClick(it)
            }
        }
    }

    public fun setOnCreateListener(other: View.OnClickListener) {
        this.createListener = other
    }

    public fun setOnOkListener(other: OnOkListener) {
        this.okListener = other
    }

    public fun setOnCancelListener(other: View.OnClickListener) {
        this.cancelListener = other
    }

    /**
     * The index later handed to onOk is a position in this items array, so the caller must keep
     * its own folder list in the same order.
     */
    public fun setAdapterItem(items: Array<String>) {
        findViewById<Spinner>(R.id.sp_folder_dialog_add_favorite_video).adapter =
            ArrayAdapter<String>(
                context,
                R.layout.custom_checked_text_view,
                items
            )

        findViewById<Spinner>(R.id.sp_folder_dialog_add_favorite_video).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    currentFolderIndex = position
                }

                override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {

                }
            }
    }

    public interface OnOkListener {
        fun onOk(index: Int)
    }
}
