/*
 * Posts form data over HTTP and checks connectivity. requestJsonData opens a POST connection
 * through getUrlConnection, writes the parameter string as UTF-8, and joins the response lines
 * into one string. Any failure yields null. networkCheck reports whether Wi-Fi, mobile or WiMAX is
 * connected or connecting.
 */
package com.sylemex.module.banner;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import com.sylemex.makegif.util.LOG;

public class CommonUtil {

	/**
	 * Returns null on any exception. If getUrlConnection returned null, the first
	 * setRequestProperty throws and is caught, so null is returned there too.
	 */
	public static String requestJsonData(String serverUrl, String param, int trytime) {

		HttpURLConnection conn = null;
		OutputStream pOut = null;

		boolean bSended = false;

		boolean isSucc = false;
		String result = null;

		conn = getUrlConnection(serverUrl, trytime);

		int nPostLen = 0;

		try {
			// Content-Length counts bytes, not characters. For example, "a=한" is 3 characters but
			// 5 UTF-8 bytes.
			byte[] asPostBuf = (param.toString()).getBytes("UTF8");
			nPostLen = asPostBuf.length;
			conn.setRequestProperty("Content-Length", Integer.toString(nPostLen));

			LOG.d("" + param);

			pOut = conn.getOutputStream();
			pOut.write(asPostBuf);
			pOut.close();

			bSended = true;
			LOG.d("");

			// 应答内容的读出
			StringBuffer response = new StringBuffer();

			String oneline = null;

			BufferedReader bin = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			while (true) {
				// readLine drops line terminators, so multi-line replies are joined without
				// newlines. That is harmless for JSON.
				oneline = bin.readLine();
				if (oneline == null)
					break;
				response.append(oneline);
				LOG.d("" + oneline);
			}

			LOG.d("respone code : " + conn.getResponseCode());

			conn.disconnect();

			LOG.d("" + response.length());
			isSucc = true;
			result = response.toString();
			LOG.d("" + result.length());

		} catch (Exception e) {
			LOG.e("Exception..");
			if (isSucc || bSended) {
				if (!isSucc)
					LOG.e("");
				if (!bSended)
					LOG.e("");
			} else {
				LOG.e("");
			}
		}
		return result;
	}

	public static HttpURLConnection getUrlConnection(String caSurl, int trytime) {

		HttpURLConnection conn = null;
		try {
			if (conn != null) {
				conn.disconnect();
				conn = null;
			}

			URL aURL = new URL(caSurl);
			conn = (HttpURLConnection) aURL.openConnection();
			if (conn == null)
				return null;

			LOG.d("");

			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			// trytime is only a connection timeout, so reads have no limit set here.
			conn.setConnectTimeout(trytime);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			conn.setRequestProperty("Content-Language", "utf-8");
			LOG.d("");
		} catch (Exception e) {
			LOG.e("");
			conn = null;
		}

		return conn;
	}

	public static String UTF8Endcoding(String input) {
		String output = "";
		try {
			// Returns an empty string if the encoding is rejected.
			output = URLEncoder.encode(input, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return output;
	}

	public static boolean checkNetwork(Context context, int type) {
		boolean networkCheck = false;
		ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo returns null for a network type the device lacks, which counts as not
		// connected.
		NetworkInfo info = connec.getNetworkInfo(type);
		if (info != null)
			networkCheck = info.isConnectedOrConnecting();
		return networkCheck;
	}

	public static boolean networkCheck(Context context) {

		// Evaluation stops at the first connected type, so Wi-Fi is checked first.
		return checkNetwork(context, ConnectivityManager.TYPE_WIFI)
				|| checkNetwork(context, ConnectivityManager.TYPE_MOBILE)
				|| checkNetwork(context, ConnectivityManager.TYPE_WIMAX);

	}

}
