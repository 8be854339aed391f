// Stand-in for the Kakao SDK 1.x Session (com.kakao.auth), which Maven does not serve.
// There is no Kakao login service, so the session never opens: open() ends with
// onSessionOpenFailed for every registered callback, on the main thread.
package com.kakao.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

public class Session {
	private static Session currentSession;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<ISessionCallback> callbacks = new ArrayList<ISessionCallback>();

	private Session() {
	}

	public static synchronized Session getCurrentSession() {
		if (currentSession == null) {
			currentSession = new Session();
		}
		return currentSession;
	}

	public void addCallback(ISessionCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(ISessionCallback callback) {
		callbacks.remove(callback);
	}

	public boolean isOpened() {
		return false;
	}

	public boolean isClosed() {
		return true;
	}

	// Nothing is kept from an earlier login that could reopen the session.
	public boolean isOpenable() {
		return false;
	}

	public boolean isProjectLogin() {
		return false;
	}

	public AuthType[] getAuthTypes() {
		return AuthType.values();
	}

	public void open(final AuthType authType, Activity callerActivity) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				KakaoException exception = new KakaoException("Kakao login (" + authType + ") is not available");
				for (ISessionCallback callback : new ArrayList<ISessionCallback>(callbacks)) {
					callback.onSessionOpenFailed(exception);
				}
			}
		});
	}

	// The stand-in starts no login activity, so no result is its own.
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
