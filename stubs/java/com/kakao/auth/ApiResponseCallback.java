// Stand-in for the Kakao SDK 1.x ApiResponseCallback (com.kakao.auth), which Maven does not serve.
// The result of a request that needs an open session.
package com.kakao.auth;

import com.kakao.network.ErrorResult;

public abstract class ApiResponseCallback<T> {
	public abstract void onSessionClosed(ErrorResult errorResult);

	public abstract void onNotSignedUp();

	public abstract void onSuccess(T result);

	public void onFailure(ErrorResult errorResult) {
	}
}
