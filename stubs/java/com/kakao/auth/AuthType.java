// Stand-in for the Kakao SDK 1.x AuthType (com.kakao.auth), which Maven does not serve.
package com.kakao.auth;

public enum AuthType {
	KAKAO_TALK,
	KAKAO_STORY,
	KAKAO_ACCOUNT
}
