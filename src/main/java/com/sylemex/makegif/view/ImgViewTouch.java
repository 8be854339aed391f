package com.sylemex.makegif.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 모아찍기 템플릿의 사진 칸. 터치를 받아들여 길게 누르기와 끌어 놓기 (GatherImageEditActivity 의 터치
 * 리스너) 가 한 동작의 모든 이벤트를 보게 한다.
 */
public class ImgViewTouch extends ImageView {

	public ImgViewTouch(Context context) {
		super(context);
	}

	public ImgViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImgViewTouch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		return true;
	}
}
