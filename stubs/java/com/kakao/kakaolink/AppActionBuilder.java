// Stand-in for the Kakao SDK 1.x KakaoLink AppActionBuilder (com.kakao.kakaolink), which Maven does
// not serve. build() gives the app-button parameters that KakaoTalkLinkMessageBuilder puts in the
// link.
package com.kakao.kakaolink;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppActionBuilder {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public AppActionBuilder setAndroidExecuteURLParam(String executeParam) {
		params.put("android_execute_url", executeParam);
		return this;
	}

	public AppActionBuilder setIOSExecuteURLParam(String executeParam) {
		params.put("ios_execute_url", executeParam);
		return this;
	}

	public Map<String, String> build() {
		return params;
	}
}
