package com.beldazo.service.web;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.beldazo.view.activities.MainActivity;
import com.quasatia.gif.maker.R;

public class MySubWebViewClientEx extends WebViewClient {
    //PullToRefreshWebView
    PullToRefreshWebView mchildView=null;
    /**
     * Used without a null check when a kakaolink URL arrives, so it must be set before such a link
     * can load.
     */
    MySubWebViewClientEx_Interface ginterface=null;

    Context context=null;
    public interface MySubWebViewClientEx_Interface {
        public Context getFindCurrentActivite();
        void ViweSmall();
    }
    public MySubWebViewClientEx(Context context,PullToRefreshWebView childView,MySubWebViewClientEx_Interface _interface) {
        mchildView=childView;
        this.context=context;
        ginterface=_interface;
    }
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Only a refresh that is actually running is completed, so ordinary loads leave the
        // indicator alone.
        if(mchildView!=null && mchildView.isRefreshing())
            mchildView.onRefreshComplete();
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        // Returning true for these URLs stops the WebView from trying to load the intent scheme
        // itself, even when starting the activity fails.
        if (url.startsWith("intent:kakaolink://")) {
            try {
                String data = url.substring(7);
                ginterface.ViweSmall();
                Intent kakaoIntent = new Intent(context, MainActivity.class);
                kakaoIntent.putExtra("Constants.INTENT_IS_SEND_KAKOLINK", true);
                kakaoIntent.putExtra("data", data);
                Context currentActivity = ginterface.getFindCurrentActivite();
                // Started from the activity the host reports, not from the stored context; if no
                // activity matches, the exception is swallowed and the URL still counts as
                // handled.
                currentActivity.startActivity(kakaoIntent);
            } catch (ActivityNotFoundException localActivityNotFoundException) {
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Loading an empty HTML document hides the WebView's built-in error page behind the
        // dialog.
        view.loadData("<html><head></head><body></body></html>", "text/html", "utf-8");

        String strTitle = context.getString(R.string.main_source_network_error);
        String strMsg = context.getString(R.string.main_source_network_error_1);
        // The first three codes switch the message to error_2 and fall through; the other listed
        // codes keep error_1, e.g. ERROR_TIMEOUT shows the title with error_1, and any code not
        // listed shows no dialog.
        switch(errorCode) {
            case WebViewClient.ERROR_BAD_URL:
            case WebViewClient.ERROR_CONNECT:
            case WebViewClient.ERROR_AUTHENTICATION:
                strMsg = context.getString(R.string.main_source_network_error_2);
                // falls through to show the dialog
            case WebViewClient.ERROR_TOO_MANY_REQUESTS:
            case WebViewClient.ERROR_FILE_NOT_FOUND:
            case WebViewClient.ERROR_FILE:
            case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
            case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
            case WebViewClient.ERROR_REDIRECT_LOOP:
            case WebViewClient.ERROR_TIMEOUT:
            case WebViewClient.ERROR_IO:
            case WebViewClient.ERROR_PROXY_AUTHENTICATION:
            case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
            case WebViewClient.ERROR_HOST_LOOKUP:
            case WebViewClient.ERROR_UNKNOWN:
                // Built on the stored context, which must be an activity for the dialog to
                // display; both buttons carry the same label and only dismiss, and
                // setCancelable(false) keeps back or outside taps from closing it.
                new AlertDialog.Builder(context)
                        .setTitle(strTitle)
                        .setIcon(R.drawable.icon)
                        .setMessage(strMsg)
                        .setCancelable(false)
                        .setNegativeButton(context.getString(R.string.main_source_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setPositiveButton(context.getString(R.string.main_source_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                break;
            default:
                break;
        }
    }
}
