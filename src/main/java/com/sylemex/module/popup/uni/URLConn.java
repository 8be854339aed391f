/*
 * Sends a string as a form-encoded UTF-8 POST body and returns the whole response as text.
 * SendData gets a configured, unconnected connection from getUrlConnection, writes the body with
 * an explicit Content-Length, then reads every response line. On any failure it returns null. Both
 * methods are static and share no state.
 */
package com.sylemex.module.popup.uni;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class URLConn {
	
	/**
	 * A 15-second value when passed as timeOut, since both timeouts below take milliseconds.
	 */
	public static final int CONNECT_TIMEOUT = 15000;
	
	/**
	 * openConnection does not connect yet; timeOut applies to both the connect and read phases,
	 * and 0 means no limit.
	 */
	public static HttpURLConnection getUrlConnection(String urlStr, int timeOut) {
		HttpURLConnection urlConn = null;
		
		try {
			/* urlConn 설정 */
			URL url = new URL(urlStr);
			urlConn = (HttpURLConnection) url.openConnection(); 
			
			/* urlConn 설정값 지정 */
			urlConn.setDoOutput(true);
			urlConn.setUseCaches(false);
			urlConn.setRequestMethod("POST");
			urlConn.setConnectTimeout(timeOut); 
			urlConn.setReadTimeout(timeOut);
			
			urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			urlConn.setRequestProperty("Content-Language", "utf-8");
		} catch (MalformedURLException e) { 
			e.printStackTrace();
			Log.e("test", "잘못된 URL정보 입니다.");	
			return null;
		} catch (ProtocolException e) {
			e.printStackTrace();
			Log.e("test", "커넥션 옵션 설정실패.");	
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("test", urlStr + "으로 커넥션을 생성할 수 없습니다.");
			return null;
		} finally {
			// This block runs after each catch as well; urlConn can already be non-null when
			// setRequestMethod throws, but that catch has already chosen to return null.
			if (urlConn == null) {
				Log.e("test", "url openconnection failed.");
				return null;
			} else {
				Log.i("test", "url openconnection success.");
			} 
		}
		
		Log.i("test", "정상적으로 커넥션을 생성하였습니다.");
		return urlConn;
	}
	
	public static String SendData(String urlStr, String param, int timeOut) {
		boolean bStepSend = false;
		boolean bStepRec = false;
		String responeStr = null;
		
		// 1. 커넥션 생성
		HttpURLConnection urlConn = getUrlConnection(urlStr, timeOut);
		
		// A null connection skips everything, so null is returned.
		if (urlConn == null) {
		} else {
			
			// 2. 필수 매개변수 확인
			if (urlStr == null) {
				Log.e("test", "url 매개변수가 null입니다.");
			} else if (param == null) {
				Log.e("test", "param 매개변수가 null입니다.");
			} else {
				
				// 3. 서버 데이터 전송
				try {
					// Content-Length counts bytes, not characters: "a=가" has 3 characters but 5
					// UTF-8 bytes.
					byte[] sendData = param.toString().getBytes("UTF8");
					urlConn.setRequestProperty("Content-Length", Integer.toString(sendData.length));
					
					Log.i("test", "url : " + urlStr + " 전송데이터 : " + param);
					
					OutputStream out = urlConn.getOutputStream();
					out.write(sendData);
					out.close();
					
					bStepSend = true;
					Log.i("test", "전송완료!");
					
					// 4. 통신응답 메세지 작성
					StringBuffer strRes = new StringBuffer();
					// getInputStream throws IOException for HTTP error statuses such as 404, which
					// sends control to the catch and yields null.
					BufferedReader in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
					
					String currLine = null;
					// readLine drops line endings, so a body of "a\nb" is returned as "ab".
					while ((currLine = in.readLine()) != null) {
						strRes.append(currLine);
					}
					
					Log.i("test", "respone code : " + urlConn.getResponseCode());
					
					urlConn.disconnect();
					
					Log.i("test", "수신크기 :" + strRes.length());
					
					bStepRec = true;
					responeStr = strRes.toString();
					Log.i("test", "수신데이터 :" + strRes.toString());
				} catch (Exception e) {
					e.printStackTrace();
					responeStr = null;
					// bStepSend tells whether the failure came before or after the body was
					// written.
					if (bStepRec == false && bStepSend == false) {
						Log.e("test", "송/수신 실패.");
					} else if (bStepRec == false) {
						Log.e("test", "수신 실패.");
					} else if (bStepSend == false) {
						Log.e("test", "송신 실패.");
					}
				} finally {
					// Runs on every path, including after the disconnect above on success.
					urlConn.disconnect();
				}
			}
		}
		
		return responeStr;
	}
}
