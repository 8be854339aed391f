/*
 * Holds the static helpers behind the popup request: requestJsonData gets a configured POST
 * connection from getUrlConnection, writes the form parameter string, reads the whole response
 * into one string, and returns null if any step fails. getAppVersion, getOperatorCode and
 * getAppPackageName each pass their value through Base64Encoding before it goes into that
 * parameter string. encryptHash and getToday build per-day keys, and the setKeyValue and
 * getKeyValue overloads store and read values under those keys in SharedPreferences.
 */
package com.sylemex.module.popup.uni;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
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

import org.apache.commons.codec.binary.Base64;
import com.sylemex.makegif.util.LOG;

/**
 * <pre>
 * 1. 설명 : 팝업 모듈 공통 유틸
 * 2. 패키지명 : com.sylemex.module.popup.uni
 * 3. 클래스명 : CommonUtil.java
 * </pre>
 */
public class CommonUtil {
	
	/**
	 * Description : Http 정보 요청
	 * @param bannerUrl
	 * @param param
	 * @param contimeout
	 * @return
	 */
	public static String requestJsonData(String bannerUrl, String param, int contimeout) {
		// bSend and bRecv record how far the exchange got, so the catch block can log the failing
		// stage; json stays null unless the full response was read.
		boolean bRecv = false, bSend = false;
		String json = null;
		// getUrlConnection returns null when the URL cannot be opened; the next use of uc then
		// throws, the catch below takes it, and the method returns null.
		HttpURLConnection uc = getUrlConnection(bannerUrl, contimeout);
		BufferedReader bin = null;
		
		try{
			
			//---------------------------------------------------------------
			// 송신 데이터 생성
			//---------------------------------------------------------------
			byte[] postBuffer = null;	    
			// Content-Length is taken from the UTF-8 byte count, not the character count, so a
			// body with multi-byte characters still matches its declared length.
			postBuffer = param.toString().getBytes("UTF8");
			uc.setRequestProperty( "Content-Length",Integer.toString(postBuffer.length));
			
			//---------------------------------------------------------------
			// 데이터 전송
			//---------------------------------------------------------------
			LOG.d("전송데이터 : " + param);
			// Calling getOutputStream sends the request, so every request property has to be set
			// before this point.
			OutputStream opstrm = uc.getOutputStream();
			opstrm.write(postBuffer);
			opstrm.close();
			bSend = true;
			LOG.d("전송완료!");
			
			//---------------------------------------------------------------
			// 데이터 수신
			//---------------------------------------------------------------
			StringBuffer buffer = new StringBuffer();
			bin = new BufferedReader(new InputStreamReader(uc.getInputStream()));
			
			// readLine drops line terminators, so a response spread over several lines is joined
			// into one string without line breaks.
			while(true) {
				String str = bin.readLine();
				if(str == null) break;
				buffer.append(str);
				LOG.d("수신데이터 :" + str);
			}
			
			// The response code is only logged here; for a status of 400 or above,
			// HttpURLConnection already threw at getInputStream, so an error body never reaches
			// json.
			LOG.d("respone code : " + uc.getResponseCode());
			uc.disconnect();
			LOG.d("수신완료 :" + buffer.length());
			bRecv = true;
			
			json = buffer.toString();
			LOG.d("수신완료 :" + json.length());
			
		}catch(Exception e){
			LOG.e("Exception..");
			// Both flags being false means the failure came before the write finished, including
			// when no connection could be made.
			if(bRecv == false && bSend == false){    LOG.e("송/수신 실패.");   }
			else if(bRecv == false){    LOG.e("수신 실패.");    }
			else if(bSend == false){    LOG.e("송신 실패.");    }
		}finally{
			// The finally block closes the reader and disconnects on both success and failure, so
			// a failed read does not leave the connection open.
			if(bin != null){
				try{ bin.close(); }catch(Exception e){}
			}
			if(uc != null){
				uc.disconnect();
			}
		}
		
		return json;
	}
	
