/*
 * Builds the sleep-timer menu as a vertical run of text rows, one per entry of SLEEP_MINUTES, plus
 * a close button, and passes each tap on to the SleepEventListener given through setEventListener.
 * Each click handler reads the listener field only when it fires, so the listener may be set after
 * construction; until then taps do nothing.
 */
package com.beldazo.service;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasatia.gif.maker.R;

/**
 * The player's sleep-timer side menu: a choice of minutes (0 turns the timer off) and a close button.
 */
public class activitySleeptimer extends LinearLayout
{
	/**
	 * Array order is the order of rows on screen, and each row hands its own value to btnSetSleep,
	 * so the 30 row calls btnSetSleep(30).
	 */
	private static final int[] SLEEP_MINUTES = { 0, 15, 30, 60, 90, 120 };

	private SleepEventListener listener = null;

	public interface SleepEventListener
	{
		void btnCancel();
		void btnSetSleep(int nSleep);
	}

	public activitySleeptimer(Context context)
	{
		super(context);
		// Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
		// so the findViewById calls below search inside it.
		LayoutInflater.from(context).inflate(R.layout.sleep_timer_menu, this, true);
		ViewGroup items = (ViewGroup) findViewById(R.id.ll_items_sleep_timer);
		for (final int minutes : SLEEP_MINUTES)
		{
			TextView item = new TextView(context);
			item.setText(minutes == 0 ? context.getString(R.string.sleep_timer_off) : context.getString(R.string.sleep_timer_minutes, minutes));
			item.setTextColor(Color.WHITE);
			item.setPadding(30, 30, 30, 30);
			item.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (listener != null)
						listener.btnSetSleep(minutes);
				}
			});
			items.addView(item);
		}
		findViewById(R.id.tv_close_sleep_timer).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (listener != null)
					listener.btnCancel();
			}
		});
	}

	public void setEventListener(SleepEventListener listener)
	{
		this.listener = listener;
	}
}
