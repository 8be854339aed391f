/*
 * Shows a list of GenreEntity tiles in a RecyclerView, each with a Glide-loaded background image
 * and the genre name. A tap on a tile hands that row's entity to onClickListener, which is a
 * public var and can be set or replaced after construction. setItems swaps the backing list and
 * redraws every row.
 */
package com.beldazo.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.beldazo.model.entity.GenreEntity
import com.quasatia.gif.maker.R
import kotlinx.android.synthetic.main.genre_main_rv_item.view.*

class GenreMainRvAdapter(
    var onClickListener: OnClickListener? = null,
    private var items: ArrayList<GenreEntity> = arrayListOf()
) : RecyclerView.Adapter<GenreMainRvAdapter.ChildHolder>() {


    class ChildHolder(parent: ViewGroup) : SmartViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.genre_main_rv_item, parent, false)
    )


    interface OnClickListener {
        fun onClick(entity: GenreEntity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ChildHolder(parent)

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ChildHolder, position: Int) {
        val model = items[position]
        holder.itemView.run {
            //background image
            Glide.with(iv_bg_genre_main_rv_item.context)
                .load(model.imageUrl)
                .placeholder(R.drawable.placeholder_general)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(iv_bg_genre_main_rv_item)
            //genre name
            tv_name_genre_main_rv_item.text = model.name

            //on click
            setOnClickListener {
                // The entity is captured at bind time; if no listener is set, the tap does
                // nothing.
                onClickListener?.onClick(model)
            }
        }
    }


    // Stores the caller's list itself, not a copy, and redraws all tiles because no per-item
    // change is computed.
    fun setItems(other: ArrayList<GenreEntity>) {
        items = other
        notifyDataSetChanged()
    }
}
