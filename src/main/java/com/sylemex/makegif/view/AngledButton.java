/*
 * ImageButton that carries a float angle, starting at 0, which callers set and read; nothing in
 * this class draws with it.
 */
package com.sylemex.makegif.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class AngledButton extends ImageButton {

	public AngledButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private float angle = 0;

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

}
