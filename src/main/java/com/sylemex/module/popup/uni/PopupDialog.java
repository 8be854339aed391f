/*
 * Shows a web page in a dimmed dialog and bridges the page to the device. onCreate inflates the
 * layout, wires the close button and the "not today" checkbox, then calls onWebDisplay, which
 * configures the WebView, installs a chrome client for progress and JS dialogs, a view client that
 * routes some URLs to external apps, and a JavaScript interface under the name "Android". The page
 * can then call that interface to read Base64-encoded device and app details, copy text, open
 * links, close the dialog or invoke methods on the inner interface's field. The constructor
 * arguments must be set before the dialog is shown, since onCreate reads them.
 */
package com.sylemex.module.popup.uni;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mhomey.thumbs2.lib.MoManager;
import com.sylemex.module.popup.R;
import com.sylemex.makegif.util.LOG;

public class PopupDialog extends Dialog {
	/**
	 * Used for every toast, alert, intent launch and system-service lookup in this class and its
	 * inner classes.
	 */
	public Context context = null;
	public String loadUrl = "";
	/**
	 * Read only in onCreate, so changing it after the dialog is created has no effect on the
	 * control tab.
	 */
	public boolean bShowPopupControl = false;
	
	public PopupDialogListener listener = null;

	public WebView myWebView = null;
	public LinearLayout lPopupClose = null;
	public CheckBox cbNoMoreShowToday = null; 
	public ClipboardManager clipboard = null;
	public ProgressBar pbarWebLoading = null;
	public LinearLayout layoutPopupControlTab = null;
	public LinearLayout layoutMainPopup = null;
	
	/**
	 * Invoked only from the close button's click handler; the JavaScript PopupClose path and other
	 * dismissals do not call it.
	 */
	public interface PopupDialogListener {
        /**
         * Called when the popup is closed with the close button.
         */
        public void onClose();
    }	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// A fresh LayoutParams replaces the window attributes rather than editing them, keeping
		// only the dim-behind flag with half dimming.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams(); 
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND; 
		lpWindow.dimAmount=0.5f; 
		getWindow().setAttributes(lpWindow); 

		setContentView(R.layout.default_popup);

		// May be null; ClipBoardText checks for that before copying.
		clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Must run before any page finishes loading, because onPageFinished calls
		// CookieSyncManager.getInstance(), which requires a prior createInstance.
		CookieSyncManager.createInstance(context);
		
