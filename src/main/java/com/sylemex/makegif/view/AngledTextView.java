package com.sylemex.makegif.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AngledTextView extends TextView {

	public AngledTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only stored and returned here, like AngledButton; CommonUtil.rotateButton turns the view.
	 */
	private float angle = 0;

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

}
