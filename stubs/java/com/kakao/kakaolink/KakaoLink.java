// Stand-in for the Kakao SDK 1.x KakaoLink (com.kakao.kakaolink), which Maven does not serve.
// sendMessage hands the kakaolink:// URI to KakaoTalk; without KakaoTalk, starting it throws
// ActivityNotFoundException, which the callers handle.
package com.kakao.kakaolink;

import android.content.Context;
import android.content.Intent;

import com.kakao.util.KakaoParameterException;

public class KakaoLink {
	private KakaoLink() {
	}

	// Declares the exception the callers catch; the stand-in needs no app key, so it never throws it.
	public static KakaoLink getKakaoLink(Context context) throws KakaoParameterException {
		return new KakaoLink();
	}

	public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() {
		return new KakaoTalkLinkMessageBuilder();
	}

	public void sendMessage(KakaoTalkLinkMessageBuilder builder, Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, builder.toUri()));
	}
}
