/*
 * A LinearLayout that, when built from code, inflates the edit view item layout into itself,
 * attaching the inflated children directly.
 */
package com.sylemex.makegif.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.quasatia.gif.maker.R;

public class ThumbNailItem extends LinearLayout {

    Context context;

    public ThumbNailItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor calls init; a view built from XML attributes gets no item layout
     * unless init is called.
     */
    public ThumbNailItem(Context context) {
        super(context);
        init(context);

    }

    public void init(Context context) {

        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.edit_view_item_layout2, this, true);
        this.context = context;

    }

}
