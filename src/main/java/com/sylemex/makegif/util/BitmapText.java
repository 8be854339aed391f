package com.sylemex.makegif.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 배경 이미지 위에 글자(선택 번호)를 가운데에 그린 비트맵.
 * 크기가 0 이하이면 (레이아웃 전) 배경 이미지의 원래 크기를 쓴다.
 */
public class BitmapText {

	private Bitmap bitmap;

	public BitmapText(Context context, String text, int width, int height, int drawableResId) {
		Drawable background = context.getResources().getDrawable(drawableResId);
		if (width <= 0 || height <= 0) {
			width = Math.max(1, background.getIntrinsicWidth());
			height = Math.max(1, background.getIntrinsicHeight());
		}

		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		background.setBounds(0, 0, width, height);
		background.draw(canvas);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(Math.min(width, height) * 0.5f);
		// 글자의 세로 가운데: 기준선을 (ascent + descent) / 2 만큼 내린다
		float baseline = height / 2f - (paint.ascent() + paint.descent()) / 2f;
		canvas.drawText(text, width / 2f, baseline, paint);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
