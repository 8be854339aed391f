/*
 * Fetches banner settings in the background, copies them into a shared BannerData, and reports the
 * outcome to a listener. doInBackground posts the request through CommonUtil and parses the reply.
 * A failure there cancels the task, so onCancelled calls onChkFail instead of onPostExecute
 * running. On the UI thread, onPostExecute reads eight keys and calls onChkSuccess, or calls
 * onChkFail if any key is missing.
 */
package com.sylemex.module.banner;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The toUpperCase() calls below use the default locale, which this annotation keeps lint from
 * flagging.
 */
@SuppressLint("DefaultLocale")
public class ChkBannerTask extends AsyncTask<Void, Void, JSONObject> {

	String bannerUrl = "";
	String bannerParam = "";

	String show_lib_state = "";
	String banner_state = "";
	String banner_kind = "";
	String banner_adpost = "";
	String banner_admob = "";
	String banner_adam = "";
	String banner_web = "";
	String banner_url = "";

	public BannerData bannerData;
	String jsonResult = "";
	CyAdBanner.CyBannerChkListener cybannerChkListener;

	public ChkBannerTask(String url, String param, BannerData bdata, CyAdBanner.CyBannerChkListener chklistener) {
		bannerUrl = url;
		bannerParam = param;
		bannerData = bdata;
		cybannerChkListener = chklistener;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		// 15000 is passed as the connection timeout in milliseconds. A null or empty body means
		// the request failed.
		jsonResult = CommonUtil.requestJsonData(bannerUrl, bannerParam, 15000);

		if (jsonResult == null || jsonResult.equals("")) {
			// Cancelling routes the failure to onCancelled on the UI thread, which is the only
			// failure path to the listener for network or parse errors.
			cancel(false);
			return null;
		}
		try {
			JSONObject jsonresult = new JSONObject(jsonResult);

			return jsonresult;
		} catch (JSONException e) {
			e.printStackTrace();
			cancel(false);
		}
		return null;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		LOG.e("배너정보를 불러오지 못했습니다.");
		// cybannerChkListener must be non-null, or this call throws.
		cybannerChkListener.onChkFail();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(JSONObject jsonResult) {
		super.onPostExecute(jsonResult);

		if (jsonResult == null || isCancelled()) {
			return;
		}

		show_lib_state = "";
		banner_state = "";
		banner_kind = "";
		banner_adpost = "";
		banner_admob = "";
		banner_adam = "";
		banner_web = "";
		banner_url = "";

		JSONObject jsonObject = jsonResult;
		try {
			LOG.i("" + jsonObject.toString());
			// getString throws if a key is missing. All eight reads finish before any setter runs,
			// so a missing key leaves bannerData unchanged and calls onChkFail.
			show_lib_state = jsonObject.getString("show_lib_state").trim().toUpperCase();
			banner_state = jsonObject.getString("banner_state").trim().toUpperCase();
			banner_kind = jsonObject.getString("banner_kind").trim().toUpperCase();
			banner_adpost = jsonObject.getString("banner_adpost").trim().toUpperCase();
			banner_admob = jsonObject.getString("banner_admob").trim().toUpperCase();
			banner_adam = jsonObject.getString("banner_adam").trim().toUpperCase();
			banner_web = jsonObject.getString("banner_web").trim().toUpperCase();
			// Only the URL keeps its case. It is trimmed but not upper-cased.
			banner_url = jsonObject.getString("banner_url").trim();

			bannerData.setShow_lib_state(show_lib_state);
			bannerData.setBanner_state(banner_state);
			bannerData.setBanner_kind(banner_kind);
			bannerData.setBanner_adpost(banner_adpost);
			bannerData.setBanner_admob(banner_admob);
			bannerData.setBanner_adam(banner_adam);
			bannerData.setBanner_web(banner_web);
			bannerData.setBanner_url(banner_url);

			cybannerChkListener.onChkSuccess();
		} catch (Exception e) {
			e.printStackTrace();
			LOG.e("배너정보를 불러오지 못했습니다.");
			cybannerChkListener.onChkFail();
		}
	}

}
