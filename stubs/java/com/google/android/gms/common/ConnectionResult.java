// Stand-in for Google Play services' ConnectionResult (play-services-base), which Maven does not
// serve. A failed connection of the stand-in GoogleApiClient carries no resolution, so
// startResolutionForResult throws, as the callers expect when the resolution cannot be started.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
	public static final int SIGN_IN_FAILED = 17;

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		throw new IntentSender.SendIntentException("No resolution for connection error " + errorCode);
	}
}
