package com.sylemex.module.push.data;

import android.os.Bundle;

/**
 * 푸시 메세지 데이터
 *
 * Wraps the extras of a push message. Each value arrives as a string under the key of the same
 * name as its field; flags are "true" or "false", notiID a number (0 when absent).
 */
public class PushData {

	private final Bundle bundle;

	public PushData(Bundle bundle) {
		this.bundle = bundle;
	}

	private String get(String key) {
		return bundle.getString(key);
	}

	private boolean is(String key) {
		return "true".equalsIgnoreCase(get(key));
	}

	/** 광고성 푸시 여부 */
	public boolean isAd() {
		return is("ad");
	}

	public boolean isBadge() {
		return is("badge");
	}

	public boolean isLight() {
		return is("light");
	}

	public boolean isVibrate() {
		return is("vibrate");
	}

	public boolean isSound() {
		return is("sound");
	}

	/** JSON of the counts to add: channel, player, favorite, hotdeal, notice */
	public String getBadge_data() {
		return get("badge_data");
	}

	/** noti, popup or noti_popup */
	public String getType() {
		return get("type");
	}

	/** link, market or other */
	public String getIcon() {
		return get("icon");
	}

	public String getTitle() {
		return get("title");
	}

	public String getMessage() {
		return get("message");
	}

	public String getTicker_message() {
		return get("ticker_message");
	}

	public String getImageUrl() {
		return get("imageUrl");
	}

	/** app, market or browse */
	public String getAction() {
		return get("action");
	}

	/** The package name for market, the URL for browse */
	public String getAction_data() {
		return get("action_data");
	}

	public int getNotiID() {
		try {
			return Integer.parseInt(get("notiID"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public Bundle getBundle() {
		return bundle;
	}
}
