// Stand-in for the Kakao SDK 1.x UserManagement (com.kakao.usermgmt), which Maven does not serve.
// The stand-in session never opens, so every request that needs one ends with onSessionClosed;
// logout has no session to close and completes. Callbacks run on the main thread.
package com.kakao.usermgmt;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.callback.UnLinkResponseCallback;

import java.util.Map;

public class UserManagement {
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private UserManagement() {
	}

	public static void requestMe(MeResponseCallback callback) {
		postSessionClosed(callback);
	}

	public static void requestUnlink(UnLinkResponseCallback callback) {
		postSessionClosed(callback);
	}

	public static void requestUpdateProfile(ApiResponseCallback<Long> callback, Map<String, String> properties) {
		postSessionClosed(callback);
	}

	public static void requestLogout(final LogoutResponseCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleteLogout();
			}
		});
	}

	private static void postSessionClosed(final ApiResponseCallback<?> callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onSessionClosed(new ErrorResult("Kakao session is closed"));
			}
		});
	}
}