	/**
	 * Description : HttpConnection 생성
	 * @param uri
	 * @param timeOut
	 * @return
	 */
	public static HttpURLConnection getUrlConnection(String uri, int timeOut){
		URL url = null;
		HttpURLConnection uc = null;
		boolean bRetry = false;

		try{
			if(bRetry){
				uc.disconnect();
			}
			
			// openConnection does not contact the server; nothing is sent until requestJsonData
			// asks for the output stream.
			url = new URL(uri);
			uc = (HttpURLConnection)url.openConnection();

			if(uc == null){
				uc = null;
			}else{
				LOG.d("url 객체 생성 및 커넥션 생성 완료");
				
				//------------------------------------------
				// 접속 되었으면 옵션설정
				//------------------------------------------
				uc.setDoOutput(true);
				// POST with a form-urlencoded content type matches the key=value&key=value body
				// that requestJsonData writes.
				uc.setUseCaches(false);
				uc.setRequestMethod("POST");
				// timeOut limits both connecting and each read.
				uc.setConnectTimeout(timeOut);
				uc.setReadTimeout(timeOut);
				uc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				uc.setRequestProperty("Content-Language", "utf-8");
				LOG.d("커넥션 옵션 설정 완료");
			}
			
		}catch(Exception ex){
			// Any exception here, such as a malformed URL, makes the method return null, which
			// requestJsonData must cope with.
			uc = null;
			LOG.e("커넥션 생성 실패.");
		}
		
		return uc;
	}
	
