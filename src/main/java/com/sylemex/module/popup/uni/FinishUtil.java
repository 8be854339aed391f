/*
 * Implements a press-back-twice-to-exit guard: the first call shows a toast and starts a timer,
 * and a later call within lWaitTime milliseconds finishes the activity. All state is static, so
 * one press history is shared across every activity that uses it; Init() clears it.
 */
package com.sylemex.module.popup.uni;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.Toast;
import com.sylemex.module.popup.R;

public class FinishUtil {
	/**
	 * Once set to true it is cleared only by Init(), so after the first press every later call
	 * takes the first branch.
	 */
	private static boolean bPressBackKey = false;
	private static long lPressBackKeyTime = 0;
	/**
	 * Window in milliseconds, compared against System.currentTimeMillis() differences.
	 */
	private static long lWaitTime = 5000;
	
	public static void Init() {
		bPressBackKey = false;
		lPressBackKeyTime = 0;
	}
	
	/**
	 * The context must be an Activity, because the finishing branch casts it. Example: first press
	 * at t=0 with time 0 gives 0-0>=5000 false only if the clock reads under 5000, so normally the
	 * flag is set and the time recorded; a press at t+3000 finishes, a press at t+7000 restarts
	 * the timer and toasts again.
	 */
	public static boolean Finish(Context context, int keyCode, KeyEvent event) {
		if (true == bPressBackKey) {
			if ((System.currentTimeMillis() - lPressBackKeyTime) <= lWaitTime) {
				((Activity)context).finish();
			} else {
				lPressBackKeyTime = System.currentTimeMillis();
				Toast.makeText(context,
						context.getString(R.string.cypopup_backkey_toast),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			// On the very first call lPressBackKeyTime is 0, so the elapsed time is the whole
			// clock value and the flag is set; the toast is shown either way.
			if ((System.currentTimeMillis() - lPressBackKeyTime) >= lWaitTime) {
				bPressBackKey = true;
				lPressBackKeyTime = System.currentTimeMillis();
			}
			Toast.makeText(context,
					context.getString(R.string.cypopup_backkey_toast),
					Toast.LENGTH_SHORT).show();
		}
		// Always reports the key as handled, whether or not the activity finished.
		return true;
	}	
	
}
