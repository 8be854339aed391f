/*
 * Shows a dimmed exit popup whose body is a WebView loading loadUrl, with buttons to open the
 * app's store page, cancel, or close. onCreate inflates the layout, wires the buttons, shows or
 * hides the control row from bShowPopupControl, then calls onWebDisplay. onWebDisplay installs
 * MyWebViewClient, which hands store, streaming, messenger and media links to other apps through
 * ACTION_VIEW intents. It also installs ProgressBarWebChromeClient to drive the progress bar, and
 * exposes JavaScriptInterface to page script as "Android". Script can read device and app values,
 * copy text, open links, dismiss the dialog or finish the host Activity, and pass a string to the
 * optional listener.
 */
package com.sylemex.module.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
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
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.sylemex.module.popup.listener.PopupDialogListener;

/**
 * Views are looked up in onCreate, which runs on first show, so the view fields stay null until
 * then; every intent, toast and system service goes through the context field given to the
 * constructor.
 */
public class PopupExitDialog extends Dialog {
	
	public Context context;
	public WebView myWebView;
	public String loadUrl;
	public String market;
	public String marketAppCode;
	public ProgressBar pbarWebLoading;	
	public LinearLayout lPopupClose;
	public LinearLayout lPopupAsm;
	public LinearLayout lPopupCancel;
	public CheckBox cbNoMoreShowToday;
	/**
	 * Both constructors overwrite this default; false hides the control row in onCreate.
	 */
	public boolean bShowPopupControl = true;
	
	/**
	 * Set from the platform clipboard service in onCreate and read by ClipBoardText, which shows a
	 * toast instead when it is null.
	 */
	public ClipboardManager clipboard;
	public LinearLayout layoutMainPopup;
	public LinearLayout layoutPopupControlTab;
	
	/**
	 * Stays null with the five-argument constructor, so both callers check it before use.
	 */
	public PopupDialogListener listener = null;
		
	/**
	 * Without a listener, the close button only dismisses and script Command calls only log.
	 */
	public PopupExitDialog(Context context, String loadUrl, String market, String marketappcode, boolean bShowPopupControl) {
		super(context, R.style.PopupDialog);
		this.context = context;
		this.loadUrl = loadUrl;
		this.market = market;
		this.marketAppCode = marketappcode;
		this.bShowPopupControl = bShowPopupControl;
		this.listener = null;
	}
	
