/*
 * Handles browser-level WebView events: it creates popup windows requested by pages, forwards the
 * closing of a fullscreen custom view to a listener, and shows JavaScript alert, confirm and
 * prompt as native dialogs. Each popup WebView gets this same chrome client and a new
 * MySubWebViewClientEx with the same refresh view and host interface, so popups handle links,
 * errors and nested popups like the parent. bOpenPopupWindow records that a popup was opened, and
 * this class never clears it.
 */
package com.beldazo.service.web;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;

public class ProgressBarWebChromeClientEx extends WebChromeClient {

    Context context;
    PullToRefreshWebView childViewEx=null;
    /**
     * Passed on unchanged to the MySubWebViewClientEx of every popup.
     */
    MySubWebViewClientEx.MySubWebViewClientEx_Interface ginterface=null;

    /**
     * Set to true whenever onCreateWindow hands out a popup; nothing in this class sets it back to
     * false.
     */
    public boolean  bOpenPopupWindow;
    public interface CloseView_ProgressBarWebChromeClientEx {
        public void closeCustomView();
    }

    CloseView_ProgressBarWebChromeClientEx listner;
    public ProgressBarWebChromeClientEx(Context context,PullToRefreshWebView childView,CloseView_ProgressBarWebChromeClientEx listner,MySubWebViewClientEx.MySubWebViewClientEx_Interface _interface){
        this.context=context;
        this.listner=listner;
        this.childViewEx=childView;
        this.ginterface=_interface;
        dialog=new ProgressDialog(context);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
    }

    @Override
    public View getVideoLoadingProgressView() {
        return super.getVideoLoadingProgressView();
    }

    @Override
    public void onHideCustomView() {
        // Closing is delegated entirely to the listener; super is not called, and nothing happens
        // when no listener was given.
        if(listner!=null)
            listner.closeCustomView();
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    ProgressDialog dialog=null;
    @Override
    public boolean onCreateWindow(WebView webview, boolean isDialog, boolean isUserGesture,Message resultMsg) {
        // The popup is built on the stored context, which is why this must be an activity context.
        WebView newWebView = new WebView(context);

        // Touch down and up give the popup focus, ACTION_SCROLL is consumed here, and returning
        // false for the rest lets the WebView still handle the touch itself.
        newWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                    case MotionEvent.ACTION_SCROLL:
                        return true;
                }
                return false;
            }
        });
        WebSettings settings = newWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        // The file-URL access setters first appeared in API 16, so they are only called from that
        // level on.
        if(Build.VERSION.SDK_INT >= 16) {
            settings.setAllowFileAccess(false);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page in the popup still load some http resources
            // instead of blocking all of them.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setAllowContentAccess(true);//해서 콘텐트 자료에 대한 자바 스크립트의 접근을 허용하거나 허용 하지 않는다.
        settings.setSavePassword(false); //해서 이곳에 웹뷰의 패스워드 저장을 허용안한다.
        settings.setSaveFormData(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);//해서, 자바스크립트를 통해서 새로운 윈도를 열려하는것을 허용하지 않는다.
        settings.setLightTouchEnabled(false);//한번타치를 허용하지 않습니당.
        settings.setPluginState(WebSettings.PluginState.ON);//플러그인을 사용가능하다.
        settings.setSupportMultipleWindows(false);//멀티 윈도를지원하지 않음
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        newWebView.setNetworkAvailable(true);
        newWebView.setVerticalScrollBarEnabled(false);
        newWebView.setHorizontalScrollBarEnabled(false);
        newWebView.setWebChromeClient(this);
        newWebView.setWebViewClient(new MySubWebViewClientEx(context,childViewEx,ginterface));
        // For a window request the message object is a WebViewTransport; setting the new WebView
        // on it and sending the message hands the popup to the opening page, and returning true
        // reports that a window was created.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();
        bOpenPopupWindow = true; // 팝업이 열릴 때 셋팅한다.
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        // Stops any load still running in the closed window.
        window.stopLoading();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override  //웹뷰에서도 Alert가 뜨도록 한다.
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        result.confirm();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
        return true;
    }
    @Override  //웹뷰에서도 Alert에서 Confirm를 뜨도록 한다.
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        result.confirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        result.cancel();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
        return true;
    }
    @Override  //웹뷰에서도 Prompt를 뜨도록 한다.
    public boolean onJsPrompt(WebView view, String url, String message,String defaultValue, final JsPromptResult result)
    {
        // Shows the message, a text field filled with defaultValue and OK; confirm() is called with
        // the entered text.
        final EditText input = new EditText(context);
        input.setText(defaultValue);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The text is read when OK is pressed, so edits made in the field are
                        // returned, not defaultValue.
                        result.confirm(input.getText().toString());
                    }
                })
                .setCancelable(false)
                .create()
                .show();
        return true;
    }
}
