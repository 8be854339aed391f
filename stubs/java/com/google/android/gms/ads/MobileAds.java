// Stand-in for Google Mobile Ads (play-services-ads, pre-20 API), which Maven does not serve.
// There is no ad service to start, so initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
	private MobileAds() {
	}

	public static void initialize(Context context, String applicationCode) {
	}
}
