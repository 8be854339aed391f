// Stand-in for the GCM client library's GCMBroadcastReceiver (gcm.jar), which Maven does not serve.
// Declared in the manifest for the GCM service's RECEIVE and REGISTRATION broadcasts; it starts the
// app's own <package>.GCMIntentService, a GCMBaseIntentService, with each one.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		context.startService(intent.setClassName(context, context.getPackageName() + ".GCMIntentService"));
	}
}
