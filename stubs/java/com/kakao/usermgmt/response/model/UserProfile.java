// Stand-in for the Kakao SDK 1.x UserProfile (com.kakao.usermgmt.response.model), which Maven does
// not serve. The stand-in session never opens, so no profile is ever made.
package com.kakao.usermgmt.response.model;

public class UserProfile {
	private long id;
	private String nickname;
	private String thumbnailImagePath;

	public long getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getThumbnailImagePath() {
		return thumbnailImagePath;
	}
}
