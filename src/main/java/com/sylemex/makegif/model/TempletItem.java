/*
 * A LinearLayout that, when built from code, inflates the templet item layout of the gather-image
 * edit view into itself.
 */
package com.sylemex.makegif.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.quasatia.gif.maker.R;

public class TempletItem extends LinearLayout {

    Context context;

    public TempletItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor calls init; the context-and-attributes constructor leaves the view
     * without that layout.
     */
    public TempletItem(Context context) {
        super(context);
        init(context);

    }

    public void init(Context context) {

        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.gather_image_edit_view_templet_item, this, true);
        this.context = context;

    }



}