	/**
	 * Keeps the listener for onClose() from the close button and onClose(param) from script
	 * Command.
	 */
	public PopupExitDialog(Context context, String loadUrl, String market, String marketappcode, boolean bShowPopupControl, PopupDialogListener listener)
	{
		super(context, R.style.PopupDialog);
		this.context = context;
		this.loadUrl = loadUrl;
		this.market = market;
		this.marketAppCode = marketappcode;
		this.bShowPopupControl = bShowPopupControl;
		this.listener = listener;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//WindowManager.LayoutParams 객체 생성
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		//배경 어둡게 처리 및 dimAmount 값 설정
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// Half-strength dim behind the dialog; a fresh LayoutParams replaces the window attributes
		// as a whole.
		lpWindow.dimAmount = 0.5f;
		//윈도우 속성값
		getWindow().setAttributes(lpWindow);
		
		// Must come before the findViewById calls below, which all search this layout.
		setContentView(R.layout.exit_popup);
		
		// The android.text ClipboardManager is the older text-only type; setText is all
		// ClipBoardText uses.
		clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Created here so the sync in onPageFinished has an instance to use.
		CookieSyncManager.createInstance(context);

		//마켓 이동 버튼
		lPopupAsm = (LinearLayout)findViewById(R.id.lPopupAsm);
		lPopupAsm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				//마켓을 지정한 경우
		          Intent intent = new Intent(Intent.ACTION_VIEW);
		          intent.setData(Uri.parse(market.toUpperCase().equals("GOOGLE") ? "market://details?id=" + marketAppCode : 
		        	  					   market.toUpperCase().equals("TSTORE") ? "tstore://PRODUCT_VIEW/"+marketAppCode : 
		        	  					   market.toUpperCase().equals("OLLEH") ?  "cstore://detail?CONTENT_TYPE=APPLICATION&P_TYPE=c"+marketAppCode : 
		        	  					   market.toUpperCase().equals("UPLUS") ? "ozstore://STORE/PID="+marketAppCode : 
		        	  					   market.toUpperCase().equals("NAVER") ? "appstore://store?originalProductId="+marketAppCode : 
		        	  					   market.toUpperCase().equals("ONE") ?  "" :  
		        	  					   "market://details?id=" + marketAppCode));
		          
		          // Any exception from starting the intent is caught and turned into a toast
		          // chosen by the same market name.
		          try
		          {
		        	  context.startActivity(intent);
		          }
		          catch(Exception e)
		          {
		        	  if(market.toUpperCase().equals("GOOGLE"))
		        	  {
		        		  Toast.makeText(context, context.getString(R.string.toast_exit_nogoogle), Toast.LENGTH_SHORT).show();
		        	  }
		        	  else if(market.toUpperCase().equals("TSTORE"))
					  {
		        		  Toast.makeText(context, context.getString(R.string.toast_exit_notstore), Toast.LENGTH_SHORT).show();
					  }
		        	  else if(market.toUpperCase().equals("OLLEH"))
					  {
		        		  Toast.makeText(context, context.getString(R.string.toast_exit_noolleh), Toast.LENGTH_SHORT).show();
					  }
		        	  else if(market.toUpperCase().equals("UPLUS"))
					  {
		        		  Toast.makeText(context, context.getString(R.string.toast_exit_nouplus), Toast.LENGTH_SHORT).show();
					  }
		        	  else if(market.toUpperCase().equals("NAVER"))
					  {
		        		  Toast.makeText(context, context.getString(R.string.toast_exit_nonaver), Toast.LENGTH_SHORT).show();
					  }
		        	  else
		        	  {
		        		  // Unlisted market names reuse the GOOGLE message, matching the URI
		        		  // fallback above.
		        		  Toast.makeText(context, context.getString(R.string.toast_exit_nogoogle), Toast.LENGTH_SHORT).show();	 
		        	  }
		          } 
			}
		});
		lPopupCancel = (LinearLayout) findViewById(R.id.lPopupCancel);
		// Cancel only dismisses; unlike close it never notifies the listener.
		lPopupCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});		
		lPopupClose = (LinearLayout) findViewById(R.id.lPopupClose);
		lPopupClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				
				// dismiss runs first, so the listener is told only after the dialog starts
				// closing.
				if(listener != null)
				{
					listener.onClose();
				}
			}
		});
		
		myWebView = (WebView) findViewById(R.id.wvPopupContents);

		pbarWebLoading = (ProgressBar)findViewById(R.id.pbarWebLoading);

		layoutMainPopup = (LinearLayout)findViewById(R.id.layoutMainPopup);
		layoutPopupControlTab = (LinearLayout)findViewById(R.id.layoutPopupControlTab);
		
		// Visibility is set once per creation from the constructor flag.
		if(bShowPopupControl == false)
		{
			layoutPopupControlTab.setVisibility(View.GONE);
		}
		else
		{
			layoutPopupControlTab.setVisibility(View.VISIBLE);
		}
		
		layoutPopupControlTab.invalidate();
		layoutMainPopup.invalidate();
		
        //Web 표시 
        onWebDisplay();
	}
	
	/**
	 * Called from onCreate after myWebView and pbarWebLoading are looked up, which both clients
	 * set here depend on.
	 */
	public void onWebDisplay()
	{

        // The anonymous subclass keeps MyWebViewClient's URL routing; its start and error
        // overrides only call super.
        MyWebViewClient webViewClient = new MyWebViewClient() {
    		@Override
    		public void onPageStarted(WebView view, String url, Bitmap favicon) {
    			super.onPageStarted(view, url, favicon);
    		}
    		@Override
    		public void onPageFinished(WebView view, String url) {
    			super.onPageFinished(view, url);
    			// Flushes cookies after each finished page, using the instance created in
    			// onCreate.
    			CookieSyncManager.getInstance().sync();
    		}
    		@Override
    		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    			super.onReceivedError(view, errorCode, description, failingUrl);
    		}
    	};		
		myWebView.setWebViewClient(webViewClient); 

    	
		myWebView.setNetworkAvailable(true);    	
    	myWebView.setVerticalScrollBarEnabled(false); 
    	myWebView.setHorizontalScrollBarEnabled(false);
    	// Progress events from this client show, fill and hide pbarWebLoading.
    	myWebView.setWebChromeClient(new ProgressBarWebChromeClient());
		
		WebSettings browserSettings = myWebView.getSettings(); 
		
		//자바스크립트 허용 
		browserSettings.setJavaScriptEnabled(true);
		
		browserSettings.setLoadsImagesAutomatically(true); 

		browserSettings.setAllowFileAccess(true);
		browserSettings.setSavePassword(false);
		browserSettings.setSaveFormData(false); 
		
		//자바 스크립트 새창 여부  
		browserSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		browserSettings.setLightTouchEnabled(true);
	    
		browserSettings.setPluginState(WebSettings.PluginState.ON);
		browserSettings.setSupportMultipleWindows(false);
		//캐시 사용 안 함
		browserSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		//Android - Javascript 
		myWebView.addJavascriptInterface(new JavaScriptInterface(), "Android");

		myWebView.loadUrl(loadUrl);
		myWebView.clearView();
		
	}
		
	public class MyWebViewClient extends WebViewClient
	{	
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
	 
			// A missing handler is ignored without a message, but the URL is still consumed.
			if (url.startsWith("market://") || url.startsWith("http://m.tstore.co.kr/")) 
			{
			    // 마켓 연결을 위한 intent
			    Intent intent = new Intent(Intent.ACTION_VIEW);
			    intent.setData(Uri.parse(url));
			    try
			    {
			    	context.startActivity(intent);
			    }
			    catch(ActivityNotFoundException e)
			    {
			    }
			    return true;
			} 
			else if (url.startsWith("rtsp://"))
			{
				// 플레이 가능한 소스를 연결하는 intent
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				try
				{
					context.startActivity(intent);
				}
				catch(ActivityNotFoundException e)
				{
				}
				return true;
			}			
			else if (url.startsWith("kakaolink://")) 
			{
				PackageManager packageManager = context.getPackageManager();
				try 
				{
					// Throws NameNotFoundException when that package is not installed, which skips
					// the intent and shows the toast below.
					packageManager.getApplicationInfo("com.kakao.talk",  PackageManager.GET_META_DATA);
					// 카카오톡으로 연결을 위한 intent
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					context.startActivity(intent);
					
			    } catch (PackageManager.NameNotFoundException e) 
			    {
					Toast.makeText(context.getApplicationContext(), context.getString(R.string.cypopup_javascript_nokakao), Toast.LENGTH_LONG).show();   	
			    }				    
			    return true;
			}
			else if (url.endsWith(".mp3") || url.endsWith(".m4a")) 
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// An explicit MIME type lets the intent resolve to apps that declare that media
				// type even for a plain http URL.
				intent.setDataAndType(Uri.parse(url), "audio/*");
				try { context.startActivity(intent); } catch(ActivityNotFoundException e) {}
			    return true;
			} 
			else if (url.endsWith(".mp4") || url.endsWith(".3gp")) 
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), "video/*");
				try { context.startActivity(intent); } catch(ActivityNotFoundException e) {}
			    return true;
			}
			else if( url.contains(".mp4") || url.contains(".avi") || url.contains(".mkv") || url.contains(".3gp") 
					|| url.contains(".flv") || url.contains(".wmv") || url.contains(".mpeg") || url.contains(".mov"))
			{
				// No type is set here, so resolution depends on the URL alone.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				try { context.startActivity(intent); } catch(ActivityNotFoundException e) {}
			    return true;				
			}
			
			return super.shouldOverrideUrlLoading(view, url);
		}	
	}
	
	//Web Progress Bar
	public class ProgressBarWebChromeClient extends WebChromeClient {
	  /**
	   * The bar is visible below 100 and hidden at 100; the progress value is applied in both
	   * cases.
	   */
	  @Override
	  public void onProgressChanged(WebView view, int newProgress) {
	    if(newProgress < 100)
	    {
	    	 pbarWebLoading.setVisibility(View.VISIBLE);
	    }
		else if(newProgress == 100)
		{
			pbarWebLoading.setVisibility(View.GONE);
		}
	    pbarWebLoading.setProgress(newProgress);
	  }
	}
	
	/**
	 * Exposed to page script as Android; each of the six getters returns its value passed through
	 * CommonUtil.Base64Encoding.
	 */
	private class JavaScriptInterface
    {
    	public void showToast(String message) 
    	{  
            Toast.makeText(PopupExitDialog.this.context, message, Toast.LENGTH_SHORT).show(); 
        }

    	public void showToastL(String message) 
    	{
            Toast.makeText(PopupExitDialog.this.context, message, Toast.LENGTH_LONG).show();
        }
    	
    	/**
    	 * With cancelable false, the one close button is the way out of the alert; its null
    	 * listener means it only closes.
    	 */
    	public void showAlertDialog(String title, String message) 
    	{
    		AlertDialog.Builder builder = new AlertDialog.Builder(PopupExitDialog.this.context);
    		
    		builder.setTitle(title).setMessage(message).setCancelable(false)
    		.setNegativeButton(PopupExitDialog.this.context.getString(R.string.layout_default_close), null).create();

    		builder.show();
       	}
    	
    	public String PhoneNumber() 
    	{
    		String value = "";
    		
    		try
    		{
	        	TelephonyManager tm = (TelephonyManager) PopupExitDialog.this.context.getSystemService(Context.TELEPHONY_SERVICE);
	        	value = tm.getLine1Number().toString(); 
	        		
	        	// Normalises to a local form: a +82 or 82 prefix becomes 0, then spaces and dashes
	        	// go, e.g. "+82 12-34" becomes "0 12-34", then "012-34", then "01234".
	        	if ( value.startsWith("+82") ) 
	        	{
	        	    //+82 이라고 나올 때
	        	    value = value.replace( "+82", "0" );
	        	} 
	        	else if(value.startsWith("82"))
	        	{
	        		//82 이라고 나올 때 (앞자리만 변환)
	        		value = "0" + value.substring(2);
	        	} 	        		
	        		
	        	value = value.replace( " ", "" );
	        	value = value.replace( "-", "" );
    		}
    		catch(Exception e)
    		{
    			// The early return skips encoding, so any failure, such as a null number, yields a
    			// plain empty string.
    			return "";
    		}
        	
    		value = CommonUtil.Base64Encoding(value);
    		
    		return value;
        }
    	
    	public String PhoneNetworkName() 
    	{
    		//SK(STSC) / KT(KTF) / LG(LGT) / ALL
    		String value = "SK";
    		TelephonyManager tm = null;
    		
    		try
    		{
	        	tm = (TelephonyManager) PopupExitDialog.this.context.getSystemService(Context.TELEPHONY_SERVICE);
	        		
	            //네트워크명 얻어오기
	            value = tm.getNetworkOperatorName();
	            // Maps the operator name by prefix to SK, LG or KT, e.g. "oll..." becomes KT; a
	            // name matching no prefix is encoded unchanged, and an exception returns an
	            // unencoded empty string.
	            if(value.startsWith("SK"))
	            {
	            	value = "SK";
	            }
	            else if(value.startsWith("LG"))
	            {
	            	value = "LG";
	            }
	            else if(value.startsWith("KT") || value.startsWith("oll"))
	            {
	            	value = "KT";
	            }
    		}
    		catch(Exception e)
    		{
    			return "";
    		}
        	
    		value = CommonUtil.Base64Encoding(value);
    		
    		return value;
        }
    	
    	public String PhoneNetworkCode() 
    	{
    		// SIM 사업자 코드(MCC+MNC)를 통신사 번호로 변환
    		String value = "0";
    		TelephonyManager tm = null;
    		String networkOperator = "";
    		
    		tm = (TelephonyManager) PopupExitDialog.this.context.getSystemService(Context.TELEPHONY_SERVICE);
    		networkOperator = tm.getSimOperator();
    			
    		// Compares the SIM's MCC+MNC string with fixed codes to get 1, 2 or 3; anything else,
    		// e.g. an empty string, gives 9.
    		if (networkOperator.compareTo("45005") == 0) 
    		{
    		    // SKT 
    			value = "1";
    		}
    		else if (networkOperator.compareTo("45002") == 0 
    				|| networkOperator.compareTo("45004") == 0 
    				|| networkOperator.compareTo("45008") == 0) 
    		{
    			// KT
    			value = "2";
    		}
    		else if (networkOperator.compareTo("45006") == 0 ) 
    		{
    			// LGT
    			value = "3";
    		}
    		else 
    		{
        		//기타
    			value = "9";
    		}    			
        	
    		value = String.valueOf(value);
    		value = CommonUtil.Base64Encoding(value);
    		
    		return value;
        }
    	
    	public String AppVersion() 
    	{
    		// This default is what gets encoded if the package lookup throws.
    		String value = "1.0.0";

    		try
    		{
	    		PackageInfo pi = PopupExitDialog.this.context.getPackageManager().getPackageInfo(PopupExitDialog.this.context.getPackageName(), 0);
				value = pi.versionName;
    		}
    		catch(PackageManager.NameNotFoundException e)
    		{
  
    		}
    		
    		value = CommonUtil.Base64Encoding(value);
    		
    		return value;
       	}
    	
    	public String AppModelName() 
    	{
    		String value = "";
    		
    		// Appending to an empty string makes the value the model name alone.
    		value = value + Build.MODEL;

    		value = CommonUtil.Base64Encoding(value);
    		
    		return value;
       	}
    	
    	public String AppPackageName() 
    	{
    		// Stays empty, and is encoded as such, if the own-package lookup throws.
    		String value = "";

    		try
    		{
	    		PackageInfo pi = PopupExitDialog.this.context.getPackageManager().getPackageInfo(PopupExitDialog.this.context.getPackageName(), 0);
				value = pi.packageName;
    		}
    		catch(PackageManager.NameNotFoundException e)
    		{
  
    		}
    		
    		value = CommonUtil.Base64Encoding(value);
    		
    		return value;
       	}
    	
    	/**
    	 * Returns false only when no activity handles the URL; the link leaves the WebView for
    	 * whichever app claims it.
    	 */
    	public boolean OpenBrowser(String url)
    	{
    		boolean bRet = true;
    		
	        Intent i = new Intent(Intent.ACTION_VIEW);
        // URL Link
            i.setData(Uri.parse(url));
    		try { context.startActivity(i); } catch(ActivityNotFoundException e) { bRet = false; }
	        
    		return bRet;
       	}

    	public boolean ClipBoardText(String text)
    	{
    		boolean bRet = false;

    		// Returns true only after text is set; a null clipboard, or null or empty text, shows
    		// a toast and returns false.
    		if(clipboard == null)
    		{
    			Toast.makeText(PopupExitDialog.this.context, context.getString(R.string.cypopup_javascript_noclipboard), Toast.LENGTH_SHORT).show();
    		}
    		else
    		{
    			if(text == null || text.length() == 0)
    			{
    				Toast.makeText(PopupExitDialog.this.context, context.getString(R.string.cypopup_javascript_nocopy), Toast.LENGTH_SHORT).show();
    			}
    			else
    			{
    				clipboard.setText(text);
    	            bRet = true;
    			}
    		}

       		return bRet;
       	}    	

    	/**
    	 * Dismisses without telling the listener, like the cancel button.
    	 */
    	public void PopupClose()
    	{
    		LOG.w("PopupClose called.");
    		dismiss();
       	}    	

    	/**
    	 * Dismisses and, when the context is an Activity, finishes it as well; any other context
    	 * only loses the dialog.
    	 */
    	public void appFinish()
    	{
    		dismiss();
    		
    		if(context != null)
    		{
    			if (context instanceof Activity)
    			{
    				((Activity) context).finish();
    			}
    		}
       	}    	

    	/**
    	 * Hands the script's string to the listener's onClose(String) and leaves the dialog open.
    	 */
    	public void Command(String param)
    	{
    		LOG.e("Cypopup", "Param : " + param);
    		
    		if(listener != null)
    		{
    			listener.onClose(param);
    		}
    		
       	}   	
		
    }
	
	/**
	 * Returning true consumes every key event, so the back key does not dismiss the dialog.
	 */
	@SuppressWarnings("deprecation")
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return true;
	}

}
