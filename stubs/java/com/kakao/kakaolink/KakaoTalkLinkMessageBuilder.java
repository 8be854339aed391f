// Stand-in for the Kakao SDK 1.x KakaoTalkLinkMessageBuilder (com.kakao.kakaolink), which Maven does
// not serve. It collects the message as the query of a kakaolink:// URI.
package com.kakao.kakaolink;

import android.net.Uri;

import java.util.Map;

public class KakaoTalkLinkMessageBuilder {
	private final Uri.Builder uri = new Uri.Builder().scheme("kakaolink").authority("send");

	KakaoTalkLinkMessageBuilder() {
	}

	public KakaoTalkLinkMessageBuilder addText(String text) {
		uri.appendQueryParameter("text", text);
		return this;
	}

	public KakaoTalkLinkMessageBuilder addImage(String src, int width, int height) {
		uri.appendQueryParameter("image", src)
				.appendQueryParameter("image_width", String.valueOf(width))
				.appendQueryParameter("image_height", String.valueOf(height));
		return this;
	}

	public KakaoTalkLinkMessageBuilder addAppButton(String text, Map<String, String> appAction) {
		uri.appendQueryParameter("button_text", text);
		for (Map.Entry<String, String> param : appAction.entrySet()) {
			uri.appendQueryParameter(param.getKey(), param.getValue());
		}
		return this;
	}

	Uri toUri() {
		return uri.build();
	}
}
