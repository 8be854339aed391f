/*
 * Holds app-wide state. The current activity is a static, set and read through the static
 * accessors. The login id, its type and a shared image list are per-instance fields.
 * getArrImageList returns the list itself, so every caller adds to and reads one list, and
 * clearArrImageList empties it for all of them.
 */
package com.quasatia.gif.maker;

import android.app.Activity;
import android.app.Application;

import com.facebook.FacebookSdk;
import com.sylemex.makegif.model.UploadMediaItem;

import java.util.ArrayList;

/**
 * 앱 전역 상태: 현재 화면, 섬짤 로그인 아이디(암호화된 값)와 로그인 종류, 선택 이미지 목록
 */
public class MakeGIFApplication extends Application {

	private static Activity currentActivity = null;

	private String sumzzalId = "";
	/**
	 * Starts at -1, and the id at an empty string, until the setters are called.
	 */
	private int sumzzalIdType = -1;
	private final ArrayList<UploadMediaItem> arrImageList = new ArrayList<UploadMediaItem>();

	@Override
	public void onCreate() {
		super.onCreate();
		// BaseActivity 의 페이스북 로그인과 IntroActivity 의 AppEventsLogger 가 사용한다
		FacebookSdk.sdkInitialize(getApplicationContext());
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public String getSumzzalId() {
		return sumzzalId;
	}

	public void setSumzzalId(String id) {
		sumzzalId = id;
	}

	public int getSumzzalIdType() {
		return sumzzalIdType;
	}

	public void setSumzzalIdType(int type) {
		sumzzalIdType = type;
	}

	public ArrayList<UploadMediaItem> getArrImageList() {
		return arrImageList;
	}

	public void clearArrImageList() {
		arrImageList.clear();
	}
}
