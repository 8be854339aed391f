// Stand-in for the Naver login SDK's OAuthLoginHandler (com.nhn.android.naverlogin), which Maven does
// not serve. run(success) is called on the main thread when a login attempt ends.
package com.nhn.android.naverlogin;

import android.os.Handler;
import android.os.Looper;

public abstract class OAuthLoginHandler extends Handler {
	protected OAuthLoginHandler() {
		super(Looper.getMainLooper());
	}

	public abstract void run(boolean success);
}
