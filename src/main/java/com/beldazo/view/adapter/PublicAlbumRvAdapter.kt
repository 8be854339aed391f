/*
 * Shows album cards in a RecyclerView. Each card has a thumbnail, an HTML-rendered title, like,
 * view and video counts, and a like button. The card tap and the like button tap both use the same
 * one-method interface, through two separate instances, onClickItem and onClickLike. Both hand
 * back the bound AlbumEntity. The like icons are picked from the item's isLike flag at bind time,
 * and setItems replaces the whole list and redraws every card.
 */
package com.beldazo.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.beldazo.model.entity.AlbumEntity
import com.quasatia.gif.maker.R
import java.util.ArrayList

class PublicAlbumRvAdapter constructor(
    private val onClickItem: OnClickPublicAlbumListener,
    private val onClickLike: OnClickPublicAlbumListener,
    private var items: ArrayList<AlbumEntity> = arrayListOf(),
) : RecyclerView.Adapter<PublicAlbumRvAdapter.ChildHolder>() {

    /**
     * The same interface serves two roles. The constructor argument an instance is passed as
     * decides whether it handles card taps or like taps.
     */
    interface OnClickPublicAlbumListener {
        fun onClick(albumEntity: AlbumEntity)
    }

    class ChildHolder(parent: ViewGroup) :
        SmartViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.public_album_activity_rv_item, parent, false))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChildHolder {
        return ChildHolder(parent)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ChildHolder, position: Int) {
        val item = items[position]
        with(holder.itemView) {
            // set thumbnail
            val iv = findViewById<ImageView>(R.id.iv_thumbnail_public_album_activity_rv_item)
            Glide.with(iv)
                .load(item.thumbnailUrl)
                .placeholder(R.drawable.placeholder_popular)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(findViewById<ImageView>(R.id.iv_thumbnail_public_album_activity_rv_item))

            // set title
            val tvTitle = findViewById<TextView>(R.id.tv_title_public_album_activity_rv_item)
            tvTitle.text = HtmlCompat.fromHtml(item.title, HtmlCompat.FROM_HTML_MODE_LEGACY)

            // set like cnt
            val tvCntLike = findViewById<TextView>(R.id.tv_cnt_like_public_album_activity_rv_item)
            tvCntLike.text = item.cntLike.toString()

            // set view cnt
            val tvCntView = findViewById<TextView>(R.id.tv_cnt_view_public_album_activity_rv_item)
            tvCntView.text = item.cntView.toString()

            // set video cnt
            val tvCntVideo = findViewById<TextView>(R.id.tv_cnt_video_public_album_activity_rv_item)
            // The video count is the size of favoriteVideoIds, not a stored counter. For example,
            // an album with three ids shows "3".
            tvCntVideo.text = item.favoriteVideoIds.size.toString()

            // album item click listener
            this.setOnClickListener {
                // The lambda captures the entity itself rather than the position, so the callback
                // receives the item exactly as it was bound.
                onClickItem.onClick(item)
            }

            // set like btn click listener
            val likeBtn = findViewById<ImageView>(R.id.iv_like_btn_public_album_activity_rv_item)
            likeBtn.setOnClickListener {
                // The adapter does not change isLike or cntLike here. The icon and count only
                // change after the caller supplies updated items and the card is bound again.
                onClickLike.onClick(item)
            }

            // One flag drives both icons: the large one on the button and the small one beside the
            // like count. With isLike true they are icons_like_on and icons_like_on_small, and
            // otherwise the "off" pair.
            val likeIconRsId = if (item.isLike) R.drawable.icons_like_on else R.drawable.icons_like_off
            val likeIconSmallRsId = if (item.isLike) R.drawable.icons_like_on_small else R.drawable.icons_like_off_small
            findViewById<ImageView>(R.id.iv_like_cnt_icon_public_album_activity_rv_item).setImageResource(likeIconSmallRsId)
            findViewById<ImageView>(R.id.iv_like_btn_public_album_activity_rv_item).setImageResource(likeIconRsId)
        }
    }

    // replace the items and refresh the list
    fun setItems(items: ArrayList<AlbumEntity>) {
        // The caller's list reference is kept, not copied, and notifyDataSetChanged rebinds every
        // visible card.
        this.items = items
        notifyDataSetChanged()
    }
}
