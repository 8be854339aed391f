// Stand-in for the Kakao SDK 1.x ISessionCallback (com.kakao.auth), which Maven does not serve.
package com.kakao.auth;

import com.kakao.util.exception.KakaoException;

public interface ISessionCallback {
	void onSessionOpened();

	void onSessionOpenFailed(KakaoException exception);
}
