/*
 * An ImageView whose only change is in measuring, which keeps the view square.
 */
package com.sylemex.makegif.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 갤러리 그리드 칸의 미리보기 이미지: 칸 너비에 맞춘 정사각형
 */
public class MyGridView extends ImageView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is passed as the height spec too, so a cell 120 px wide also measures 120
		// px tall.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
