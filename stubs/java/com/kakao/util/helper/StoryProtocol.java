// Stand-in for the Kakao SDK 1.x StoryProtocol (com.kakao.util.helper), which Maven does not serve.
// It tells whether the KakaoStory app is installed.
package com.kakao.util.helper;

import android.content.Context;

public class StoryProtocol {
	private StoryProtocol() {
	}

	public static boolean existCapriLoginActivityInStory(Context context, boolean projectLogin) {
		return context.getPackageManager().getLaunchIntentForPackage("com.kakao.story") != null;
	}
}
