// Stand-in for Facebook Audience Network (com.facebook.ads 5.x), which Maven does not serve.
// There is no ad service to start, so initialising does nothing.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
	private AudienceNetworkAds() {
	}

	public static void initialize(Context context) {
	}
}
