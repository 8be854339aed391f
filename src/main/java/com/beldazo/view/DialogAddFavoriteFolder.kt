/*
 * Collects a folder name, a public/share flag and a category in a dimmed, non-cancelable dialog,
 * and hands them to an OK callback. Category names fill the spinner, while their codes are kept in
 * a parallel list. That list lets a spinner position map back to a code, both when the user picks
 * one and when setInfoByEntity preselects one. The view-touching setters find their views only
 * after onCreate has set the content view, so setAdapterItem, clearInfo, setInfoByEntity and
 * setTextOkBtn belong after the dialog is created or shown.
 */
package com.beldazo.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView

import com.beldazo.model.entity.AlbumEntity
import com.beldazo.model.entity.CategoryEntity
import com.beldazo.util.ExEditText
import com.quasatia.gif.maker.R

class DialogAddFavoriteFolder constructor(
    context: Context,
    private var okListener: OnOkListener? = null,
    private var cancelListener: View.OnClickListener? = null
) : Dialog(context) {
    /**
     * Code of the category last reported by the spinner; it keeps its initial value until the
     * spinner's listener first fires.
     */
    private var selectCategoryCode: String = ""
    /**
     * Codes in the same order as the spinner's titles, used by setInfoByEntity to turn a category
     * code into a spinner position.
     */
    private var categoryCodes: ArrayList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fresh LayoutParams replaces the window's attributes as a whole, so only the dim flag
        // and the 0.8 dim amount are set on it.
        val layoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams()
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        layoutParams.dimAmount = 0.8f
        window.attributes = layoutParams
        setCancelable(false)
        setContentView(R.layout.dialog_add_folder)

        // Neither button dismisses the dialog; the supplied listeners must close it if needed, and
        // a null listener makes its button do nothing.
        findViewById<TextView>(R.id.tv_ok_btn_dialog_add_folder).setOnClickListener {
            if (okListener != null) {
                val selectCategoryCode = selectCategoryCode
                val title =
                    findViewById<ExEditText>(R.id.et_folder_name_dialog_add_folder).text.toString()
                val isPublic =
                    findViewById<CheckBox>(R.id.cb_is_share_dialog_add_folder).isChecked
                okListener!!.onOk(selectCategoryCode, title, isPublic)
            }
        }

        findViewById<TextView>(R.id.tv_cancel_btn_dialog_add_folder).setOnClickListener {
            if (cancelListener != null) {
                cancelListener!!.onClick(it)
            }
        }
    }

    public fun setOnOkListener(other: OnOkListener) {
        this.okListener = other
    }

    public fun setOnCancelListener(other: View.OnClickListener) {
        this.cancelListener = other
    }

    public fun setAdapterItem(_categoryEntities: ArrayList<CategoryEntity>) {
        val categoryTitles: ArrayList<String> = ArrayList()
        _categoryEntities.forEach {
            categoryTitles.add(it.name)
        }

        // Cleared first so repeated calls do not append to old codes; afterwards it lines up index
        // for index with categoryTitles.
        categoryCodes.clear()
        _categoryEntities.forEach {
            categoryCodes.add(it.code)
        }

        val adapterItems: ArrayAdapter<String> =
            ArrayAdapter<String>(
                context,
                R.layout.custom_checked_text_view,
                categoryTitles
            )

        findViewById<Spinner>(R.id.sp_category_dialog_add_folder).adapter = adapterItems
        findViewById<Spinner>(R.id.sp_category_dialog_add_folder).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Reads the code from the passed list rather than categoryCodes; both hold the
                    // same codes in the same order.
                    selectCategoryCode = _categoryEntities[position].code
                }

                override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {

                }
            }
    }

    public fun setTextOkBtn(text: String) {
        findViewById<TextView>(R.id.tv_ok_btn_dialog_add_folder)?.text = text
    }

    public fun clearInfo() {
        findViewById<ExEditText>(R.id.et_folder_name_dialog_add_folder)?.text?.clear()
        findViewById<CheckBox>(R.id.cb_is_share_dialog_add_folder).isChecked = false
        // If this changes the position, the spinner's listener sets selectCategoryCode to the
        // first category's code.
        findViewById<Spinner>(R.id.sp_category_dialog_add_folder).setSelection(0)
    }

    public fun setInfoByEntity(albumEntity: AlbumEntity) {
        findViewById<ExEditText>(R.id.et_folder_name_dialog_add_folder)?.setText(albumEntity.title)
        findViewById<CheckBox>(R.id.cb_is_share_dialog_add_folder).isChecked = albumEntity.isPublic
        // indexOf gives the first matching position, or -1 when the code is absent, in which case
        // the spinner keeps whatever it showed before.
        val selectedCategoryIdx: Int = categoryCodes.indexOf(albumEntity.categoryCode)
        if (selectedCategoryIdx >= 0) {
            findViewById<Spinner>(R.id.sp_category_dialog_add_folder).setSelection(selectedCategoryIdx)
        }
    }

    public interface OnOkListener {
        fun onOk(selectCategoryCode: String, albumTitle: String, isPublic: Boolean)
    }
}
