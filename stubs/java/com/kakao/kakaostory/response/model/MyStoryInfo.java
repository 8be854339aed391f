// Stand-in for the Kakao SDK 1.x MyStoryInfo (com.kakao.kakaostory.response.model), which Maven does
// not serve. The stand-in session never opens, so no story is ever posted.
package com.kakao.kakaostory.response.model;

public class MyStoryInfo {
	private String id;

	public String getId() {
		return id;
	}
}
