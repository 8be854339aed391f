/*
 * Gallery grid cell that inflates a detail-item layout into itself. It exposes the preview image,
 * the selection overlay and the number badge's icon and text as public fields. init also wraps the
 * preview in an ImageViewAware, so the image loader library can target the cell through
 * imageAware.
 */
package com.sylemex.makegif.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.quasatia.gif.maker.R;

public class MyImgView extends LinearLayout {
    public MyGridView ivDetailImage;                          // 미리보기 이미지
    public MyGridSelectedView ivDetailImageSelect;            // 선택된 이미즈 효과
    public ImageView ivDetailNumberIcon;
    public TextView ivDetailNumberText;

    public ImageAware imageAware;

    public MyImgView(Context context) {
        super(context);
        // All three constructors call init, so the child views and imageAware exist no matter how
        // the cell is created.
        init();
    }

    public MyImgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MyImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Same attach-then-lookup order as the album cell: the inflated root must be added before
        // any findViewById below can find its children.
        this.addView(inflater.inflate(R.layout.makegif_gallery_image_detail_item, this, false));
        this.ivDetailImage = (MyGridView)this.findViewById(R.id.ivDetailImage);
        this.ivDetailImageSelect = (MyGridSelectedView)this.findViewById(R.id.ivDetailImageSelect);
        this.ivDetailNumberIcon = (ImageView)this.findViewById(R.id.ivDetailNumberIcon);
        this.ivDetailNumberText = (TextView)this.findViewById(R.id.ivDetailNumberText);
        // Created last because it wraps ivDetailImage, which must already be looked up. Passing
        // false turns off the wrapper's check of the view's actual measured size.
        this.imageAware = new ImageViewAware(this.ivDetailImage, false);
    }
}
