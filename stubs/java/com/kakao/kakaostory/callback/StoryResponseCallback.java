// Stand-in for the Kakao SDK 1.x StoryResponseCallback (com.kakao.kakaostory.callback), which Maven
// does not serve.
package com.kakao.kakaostory.callback;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.network.ErrorResult;

public abstract class StoryResponseCallback<T> extends ApiResponseCallback<T> {
	public abstract void onNotKakaoStoryUser();

	public void onFailureForUiThread(ErrorResult errorResult) {
	}
}
