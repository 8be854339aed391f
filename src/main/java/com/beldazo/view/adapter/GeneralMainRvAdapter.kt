/*
 * Binds a list of GeneralMainVideoModel to cards. Glide loads each thumbnail with a placeholder,
 * 20 px rounded corners and a cross-fade, and the title is parsed as HTML. Card taps go to
 * OnClickPlayItem and the two button taps go to OnMoreListener, each with the position of that
 * bind. setItems swaps in a whole new list and rebinds every row.
 */
package com.beldazo.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.beldazo.model.models.GeneralMainVideoModel
import com.beldazo.view.adapter.interfaces.OnClickPlayItem
import com.quasatia.gif.maker.R

/**
 * Horizontal cards (thumbnail and title) of the home lists. The favorite and share buttons show only
 * when an onMoreListener is given.
 */
class GeneralMainRvAdapter(
    private val onClickPlayItem: OnClickPlayItem? = null,
    private val onMoreListener: OnMoreListener? = null,
    private var items: ArrayList<GeneralMainVideoModel> = arrayListOf()
) : RecyclerView.Adapter<GeneralMainRvAdapter.ChildHolder>() {

    interface OnMoreListener {
        fun onAddFavorite(position: Int)
        fun onShare(position: Int)
    }

    /**
     * Inflates general_main_rv_item against the parent without attaching it, since RecyclerView
     * attaches the holder's view itself.
     */
    class ChildHolder(parent: ViewGroup) :
        SmartViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.general_main_rv_item, parent, false))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ChildHolder(parent)

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ChildHolder, position: Int) {
        val item = items[position]
        with(holder.itemView) {
            val iv = findViewById<ImageView>(R.id.iv_thumbnail_general_main_rv_item)
            Glide.with(iv.context)
                .load(item.thumbnailUrl)
                .placeholder(R.drawable.placeholder_general)
                .transform(RoundedCorners(20))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(iv)
            // HtmlCompat turns tags and entities in the title into styled text, so an escaped
            // quote in the model shows as a plain quote.
            findViewById<TextView>(R.id.tv_title_general_main_rv_item).text =
                HtmlCompat.fromHtml(item.title, HtmlCompat.FROM_HTML_MODE_LEGACY)

            // Listeners are set again on every bind, so a recycled view reports the position of
            // the item it now shows.
            setOnClickListener { onClickPlayItem?.onClickPlayItem(it, position) }

            // Both buttons share one visibility. With no OnMoreListener they are GONE, and their
            // null-safe clicks would do nothing anyway.
            val buttonsVisibility = if (onMoreListener != null) View.VISIBLE else View.GONE
            with(findViewById<ImageView>(R.id.iv_favorite_btn_general_main_rv_item)) {
                visibility = buttonsVisibility
                setOnClickListener { onMoreListener?.onAddFavorite(position) }
            }
            with(findViewById<ImageView>(R.id.iv_share_btn_general_main_rv_item)) {
                visibility = buttonsVisibility
                setOnClickListener { onMoreListener?.onShare(position) }
            }
        }
    }

    /**
     * The adapter keeps the given list itself, so later changes to other show up here after the
     * next notify.
     */
    fun setItems(other: ArrayList<GeneralMainVideoModel>) {
        items = other
        notifyDataSetChanged()
    }
}
