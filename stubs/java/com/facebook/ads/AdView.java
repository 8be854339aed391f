// Stand-in for Facebook Audience Network's banner AdView (com.facebook.ads 5.x), which Maven does not
// serve. It loads nothing: every loadAd reports a no-fill AdError to the listener's onError on the
// main thread, so the app takes its own no-ad path.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener adListener;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
	}

	public AdListener getAdListener() {
		return adListener;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onError(AdView.this, new AdError("No fill"));
				}
			}
		});
	}

	// A destroyed view reports nothing more.
	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
