/*
 * WebView that hosts login pages and bridges them to the app. After init() turns on JavaScript and
 * installs its clients, page scripts reach the JavaScriptInterface object as "Android". Its
 * getters return device and app details passed through CommonUtil.base64Encoding, and its login,
 * join and logout calls go to the CustomWebViewListener, which is the hosting Context when it
 * implements that interface. Page progress goes to the same listener. clearing() sets a flag that
 * the next onPageFinished consumes to drop history. init() must run before clearCookies() has any
 * effect.
 */
package com.sylemex.makegif.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.sylemex.makegif.util.CommonUtil;
import com.sylemex.makegif.util.CryptUtil;
import com.sylemex.makegif.util.LOG;
import com.quasatia.gif.maker.MakeGIFApplication;

public class CustomWebView extends WebView {
	private final static String TAG = "###" + CustomWebView.class.getSimpleName() + "###";
	
	private Context context;
	private CustomWebViewListener customWebViewListener;
	private ProgressBar progressDialog;
	
	public interface CustomWebViewListener {
		public void onLogin(String id);
		public void onLogout();
		public void onJoin();
		public void onProgressChanged(int newProgress);
	}
	
	public CustomWebView(Context context) {
		super(context);
		this.context = context;
		// Unlike the two-argument constructor, this one casts without checking, so the context
		// must implement CustomWebViewListener or construction throws ClassCastException.
		this.customWebViewListener = (CustomWebViewListener) context;
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// When inflated from a layout whose context is not a listener, the field stays null and
		// every listener call below is skipped by its null check.
		if (context instanceof CustomWebViewListener) {
			this.customWebViewListener = (CustomWebViewListener) context;
		}
	}
	
