/*
 * Shows a list of VideoEntity rows in a RecyclerView. Each row gets a Glide-loaded thumbnail with
 * rounded corners and a crossfade, a title rendered from HTML, and favorite and share buttons. A
 * tap on the whole row goes to the shared View.OnClickListener with the row view. Taps on the two
 * buttons report the row's position through OnMoreListener. setItems swaps in a whole new list and
 * redraws every row.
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
import com.beldazo.model.entity.VideoEntity
import com.quasatia.gif.maker.R
import java.util.ArrayList

class PopularMainRvAdapter constructor(
    var onClickListener: View.OnClickListener? = null,
    private var onMoreListener: OnMoreListener? = null,
    private var items: ArrayList<VideoEntity> = arrayListOf(),
) : RecyclerView.Adapter<PopularMainRvAdapter.ChildHolder>() {

    /**
     * Both callbacks receive the adapter position, not the VideoEntity, so the receiver has to
     * look the item up in its own copy of the list.
     */
    interface OnMoreListener {
        fun onAddFavorite(position: Int)
        fun onShare(position: Int)
    }

    class ChildHolder(parent: ViewGroup) :
        SmartViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.popular_main_rv_item, parent, false)
        )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChildHolder {
        return ChildHolder(parent)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Every bind sets new click listeners, which replace the ones left from whatever item this
     * recycled row showed before.
     */
    override fun onBindViewHolder(holder: ChildHolder, position: Int) {
        val item = items[position]
        with(holder.itemView) {
            val iv = findViewById<ImageView>(R.id.iv_thumbnail_popular_rv_item)
            Glide.with(iv.context)
                .load(item.thumbnailUrl)
                .placeholder(R.drawable.placeholder_popular)
                .transform(RoundedCorners(20))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(findViewById<ImageView>(R.id.iv_thumbnail_popular_rv_item))

            findViewById<TextView>(R.id.tv_title_popular_rv_item).text =
                HtmlCompat.fromHtml(item.title, HtmlCompat.FROM_HTML_MODE_LEGACY)

            // The listener gets only the row view, with no item or position, so it has to identify
            // the row from the view itself.
            this.setOnClickListener {
                onClickListener?.onClick(it)
            }
            // favorite and share button click listeners
            val favoriteBtn = findViewById<ImageView>(R.id.iv_favorite_btn_popular_main_rv_item)
            favoriteBtn.setOnClickListener {
                // The position is captured when the row is bound and stays the same until the row
                // is bound again.
                onMoreListener?.onAddFavorite(position)
            }
            val shareBtn = findViewById<ImageView>(R.id.iv_share_btn_popular_main_rv_item)
            shareBtn.setOnClickListener {
                onMoreListener?.onShare(position)
            }
        }
    }

    // replace the items and refresh the list
    fun setItems(items: ArrayList<VideoEntity>) {
        // The caller's list reference is stored as is. Later edits to that list appear only when
        // rows are rebound.
        this.items = items
        notifyDataSetChanged()
    }
}
