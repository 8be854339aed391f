/*
 * Turns the push extras into a PushData, fills the noti_popup layout with its title and message,
 * and picks the icon from the push's icon type. The OK handler maps the action string to an
 * intent, starts it with all of the push's extras, cancels the push's notification by its notiID
 * and closes. Cancel only closes, so the notification stays in place.
 */
package com.sylemex.module.push;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylemex.module.push.data.PushData;

/**
 * 푸시 팝업
 *
 * Shows a push that CyPushReceiver started as a popup: title, message and the icon of its type.
 * OK runs the push's action (app, market, browse) and removes its notification; Cancel closes.
 */
public class CyPushPopup extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because asking for a window feature after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.noti_popup);

		final PushData pushData = new PushData(getIntent().getExtras());

		((TextView) findViewById(R.id.textView1)).setText(pushData.getTitle());
		((TextView) findViewById(R.id.textView2)).setText(pushData.getMessage());

		String icon = "push_icon";
		// The icon is looked up by name through CyPushReceiver.getIconResource; link and market
		// have their own icons, and any other value or a missing icon gets push_icon.
		if ("link".equals(pushData.getIcon())) {
			icon = "push_icon_link";
		} else if ("market".equals(pushData.getIcon())) {
			icon = "push_icon_market";
		}
		((ImageView) findViewById(R.id.imageView1)).setImageResource(CyPushReceiver.getIconResource(this, icon));

		Button confirm = (Button) findViewById(R.id.button1);
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = null;
				// Matching ignores case. A missing or unknown action leaves intent null, so
				// nothing is started, but the notification is still cancelled and the popup still
				// closes.
				if ("app".equalsIgnoreCase(pushData.getAction())) {
					intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
				} else if ("market".equalsIgnoreCase(pushData.getAction())) {
					// For market, action_data is the app's package id, which goes into a market
					// details URI.
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pushData.getAction_data()));
				} else if ("browse".equalsIgnoreCase(pushData.getAction())) {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pushData.getAction_data()));
				}
				if (intent != null) {
					// Every push extra is passed on, so the opened screen reads the same values
					// the popup got.
					intent.putExtras(pushData.getBundle());
					startActivity(intent);
				}

				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// notiID is 0 when the extra is absent or not a number, so such a push cancels
				// notification 0.
				notificationManager.cancel(pushData.getNotiID());
				finish();
			}
		});

		Button cancel = (Button) findViewById(R.id.button2);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