	/**
	 * Must run once before start(). It clears the cache, sets the clients and the "Android"
	 * bridge, then applies settings.
	 */
	public void init() {
		this.clearCache(true);
		this.getSettings().setJavaScriptEnabled(true);
		
		this.setWebViewClient(new CyWebViewClient());
		this.setWebChromeClient(new CyChromeClient());
		this.addJavascriptInterface(new JavaScriptInterface(), "Android");
		this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		this.setScrollbarFadingEnabled(true);
		this.setVerticalScrollBarEnabled(true);
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollbarOverlay(false);
		this.setHorizontalScrollbarOverlay(false);
		
		WebSettings settings = this.getSettings();
		settings.setUseWideViewPort(true);					// 넓은 viewport를 사용하도록 설정
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true); 		// 이미지를 자동으로 로드하도록 설정
		settings.setAllowFileAccess(true);
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLightTouchEnabled(true);
		// PluginState is deprecated from API 18, so it is set only on older devices.
		if (Build.VERSION.SDK_INT < 18) {
			settings.setPluginState(WebSettings.PluginState.ON);
		}
		settings.setSupportMultipleWindows(true);
		// Together with clearCache(true) above, pages are fetched from the network instead of from
		// the HTTP cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		CookieSyncManager.createInstance(this.context);
		// The cookie manager exists only after init(); until then clearCookies() does nothing.
		cookieManager = CookieManager.getInstance();
	}
	
	private CookieManager cookieManager;
	
	/**
	 * Removes session cookies only; persistent cookies remain.
	 */
	public void clearCookies() {
		if (cookieManager != null) {
			cookieManager.removeSessionCookie();
			LOG.e(TAG, "세션 쿠키를 지웠습니다.");
		}
	}
	
	private class JavaScriptInterface {
		@JavascriptInterface
		public void showToast(String toast) {
			Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
		}
		
		@JavascriptInterface
		public void showToastL(String toast) {
			Toast.makeText(context, toast, Toast.LENGTH_LONG).show();
		}
		
		@JavascriptInterface
		public void showAlertDialog(String title, String message) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title).setMessage(message).setCancelable(false).setNegativeButton("닫기", null).create();
			builder.show();
		}
		
		/**
		 * Returns the unencoded empty string on any exception, such as a missing permission or a
		 * null line number. Otherwise it normalizes and encodes the number. Example: "+82
		 * 10-1234-5678" becomes "0 10-1234-5678" after the prefix step, then "01012345678" after
		 * the space and dash removals.
		 */
		@JavascriptInterface
		public String PhoneNumber() {
			String temp;
			try {
				// PhoneNumber
				temp = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number().toString();
	
				if( temp.startsWith("+82") ) temp = temp.replace("+82", "0");
				else if( temp.startsWith("82") ) temp = "0" + temp.substring(2);
	
				temp = temp.replace(" ","");
				temp = temp.replace("-","");
			} catch (Exception e) {
				return "";
			}
			return CommonUtil.base64Encoding(temp);
		}
		
		/**
		 * The operator name is replaced by a fixed two-letter label when it starts with one of the
		 * listed prefixes, and passes through unchanged otherwise. Any exception returns the
		 * unencoded empty string.
		 */
		@JavascriptInterface
		public String PhoneNetworkName() {
			String temp = "SK";
			
			try {
				// PhoneNetworkName
				temp = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
				
				if(temp.startsWith("SK") ) temp = "SK";
				else if(temp.startsWith("LG") ) temp = "LG";
				else if(temp.startsWith("KT") || temp.startsWith("oll") ) temp = "KT";
			} catch (Exception e) {
				return "";
			}
			
			return CommonUtil.base64Encoding(temp);
		}
		
		/**
		 * Exact matches on the SIM operator string give code 1, 2 or 3. Any other string,
		 * including an empty one, gives 9. The digit is encoded as text.
		 */
		@JavascriptInterface
		public String PhoneNetworkCode() {
			// PhoneNetworkCode	
			String  temp = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
					
			int nCodeValue = 9;
			if (temp.compareTo("45005") == 0 )  nCodeValue = 1;   // SKT 
			else if (temp.compareTo("45002") == 0 || temp.compareTo("45004") == 0 || temp.compareTo("45008") == 0 )  nCodeValue = 2;   // KT
			else if (temp.compareTo("45006") == 0 )  nCodeValue = 3;   // LGT
		
			return CommonUtil.base64Encoding(String.valueOf(nCodeValue));
		}
		
		/**
		 * Falls back to "1.0.0" only when the package lookup fails. A null versionName is turned
		 * into the text "null" by String.valueOf.
		 */
		@JavascriptInterface
		public String AppVersion() {
			String temp = "1.0.0";
			
			try {
				temp = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
			
			return CommonUtil.base64Encoding(String.valueOf(temp));
		}
		
		@JavascriptInterface
		public String AppModelName() {
			// Concatenating with "" turns a null model into "null" rather than passing null to the
			// encoder.
			return CommonUtil.base64Encoding("" + Build.MODEL);
		}
		
		/**
		 * Unlike PhoneNumber, a failed lookup here still returns an encoded value, the encoding of
		 * the empty string.
		 */
		@JavascriptInterface
		public String AppPackageName() {
			String temp = "";
			try {
				temp = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
			} catch (PackageManager.NameNotFoundException e) {
			}
			return CommonUtil.base64Encoding(temp);
		}
		
		/**
		 * Maps SDK levels 8 to 20 to a name, or "UNKNOWN" otherwise, then appends a space and the
		 * release string. Example: SDK 19 with release "4.4.2" gives "KITKAT 4.4.2", and SDK 21
		 * gives "UNKNOWN" plus its release.
		 */
		@JavascriptInterface
		public String AppOsVersion() {
			String strVerName = "UNKNOWN";
			try {
				int version = Build.VERSION.SDK_INT;
				switch (version) {
				case 8:
					strVerName = "FROYO";
					break;
				case 9:
				case 10:
					strVerName = "GINGERBREAD";
					break;
				case 11:
				case 12:
				case 13:
					strVerName = "HONEYCOMB";
					break;
				case 14:
				case 15:
					strVerName = "ICS";
					break;
				case 16:
				case 17:
				case 18:
					strVerName = "JELLYBEAN";
					break;
				case 19:
					strVerName = "KITKAT";
					break;
				case 20:
					strVerName = "L";
					break;
				}

				StringBuilder strBuf = new StringBuilder();
				strBuf.append(strVerName);
				strBuf.append(" ").append(Build.VERSION.RELEASE);
				strVerName = strBuf.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return CommonUtil.base64Encoding(strVerName);
		}
		
		/**
		 * Opens the URL in whatever app handles ACTION_VIEW. It returns true whenever
		 * startActivity does not throw.
		 */
		@JavascriptInterface
		public boolean OpenBrowser(String strUrl) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(strUrl));
			context.startActivity(i);
			
			return true;
		}
		
		@JavascriptInterface
		public void SumzzalLogin() { 
			if (customWebViewListener != null) { customWebViewListener.onLogin(""); }
			LOG.i("###[MakeGIF]###", "스크립트 SumzzalLogin() 호출됨.");
		}
		
		@JavascriptInterface
		public void SumzzalLogin(String rSumzzalId) {
			if (customWebViewListener != null) { customWebViewListener.onLogin(rSumzzalId); }
			LOG.i("###[MakeGIF]###", "스크립트 SumzzalLogin() 호출됨.");
		}
		
		@JavascriptInterface
		public void SumzzalJoin() {
			if (customWebViewListener != null) { customWebViewListener.onJoin(); }
			LOG.i("###[MakeGIF]###", "스크립트 SumzzalJoin() 호출됨.");
		}
		
		/**
		 * Resets the stored login in both the application object and the "make_gif" preferences.
		 * The id becomes an encrypted empty string and the type becomes -1. It then clears this
		 * view's cache and history before notifying the listener.
		 */
		@JavascriptInterface
		public void SumzzalLogout() {
			((MakeGIFApplication) context.getApplicationContext()).setSumzzalId(CryptUtil.encryptData(context.getApplicationContext(), ""));
			((MakeGIFApplication) context.getApplicationContext()).setSumzzalIdType(-1);
			
			CommonUtil.setKeyValue(context.getApplicationContext(), "make_gif", "make_gif_login_id_from", -1);
			CommonUtil.setKeyValue(context.getApplicationContext(), "make_gif", "make_gif_last_login_id", CryptUtil.encryptData(context.getApplicationContext(), ""));
			
			clearCache(true);
			clearHistory();
			
			if (customWebViewListener != null) { customWebViewListener.onLogout(); }
			LOG.i("###[MakeGIF]###", "스크립트 SumzzalLogout() 호출됨.");
		}
	}
	
	class CyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Defers to the default, so links load inside this view.
			return super.shouldOverrideUrlLoading(view, url);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			LOG.e(TAG, "onPageFinished : " + url);
			
			// History is cleared only after a page finishes, so the page just loaded survives as
			// the sole entry.
			if (isClearHistory == true) {
				view.clearHistory();
				isClearHistory = false;
				LOG.e(TAG, "WebView Clearing History");
			}
			super.onPageFinished(view, url);
		}
	}
	
	/**
	 * Forwards load progress (0 to 100) to the listener. JavaScript alert, confirm and prompt keep
	 * the default handling.
	 */
	class CyChromeClient extends WebChromeClient {
		
		@Override
        public void onProgressChanged(WebView view, int newProgress) {
			if (customWebViewListener != null) { customWebViewListener.onProgressChanged(newProgress); }
			}
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
		
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}
		
		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
	}
	
	private boolean isClearHistory = false;
	
	/**
	 * Call before start(url) so that, once that page finishes loading, the back stack holds only
	 * it.
	 */
	public void clearing() {
		isClearHistory = true;
	}
	
	public void start(String url) {
		loadUrl(url);
	}
}
