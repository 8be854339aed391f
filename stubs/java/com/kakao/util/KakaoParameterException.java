// Stand-in for the Kakao SDK 1.x KakaoParameterException (com.kakao.util), which Maven does not serve.
package com.kakao.util;

public class KakaoParameterException extends Exception {
	public KakaoParameterException(String message) {
		super(message);
	}
}