	/**
	 * Description : URLEncode를 함 (UTF-8)
	 * @param param
	 * @return
	 */
	public static String UTF8Endcoding(String param){
		String result="";

			try {
				// URLEncoder turns spaces into '+' and escapes reserved characters such as '&' and
				// '='.
				result = URLEncoder.encode(param, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		
		return result;
	}
	
	/**
	 * Description: 네트워크(WIFI, 모바일, WiMAX) 접속여부 판단
	 * @param context
	 * @return
	 */
	public static boolean isNetworkCheck(Context context){
		boolean bStateOn = false;
		
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    
		// The method returns true only when Wi-Fi, mobile or WiMAX reports connected; a null
		// NetworkInfo for a type counts as not connected, and a null manager gives false.
		if (manager != null){
			// ConnectivityManager를 통해 현재 네트워크의 WIFI 접속상태 체크
			NetworkInfo ni;
			
			ni = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			boolean isWifiAvail = (ni != null) ? ni.isAvailable():false;
			boolean isWifiConn  = (ni != null) ? ni.isConnected():false;

			ni = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			boolean is3GAvail = (ni != null) ? ni.isAvailable():false;
			boolean is3GConn  = (ni != null) ? ni.isConnected():false;
			    
			ni = manager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
			boolean is4GAvail = (ni != null) ? ni.isAvailable():false;
			boolean is4GConn  = (ni != null) ? ni.isConnected():false;
			  
			//접속 정보를 기반으로 판단
		    if(isWifiConn || is3GConn || is4GConn){
		    	bStateOn = true;
		    }
		}
		
		return bStateOn;
	}
	
	/**
	 * Description : 앱 버전명을 Base64 인코딩하여 반환
	 * @param context
	 * @return
	 */
	public static String getAppVersion(Context context) {
		// "1.0.0" is kept when the package lookup fails; it encodes to "MS4wLjA=" and is returned
		// as "MS4wLjA,". A null versionName yields "".
		String result = "1.0.0";
		try{
			PackageInfo i = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			result = i.versionName;
		}catch(PackageManager.NameNotFoundException e){ }
		return Base64Encoding(result);
	}
	

	/***
	 * Description: 오퍼레이터 판단
	 * @param context
	 * @return operator = 1 SKT :
	 *                         2 KT :
	 *                         3 U+ :
	 *                          9 기타
	 */
	public static String getOperatorCode(Context context) {
		// getSimOperator gives the MCC and MNC as one string, and compareTo(...) == 0 tests for an
		// exact match; an empty string or any unlisted value leaves operator at 9.
		int operator = 9;
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String m_strMCCMNC = telManager.getSimOperator();

		if (m_strMCCMNC.compareTo("45005") == 0) operator = 1;  //SKT
		else if (m_strMCCMNC.compareTo("45002") == 0
			  || m_strMCCMNC.compareTo("45004") == 0
			  || m_strMCCMNC.compareTo("45008") == 0 ) operator = 2;  //KT
		else if (m_strMCCMNC.compareTo("45006") == 0) operator = 3;   //LGT
		else operator = 9;
		
		return Base64Encoding(String.valueOf(operator));
	}
	
	
	/**
	 * Description : 패키지명을 Base64 인코딩하여 반환
	 * @param context
	 * @return
	 */
	public static String getAppPackageName(Context context) {
		// If the package lookup fails, the empty fallback encodes to "".
		String result = "";
		try{
			PackageInfo i = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			result = i.packageName;
		}catch(PackageManager.NameNotFoundException e){ }
		return Base64Encoding(result);
	}
	
	/**
	 * Description : 오늘 날짜 반환(yyyy-MM-dd)
	 * @return
	 */
	public static String getToday() {
		// The date uses the device's default time zone and locale; used as a key prefix, it makes
		// each "don't show today" flag apply to one calendar day only.
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = dateFormat.format(calendar.getTime());
		return date.toString();
	}
	
	/**
	 * Description: SharedPreferences 에 문자열 값을 저장하는 함수
	 * @param ctx
	 * @param name
	 * @param value
	 */
	public static void setKeyValue(Context ctx, String name, String value){
		// commit writes synchronously, so the value is on disk once this method returns.
		SharedPreferences shrdPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = shrdPref.edit();
		editor.putString(name, value);
		editor.commit();
		editor = null;
		shrdPref = null;
	}
	
	public static void setKeyValue(Context ctx, String name, int value){
		SharedPreferences shrdPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = shrdPref.edit();
		editor.putInt(name, value);
		editor.commit();
		editor = null;
		shrdPref = null;
	}
	
	public static void setKeyValue(Context ctx, String key, boolean value) {
		SharedPreferences shrdPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = shrdPref.edit();
		editor.putBoolean(key, value);
		editor.commit();
		editor = null;
		shrdPref = null;
	}
	
	/**
	 * This overload writes to the named private preferences file given by Disclosure, so the
	 * getKeyValue methods, which read the default file, will not see its values.
	 */
	public static void setKeyValue(Context ctx, String Disclosure, String key, boolean value) {
		SharedPreferences prf = ctx.getSharedPreferences( Disclosure, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = prf.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/*-----------------------------------------------------------------------------------------
	 * Shared Prenferences 에서 Key 에 해당하는 Value를 가져온다. 
	 ------------------------------------------------------------------------------------------*/
	public static String getKeyValue(Context ctx, String key){
		SharedPreferences shrdPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Returns null when the key is absent.
		String value = shrdPref.getString(key, null);
		return value;
	}
	
	/*-----------------------------------------------------------------------------------------
	 * Shared Prenferences 에서 Key 에 해당하는 Value를 가져온다. 
	 ------------------------------------------------------------------------------------------*/
	public static String getKeyValue(Context ctx, String key, String defValue){
		SharedPreferences shrdPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		String value = shrdPref.getString(key, defValue);
		return value;
	}
	
	public static Boolean getKeyValue(Context ctx, String key, boolean defValue) {
		SharedPreferences shrdPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		boolean value = shrdPref.getBoolean(key, defValue);
		return value;
	}
	
	public static int getKeyValue(Context ctx, String key, int defValue){
		SharedPreferences shrdPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		int value = shrdPref.getInt(key, defValue);
		return value;
	}
	
	 /**
	  * Returns the SHA-256 of input as lowercase hex, or null when the algorithm is unavailable.
	  */
	 public static String encryptHash(String input)
	   {
	       MessageDigest md = null;
	       
	       try {
	           md = MessageDigest.getInstance("SHA-256");
	       } catch (Exception e) {
	           return null;
	       }
	       
	       md.reset();
	       
	       try {
	           md.update(input.getBytes("UTF-8"));
	           // The digest computed here is discarded and resets md, so the returned hash comes
	           // only from the bytes hashed below, which use the platform default charset.
	           md.digest();
	       } catch (UnsupportedEncodingException e) {
	           e.printStackTrace();
	       }
	       
	       byte[] byteData = md.digest(input.getBytes());
	       StringBuffer sb = new StringBuffer();
	       for (int i = 0; i < byteData.length; i++) {
	           // Adding 0x100 forces three hex digits, and substring(1) keeps the low two: byte
	           // 0x0A becomes 0x10A, then "10a", then "0a". The result is 64 characters for
	           // SHA-256.
	           sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
	       }
	       
	       return sb.toString();
	   }

	/**
	 * A null input returns "". Replacing '+', '/' and '=' lets the value sit in the form body
	 * without URL-encoding: "1" encodes to "MQ==" and is sent as "MQ,,".
	 */
	public static String Base64Encoding(String str){
		String result = "";

		if(str == null) return "";
		
		try{
			result = (new String(Base64.encodeBase64(str.getBytes()))).replace('+', '-').replace('/', '_').replace('=', ',');
		}catch(Exception e){}

		return result; 
	}
	
}
