/*
 * Holds eight banner settings as strings, each starting empty. ChkBannerTask fills a
 * caller-supplied instance through the setters once the server reply parses, so readers should
 * check for empty values before relying on them.
 */
package com.sylemex.module.banner;

/**
 * Fields are package-private, so code in this package can read them directly, bypassing the
 * getters. When set by ChkBannerTask, every value but banner_url arrives trimmed and upper-cased,
 * so a reply of " y " is stored as "Y".
 */
public class BannerData {
	String show_lib_state = "";
	String banner_state = "";
	String banner_kind = "";
	String banner_adpost = "";
	String banner_admob = "";
	String banner_adam = "";
	String banner_web = "";
	String banner_url = "";

	public BannerData() {
		show_lib_state = "";
		banner_state = "";
		banner_kind = "";
		banner_adpost = "";
		banner_admob = "";
		banner_adam = "";
		banner_web = "";
		banner_url = "";
	}

	/**
	 * Stores each argument as given, so a null argument replaces the empty default and the
	 * matching getter then returns null.
	 */
	public BannerData(String show_lib_state, String banner_state, String banner_kind, String banner_adpost,
			String banner_admob, String banner_adam, String banner_web, String banner_url) {
		this.show_lib_state = show_lib_state;
		this.banner_state = banner_state;
		this.banner_kind = banner_kind;
		this.banner_adpost = banner_adpost;
		this.banner_admob = banner_admob;
		this.banner_adam = banner_adam;
		this.banner_web = banner_web;
		this.banner_url = banner_url;
	}

	public String getShow_lib_state() {
		return show_lib_state;
	}

	public void setShow_lib_state(String show_lib_state) {
		this.show_lib_state = show_lib_state;
	}

	public String getBanner_state() {
		return banner_state;
	}

	public void setBanner_state(String banner_state) {
		this.banner_state = banner_state;
	}

	public String getBanner_kind() {
		return banner_kind;
	}

	public void setBanner_kind(String banner_kind) {
		this.banner_kind = banner_kind;
	}

	public String getBanner_adpost() {
		return banner_adpost;
	}

	public void setBanner_adpost(String banner_adpost) {
		this.banner_adpost = banner_adpost;
	}

	public String getBanner_admob() {
		return banner_admob;
	}

	public void setBanner_admob(String banner_admob) {
		this.banner_admob = banner_admob;
	}

	public String getBanner_adam() {
		return banner_adam;
	}

	public void setBanner_adam(String banner_adam) {
		this.banner_adam = banner_adam;
	}

	public String getBanner_web() {
		return banner_web;
	}

	public void setBanner_web(String banner_web) {
		this.banner_web = banner_web;
	}

	public String getBanner_url() {
		return banner_url;
	}

	public void setBanner_url(String banner_url) {
		this.banner_url = banner_url;
	}

}
