// Stand-in for Google Mobile Ads' AdListener (play-services-ads, pre-20 API), which Maven does not serve.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}
}
