/*
 * Shows a list of VideoEntity rows in a RecyclerView. Each row has a Glide-loaded thumbnail, an
 * optional rank with an up, down or unchanged marker, HTML-formatted title and channel text, and
 * favorite and share buttons. Each bind reads the entity at its position and sends row events out
 * through the optional OnClickPlayItem, OnSelectListener and OnMoreListener given to the
 * constructor. A tap on a row calls the play callback, makes that position the only entry in
 * selectedItems and redraws every row. Each rebind then reports its row to OnSelectListener as
 * selected or unselected.
 */
package com.beldazo.view.adapter

import android.graphics.Color
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.beldazo.model.entity.VideoEntity
import com.beldazo.view.adapter.interfaces.OnClickPlayItem
import com.quasatia.gif.maker.R
import kotlinx.android.synthetic.main.general_video_rv_item.view.*

class GeneralVideoRvAdapter(
    private val colorTitle: String? = null,
    private val onClickPlayItem: OnClickPlayItem? = null,
    private val onSelect: OnSelectListener? = null,
    private val onMoreListener: OnMoreListener? = null,
    private val isShowRightContainer: Boolean = true,
    private var items: ArrayList<VideoEntity> = arrayListOf()
) : RecyclerView.Adapter<GeneralVideoRvAdapter.ChildHolder>() {

    // Holds at most one true entry, because setSelectOnlyOne clears it before adding one;
    // positions missing from it read as unselected.
    private val selectedItems = SparseBooleanArray()

    class ChildHolder(parent: ViewGroup) : SmartViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.general_video_rv_item, parent, false)
    )

    // Lets the owner restyle a row: every bind calls exactly one of the two, passing the row's
    // root view.
    interface OnSelectListener {

        fun selected(itemView: View)
        fun unSelected(itemView: View)
    }

    interface OnMoreListener {
        fun onAddFavorite(entity: VideoEntity)
        fun onShare(entity: VideoEntity)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ChildHolder(parent)

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ChildHolder, position: Int) {
        val entity = items[position]
        holder.itemView.run {
            //thumbnail
            Glide.with(iv_thumbnail_general_video_rv_item)
                .load(entity.thumbnailUrl)
                .placeholder(R.drawable.placeholder_general)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(iv_thumbnail_general_video_rv_item)

            //rank
            val rank = entity.rank
            // Rows are recycled, so the container is set both ways; a null rank hides the whole
            // rank area.
            if (rank == null) {
                rl_for_popular_info_general_video_rv_item.visibility = View.GONE
            } else {
                rl_for_popular_info_general_video_rv_item.visibility = View.VISIBLE
                tv_rank_general_video_rv_item.text = rank.toString()
            }
            //change rank
            iv_rank_arrow_general_video_rv_item.visibility = View.GONE
            iv_change_rank_general_video_rv_item.visibility = View.GONE
            iv_no_change_rank_icon_general_video_rv_item.visibility = View.GONE
            // All three markers are hidden first, so a recycled row keeps none from its last item,
            // and a null ch_rank leaves them all hidden. For example, 3 shows the arrow with the
            // up icon, -2 shows it with the down icon, and 0 shows only the no-change icon.
            entity.ch_rank?.toInt()?.let {
                when {
                    //no change
                    it == 0 -> {
                        iv_rank_arrow_general_video_rv_item.visibility = View.GONE
                        iv_change_rank_general_video_rv_item.visibility = View.GONE
                        iv_no_change_rank_icon_general_video_rv_item.visibility = View.VISIBLE
                    }
                    //rank up
                    it > 0 -> {
                        iv_rank_arrow_general_video_rv_item.visibility = View.VISIBLE
                        iv_change_rank_general_video_rv_item.visibility = View.GONE
                        iv_no_change_rank_icon_general_video_rv_item.visibility = View.GONE
                        iv_rank_arrow_general_video_rv_item.setImageResource(R.drawable.icons_rank_up)
                    }
                    //rank down
                    it < 0 -> {
                        iv_rank_arrow_general_video_rv_item.visibility = View.VISIBLE
                        iv_change_rank_general_video_rv_item.visibility = View.GONE
                        iv_no_change_rank_icon_general_video_rv_item.visibility = View.GONE
                        iv_rank_arrow_general_video_rv_item.setImageResource(R.drawable.icons_rank_down)
                    }
                }
            }

            //title
            tv_title_general_video_rv_item.text =
                HtmlCompat.fromHtml(entity.title, HtmlCompat.FROM_HTML_MODE_LEGACY)

            //video title color
            colorTitle?.let {
                // colorTitle must be a string Color.parseColor accepts, such as "#FF0000", or this
                // throws; when it is null the title keeps the layout's color.
                tv_title_general_video_rv_item.setTextColor(Color.parseColor(it))
            }

            // sub title
            tv_sub_title_general_video_rv_item.text =
                HtmlCompat.fromHtml(
                    entity.channelTitle,
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
            //play the item and mark it as the only selected one
            setOnClickListener {
                // position is the value captured at this bind; notifyDataSetChanged rebinds every
                // row, so the old row reports unSelected and this one selected.
                onClickPlayItem?.onClickPlayItem(it, position)
                setSelectOnlyOne(position)
                notifyDataSetChanged()
            }
            //select
            if (selectedItems[position, false]) {
                onSelect?.selected(this)
            } else {
                onSelect?.unSelected(this)
            }
            //favorite button
            iv_favorite_btn_general_video_rv_item.setOnClickListener {
                onMoreListener?.onAddFavorite(entity)
            }
            // share button
            iv_share_btn_general_video_rv_item.setOnClickListener {
                onMoreListener?.onShare(entity)
            }
            // Set on every bind from the constructor flag, so all rows show or hide the favorite
            // and share area together.
            fl_right_container_general_video_rv_item.visibility = if (isShowRightContainer) View.VISIBLE else View.GONE

        }
    }

    fun setSelectOnlyOne(pos: Int) {
        selectedItems.clear()
        selectedItems.put(pos, true)
    }

    // Keeps the caller's list itself, not a copy, and leaves selectedItems as is, so an earlier
    // selected position stays marked in the new list.
    fun setItem(other: ArrayList<VideoEntity>) {
        items = other
        notifyDataSetChanged()
    }
}
