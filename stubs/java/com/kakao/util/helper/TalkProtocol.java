// Stand-in for the Kakao SDK 1.x TalkProtocol (com.kakao.util.helper), which Maven does not serve.
// It tells whether the KakaoTalk app is installed.
package com.kakao.util.helper;

import android.content.Context;

public class TalkProtocol {
	private TalkProtocol() {
	}

	public static boolean existCapriLoginActivityInTalk(Context context, boolean projectLogin) {
		return context.getPackageManager().getLaunchIntentForPackage("com.kakao.talk") != null;
	}
}
