/*
 * Shows a dimmed dialog that loads loadUrl into a WebView, with three tap areas: one opens the
 * app's store page chosen by market, one only dismisses, and one dismisses and notifies a
 * PopupDialogListener. A constructor stores the settings, and onCreate binds the views and click
 * handlers before calling onWebDisplay. onWebDisplay attaches a MyWebViewClient subclass, a
 * ProgressBarWebChromeClient and a JavaScriptInterface named "Android", then starts loading.
 * Through that interface, pages can show toasts or alerts, read device and package details, copy
 * text, open URLs, close the dialog or finish the hosting Activity. context, market and
 * marketAppCode must be set before onCreate, which reads them.
 */
package com.sylemex.module.popup.uni;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mhomey.thumbs2.lib.MoManager;
import com.sylemex.module.popup.R;
import com.sylemex.makegif.util.LOG;

public class PopupExitDialog extends Dialog {
	
	// Web 관련
	public WebView myWebView;
	/**
	 * Shown while the page reports under 100% progress and hidden at 100% by
	 * ProgressBarWebChromeClient.
	 */
	public ProgressBar pbarWebLoading;
	
	// HTML상에서 JavaScript를 이용하여 클립보드를 사용하기 위해 추가
	public ClipboardManager clipboard;
	
	public LinearLayout layoutMainPopup;
	public LinearLayout layoutPopupControlTab; 
	public LinearLayout lPopupAsm;
	public LinearLayout lPopupCancel;
	public LinearLayout lPopupClose;
	
	//오늘하루 안보기 체크
	public CheckBox cbNoMoreShowToday;
	
	/**
	 * Null when built with the five-argument constructor; only the lPopupClose handler calls it,
	 * not cancel, PopupClose or appFinish.
	 */
	public PopupDialogListener listener;
	
	/**
	 * Used for system services, toasts and startActivity; appFinish finishes it only when it is an
	 * Activity.
	 */
	public Context context;
	public String loadUrl;
	public String market;
	public String marketAppCode;
	/**
	 * Read once in onCreate, so changing it after the dialog is first shown does not change the
	 * tab's visibility.
	 */
	public boolean bShowPopupControl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		// Only the dim flag and a 0.5 dim amount are set, which darkens the screen behind the
		// dialog to half strength.
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.5f;
		getWindow().setAttributes(lpWindow);
		
		// Must come before the findViewById calls below, which look up views in this layout.
		setContentView(R.layout.exit_popup);

		// JavaScript에서 발생하는 요청을 Native에서 처리하기 위한 변수
		clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		
		// WebKit에서 사용되는 쿠키를 위한 설정
		CookieSyncManager.createInstance(context);
		
		lPopupAsm = (LinearLayout)this.findViewById(R.id.lPopupAsm);
		lPopupAsm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Intent intent = new Intent(Intent.ACTION_VIEW);
				String url;
				
				// market 값에 따라 마켓 url을 할당해줌.
				if (market.toUpperCase().equals("GOOGLE")) {
					url = "market://details?id=" + marketAppCode;
				} else if (market.toUpperCase().equals("TSTORE")) {
					url = "tstore://PRODUCT_VIEW/" + marketAppCode;
				} else if (market.toUpperCase().equals("OLLEH")) {
					url = "cstore://detail?CONTENT_TYPE=APPLICATION&P_TYPE=c" + marketAppCode;
				} else if (market.toUpperCase().equals("UPLUS")) {
					url = "ozstore://STORE/PID=" + marketAppCode;
				} else if (market.toUpperCase().equals("NAVER")) {
					url = "appstore://store?originalProductId=" + marketAppCode;
				} else { // 기본값 GOOGLE
					// Any unrecognised market value gets the same URL form as "GOOGLE".
					url = "market://details?id=" + marketAppCode;
				}
				
