package com.sylemex.makegif.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;

/**
 * Shutter with two modes: checked is auto, unchecked is manual. A horizontal swipe across the
 * button changes the mode (reported through OnCheckedChangeListener) unless the button is fixed.
 * After disableClick() a tap no longer toggles the mode; it is reported to
 * OnChangeAttemptListener.onClicked with the current mode.
 */
public class CaptureButton extends CompoundButton {

	public interface OnChangeAttemptListener {
		/** A tap: shoot in the given mode (true = auto). */
		void onClicked(boolean isAutoMode);

		/** A swipe asked for a mode change; isAuto is the mode before it. */
		void onChangeAttempted(boolean isAuto);
	}

	private OnChangeAttemptListener onChangeAttemptListener;
	private boolean clickDisabled = false;
	private boolean fixed = false;
	private float downX;
	private boolean swiped;

	public CaptureButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnChangeAttemptListener(OnChangeAttemptListener listener) {
		onChangeAttemptListener = listener;
	}

	/** From now on a tap shoots instead of toggling the mode. */
	public void disableClick() {
		clickDisabled = true;
	}

	/** While fixed, the mode can't be changed by a swipe. */
	public void fixate(boolean fixed) {
		this.fixed = fixed;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			swiped = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!swiped && Math.abs(event.getX() - downX) > getWidth() / 3f) {
				swiped = true;
				if (onChangeAttemptListener != null) {
					onChangeAttemptListener.onChangeAttempted(isChecked());
				}
				if (!fixed) {
					setChecked(!isChecked());
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (swiped) {
				setPressed(false);
				return true;
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		if (!clickDisabled) {
			return super.performClick();
		}
		if (onChangeAttemptListener != null) {
			onChangeAttemptListener.onClicked(isChecked());
		}
		return true;
	}
}
