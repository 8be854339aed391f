// Stand-in for Facebook Audience Network's InterstitialAd (com.facebook.ads 5.x), which Maven does not
// serve. It loads nothing: every loadAd reports a no-fill AdError to the listener's onError on the
// main thread, isAdLoaded stays false and show has nothing to show.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private InterstitialAdListener adListener;

	public InterstitialAd(Context context, String placementId) {
	}

	public InterstitialAdListener getAdListener() {
		return adListener;
	}

	public void setAdListener(InterstitialAdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onError(InterstitialAd.this, new AdError("No fill"));
				}
			}
		});
	}

	public boolean isAdLoaded() {
		return false;
	}

	public boolean show() {
		return false;
	}

	// A destroyed ad reports nothing more.
	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