				// 마켓 실행을 위해 처리
		        intent.setData(Uri.parse(url));
		        try{
		        	// Any exception from startActivity, such as having no app for the URL scheme,
		        	// is caught and turned into a market-specific toast; the dialog stays open.
		        	context.startActivity(intent);
		        } catch (Exception e) {
		        	if (market.toUpperCase().equals("GOOGLE")) {
		        		Toast.makeText(context, context.getString(R.string.toast_exit_nogoogle), Toast.LENGTH_SHORT).show();
		        	} else if (market.toUpperCase().equals("TSTORE")) {
		        		Toast.makeText(context, context.getString(R.string.toast_exit_notstore), Toast.LENGTH_SHORT).show();
		        	} else if (market.toUpperCase().equals("OLLEH")) {
		        		Toast.makeText(context, context.getString(R.string.toast_exit_noolleh), Toast.LENGTH_SHORT).show();
		        	} else if (market.toUpperCase().equals("UPLUS")) {
		        		Toast.makeText(context, context.getString(R.string.toast_exit_nouplus), Toast.LENGTH_SHORT).show();
		        	} else if (market.toUpperCase().equals("NAVER")) {
		        		Toast.makeText(context, context.getString(R.string.toast_exit_nonaver), Toast.LENGTH_SHORT).show();
		        	} else {
		        		// Unknown markets reuse the "GOOGLE" toast, matching the URL fallback
		        		// above.
		        		Toast.makeText(context, context.getString(R.string.toast_exit_nogoogle), Toast.LENGTH_SHORT).show();
		        	}
		        }
			}
		});
		
		lPopupCancel = (LinearLayout)this.findViewById(R.id.lPopupCancel);
		lPopupCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel only closes the dialog; listener is not told.
				dismiss();
			}
		});
		
		lPopupClose = (LinearLayout)this.findViewById(R.id.lPopupClose);
		lPopupClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Dismisses first and then notifies listener, so onClose runs after the dialog is
				// already closing.
				dismiss();
				if (listener != null)
					listener.onClose();
			}
		});

		// 레이아웃 구성 요소 할당 - 참조용
		myWebView = (WebView)this.findViewById(R.id.wvPopupContents);
		pbarWebLoading = (ProgressBar)this.findViewById(R.id.pbarWebLoading);
		
		layoutMainPopup = (LinearLayout)this.findViewById(R.id.layoutMainPopup);
		// Holds the close controls whose visibility bShowPopupControl decides just below.
		layoutPopupControlTab = (LinearLayout)this.findViewById(R.id.layoutPopupControlTab);
	
		// 이번종료 버튼 설정
		if (bShowPopupControl == false)
		    layoutPopupControlTab.setVisibility(View.GONE);
		else
			layoutPopupControlTab.setVisibility(View.VISIBLE);
		
		// Redraws both layouts after the visibility change.
		layoutPopupControlTab.invalidate();
		layoutMainPopup.invalidate();
		
		// 그리고 LoadUrl이 호출된다.
        onWebDisplay();
	}
	
	// 생성자
    public PopupExitDialog(Context context, String loadUrl, String market, String marketAppCode, boolean bShowPopupControl) {
        // Both constructors apply the PopupDialog style and differ only in whether listener is
        // set.
        super(context, R.style.PopupDialog);
        this.context = context;
        this.loadUrl = loadUrl;
        this.market = market;
        this.marketAppCode = marketAppCode;
        this.bShowPopupControl = bShowPopupControl;
        listener = null;
    }
    
    // 생성자
    public PopupExitDialog(Context context, String loadUrl, String market, String marketAppCode, boolean bShowPopupControl, PopupDialogListener listener) {
        super(context, R.style.PopupDialog);
        this.context = context;
        this.loadUrl = loadUrl;
        this.market = market;
        this.marketAppCode = marketAppCode;
        this.bShowPopupControl = bShowPopupControl;
        this.listener = listener;
    }
    
    /**
     * Returning true consumes every key, the back key included, so only the tap areas or the
     * JavaScript calls can close the dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// 리턴값 true 일 경우 default back key event가 실행되지 않음. (팝업창이 닫히지 않음)
    	return true;
    }
    
    /**
     * Relies on myWebView having been bound in onCreate; calling it earlier would dereference a
     * null WebView.
     */
    public void onWebDisplay() {
		// **
		// WebView 설정
		// **
		
		// WebViewClient 설정
		WebViewClient webViewClient = new MyWebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}    
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Syncs cookies after each finished page; this depends on
				// CookieSyncManager.createInstance having run in onCreate, since getInstance
				// throws IllegalStateException otherwise.
				CookieSyncManager.getInstance().sync();				
			}   	    
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {    	    		
				super.onReceivedError(view, errorCode, description, failingUrl);
			}    
		};
		
		// WebViewClient 할당
		myWebView.setWebViewClient(webViewClient);
		
		// Set to a constant true, so the WebView is always told the network is available and the
		// setup branch below always runs.
		boolean connectedNetWork = true; 
		// 네트워크 연결상태
		myWebView.setNetworkAvailable(connectedNetWork);
		
        if(connectedNetWork) {
		    // 화면 필드 표시 설정
			myWebView.setVerticalScrollBarEnabled(false);
			myWebView.setHorizontalScrollBarEnabled(false);
			
			// Progress Indicator 설정
			myWebView.setWebChromeClient(new ProgressBarWebChromeClient()); // Progress Bar
			
			// WebViewSettings 설정
			WebSettings webViewSettings = myWebView.getSettings();
			
			// 자바 스크립트 및 플러그인 활성화 설정
			webViewSettings.setJavaScriptEnabled(true);
			webViewSettings.setLoadsImagesAutomatically(true);
			webViewSettings.setAllowFileAccess(true);
			webViewSettings.setSavePassword(false);
			webViewSettings.setSaveFormData(false);        
			// Lets page scripts open windows without a user gesture; with multiple-window support
			// turned off below, those requests stay in this WebView.
			webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webViewSettings.setLightTouchEnabled(true);
			
			// Plugin활성화 설정			
			if(android.os.Build.VERSION.SDK_INT >= 8) {
				webViewSettings.setPluginState(android.webkit.WebSettings.PluginState.ON);
			}        
			
			// 여러개 윈도우를 처리할지 설정
			webViewSettings.setSupportMultipleWindows(false);
			
			// 캐시를 사용하지 않도록 Cache Mode 를 지정함.
			webViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);        
			
			// JS 에서 Android 의 Method를 사용하도록 처리
			myWebView.addJavascriptInterface(new JavaScriptInterface(), "Android");
			
			// URL 할당, 로딩 시작
			myWebView.loadUrl(loadUrl);
			
			myWebView.clearView();
        }			
	}   
    
	// JavaScript에서 발생하는 request를 Native에서 처리하기 위한 클래스
    private class JavaScriptInterface {
    	
    	MoManager mo = null;
    	
    	/**
    	 * A new instance, with its own mo, is made each time onWebDisplay runs.
    	 */
    	JavaScriptInterface() { 
    		mo = new MoManager(context);
    	}		
		
		// javascript callback을 위한 interface
		public void showToast(String toast) {
			// showToast and showToastL differ only in toast length: short or long.
			Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
		}
		
		public void showToastL(String toast) {
			Toast.makeText(context, toast, Toast.LENGTH_LONG).show();
		}
		
		public void showAlertDialog(String title, String msg) {
			AlertDialog.Builder showAlertDialog = new AlertDialog.Builder(context);
	    	
			// Not cancelable, so the page's alert closes only through its single close button,
			// which has no extra action.
			showAlertDialog.setTitle(title)
		    .setMessage(msg)
		    .setCancelable(false)
		    .setNegativeButton(context.getString(R.string.layout_default_close), null)
		    .create();
			
	    	showAlertDialog.show();
		}

		public String PhoneNumber() {
			// Returns "" without encoding when any step throws, e.g. a missing permission or a
			// null number; otherwise the cleaned number goes to CommonUtil.Base64Encoding.
			String get_phone_number = "";
			String data;
			
			try {
				TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				// 전화번호 얻기
				data = telManager.getLine1Number().toString();
				// Trace: "+82 12-345" becomes "0 12-345" after the prefix swap, then "012345" once
				// spaces and dashes are removed. replace swaps every "+82", while replaceFirst
				// swaps only the first "82".
				if (data.startsWith("+82"))
					data = data.replace("+82", "0");
				else if (data.startsWith("82"))
					data = data.replaceFirst("82", "0");				
				// 공백및 '-' 문자열 제거
				data = data.replace(" ", "").replace("-", "");				
			} catch (Exception e) {
				return get_phone_number;
			}
			
			get_phone_number = CommonUtil.Base64Encoding(data);			
			return get_phone_number;
		}
		
		public String PhoneNetworkName() {
			String get_network_name = "";
			String data;
			
			try {
				TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				// 통신사 이름 얻기
				data = telManager.getNetworkOperatorName();
				// Operator names starting with the listed prefixes collapse to a two-letter value;
				// any other name is passed on unchanged.
				if (data.startsWith("SK"))
					data = "SK";
				else if (data.startsWith("LG"))
					data = "LG";
				else if (data.startsWith("KT") || data.startsWith("oll"))
					data = "KT";
			} catch (Exception e) {
				return get_network_name;
			}
			
			get_network_name = CommonUtil.Base64Encoding(data);
			return get_network_name;
		}
		
		// MCC, MNC 코드 반환
		public String PhoneNetworkCode() {
			// Unlike the two methods above, there is no try block here, so a failing telephony
			// call throws back into the bridge call.
			int networkCode = 9;
			
			TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			String m_strMCCMNC = telManager.getSimOperator();
			
			// compareTo returning 0 means an exact string match; each listed SIM operator code
			// maps to 1, 2 or 3, and anything else, empty included, maps to 9. For example,
			// "45006" gives 3, so "3" is encoded.
			if(m_strMCCMNC.compareTo("45005") == 0)	// SK
				networkCode = 1;
			else if(m_strMCCMNC.compareTo("45002") == 0 || m_strMCCMNC.compareTo("45004") == 0 || m_strMCCMNC.compareTo("45008") == 0)	// KT
				networkCode = 2;
			else if(m_strMCCMNC.compareTo("45006") == 0) // LG
				networkCode = 3;
			else networkCode = 9;	// NONE
			

			return CommonUtil.Base64Encoding(String.valueOf(networkCode));
		}
		
		// 앱 버전을 의미하는 version name 반환
		public String AppVersion() {
			// Kept when the package lookup throws NameNotFoundException, so a version string is
			// always encoded.
			String strVersion = "1.0.0";
			try {
				strVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch(PackageManager.NameNotFoundException e) {
				// 에러시 기본값 반환
				;
			}
			
			return CommonUtil.Base64Encoding(strVersion);
		}
		
		// MODEL NAME 반환
		public String AppModelName() {
			
			String model_name = android.os.Build.MODEL;

			// Appending "" turns a null MODEL into the text "null" rather than passing null on.
			return CommonUtil.Base64Encoding(model_name + "");
		}
		
		// 해당 application의 package name 반환
		public String AppPackageName() {
			// Stays "" when the lookup fails, so an empty string is encoded.
			String strApplicationName = "";
			try {
				strApplicationName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
			} catch(PackageManager.NameNotFoundException e) {
				// 에러시 기본값 반환
				;
			}
			
			return CommonUtil.Base64Encoding(strApplicationName);
		}
		
		public boolean OpenBrowser(String url) {
			// Returns false only when no activity can handle the URL; other exceptions from
			// startActivity are not caught here.
			boolean bResult = true;
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.setData(Uri.parse(url));
	        try {
	        	context.startActivity(intent);
	        } catch (ActivityNotFoundException e) {
	        	bResult = false;
	        }
			
			return bResult;
		}
		
		public boolean ClipBoardText(String clipText) {
			// Returns true only after text was copied; a null clipboard or a null or empty
			// clipText shows a toast and returns false.
			boolean bResult = false;
			
			if(clipboard == null) {
				Toast.makeText(context, context.getString(R.string.cypopup_javascript_noclipboard), Toast.LENGTH_SHORT).show();
			} else if(clipText == null || clipText.length() == 0) {
				Toast.makeText(context, context.getString(R.string.cypopup_javascript_nocopy), Toast.LENGTH_SHORT).show();
			} else {        		
				clipboard.setText(clipText);
				bResult = true;
			}
			
			return bResult;
		}
		
		public boolean checkMoValid() {
			// False whenever mo is null; otherwise mo decides.
			boolean bResult = false;
			
	    	if (mo != null) {
	    		bResult = mo.checkMoVaild();
	    	}
	    	
	    	return bResult;
		}
		
		public String checkMoVersion() {
			// "" whenever mo is null.
			String strVersionInfo = "";
			
			if (mo != null) {
				strVersionInfo = mo.getVersion();
			}
			
			return strVersionInfo;
		}
	    
	    /**
	     * Both overloads make the same setter calls in the same order, and the second also sets
	     * the message before sendThumb. Nothing happens when mo is null.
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
		
		// 팝업창 닫기						
		public void PopupClose() {
			LOG.w("PopupClose called.");
			
			// Closes the dialog without calling listener.onClose.
			dismiss();
		}
		
		// 어플리케이션 종료
		public void appFinish() {
			// Dismisses first, then finishes the host only when context is an Activity; otherwise
			// only the dialog closes.
			dismiss();
			
			if (context != null) {
				// 어플리케이션 종료
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}		
		}
    }  
    
	// Progressbar 설정을 위한 WebChromeClient
	public class ProgressBarWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// 진행도에 따라 progress 표시 제어
			if (newProgress < 100) {
				// 100%가 아닌 경우는 progressbar를 표시
				pbarWebLoading.setVisibility(View.VISIBLE);
			} else if (newProgress == 100) {
				// 100%가 된 경우는 프로그레스바 사라짐
				pbarWebLoading.setVisibility(View.GONE);
			}
			// Runs for every progress value, whether the bar was just shown or hidden.
			pbarWebLoading.setProgress(newProgress);
		}
	}
    
    // WebViewClient 클래스
	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {    		
			// Stays true for every matched case, including when ActivityNotFoundException is
			// swallowed, so the WebView never loads those URLs itself.
			boolean bResult = true;	
			
			try {
			if (url.startsWith("market://") || url.startsWith("http://m.tstore.co.kr/")) {
				// 마켓 URL 열기 처리
				Intent move = new Intent(Intent.ACTION_VIEW);
				move.setData(Uri.parse(url));
				
				context.startActivity(move);
			} else if (url.startsWith("rtsp://")) {
				// 스트리밍 동영상 처리
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				
				context.startActivity(intent);			
			} else if (url.startsWith("kakaolink://")) {
				// 카카오톡 실행
				PackageManager packageManager = context.getPackageManager();
				
				try {
					// Throws NameNotFoundException when the fixed package is not installed, which
					// leads to a long toast shown with the application context instead of
					// launching the link.
					packageManager.getApplicationInfo("com.kakao.talk", PackageManager.GET_META_DATA);
					Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
					marketLaunch.setData(Uri.parse(url));
					
					context.startActivity(marketLaunch);
				} catch (PackageManager.NameNotFoundException anfe) {
					Context c = context.getApplicationContext();
					Toast.makeText(c, context.getString(R.string.cypopup_javascript_nokakao), Toast.LENGTH_LONG).show();
				}
			} else if (url.endsWith(".mp3") || url.endsWith(".m4a")) {
				Intent intent = new Intent(Intent.ACTION_VIEW); 
				intent.setDataAndType(Uri.parse(url), "audio/*");
				
				context.startActivity(intent);
			} else if (url.endsWith(".mp4") || url.endsWith(".3gp")) {
				Intent intent = new Intent(Intent.ACTION_VIEW); 
				intent.setDataAndType(Uri.parse(url), "video/*");
				
				context.startActivity(intent);			
			} else if (url.contains(".mp4") || url.contains(".avi")
				|| url.contains(".mkv") || url.contains(".3gp")
				|| url.contains(".flv") || url.contains(".wmv")
				|| url.contains(".mpeg") || url.contains(".mov")) {
				
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				
				context.startActivity(intent);			
			} else {
				// The base WebViewClient returns false, so any other URL is loaded inside this
				// WebView.
				bResult = super.shouldOverrideUrlLoading(view, url);
			}
			} catch (ActivityNotFoundException e) {
				// 처리할 앱이 없는 경우 무시
			}
			
			return bResult;
		}
	}
	
	/**
	 * Implemented by callers that want to know when the close tap area was used.
	 */
	public interface PopupDialogListener{
		public void onClose();
	}
}
