/*
 * Shows a web ad inside a black, centred LinearLayout sized to fit the ad's aspect ratio on the
 * display. The constructor works out the fitted pixel size, builds a JavaScript-enabled WebView,
 * exposes an AndroidBridge to the page under the name "gotoAds" and loads the URL. Page script
 * calls the bridge on a background thread. Each bridge method posts to a handler made on the
 * constructing thread, which then calls back into the page, updates the loaded flag and the
 * manager, or forwards a numbered Message to the handler given through setHandler. Detaching the
 * view destroys the WebView.
 */
package com.rentanix.adlib;

import android.app.Activity;
import android.content.Context;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class AdlibPreInterstitialView extends LinearLayout{
	private String url;
	/**
	 * Set to true only by the bridge's loadingEnd callback.
	 */
	boolean loaded = false;
	private AdlibManager manager = null;
	/**
	 * Holds the WebView weakly; release clears and nulls this reference, so later uses must check
	 * it for null.
	 */
	WeakReference<NonLeakingWebView> webViewRef = null;
	/**
	 * Receives the messages coded 10 to 50 from the bridge; setHandler must be called before the
	 * page calls close or any go method, since those send to it directly.
	 */
	private Handler handler;
	/**
	 * Fitted size in dp, passed to the page's setWidthAndHeight once the page reports ready.
	 */
	private int scaledWidth;
	private int scaledHeight;

	public AdlibPreInterstitialView(Context context) {
		super(context);
	}

	public AdlibPreInterstitialView(Context context, String url, int adwidth, int adheight, AdlibManager adMng) {
		super(context, null);

		int screenWidth;
		int screenHeight;
		int resize;

		setBackgroundColor(0xff000000);
		manager = adMng;

		this.url = url;

		this.setGravity(Gravity.CENTER);
		
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();		

	    // Fit the ad's aspect ratio inside the screen
	    resize = (int)((float)screenWidth/(float)adwidth*(float)adheight);

	    if(resize<=screenHeight){
	    	screenHeight = resize;
	    }else{
	    	screenWidth = (int)((float)screenHeight/(float)adheight*(float)adwidth);
	    }

	    // With a density of 3.0, 1080x1620 px gives 360x540 dp.
	    scaledWidth = toDp(screenWidth);
	    scaledHeight = toDp(screenHeight);
	    
		// The layout and the WebView both use the pixel size, not the dp size.
		setLayoutParams(new LayoutParams(screenWidth,screenHeight));

		NonLeakingWebView webView = new NonLeakingWebView(context);
		webViewRef = new WeakReference<NonLeakingWebView>(webView);
		webViewRef.get().setBackgroundColor(0xff000000);
		webViewRef.get().setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webViewRef.get().setHorizontalScrollBarEnabled(false);
		webViewRef.get().setVerticalScrollBarEnabled(false);
		webViewRef.get().getSettings().setJavaScriptEnabled(true);
		webViewRef.get().setWebViewClient(new PageClient());
		webViewRef.get().setWebChromeClient(new ChromeClient());
		// Page script reaches the AndroidBridge methods as gotoAds.onReady(), gotoAds.close() and
		// so on.
		webViewRef.get().addJavascriptInterface(new AndroidBridge(), "gotoAds" );
		webViewRef.get().setLayoutParams(new LayoutParams(screenWidth,screenHeight));

		webViewRef.get().loadUrl(this.url);

		addView(webView);
	}

	/**
	 * Removes the children and destroys the WebView only once; a repeated call skips the destroy
	 * because the reference has been nulled.
	 */
	protected final void release(){
        this.removeAllViews();
        if(webViewRef!=null && webViewRef.get()!=null){
            this.removeView(webViewRef.get());
            webViewRef.get().destroy();
            webViewRef.clear();
            webViewRef = null;
        }
	}

	public class AndroidBridge {
		private final Handler handler;
		/**
		 * Handler() binds to the looper of the thread creating the bridge, here the thread running
		 * the view's constructor, so posted work runs there and not on the WebView's JavaScript
		 * thread.
		 */
		public AndroidBridge(){
			handler = new Handler();
		}

		/**
		 * Answers the page's ready signal by calling its setWidthAndHeight function with the dp
		 * size; any failure is ignored.
		 */
		@JavascriptInterface
		public void onReady() {
			handler.post(new Runnable(){
				public final void run(){
					try{
                        if(webViewRef.get()!=null){ webViewRef.get().loadUrl("javascript:setWidthAndHeight(" + scaledWidth + "," + scaledHeight + ")"); }
					}catch(Exception e){	}
				}
			});
		}

		/**
		 * Marks the ad as loaded and notifies the manager, both on the handler thread.
		 */
		@JavascriptInterface
		public void loadingEnd() {
			handler.post(new Runnable(){
				public final void run(){
					loaded = true;
					manager.i();
				}
			});
		}

		/**
		 * Forwards message 10 to the outer handler.
		 */
		@JavascriptInterface
		public void close() {
			handler.post(new Runnable(){
				public final void run(){
					AdlibPreInterstitialView.this.handler.sendEmptyMessage(10);
				}
			});
		}

		/**
		 * www, banner and go all forward the page's string as message 20, with data as its obj.
		 */
		@JavascriptInterface
		public void www(final String data) {
			handler.post(new Runnable(){
				public final void run(){
					Message message = Message.obtain(AdlibPreInterstitialView.this.handler, 20, data);
					AdlibPreInterstitialView.this.handler.sendMessage(message);
				}
			});
		}

		@JavascriptInterface
		public void banner(final String data) {
			handler.post(new Runnable(){
				public final void run(){
					Message message = Message.obtain(AdlibPreInterstitialView.this.handler, 20, data);
					AdlibPreInterstitialView.this.handler.sendMessage(message);
				}
			});
		}

		@JavascriptInterface
		public void go(final String data) {
			handler.post(new Runnable(){
				public final void run(){
					Message message = Message.obtain(AdlibPreInterstitialView.this.handler, 20, data);
					AdlibPreInterstitialView.this.handler.sendMessage(message);
				}
			});
		}
		
		/**
		 * Starts d with the key only when the key is non-empty, then forwards data as message 30
		 * when type is "www" and as message 20 for any other type.
		 */
		@JavascriptInterface
		public void go2(final String key, final String data, final String type) {
			handler.post(new Runnable(){
				public final void run(){
					if(key!=null && !key.equals("")){
						Handler _handler = new Handler(){
						    public final void handleMessage(Message msg){
						        final int responseCode = msg.what;
						    }
						};
						final d downloader = new d(_handler);
						downloader.a(key, null);
					}
					if(type.equals("www")){
						Message message = Message.obtain(AdlibPreInterstitialView.this.handler, 30, data);
						AdlibPreInterstitialView.this.handler.sendMessage(message);
					}else{
						Message message = Message.obtain(AdlibPreInterstitialView.this.handler, 20, data);
						AdlibPreInterstitialView.this.handler.sendMessage(message);
					}
				}
			});
		}
		
		/**
		 * Forwards data as message 40.
		 */
		@JavascriptInterface
		public void go3(final String data) {
			handler.post(new Runnable(){
				public final void run(){
					Message message = Message.obtain(AdlibPreInterstitialView.this.handler, 40, data);
					AdlibPreInterstitialView.this.handler.sendMessage(message);
				}
			});
		}

		/**
		 * Packs the URL and the return value into a JSONObject, storing a null return as an empty
		 * string, and sends it as message 50; a JSONException drops the message.
		 */
		@JavascriptInterface
		public void goVideo(final String _url, final String _return) {
			handler.post(new Runnable(){
				public final void run() {
					final JSONObject jo_video = new JSONObject();
					try{
						jo_video.put("url", _url);
						if(_return==null){
							jo_video.put("return", "");
						}else{
							jo_video.put("return", _return);
						}
						Message message = Message.obtain(AdlibPreInterstitialView.this.handler, 50, jo_video);
						AdlibPreInterstitialView.this.handler.sendMessage(message);
					}catch(JSONException e){
						
					}
				}
			});
		}

	}
	
	public void setHandler(Handler _handler){
		handler = _handler;
	}
	
	final class ChromeClient extends WebChromeClient {
		private ChromeClient() {}
	}

	final class PageClient extends WebViewClient {
		private PageClient() {}
		
		/**
		 * Loads every navigated URL in this same WebView and returns true to mark it handled, so
		 * no other app opens it.
		 */
		@Override
		public final boolean shouldOverrideUrlLoading(final android.webkit.WebView view, final String url){
			view.loadUrl(url);
			return true;
		}
		
		/**
		 * Any SSL error cancels the load.
		 */
		@Override
		public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){ handler.cancel(); }		
	}
	
	// Converts a pixel value to density-independent pixels
	private int toDp(int val) {
		return (int)((float)val/Float.valueOf(getResources().getDisplayMetrics().density));
	}
	
	/**
	 * release runs before the superclass detach, so the WebView is destroyed whenever the view
	 * leaves the window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		release();
		
		super.onDetachedFromWindow();
	}
}
