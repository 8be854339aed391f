/*
 * A plain View subclass whose three constructors pass straight to View; it adds no drawing,
 * measuring or touch handling of its own.
 */
package com.sylemex.makegif.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 갤러리 그리드 칸의 선택 효과를 덮는 뷰
 */
public class MyGridSelectedView extends View {

	public MyGridSelectedView(Context context) {
		super(context);
	}

	public MyGridSelectedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridSelectedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
