/*
 * Lists a folder's videos in a RecyclerView, where rows can be played, checked, dragged or swiped
 * away. Two flags, set through setIsCheckableItem and setVisibleDraggableIcon, decide on each bind
 * whether the checkbox and the drag handle are shown. checkedVideoIndices keeps the checked rows
 * as positions and is updated by the checkbox listener and by the check-all and uncheck-all
 * methods. Through the touch-helper callback, moves swap entries in the backing list and swipes
 * remove them, and both are passed on to OnItemMovedSwipeListener.
 */
package com.beldazo.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.beldazo.model.entity.VideoEntity
import com.beldazo.view.FavoriteFolderItemTouchHelperCallback
import com.beldazo.view.adapter.interfaces.OnClickPlayItem
import com.quasatia.gif.maker.R
import java.util.Collections

class FolderVideoRvAdapter @JvmOverloads constructor(
        val onClickPlayItem: OnClickPlayItem? = null,
        private val onItemMoveSwipeListener: OnItemMovedSwipeListener? = null,
        private var items: ArrayList<VideoEntity> = ArrayList()
) : RecyclerView.Adapter<FolderVideoRvAdapter.ChildHolder>(), FavoriteFolderItemTouchHelperCallback.OnItemHelperListener {

    private var isDraggableItem = false
    private var isCheckableItem = false
    /**
     * Holds row positions, not video ids, with no duplicates; each bind reads it, so the checked
     * state survives rebinding.
     */
    private val checkedVideoIndices = arrayListOf<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChildHolder = ChildHolder(parent)

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ChildHolder, position: Int) {
        val item = items[position]
        with(holder.itemView){
            Glide.with(findViewById<ImageView>(R.id.iv_thumbnail_folder_video_rv_item))
                    .load(item.thumbnailUrl)
                    .placeholder(R.drawable.placeholder_general)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(findViewById<ImageView>(R.id.iv_thumbnail_folder_video_rv_item))
            with(findViewById<TextView>(R.id.tv_title_folder_video_rv_item)){
                text = HtmlCompat.fromHtml(item.title, HtmlCompat.FROM_HTML_MODE_LEGACY)
            }
            with(findViewById<TextView>(R.id.tv_sub_title_folder_video_rv_item)){
                text= HtmlCompat.fromHtml(item.channelTitle, HtmlCompat.FROM_HTML_MODE_LEGACY)
            }

            with(findViewById<ImageView>(R.id.iv_draggable_icon_select_folder_video_rv_item)){
                visibility = if(isDraggableItem) View.VISIBLE else View.GONE
            }

            with(findViewById<CheckBox>(R.id.cb_is_select_folder_video_rv_item)){
                visibility = if(isCheckableItem) View.VISIBLE else View.GONE
                // Detach the recycled listener before the checked state is restored
                setOnCheckedChangeListener { _, _ ->

                }
            }

            findViewById<CheckBox>(R.id.cb_is_select_folder_video_rv_item).isChecked = (checkedVideoIndices.contains(position))
            // Toggling passes isCallNotify false, so the list is updated without redrawing rows
            // from inside the checkbox callback.
            findViewById<CheckBox>(R.id.cb_is_select_folder_video_rv_item).setOnCheckedChangeListener { _, isChecked -> checkVideo(holder.adapterPosition, false, isChecked) }

            setOnClickListener {
                // Row taps do nothing while checkboxes are shown. The holder's current position is
                // sent, as a drag moves rows without rebinding them.
                if(!isCheckableItem) {
                    onClickPlayItem?.onClickPlayItem(it, holder.adapterPosition)
                    notifyDataSetChanged()
                }
            }
        }
    }

    fun setItem(other: ArrayList<VideoEntity>){
        this.items = other
        notifyDataSetChanged()
    }

    /**
     * Passing isImmediateNotify false lets a caller change this flag and the drag-handle flag,
     * then redraw once.
     */
    fun setIsCheckableItem(isOn: Boolean, isImmediateNotify: Boolean = true){
        isCheckableItem = isOn
        if(isImmediateNotify)  notifyDataSetChanged()
    }

    fun setVisibleDraggableIcon(isOn: Boolean, isImmediateNotify: Boolean = true){
        isDraggableItem = isOn
        if(isImmediateNotify) notifyDataSetChanged()
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made by the caller alter which rows
     * show as checked.
     */
    fun getCheckedVideoIndices(): ArrayList<Int> = checkedVideoIndices

    fun unCheckAllVideo(){
        checkedVideoIndices.clear()
        notifyDataSetChanged()
    }

    fun checkAllVideo(){
        // addCheckVideoIndex skips indices already present, and only one redraw runs after the
        // loop.
        for(i in 0 until items.size) checkVideo(i, isCallNotify = false, isAdd = true)
        notifyDataSetChanged()
    }

    fun checkVideo(index: Int, isCallNotify: Boolean, isAdd: Boolean){
        if(isAdd) addCheckVideoIndex(index) else removeCheckVideoIndex(index)
        if(isCallNotify) notifyDataSetChanged()
    }

    private fun addCheckVideoIndex(index: Int){
        if(!checkedVideoIndices.contains(index)) checkedVideoIndices.add(index)
    }

    private fun removeCheckVideoIndex(index: Int){
        // On this Int list, remove takes a value, so unchecking row 4 removes the entry 4 wherever
        // it sits in the list.
        if(checkedVideoIndices.contains(index)) checkedVideoIndices.remove(index)
    }

    /**
     * For ids a, b and c this gives "a,b,c": the last id gets no comma, and an empty list gives an
     * empty string.
     */
    fun getItemIds(): String{
        return items.mapIndexed { index, item ->
            item.id + if(index < itemCount - 1) "," else ""
        }.fold("") { acc, s -> acc + s }
    }

    /**
     * Swaps the two entries in place, so the list handed to setItem changes too; a move from 2 to
     * 3 exchanges those two videos.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        Collections.swap(items, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onItemMoved() {
        onItemMoveSwipeListener?.onItemMoved()
    }

    /**
     * The entry is removed before the listener is told, so by then the position names the row that
     * moved up into its place.
     */
    override fun onItemSwiped(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
        onItemMoveSwipeListener?.onItemSwiped(position)
    }

    /**
     * Dims a row to half opacity while the touch helper holds it, and restores full opacity when
     * it is let go.
     */
    class ChildHolder(parent: ViewGroup) : SmartViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.folder_video_rv_item, parent, false)), FavoriteFolderItemTouchHelperCallback.ItemTouchHelperViewHolder {
        override fun onItemSelected() {
            with(itemView){
                alpha = 0.5F
            }
        }
        override fun onItemClear() {
            with(itemView){
                alpha = 1.0F
            }
        }
    }

    interface OnItemMovedSwipeListener{
        fun onItemMoved()
        fun onItemSwiped(pos: Int)
    }

}
