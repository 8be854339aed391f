/*
 * Sends form-encoded POST requests with HttpURLConnection and returns the response body as one
 * string. getUrlConnection opens and configures the connection and returns null on failure;
 * SendData uses it, writes the trimmed input as UTF-8, reads the whole response, logs the timings,
 * and returns null on any error.
 */
package com.sylemex.module.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class PushURLConn {

	/**
	* TAG : String 
	* 함수별 TAG정의
	*/
	private static final String TAG = "###"+PushURLConn.class.getSimpleName()+"###";

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 15000;
	
	/**
	* getUrlConnection : HttpURLConnection 
	* 서버와 접속
	* @param _url
	* @return
	*/
	public static HttpURLConnection getUrlConnection(String _url, int _conn_time)
	{
		// Every failure ends in null: after openConnection succeeds the catch returns null, and
		// when urlConn was never set the finally block does.
		HttpURLConnection urlConn = null;
		try {
			urlConn = (HttpURLConnection)(new URL(_url)).openConnection();
			urlConn.setDoOutput(true);
			urlConn.setUseCaches(false);
			urlConn.setRequestMethod("POST");
			urlConn.setConnectTimeout(_conn_time);
			// The same value serves both timeouts, so 15000 means 15 s to connect and 15 s between
			// reads.
			urlConn.setReadTimeout(_conn_time);
			urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			urlConn.setRequestProperty("Content-Language", "utf-8");
			// Asks the server to close the connection after replying instead of keeping it alive.
			urlConn.setRequestProperty("connection", "close");
			LOG.i(TAG, "서버 접속 성공.");
			
		}catch(MalformedURLException e){
			LOG.printStackTrace(e);
			LOG.e(TAG, "잘못된 URL정보 입니다.");
			if(urlConn != null) {
				return null;
			}
		}catch(ProtocolException e){
			LOG.printStackTrace(e);
			LOG.e(TAG, "커넥션 옵션 설정실패.");
			if(urlConn != null) {
				return null;
			}
		}catch(IOException e){
			LOG.printStackTrace(e);
			LOG.e(TAG, _url+"으로 커넥션을 생성할 수 없습니다.");
			if(urlConn != null) {
				return null;
			}
		}finally{
			
			if(urlConn == null)
			{
				LOG.e(TAG, "서버 접속 실패.");
				return null;
			}
		}
		return urlConn;
	}
	
	
	/**
	* SendData : String 
	* 서버에 데이터를 전송하고 결과값 String으로 받음
	* @param _url
	* @param _input
	* @return
	*/
	public static String SendData(String _url, String _input, int _conn_time)
	{
		StringBuffer returnMsg = new StringBuffer();
		InputStreamReader isr = null;
		OutputStream os = null;
		
		long full_start_time = System.currentTimeMillis();
 		// Returns null when no connection could be made.
 		HttpURLConnection urlConn = getUrlConnection(_url, _conn_time);
 		if(urlConn == null) {
 			return null;
 		}
 		
		if(_url == null) {
			LOG.e( TAG , "url 매개변수가 null입니다.");
			return null;
		}
		if(_input == null) {
			LOG.e( TAG , "param 매개변수가 null입니다.");
			return null;
		}
		long start_time = 0;
		long send_end_time = 0;
		long rcv_end_time = 0;
		boolean SendSuccess = false;
		
		try
		{
			// Content-Length is the byte count after trimming and UTF-8 encoding, not the
			// character count: "é" is one character but two bytes.
			byte[] postData = _input.trim().getBytes("UTF8");
			
			urlConn.setRequestProperty("Content-Length", Integer.toString(postData.length));
			
			LOG.i(TAG, "데이터 전송" +" --> "+_url+"?"+_input);
  
			os = urlConn.getOutputStream();
			os.write(postData);
			// The body must be fully written and the stream closed before the response is read.
			os.close();
			
			send_end_time = (System.currentTimeMillis() - full_start_time);
			
			start_time = System.currentTimeMillis();
 			// Tells the catch block whether to log a send-and-receive failure or a receive-only
 			// failure.
 			SendSuccess = true;
 			
			// For HTTP status 400 and above getInputStream throws, so those responses also end in
			// null.
			isr = new InputStreamReader(urlConn.getInputStream());
			BufferedReader buf_rd = new BufferedReader(isr);
			
			String line = "";
			// readLine drops line breaks, so a body "a\nb" comes back as "ab".
			while((line = buf_rd.readLine()) != null)
			{
				returnMsg.append(line);
			}
						
			LOG.i(TAG, "데이터 수신"+" [resCode:"+urlConn.getResponseCode()+"] <-- "+returnMsg.toString());
			
			urlConn.disconnect();
			
			rcv_end_time = (System.currentTimeMillis()-start_time);
			
			// full_start_time now holds the total elapsed time; send_end_time also counts from
			// before the connection was opened.
			full_start_time = (System.currentTimeMillis() - full_start_time);
		} catch (Exception e){
			LOG.printStackTrace(e);
			if(os != null) try { os.close(); } catch(IOException ignored) {}
			if(isr != null) try { isr.close(); } catch(IOException ignored) {}
			urlConn.disconnect();
			
			if(!SendSuccess)
				LOG.e( TAG , "송/수신 실패.");
			else 
				LOG.e( TAG , "수신 실패.");
			return null;
		}
		
		LOG.i(TAG, "데이터 송수신 경과시간 : "+full_start_time+"ms, 송신시간 : "+send_end_time+"ms, 수신시간 : "+rcv_end_time+"ms");
		return returnMsg.toString();
	}
	
	private static void trustAllHosts() 
	 {
		// Create a trust manager that does not validate certificate chains  
	    final TrustManager[] trustAllCerts = new TrustManager[] { 
	    	new X509TrustManager() {  
	            public java.security.cert.X509Certificate[] getAcceptedIssuers() {  
	                    return new java.security.cert.X509Certificate[] {};  
	            }  
		        @Override  
		        public void checkClientTrusted(  
		                X509Certificate[] chain,  
		                String authType) throws CertificateException {  
		        } @Override  
		        public void checkServerTrusted(  
		                X509Certificate[] chain,  
		                String authType) throws CertificateException {  
		        }
	    	}
	    };  
	  
	    // Install the all-trusting trust manager  
	    try {  
	            SSLContext sc = SSLContext.getInstance("TLS");  
	            sc.init(null, trustAllCerts, new SecureRandom());  
	            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());  
	    } catch (Exception e) {  
	            e.printStackTrace();  
	    }
	}
}
