// Stand-in for the Kakao SDK 1.x KakaoStory PostRequest (com.kakao.kakaostory.request), which Maven
// does not serve. Only its permission type is used.
package com.kakao.kakaostory.request;

public class PostRequest {
	private PostRequest() {
	}

	public enum StoryPermission {
		PUBLIC
	}
}
