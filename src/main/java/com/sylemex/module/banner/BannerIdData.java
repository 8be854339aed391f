/*
 * Groups four ad identifier strings that the constructor sets together and setters can replace one
 * at a time.
 */
package com.sylemex.module.banner;

public class BannerIdData {
	String bannerAdPostId = "";
	String bannerAdmobId = "";
	String bannerAdamId = "";
	String bannerAdLibId = "";

	/**
	 * There is no no-argument constructor, so callers must supply all four ids. Null arguments are
	 * kept and replace the empty defaults.
	 */
	public BannerIdData(String bannerAdPostId, String bannerAdmobId, String bannerAdamId, String bannerAdLibId) {
		this.bannerAdPostId = bannerAdPostId;
		this.bannerAdmobId = bannerAdmobId;
		this.bannerAdamId = bannerAdamId;
		this.bannerAdLibId = bannerAdLibId;
	}

	public String getBannerAdmobId() {
		return bannerAdmobId;
	}

	public void setBannerAdmobId(String bannerAdmobId) {
		this.bannerAdmobId = bannerAdmobId;
	}

	public String getBannerAdamId() {
		return bannerAdamId;
	}

	public void setBannerAdamId(String bannerAdamId) {
		this.bannerAdamId = bannerAdamId;
	}

	public String getBannerAdPostId() {
		return bannerAdPostId;
	}

	public void setBannerAdPostId(String bannerAdPostId) {
		this.bannerAdPostId = bannerAdPostId;
	}

	public String getBannerAdLibId() {
		return bannerAdLibId;
	}

	public void setBannerAdLibId(String bannerAdLibId) {
		this.bannerAdLibId = bannerAdLibId;
	}

}
