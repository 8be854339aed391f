/*
 * Static helpers that read device and SIM identity, the model, OS release and app version from
 * TelephonyManager, Build and PackageManager. They also check connectivity through
 * ConnectivityManager. No state is kept, and each method fetches its system service afresh. The
 * per-type network checks all go through IsNetworkAvailable(Context, int), which answers false
 * when the manager is null or a call throws. The telephony getters need the phone-state permission
 * granted, or they throw SecurityException.
 */
package com.sylemex.makegif.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.Toast;

public class Device_Info {

	/** 기기의 고유식별번호 (IMEI) 를 반환한다. */
	public static String getDeviceIMEI(final Activity activity) {

		// The Activity and Context overloads behave the same. getDeviceId can return null when the
		// device has no telephony.
		final TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

		return telephonyManager.getDeviceId();

	}
	public static String getDeviceIMEI(final Context context) {
		final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	/** 유심의 고유한 가입자 정보를 가진 번호를 반환한다. */
	public static String getDeviceIMSI(final Activity activity) {
		final TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getSubscriberId();
	}

	/** 기기 모델명을 반환한다. */
	public static String getDeviceMODEL() {
		// \p{Space} matches any whitespace, so "AB 12 C" becomes "AB12C".
		return Build.MODEL.replaceAll("\\p{Space}", "");
	}

	/** 빌드 버전 명 반환 */
	public static String getDeviceVersion() {
		return Build.VERSION.RELEASE;
	}

	/** 기기의 전화번호를 반환한다. */
	public static String getPhoneNumber(final Activity activity) {
		TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Can return null or an empty string when the SIM does not store its number.
		return telephonyManager.getLine1Number();
	}

	/**
	 * SIM 통신사명에 따른 번호를 반환한다.
	 *
	 * @return <pre>
	 * - 1 : SKTelecom
	 * - 2 : 통신사명이 비어 있음
	 * - 4 : 그 밖
	 * </pre>
	 */
	public static int getOperatorName(final Activity activity) {
		// A case-sensitive exact match of the SIM operator name gives 1, an empty name gives 2,
		// and any other name falls through to 4.
		final TelephonyManager phoneMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		final String strTelName = phoneMgr.getSimOperatorName();
		if (strTelName.equals("SKTelecom")) {
			return 1;
		}
		else if (strTelName.equals("")) {
			return 2;
		}
		else if (strTelName.equals("")) {
			return 3;
		}

		return 4;
	}

	/** 네트워크 오류시 Toast 표시에 페이지의 상태에 따라 유연하게 표시하도록 사용 */
	public static void netErrorToast(final Context context, final String netWorkMsg) {
		// Toast needs a thread with a Looper, usually the UI thread.
		Toast.makeText(context, netWorkMsg, Toast.LENGTH_LONG).show();
	}


	public static boolean IsWifiAvailable(final Context context) {
		return IsNetworkAvailable(context, ConnectivityManager.TYPE_WIFI);
	}


	/**
	 * TYPE_MOBILE is the default cellular data connection of any generation.
	 */
	public static boolean Is3GAvailable(final Context context) {
		return IsNetworkAvailable(context, ConnectivityManager.TYPE_MOBILE);
	}


	public static boolean Is4GAvailable(final Context context) {
		// Checks WiMAX-type networks only. Cellular data is reported as TYPE_MOBILE and checked by
		// Is3GAvailable.
		return IsNetworkAvailable(context, ConnectivityManager.TYPE_WIMAX);
	}


	/** networkType 로 지정된 타입의 네트워크가 사용가능한지 리턴한다. */
	public static boolean IsNetworkAvailable(final Context context, final int networkType) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo;
		if (conn == null) {
			return false;
		}
		try {
			// Returns null for types the device lacks. The resulting NullPointerException is
			// caught and gives false.
			networkInfo = conn.getNetworkInfo(networkType);

			// A network that is only connecting still counts as usable here.
			if (networkInfo.isAvailable() && networkInfo.isConnectedOrConnecting()) {
				return true;
			}
		}
		catch (final Exception ex) {
			return false;
		}

		return false;
	}
	/**
	 * Tries Wi-Fi first, then mobile. WiMAX is not consulted.
	 */
	public static boolean IsAnyAvailable(final Context context) {
		if(IsWifiAvailable(context)) return true;
		else if(Is3GAvailable(context)) return true;
		else
			return false;
	}

	/** 네트워크가 사용가능한지 리턴한다. */
	public static boolean IsNetworkAvailable(final Context context) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (conn == null) {
			return false;
		}
		try {
			// The first CONNECTED entry gives true. CONNECTING does not count here, unlike the
			// typed check, and an empty array gives false.
			NetworkInfo[] info = conn.getAllNetworkInfo();
			for (int i = 0; i < info.length; i++) {
				CommonUtil.v("isNetworkAvailable", "network  = " + info[i].getState());
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					CommonUtil.v("isNetworkAvailable", "network is available");
					return true;
				}
			}
		}
		catch (final Exception ex) {
			return false;
		}
		return false;
	}


	/** AndroidMenifest.xml 에 등록된 앱 버전을 반환한다. */
	public static String getAppVersion(final Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pkgInfo = null;

		try {
			// versionName comes from the manifest's android:versionName for this app's own
			// package.
			pkgInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		}
		catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return pkgInfo.versionName;
	}

}
