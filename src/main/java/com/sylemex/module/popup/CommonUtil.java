/*
 * Provides static helpers that post a form request and return the reply as text, describe the
 * device and app to a server, and handle preferences, SHA-256 hex hashing and a URL-friendly
 * Base64. requestJsonData opens its connection through getUrlConnection, writes the body and reads
 * the reply, returning null on any failure. getModelName, getAppVersion, getOperatorCode and
 * getAppPackageName Base64-encode their result before returning it. getUniqueID and
 * getAndroidCodeName return plain text for the caller to encode. The preference helpers use the
 * app's default SharedPreferences, except one overload that takes a file name.
 */
package com.sylemex.module.popup;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;

public class CommonUtil {

	//====================
	/**
	 * Url에 POST파라메터로 전달하고 요청 결과를 JSON String으로 반환한다.
	 * 
	 * @param url 서버주소
	 * @param param 서버에 전송할 파라메터 리스트
	 */
	public static String requestJsonData(String url, String param, int interval) {
		// getUrlConnection returns null for a bad URL; the first call on conn then throws inside
		// the try below, and the method returns null.
		HttpURLConnection conn = getUrlConnection(url, interval);

		// The two flags record how far the exchange got; they only choose which failure message is
		// logged after the finally block.
		int sentFlag = 0;
		int recevedFlag = 0;
		StringBuffer jsonString = null;

		try {
			//----[ 서버에 전송할 파라메터
			byte[] params = param.toString().getBytes("UTF8");

			// The length is the UTF-8 byte count, which differs from param.length() once the text
			// holds non-ASCII characters.
			conn.setRequestProperty("Content-Length", Integer.toString(params.length));
			sentFlag = 0;
			LOG.d("전송데이터 : " + param);
			OutputStream os = conn.getOutputStream();
			os.write(params);
			os.close();
			sentFlag = 1;
			LOG.d("전송완료!");

			//------[ 서버에서 수신
			StringBuffer sb = new StringBuffer();
			// HttpURLConnection throws here for error statuses such as 404 or 500, so those
			// replies also end in the catch and a null result.
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			// readLine drops line breaks, so a reply sent as "{" and "\"a\":1}" on two lines
			// becomes "{\"a\":1}", which parses the same.
			while ((line = in.readLine()) != null) {
				sb.append(line);
				LOG.d("수신데이터 :" + line);
			}
			in.close();
			LOG.d("respone code : " + conn.getResponseCode());
			conn.disconnect();
			LOG.d("수신완료 :" + sb.length());
			recevedFlag = 1;

			// jsonString is set only after the whole body has been read, so a failure partway
			// through returns null, never a partial body.
			jsonString = sb;
			LOG.d("수신완료 :" + jsonString.length());
		} catch (Exception e) {
			LOG.e("Exception..");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		if (recevedFlag == 0 && sentFlag == 0) {
			LOG.e("송/수신 실패.");
		} else if (recevedFlag == 0) {
			LOG.e("수신 실패.");
		} else if (sentFlag == 0) {
			LOG.e("송신 실패.");
		}

		// 실패하면 null 반환
		return	jsonString == null ? null : jsonString.toString();
	}

	/**
	 * Scope안에서 공통으로 쓸 UrlConnection 객체 생성 함수
	 * 
	 * @return UrlConnection 객체
	 */
	public static HttpURLConnection getUrlConnection(String url, int timeOutInterval) {
		URL oUrl = null;
		HttpURLConnection conn = null;

		try {
			oUrl = new URL(url);
			// openConnection does not contact the server yet; the connection is made when the
			// caller first writes or reads.
			conn = (HttpURLConnection) oUrl.openConnection();
			if (conn == null) {
				return	null;
			} else {
				LOG.d("url 객체 생성 및 커넥션 생성 완료");

				//************************************* 커넥션 옵션들.--------*
				conn.setDoOutput(true);
				conn.setUseCaches(false);

				conn.setRequestMethod("POST");
				// timeOutInterval limits both connecting and each read.
				conn.setConnectTimeout(timeOutInterval);
				conn.setReadTimeout(timeOutInterval);

				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				conn.setRequestProperty("Content-Language", "utf-8");

				LOG.d("커넥션 옵션 설정 완료");
			}
		} catch (Exception e) {
			LOG.e("커넥션 생성 실패.");

			// A malformed URL, or a non-HTTP scheme whose connection fails the cast, ends here
			// with null.
			return	null;
		}

		return	conn;
	}
	//====================
	/**
	 * UTF8로 String을 인코딩
	 * 
	 * @return UTF8로 인코딩 된 String
	 */
	public static String UTF8Endcoding(String str) {
		String output = "";

		try {
			// Form encoding turns spaces into '+' and escapes reserved characters, so "a b&c"
			// becomes "a+b%26c"; on failure "" is returned.
			output = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return	output;
	}

	//====================
	/**
	 * 인터넷 연결 상태 확인
	 * 
	 * @return 연결되어 있으면 true, 아니면 false
	 */
	public static boolean isNetworkCheck(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity == null) {
			return	false;
		} else {
			// getNetworkInfo returns null for a network type the device lacks, hence the check
			// before each use.
			NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			boolean isWifi = false;
			if (wifi != null) {
				boolean isAvailable = wifi.isAvailable();
				isWifi = wifi.isConnected();
			}

			NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			boolean isMobile = false;
			if (mobile != null) {
				boolean isAvailable = mobile.isAvailable();
				isMobile = mobile.isConnected();
			}
			NetworkInfo wimax = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
			boolean isWimax = false;
			if (wimax != null) {
				boolean isAvailable = wimax.isAvailable();
				isWimax = wimax.isConnected();
			}

			// True when any of Wi-Fi, mobile or WiMAX reports connected; other network types are
			// not consulted.
			return	(isWifi || isMobile || isWimax);
		}
	}

	//====================
	/**
	 * 태블릿(XLARGE 화면) 여부 확인
	 * 
	 * @return 태블릿이면 true
	 */
	public static boolean isTablet(Context context) {
		return	(context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	/**
	 * 단말의 UNIQUE한 아이디 생성
	 *         스마트폰, 태블릿 모두 사용
	 * @return UNIQUE한 아이디
	 */
	public static String getUniqueID(Context context) {
		if (context == null) {
			return	"";
		}
		// Tablets combine the Wi-Fi MAC address with ANDROID_ID, while other devices combine the
		// telephony device ID, SIM serial and ANDROID_ID.
		if (isTablet(context)) {
			try {
				WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				String mac = wm.getConnectionInfo().getMacAddress();
				// Prefixing "" turns a null ANDROID_ID into the text "null", so hashCode cannot
				// throw, but a null MAC on the line above still throws and yields "".
				String wmac = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

				// The UUID's high 64 bits come from the ANDROID_ID hash and its low 64 bits from
				// the MAC hash, each an int widened to long.
				UUID deviceUuid = new UUID(wmac.hashCode(), ((long) mac.hashCode()));
				return	deviceUuid.toString();
			} catch (Exception e) {
				// Return formal empty string!!
				return	"";
			}
		} else {
			try {
				final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

				// Reading these identifiers can throw, for example without the phone-state
				// permission; any exception returns "".
				String deviceId = "" + tm.getDeviceId();
				String sim = "" + tm.getSimSerialNumber();
				String androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

				// The device ID hash is shifted into the upper 32 bits of the low word and ORed
				// with the SIM serial hash.
				UUID deviceUuid = new UUID(androidId.hashCode(), (((long) deviceId.hashCode()) << 32) | sim.hashCode());
				return	deviceUuid.toString();
			} catch (Exception e) {
				// Return formal empty string!!
				return	"";
			}
		}
	}

	//--------------------------------------------------------------------------
	//--------------------------------------------------------------------------
	/**
	 * 디바이스의 모델명을 반환
	 * 
	 * @return 디바이스의 모델명
	 */
	public static String getModelName(Context context) {
		String modell = Build.MODEL;// model=HTC Desire

		modell = Base64Encoding(modell);

		return	modell;
	}

	/**
	 * 디바이스의 안드로이드 버전의 codename을 반환
	 * 
	 * @return 디바이스의 안드로이드 codename
	 */
	public static String getAndroidCodeName(int versionCode) {
		String codeName = "";

		// Maps API levels 6 to 22 to release names; any other level gives "Unknown_" plus the
		// number, so 23 gives "Unknown_23".
		switch (versionCode) {
			case 6:
				codeName = "ECLAIR_0_1";
				break;
			case 7:
				codeName = "ECLAIR_MR1";
				break;
			case 8:
				codeName = "FROYO";
				break;
			case 9:
				codeName = "GINGERBREAD";
				break;
			case 10:
				codeName = "GINGERBREAD";
				break;
			case 11:
				codeName = "HONEYCOMB";
				break;
			case 12:
				codeName = "HONEYCOMB";
				break;
			case 13:
				codeName = "HONEYCOMB";
				break;
			case 14:
				codeName = "ICS";
				break;
			case 15:
				codeName = "ICS";
				break;
			case 16:
				codeName = "JELLY_BEAN";
				break;
			case 17:
				codeName = "JELLY_BEAN";
				break;	
			case 18:
				codeName = "JELLY_BEAN";
				break;
			case 19:
				codeName = "KITKAT";
				break;
			case 20:
				codeName = "KITKAT";
				break;
			case 21:
				codeName = "LOLLIPOP";
				break;
			case 22:
				codeName = "LOLLIPOP";
				break;			
			default:
				codeName = "Unknown_" + versionCode;
				break;
		}

		return	codeName;
	}

	/**
	 * 디바이스의 현재 설치된 앱버전을 반환
	 * 
	 * @return 디바이스의 현재 설치된 앱버전
	 */
	public static String getAppVersion(Context context) {
		// "1.0.0" is kept only when the package lookup fails; a null versionName becomes ""
		// through Base64Encoding.
		String ret = "1.0.0";

		try {
			ret = context.getPackageManager().getPackageInfo(
				context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return	Base64Encoding(ret);
	}

	/**
	 * 디바이스의 통신사 코드를 반환
	 * 
	 * @return 디바이스의 통신사 코드
	 *         1 : SKT, 2 : KTF, 3 : LGT, 9 : UNKNOWN
	 */
	public static String getOperatorCode(Context context) {
		TelephonyManager telephoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// getSimOperator gives the SIM's operator code as a string; an empty or unlisted code
		// falls through to 9.
		String networkOperator = telephoneManager.getSimOperator();

		int MCC;
		// compareTo(...) == 0 is an exact string match, so each listed code must match in full.
		if (networkOperator.compareTo("45005") == 0) {
			MCC = 1;// SKT
		} else if (networkOperator.compareTo("45002") == 0 || networkOperator.compareTo("45004") == 0 || networkOperator.compareTo("45008") == 0) {
			MCC = 2;// KTF
		} else if (networkOperator.compareTo("45006") == 0) {
			MCC = 3;// LGT
		} else {
			MCC = 9;// UNKNOWN
		}

		// The single digit is Base64-encoded, so 2 becomes "Mg==" and then "Mg,,".
		return	Base64Encoding(String.valueOf(MCC));
	}

	/**
	 * 자신의 패키지명 반환
	 * 
	 * @return 자신의 app 패키지명
	 */
	public static String getAppPackageName(Context context) {
		String ret = "";

		try {
			ret = context.getPackageManager().
				getPackageInfo(context.getPackageName(), 0).packageName;

		} catch (PackageManager.NameNotFoundException e) {
		}

		return	Base64Encoding(ret);
	}

	//--------------------------------------------------------------------------
	//--------------------------------------------------------------------------
	/**
	 * 오늘 날짜를 반환
	 * 
	 * @return 오늘 날짜
	 */
	public static String getToday() {
		Calendar cal = Calendar.getInstance();
		// Formats today's date in the default time zone as four-digit year, month and day
		// separated by dashes.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		return	df.format(cal.getTime()).toString();
	}

	//--------------------------------------------------------------------------
	//--------------------------------------------------------------------------

	/**
	 * 기본 SharedPreferenced에 key와 value 저장
	 * 
	 */
	public static void setKeyValue(Context context, String key, String value) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = pref.edit();

		edit.putString(key, value);
		// commit writes to storage synchronously before returning, so the value is persisted when
		// this method ends.
		edit.commit();
	}

	/**
	 * 기본 SharedPreferenced에 key와 value 저장
	 * 
	 */
	public static void setKeyValue(Context context, String key, int value) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = pref.edit();

		edit.putInt(key, value);
		edit.commit();
	}

	/**
	 * 기본 SharedPreferenced에 key와 value 저장
	 * 
	 */
	public static void setKeyValue(Context context, String key, boolean value) {
		SharedPreferences sessionPref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editSession = sessionPref.edit();

		editSession.putBoolean(key, value);
		editSession.commit();
	}

	/**
	 * 이름이 stPreName 지정된 SharedPreferenced에 key와 value 저장
	 * 
	 */
	public static void setKeyValue(Context context, String stPreName, String key, boolean value) {
		// Writes to a named private preference file instead of the default one, so readers must
		// open the same name.
		SharedPreferences sessionPref = context.getSharedPreferences(stPreName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editSession = sessionPref.edit();

		editSession.putBoolean(key, value);
		editSession.commit();
	}

	/**
	 * 기본 SharedPreference에서 key값을 찾아 value 반환
	 * 
	 */
	public static String getKeyValue(Context context, String key) {
		// Returns null when the key is absent; a value stored under another type makes getString
		// throw ClassCastException.
		return  PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
	}

	/**
	 * 기본 SharedPreference에서 key값을 찾아 value 반환
	 * 
	 */
	public static String getKeyValue(Context context, String key, String defvalue) {
		return  PreferenceManager.getDefaultSharedPreferences(context).getString(key, defvalue);
	}
	/**
	 * 기본 SharedPreference에서 key값을 찾아 value 반환
	 * 
	 */
	public static Boolean getKeyValue(Context context, String key, boolean defvalue) {
		return  PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defvalue);
	}

	/**
	 * 기본 SharedPreference에서 key값을 찾아 value 반환
	 * 
	 */
	public static int getKeyValue(Context context, String key, int defvalue) {
		return  PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defvalue);
	}

	//--------------------------------------------------------------------------
	//-------------------------------------------------------------------------
	/**
	 * Return Encrypted String(64byte)
	 * SHA-256를 이용해 해시값을 추출
	 * 
	 * @param origianlString 암호화 되기전 원본 문자열
	 * @return 암호화 된 문자열
	 */
	public static String encryptHash(String origianlString) {
		MessageDigest md;

		try {
			md = MessageDigest.getInstance("SHA-256");
		} catch (Exception e) {
			return	null;
		}

		md.reset();

		try {
			md.update(origianlString.getBytes("UTF-8"));

			// digest() resets the object, so the UTF-8 update above does not carry into the hash
			// computed next.
			md.digest();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// The hash returned is of the string's bytes in the platform default charset, computed by
		// this single call.
		byte[] buffer = md.digest(origianlString.getBytes());

		StringBuffer hexStr = new StringBuffer();

		for (int i = 0; i < buffer.length; i++) {
			// Adding 0x100 forces three hex digits and substring(1) drops the leading 1, so byte
			// 0x0a becomes "0a"; a 32-byte digest gives 64 characters.
			hexStr.append(Integer.toString((buffer[i] & 0xff) + 0x100, 16).substring(1));
		}

		return	hexStr.toString();
	}

	//--------------------------------------------------------------------------
	// Encoding function
	//  : * "+" -> "-"
	//  : * "/" -> "_"
	//  : * "=" -> ","
	//--------------------------------------------------------------------------
	/**
	 * String을 Base64형식으로 Encoding
	 *
	 * 	 * "+" -> "-",  * "/" -> "_",  * "=" -> ",",
	 * 
	 * @param orginal URL
	 * @return Base64Encoding URL
	 */
	// Using Apache Library
	public static String Base64Encoding(String source) {
		if (source == null) {
			return	"";
		}

		String result = "";

		try {
			// Encodes the string's default-charset bytes as standard Base64 on one line, without
			// line breaks.
			result = new String(Base64.encodeBase64(source.getBytes()));
			// Swaps the three characters that clash with URL and form syntax, so "a" encodes to
			// "YQ==" and is returned as "YQ,,".
			result = result.replace('+', '-').replace('/', '_').replace('=', ',');
		} catch (Exception e) {
			return	"";
		}

		return	result;
	}
}
