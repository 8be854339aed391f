// Stand-in for the Kakao SDK 1.x LogoutResponseCallback (com.kakao.usermgmt.callback), which Maven
// does not serve.
package com.kakao.usermgmt.callback;

import com.kakao.network.ErrorResult;

public abstract class LogoutResponseCallback {
	public abstract void onCompleteLogout();

	public void onFailure(ErrorResult errorResult) {
	}
}
