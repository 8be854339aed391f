/*
 * Common base holder type that wraps each adapter's inflated row view.
 */
package com.beldazo.view.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class SmartViewHolder(containerView: View) : RecyclerView.ViewHolder(containerView)
