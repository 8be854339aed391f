/*
 * Album cell view that inflates one item layout into itself. It exposes that layout's thumbnail
 * image and loading spinner as public fields for callers to fill.
 */
package com.sylemex.makegif.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.quasatia.gif.maker.R;

public class MyGifAlbumImgView extends LinearLayout {
    public ImageView thumbNailImg;
    public ProgressBar loadingProgress;

    public MyGifAlbumImgView(Context context) {
        super(context);
        // Every constructor ends in init, so the fields are set whichever constructor the layout
        // inflater uses.
        init();
    }

    public MyGifAlbumImgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MyGifAlbumImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with attachToRoot false and then calling addView keeps the inflated root as
        // this layout's child. The findViewById lookups below only work after it is added.
        this.addView(inflater.inflate(R.layout.gif_album_view_item_layout, this, false));
        this.thumbNailImg = (ImageView)this.findViewById(R.id.gif_album_view_item_thumbnail_imageview);
        this.loadingProgress = (ProgressBar)this.findViewById(R.id.gif_album_view_item_progress);
    }
}
