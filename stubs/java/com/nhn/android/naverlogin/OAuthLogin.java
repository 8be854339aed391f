// Stand-in for the Naver login SDK's OAuthLogin (com.nhn.android.naverlogin), which Maven does not
// serve. There is no Naver login service: a login attempt ends at once with
// OAuthLoginHandler.run(false), and there is never a token to log out of.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;

public class OAuthLogin {
	private static OAuthLogin instance;

	private OAuthLogin() {
	}

	public static synchronized OAuthLogin getInstance() {
		if (instance == null) {
			instance = new OAuthLogin();
		}
		return instance;
	}

	public static String getVersion() {
		return "stand-in";
	}

	public void init(Context context, String clientId, String clientSecret, String clientName, String callbackIntent) {
	}

	public void startOauthLoginActivity(Activity activity, final OAuthLoginHandler handler) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				handler.run(false);
			}
		});
	}

	public void logout(Context context) {
	}
}
