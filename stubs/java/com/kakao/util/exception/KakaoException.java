// Stand-in for the Kakao SDK 1.x KakaoException (com.kakao.util.exception), which Maven does not serve.
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {
	public KakaoException(String message) {
		super(message);
	}
}
