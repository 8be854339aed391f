/*
 * A search bar that inflates its own layout and runs a search on a button tap or on the keyboard's
 * Done action. Tapping search hides the keyboard and clears focus. If the field holds non-blank
 * text, it passes that text to the current OnSearchListener; otherwise it shows a toast. A default
 * listener installed at the end of init opens SearchResultActivity, and setOnSearchListener
 * replaces it. The view also hosts a banner ad, so the host must forward its lifecycle to onPause,
 * onResume and onDestroy.
 */
package com.beldazo.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import com.ad.AdMaster
import com.beldazo.util.ExEditText
import com.beldazo.view.activities.SearchResultActivity
import com.quasatia.gif.maker.R

class SearchBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * 리스너 - 검색
     */
    private var onSearchListener: OnSearchListener? = null

    private val adMaster = AdMaster()

    /**
     * Assigned in init before any listener can use it; used only to hide the soft keyboard from
     * the search field's window.
     */
    private var imm: InputMethodManager

    init {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val categoryView = inflater.inflate(R.layout.search_bar_view, this, false)
        addView(categoryView)

        imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        findViewById<ImageView>(R.id.iv_search_btn_search_bar).setOnClickListener { view ->
            imm.hideSoftInputFromWindow(
                findViewById<ExEditText>(R.id.et_search_word_search_bar).windowToken,
                0
            )
            findViewById<ExEditText>(R.id.et_search_word_search_bar).clearFocus()
            if (isSearchable()) {
                // The listener is read at click time, so the default one set at the end of init,
                // or any later replacement, is the one called.
                if (onSearchListener != null) {
                    val searchStr =
                        findViewById<ExEditText>(R.id.et_search_word_search_bar).text.toString()
                    onSearchListener!!.onSearch(view, searchStr)
                }
            } else {
                Toast.makeText(context, "검색어가 없습니다.", Toast.LENGTH_SHORT).show()
            }
        }
        findViewById<ExEditText>(R.id.et_search_word_search_bar).setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Routes Done through the button's click so both paths share the keyboard hiding
                // and the blank check. Returning false leaves the action unconsumed.
                findViewById<ImageView>(R.id.iv_search_btn_search_bar).callOnClick()
            }
            false
        }

        findViewById<ExEditText>(R.id.et_search_word_search_bar).onFocusChangeListener =
            object : OnFocusChangeListener {
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    // Text made only of whitespace is emptied when the field gains focus, so the
                    // user starts typing in an empty box.
                    if (hasFocus) {
                        if (findViewById<ExEditText>(R.id.et_search_word_search_bar).text.toString()
                                .isBlank()
                        ) {
                            findViewById<ExEditText>(R.id.et_search_word_search_bar).setText("")
                        }
                    }
                }
            }

        findViewById<FrameLayout>(R.id.fl_ad_container_search_bar_view).also {
            // The banner is created once, during init; from then on, the ad's pause, resume and
            // release depend on the host calling the methods below.
            adMaster.createBannerAd(context, it, 0)
        }

        //기본 검색 리스너: 검색 결과 화면을 연다.
        setOnSearchListener(object : OnSearchListener {
            override fun onSearch(view: View, searchStr: String) {
                // Reads the field again instead of using searchStr; when called from the button,
                // both hold the same text. FLAG_ACTIVITY_CLEAR_TOP finishes the activities above
                // an existing SearchResultActivity in the task rather than stacking another on
                // top.
                val intent = Intent(context, SearchResultActivity::class.java)
                intent.putExtra(
                    "EXTRA_SEARCH_STRING",
                    findViewById<ExEditText>(R.id.et_search_word_search_bar).text.toString()
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context.startActivity(intent)
            }
        })
    }

    /**
     * 검색어가 있는지 확인한다.
     */
    private fun isSearchable(): Boolean {
        val tempStr = findViewById<ExEditText>(R.id.et_search_word_search_bar).text.toString()
        // isNullOrBlank already covers the empty case, so a string of only spaces, like an empty
        // one, counts as not searchable.
        if (!tempStr.isNullOrEmpty() && !tempStr.isNullOrBlank()) {
            return true
        }
        return false
    }

    public fun setOnSearchListener(onSearchListener: OnSearchListener) {
        this.onSearchListener = onSearchListener
    }

    /**
     * 현재 넘겨받은 text로 search box를 채운다.
     */
    public fun setSearchEditText(text: String) {
        findViewById<ExEditText>(R.id.et_search_word_search_bar).setText(text)
    }


    fun onPause() {
        adMaster.onPause()
    }

    fun onResume() {
        adMaster.onResume()
    }

    fun onDestroy() {
        adMaster.onDestroy()
    }

    interface OnSearchListener {
        fun onSearch(view: View, searchStr: String)
    }
}
