// Stand-in for the Kakao SDK 1.x KakaoStoryService (com.kakao.kakaostory), which Maven does not serve.
// The stand-in session never opens, so a post ends with onSessionClosed on the main thread.
package com.kakao.kakaostory;

import android.os.Handler;
import android.os.Looper;

import com.kakao.kakaostory.callback.StoryResponseCallback;
import com.kakao.kakaostory.request.PostRequest;
import com.kakao.kakaostory.response.model.MyStoryInfo;
import com.kakao.network.ErrorResult;

import java.io.File;
import java.util.List;

public class KakaoStoryService {
	private KakaoStoryService() {
	}

	public static void requestPostPhoto(final StoryResponseCallback<MyStoryInfo> callback, List<File> fileList,
			String content, PostRequest.StoryPermission permission, boolean sharable, String androidExecuteParam,
			String iosExecuteParam, String androidMarketParam, String iosMarketParam) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSessionClosed(new ErrorResult("Kakao session is closed"));
			}
		});
	}
}
