/*
 * WebView for a banner. init() enables JavaScript, registers an empty "Android" bridge and uses a
 * single-column layout at a fixed 100% initial scale. start() loads the banner page directly. Any
 * http, https or market link navigated to afterwards is handed to another app through an
 * ACTION_VIEW intent instead of loading inside the banner.
 */
package com.sylemex.makegif.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// 배너를 표시하기 위한 웹뷰
public class CyBannerWebView extends WebView {
	public CyBannerWebView(Context context) {
		super(context);
	}

	public CyBannerWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void init() {
		this.clearCache(true);
		this.getSettings().setJavaScriptEnabled(true);
		JavaScriptInterface JSInterface = new JavaScriptInterface();
		this.addJavascriptInterface(JSInterface , "Android");
		CyWebViewClient client = new CyWebViewClient();
		this.setWebViewClient(client);
		this.getSettings().setLayoutAlgorithm( WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		this.getSettings().setUseWideViewPort(true);
		this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		this.setScrollbarFadingEnabled(true);
		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollbarOverlay(false);
		this.setHorizontalScrollbarOverlay(false);
		// The initial scale is given in percent, so 100 shows the page at its natural size.
		this.setInitialScale(100);
	}
	
	public void start(String url) {
		loadUrl(url);
	}
	
	/**
	 * Exposes no methods to page script.
	 */
	class JavaScriptInterface {
	}
	
	class CyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView cview, String url) {
			// loadUrl from start() does not pass through here, so only later navigations are
			// redirected. Other schemes fall to the default, which lets the WebView load them
			// itself.
			if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("market://")) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				getContext().startActivity(i);
				return true;
			} else {
				return super.shouldOverrideUrlLoading(cview, url);
			}
		}
	}
}