		cbNoMoreShowToday = (CheckBox)findViewById(R.id.cbNoMoreShowToday);
	    cbNoMoreShowToday.setOnCheckedChangeListener(
	    		new CheckBox.OnCheckedChangeListener() {
	    			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	    				if (isChecked) {
    						// The stored key is today's date, a dash and a hash of the URL, so a
    						// choice applies only for the current day and only to this URL;
    						// checked stores false, unchecked stores true, and a null or empty URL
    						// stores nothing.
    						if (null != loadUrl && false == "".equals(loadUrl)) {
    							String PopupKey = CommonUtil.getToday() + "-" + CommonUtil.encryptHash(loadUrl);
    							CommonUtil.setKeyValue(context, PopupKey, false);
    						}
				      	} else {
				      		if (null != loadUrl && false == "".equals(loadUrl)) {
				      			String PopupKey = CommonUtil.getToday() + "-" + CommonUtil.encryptHash(loadUrl);
				      			CommonUtil.setKeyValue(context, PopupKey, true);
				      		}
				      	}
	    			}
	    		});

		lPopupClose = (LinearLayout)findViewById(R.id.lPopupClose);
		lPopupClose.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, so the listener sees an
				// already closed popup.
				dismiss();
				if (null != listener)
					listener.onClose();
			}
		});
		
		myWebView = (WebView) findViewById(R.id.wvPopupContents);
		pbarWebLoading = (ProgressBar)findViewById(R.id.pbarWebLoading);
		layoutMainPopup = (LinearLayout)findViewById(R.id.layoutMainPopup);
		layoutPopupControlTab = (LinearLayout)findViewById(R.id.layoutPopupControlTab);

		if (false == bShowPopupControl) {
			layoutPopupControlTab.setVisibility(View.GONE);
		} else {
			layoutPopupControlTab.setVisibility(View.VISIBLE);
		}		
		
		layoutPopupControlTab.invalidate();
		layoutMainPopup.invalidate();
		// Must come after the findViewById calls, because onWebDisplay uses myWebView and the
		// chrome client uses pbarWebLoading.
		onWebDisplay();
	}


	public PopupDialog(Context context, String loadUrl,  boolean bShowPopupControl) {
		super(context, R.style.PopupDialog);
		this.context = context;
		this.loadUrl = loadUrl;
		this.bShowPopupControl = bShowPopupControl;
		this.listener = null;
	}

	public PopupDialog(Context context, String loadUrl,  boolean bShowPopupControl,
			PopupDialogListener listener) {
		super(context, R.style.PopupDialog);
		this.context = context;
		this.loadUrl = loadUrl;
		this.bShowPopupControl = bShowPopupControl;
		this.listener = listener;
	}


	/**
	 * Consumes every key-down event without passing it to Dialog's own handling.
	 */
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	        return true;  
	}  
	
	
	public void onWebDisplay() {
		// Only onPageFinished adds behaviour, syncing cookies after each load; the other overrides
		// defer entirely to MyWebViewClient.
		WebViewClient wbc = new MyWebViewClient() {
			@Override
			public void onPageStarted(WebView view, String uri,Bitmap favicon) {
				super.onPageStarted(view, uri, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				CookieSyncManager.getInstance().sync();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		};
		
		myWebView.setWebViewClient(wbc);
		
		myWebView.setNetworkAvailable(true);
		myWebView.setVerticalScrollBarEnabled(false);
		myWebView.setHorizontalScrollBarEnabled(false);
		myWebView.setWebChromeClient(new ProgressBarWebChromeClient());
		
		WebSettings ws = myWebView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setLoadsImagesAutomatically(true);

		//file, content 스키마 사용여부
		ws.setAllowFileAccess(true);
		//패스워드 저장 기능 사용여부
		ws.setSavePassword(false);
		//폼 데이터 저장 사용여부
		ws.setSaveFormData(false);
		//자바스크립트 컨텐츠로 팝업 열기 허용 여부
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		//가벼운 터치 처리 사용여부
		ws.setLightTouchEnabled(true);
		//플러그인 기능 사용 설정
		if( Build.VERSION.SDK_INT >= 8 ) {
			ws.setPluginState(WebSettings.PluginState.ON);
		}
		//자식 창을 기본으로 여는 것을 허용할지 설정
		ws.setSupportMultipleWindows(false);
		//웹뷰의 cache 모드 설정
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Exposes a new JavaScriptInterface to page scripts, which call its public methods as
		// Android.methodName(...).
		myWebView.addJavascriptInterface(new JavaScriptInterface(), "Android");

		// clearView runs right after loadUrl is issued, clearing whatever the view was showing
		// before the new load.
		myWebView.loadUrl(loadUrl);		
		myWebView.clearView();
	}	
	
	public class ProgressBarWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is visible while progress is below 100 and hidden at exactly 100; the
            // progress value is updated in both cases.
            if(newProgress < 100) {
            	pbarWebLoading.setVisibility(View.VISIBLE);
            } else if(newProgress == 100){
            	pbarWebLoading.setVisibility(View.GONE);
            }
            pbarWebLoading.setProgress(newProgress);
        }
        
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		
                    public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
            return true;
        }


        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
                

                        public void onClick(DialogInterface dialog, int which) {
                        	result.confirm();
                    	}
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                    	}
                    })
                    .setCancelable(false)
                    .create()
                    .show();
            return true;
        }


        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            // The prompt has only an OK button, so the page always receives the edited text and
            // never a cancelled result.
            final EditText input = new EditText(context);
            input.setText(defaultValue);
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setView(input)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	            
	                    public void onClick(DialogInterface dialog, int which) {
                            result.confirm(input.getText().toString());
	                    }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
            return true;
        }
	}	
	
	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean bRet = false;
			try {
			if (url.startsWith("market://")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
				bRet = true;
			} else if(url.startsWith("rtsp://")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
				bRet = true;
			} else if (url.startsWith("kakaolink://")) {
				PackageManager pm = context.getPackageManager();
				try {
					// throws NameNotFoundException when KakaoTalk is not installed
					pm.getApplicationInfo("com.kakao.talk", PackageManager.GET_META_DATA);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					context.startActivity(intent);
				} catch (PackageManager.NameNotFoundException e) {
					Toast.makeText(context.getApplicationContext(), context.getString(R.string.cypopup_javascript_nokakao), Toast.LENGTH_LONG).show();
				}
				bRet = true;
			}else if (url.endsWith(".mp3") || url.endsWith(".m4a")){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), "audio/*");
				context.startActivity(intent);
				bRet = true;
			}else if (url.endsWith(".mp4") || url.endsWith(".3gp")){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), "video/*");
				context.startActivity(intent);
				bRet = true;
			}else if (url.contains(".mp4") 
					|| url.contains(".avi") 
					|| url.contains(".mkv") 
					|| url.contains(".3gp") 
					|| url.contains(".flv") 
					|| url.contains(".wmv") 
					|| url.contains(".mpeg")
					|| url.contains(".mov")){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				context.startActivity(intent);			
				bRet = true;
			} else {
				// WebViewClient's default returns false, letting the WebView load every other URL
				// itself.
				bRet = super.shouldOverrideUrlLoading(view, url);
				
			}
			} catch (ActivityNotFoundException e) {
				// When no app can handle the intent, the URL is still reported as handled, so it
				// is neither opened externally nor loaded in the WebView.
				bRet = true;
			}
			return bRet;
		}
	}
	
	/**
	 * Created once per onWebDisplay call; its device-information methods return Base64 strings via
	 * CommonUtil, except on caught errors, where they return a plain empty string.
	 */
	private class JavaScriptInterface {
		MoManager mo = null;
		public JavaScriptInterface() {
			this.mo = new MoManager(context);
		}

		public void showToast(String toast) {
			Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
		}

		public void showToastL(String toast) {
			Toast.makeText(context, toast, Toast.LENGTH_LONG).show();
		}

		public void showAlertDialog(String title, String msg) {
			AlertDialog.Builder showAlertDialog = new AlertDialog.Builder(context);
			showAlertDialog.setTitle(title)
			.setMessage(msg)
			.setCancelable(false)
			.setNegativeButton( context.getString(R.string.layout_default_close), null).create();

			showAlertDialog.show();
		}

		/**	단말 전화번호 */
		public String PhoneNumber()
		{
			String SendNumber = "";
			try {
				TelephonyManager telManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				// Example: "+82 10-1234-5678" becomes "0 10-1234-5678" and then "01012345678"
				// after spaces and dashes are removed; a number starting "82" gets "0" in place of
				// those two digits. Any exception, such as a null number, returns "" without
				// encoding.
				String tempNumber = telManager.getLine1Number().toString();
				
				//국가번호(82)로 시작하는 번호를 0으로 시작하는 번호로 변환
				if(tempNumber.startsWith("+82")){
					tempNumber=tempNumber.replace("+82", "0");
				}else if (tempNumber.startsWith("82")){
					tempNumber="0" + tempNumber.substring(2);
				}
				
				SendNumber = tempNumber.replace(" ", "");
				SendNumber = SendNumber.replace("-", "");
			} catch (Exception e) {
				return "";
			}
			return CommonUtil.Base64Encoding(SendNumber);
		}
		/** 네트워크 SKT, LGT, KTF*/
		public String PhoneNetworkName()
		{
			String m_strNetwork = "";

			try {
				String strServiceProviderName = "";

				TelephonyManager telManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				// Names starting with the listed prefixes collapse to two-letter tags; any other
				// operator name is passed through unchanged.
				strServiceProviderName = telManager.getNetworkOperatorName();
				if( strServiceProviderName.startsWith("SK") ) {
					strServiceProviderName = "SK";
				} else if (strServiceProviderName.startsWith("LG") ) {
					strServiceProviderName = "LG";
				} else if ( strServiceProviderName.startsWith("KT") || strServiceProviderName.startsWith("oll") ) {
					strServiceProviderName = "KT";
				}
				m_strNetwork = strServiceProviderName;
			} catch (Exception e) {
				return "";
			}
			return CommonUtil.Base64Encoding(m_strNetwork);
		}
		// 네트워크 코드
		public String PhoneNetworkCode() {
			// Unlike the methods around it, this one has no try block, so an exception from the
			// telephony lookup reaches the caller.
			int networkCode = 9; // 1: 45005, 2: 45002/45004/45008, 3: 45006, 9: 기타
			TelephonyManager telManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String m_strMCCMNC = telManager.getSimOperator();

			if (m_strMCCMNC.compareTo("45005") == 0) {
				networkCode = 1;
			} else if (m_strMCCMNC.compareTo("45002") == 0
					|| m_strMCCMNC.compareTo("45004") == 0
					|| m_strMCCMNC.compareTo("45008") == 0) { 
				networkCode = 2;
			} else if (m_strMCCMNC.compareTo("45006") == 0) {
				networkCode = 3;
			}
			return CommonUtil.Base64Encoding(String.valueOf(networkCode));
		}

		/** 앱 버전명 */
		public String AppVersion() {
		    // Stays "1.0.0" only if the package lookup throws NameNotFoundException.
		    String appVer="1.0.0";

			try{
				appVer = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			}catch(PackageManager.NameNotFoundException e)	{
			}
		    return CommonUtil.Base64Encoding(appVer);
		}
		
		public String AppModelName() {
			String model_name = Build.MODEL;
			// Concatenating with "" turns a null model into the string "null" before encoding.
			return  CommonUtil.Base64Encoding(model_name+"");
		}		
		
		/** 앱 패키지명 */
		public String AppPackageName() {
			String package_name = "";
			try {
				package_name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
			} catch(PackageManager.NameNotFoundException e) {
				package_name = "";
			}
			return CommonUtil.Base64Encoding(package_name);
		}		

		/**
		 * Always returns true; if no activity can open the URL, startActivity throws
		 * ActivityNotFoundException to the caller.
		 */
		public boolean OpenBrowser( String url ) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			boolean ret = true;
			context.startActivity(intent);
			return ret;
		}
		/**
		 * Returns true only when the clipboard exists and the text is non-null and non-empty;
		 * every other case shows a toast and returns false.
		 */
		public boolean ClipBoardText(String clipText) {
			boolean bRet = false;
			
			if (null == clipboard) {
				Toast.makeText(context, context.getString(R.string.cypopup_javascript_noclipboard), Toast.LENGTH_SHORT).show();
			} else {
				if (null != clipText && 0 != clipText.length()) {
					clipboard.setText(clipText);
					bRet = true;
				} else {
					Toast.makeText(context, context.getString(R.string.cypopup_javascript_nocopy), Toast.LENGTH_SHORT).show();
				}
			}
			
			return bRet;
		}
		/**
		 * Closes the dialog without calling the listener's onClose.
		 */
		public void PopupClose() {
			LOG.w("PopupClose called.");
			dismiss();
		}

		/**
		 * Returns false instead of calling through when the field is null.
		 */
		public boolean checkMoValid() {
			if (mo != null) {
				return mo.checkMoVaild();
			} else {
				return false;
			}
		}
		
		public String checkMoVersion() {
			if (mo != null) {
				return mo.getVersion();
			} else {
				return "";
			}
		}
		
		/**
		 * Does nothing when the field is null; otherwise all values are set before sendThumb is
		 * called. The overload below differs only by also calling setSendMsg.
		 */
		public void sendDonate(String cid, String ospid, String appName) {
			if (mo != null) {
				mo.setDebug(true);
				mo.setCid(cid);
				mo.setOspid(ospid);
				mo.setAppName(appName);
				mo.sendThumb();
			}
		}
		
		public void sendDonate(String cid, String ospid, String appName, String sendMsg) {
			if (mo != null) {
				mo.setDebug(true);
				mo.setCid(cid);
				mo.setOspid(ospid);
				mo.setAppName(appName);
				mo.setSendMsg(sendMsg);
				mo.sendThumb();			
			}
		}

	 }	
}
