/*
 * Shows album rows in a RecyclerView, each with a Glide-loaded thumbnail, an HTML-decoded title
 * and the count of its favorite video ids. Tapping a row calls onClickListener. A row's more
 * button opens a hidden two-entry spinner, and the chosen entry reaches OnMoreListener as a delete
 * or an edit of that row's album. setItems replaces the backing list that binding and
 * getItemByPosition both read.
 */
package com.beldazo.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.beldazo.model.entity.AlbumEntity
import com.beldazo.util.ReSelectableSpinner
import com.quasatia.gif.maker.R

class FavoriteRvAdapter @JvmOverloads constructor(
        val onClickListener: View.OnClickListener? = null,
        val onMoreListener: OnMoreListener? = null,
        private var items: ArrayList<AlbumEntity> = ArrayList()
) : RecyclerView.Adapter<FavoriteRvAdapter.ChildHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChildHolder = ChildHolder(parent)

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ChildHolder, position: Int) {
        val item = items[position]
        with(holder.itemView){
            Glide.with(findViewById<ImageView>(R.id.iv_thumbnail_favorite_activity_rv_item))
                    .load(item.thumbnailUrl)
                    .placeholder(R.drawable.placeholder_popular)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(findViewById<ImageView>(R.id.iv_thumbnail_favorite_activity_rv_item))
            with(findViewById<TextView>(R.id.tv_title_favorite_activity_rv_item)){
                text = HtmlCompat.fromHtml(item.title,HtmlCompat.FROM_HTML_MODE_LEGACY)
            }
            with(findViewById<TextView>(R.id.tv_cnt_video_favorite_activity_rv_item)){
                // The count shown is the number of ids in favoriteVideoIds, so an album with three
                // favorites shows 3.
                text = item.favoriteVideoIds.size.toString()
            }

            // The listener gets only the row view, not the position or the album;
            // getItemByPosition can turn a position back into its album.
            setOnClickListener { onClickListener?.onClick(it) }
            findViewById<RelativeLayout>(R.id.rl_more_btn_favorite_activity_rv_item).setOnClickListener {
                findViewById<ReSelectableSpinner>(R.id.sp_favorite_activity_rv_item).performClick()
            }

            // The entry order fixes the spinner positions handled below: 0 is delete and 1 is
            // edit.
            val spinnerItem = arrayOf(
                context.getString(R.string.key_delete),
                context.getString(R.string.bookmark_button_folder_edit)
            )
            // Skips the selection event fired when the adapter is first attached
            var isPro = true
            // A new adapter and a new listener are set on every bind, so a recycled row's spinner
            // acts on the album bound last, and isPro starts again at true each time.
            findViewById<ReSelectableSpinner>(R.id.sp_favorite_activity_rv_item).setAdapter(ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, spinnerItem))

            findViewById<ReSelectableSpinner>(R.id.sp_favorite_activity_rv_item).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    if(isPro){ isPro = false }
                    else{
                        when(position){
                            0 -> {
                                // Passes the album id along with whether it is the default album,
                                // leaving any rule about default albums to the listener.
                                onMoreListener?.onDelete(item.id, item.isDefaultAlbum)
                            }
                            1 -> {
                                onMoreListener?.onModify(item)
                            }
                        }
                    }

                }
                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
    }

    /**
     * Keeps a reference to the given list rather than a copy, and redraws every row because no
     * per-item changes are worked out.
     */
    fun setItems(other: ArrayList<AlbumEntity>) {
        this.items = other
        notifyDataSetChanged()
    }

    /**
     * Returns null for any position past the end; with an empty list, size - 1 is -1, so position
     * 0 already gives null.
     */
    fun getItemByPosition(position: Int): AlbumEntity?{
        return if(position <= items.size - 1) items[position]
        else null
    }

    class ChildHolder(parent: ViewGroup) : SmartViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.favorite_activity_rv_item, parent, false))

    interface OnMoreListener{
        fun onDelete(albumId: String, isDefaultAlbum: Boolean)
        fun onModify(item: AlbumEntity)
    }

}
