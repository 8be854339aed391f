/*
 * Shows a web page in a full-screen WebView; the URL and an optional query string come from the
 * launching intent's extras. onCreate reads the extras, then loadLayout binds the views and
 * loadInit pulls the URL and parameter before onWebDisplay configures the WebView and loads the
 * page. MyWebViewClient sends store, streaming, custom-scheme and media URLs to outside apps, and
 * ProgressBarWebChromeClient drives the loading bar. JavaScriptInterface lets page scripts show
 * toasts and dialogs and read device and app details, most of which pass through
 * CommonUtil.base64Encoding before they are returned.
 */
package com.quasatia.gif.maker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.sylemex.makegif.util.CommonUtil;
import com.sylemex.makegif.util.Constants;
import com.sylemex.makegif.util.LOG;
import com.sylemex.makegif.util.LocaleHelper;

/**
 * The inner classes read context and pbarWebLoading, and both are set during onCreate, so none of
 * them can do useful work before onCreate has run.
 */
public class CustomWebView extends Activity {

    /**
     * Log tag for every LOG call in this class: the simple class name framed by ### on both sides.
     */
    private static final String TAG = "###" + CustomWebView.class.getSimpleName()+ "###" ;
    public Context context;

    public WebView myWebView;
    public ProgressBar pbarWebLoading;
    public Object clipboard;

    private ImageButton btnClose;

    /**
     * Holds the extras of the launching intent. It stays null when getExtras returns null, and
     * loadInit then stops before anything is loaded.
     */
    private Bundle bundle;
    /**
     * These are the extra keys callers use; loadInit reads the URL and parameter values under
     * them.
     */
    public static final String BUNDLE_LOAD_URL = "BUNDLE_LOAD_URL";
    public static final String BUNDLE_LOAD_PARAM = "BUNDLE_LOAD_PARAM";
    public static final String BUNDLE_ACTIONBAR_TITLE = "BUNDLE_ACTIONBAR_TITLE";

    private String loadUrl;
    private String loadParam;
    private String strActionBarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Plays the opening animation pair; finish plays the matching closing pair.
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

        setContentView(R.layout.setting_qna_layout);

        context = this;

        // getExtras can itself return null, so bundle may be null even when an intent exists.
        if( getIntent() != null ) {
            bundle = getIntent().getExtras();
        }

        // The order matters: loadInit ends in onWebDisplay, which uses myWebView and
        // pbarWebLoading, and loadLayout is what binds those views.
        loadLayout();
        loadInit();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale in Constants.g_strlocale before any resources are
        // resolved. Strings fetched through this activity, such as the toast text, then follow
        // that locale.
        super.attachBaseContext(LocaleHelper.setLocale(newBase, Constants.g_strlocale));
    }

    @Override
    public void finish() {
        super.finish();

        // 액티비티 닫을 때 종료 애니메이션 적용
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    public void loadLayout() {
        myWebView         = (WebView) findViewById(R.id.wvPopupContents);
        pbarWebLoading    = (ProgressBar) findViewById(R.id.pbarWebLoading);
        btnClose = (ImageButton) findViewById(R.id.setting_view_top_bar_back_button);
        // The top bar button closes the activity. It does not step back through the WebView's
        // history.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void loadInit() {
        // With no extras the method logs and returns before onWebDisplay runs, so the WebView
        // stays empty.
        if(bundle != null) {
            loadUrl = bundle.getString(BUNDLE_LOAD_URL);
            loadParam = bundle.getString(BUNDLE_LOAD_PARAM);
        } else {
            LOG.e(TAG, "bundle 값이 없습니다.");
            return ;
        }

        onWebDisplay();
    }

    public void onWebDisplay() {
        // This anonymous subclass keeps the URL routing of MyWebViewClient. onPageStarted and
        // onReceivedError only delegate; onPageFinished adds the cookie sync.
        MyWebViewClient myWebViewClient = new MyWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // 페이지 로드 완료 시 쿠키 동기화
                CookieSyncManager.getInstance().sync();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        };

        myWebView.setWebViewClient(myWebViewClient);
        myWebView.setNetworkAvailable(true);

        myWebView.setVerticalScrollBarEnabled(false);
        myWebView.setHorizontalScrollBarEnabled(false);


        myWebView.setWebChromeClient(new ProgressBarWebChromeClient());

        // Scripts run with JavaScript enabled and may open windows, but multiple-window support is
        // off. LOAD_NO_CACHE makes each load fetch from the network instead of the cache.
        WebSettings webSetting = myWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setSavePassword(false);
        webSetting.setSaveFormData(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLightTouchEnabled(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Registers the bridge object, so page scripts can call its @JavascriptInterface methods
        // as Android.methodName(...).
        myWebView.addJavascriptInterface(new JavaScriptInterface(), "Android");

        if( !CommonUtil.isEmpty(loadParam)) {
            myWebView.loadUrl(loadUrl + "?" + loadParam);
            LOG.w(TAG, "WebPage Load : " + loadUrl + "?" + loadParam);
        } else {
            myWebView.loadUrl(loadUrl);
            LOG.w(TAG, "WebPage Load : " + loadUrl );
        }
    }

    /*
     * 마켓, 스트리밍, 카카오링크, 미디어 URL은 웹뷰 대신 외부 앱으로 연다.
     */
    public class MyWebViewClient extends WebViewClient
    {
        /**
         * Catches only ActivityNotFoundException. A URL that no installed app can open is logged
         * and dropped, while the caller still returns true.
         */
        private void startExternalActivity(Intent intent) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LOG.e(TAG, "No activity found : " + e.getMessage());
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url.startsWith("market://") || url.startsWith("http://m.tstore.co.kr/"))
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startExternalActivity(intent);
                return true;
            }
            else if(url.startsWith("rtsp://"))
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startExternalActivity(intent);
                return true;
            }
            else if(url.startsWith("kakaolink://")) {
                // Opens the link only when getApplicationInfo finds the named package; otherwise
                // the NameNotFoundException leads to a long toast. Both paths return true, so the
                // WebView never tries to load this scheme itself.
                Context appContext = CustomWebView.this.context;
                PackageManager pm = appContext.getPackageManager();

                try {
                    pm.getApplicationInfo("com.kakao.talk", PackageManager.GET_META_DATA);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startExternalActivity(intent);
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(appContext.getApplicationContext(), getString(R.string.text_play_toast_kakao_talk_not_installed), Toast.LENGTH_LONG).show();
                }

                return true;
            }
            else if(url.endsWith(".mp3") || url.endsWith(".m4a")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "audio/*");
                startExternalActivity(intent);
                return true;
            }
            else if(url.endsWith(".mp4") || url.endsWith(".3gp")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/*");
                startExternalActivity(intent);
                return true;
            }
            else if(url.contains(".mp4") || url.contains(".avi") || url.contains(".mkv") || url.contains(".3gp") || url.contains(".flv") || url.contains(".wmv") || url.contains(".mpeg") || url.contains(".mov")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startExternalActivity(intent);
                return true;
            }

            // Every other URL goes to the default WebViewClient handling, which returns false so
            // the WebView loads it in place.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    public class ProgressBarWebChromeClient extends WebChromeClient
    {
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            // The bar is visible while progress is below 100 and hidden at exactly 100.
            // setProgress still runs afterwards, so the bar keeps the last reported value.
            if(newProgress < 100) {
                pbarWebLoading.setVisibility(View.VISIBLE);
            } else if(newProgress == 100) {
                pbarWebLoading.setVisibility(android.view.View.GONE);
            }

            pbarWebLoading.setProgress(newProgress);
        }
    }

    /*
     * 웹 페이지의 자바스크립트에서 "Android" 이름으로 호출하는 인터페이스
     */
    private class JavaScriptInterface
    {
        JavaScriptInterface() {}

        /**
         * Shows the script's text as a short toast; showToastL below does the same with
         * LENGTH_LONG.
         */
        @JavascriptInterface
        public void showToast(String str) {
            Toast.makeText(CustomWebView.this.context, str, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void showToastL(String str) {
            Toast.makeText(CustomWebView.this.context, str, Toast.LENGTH_LONG).show();
        }

        @JavascriptInterface
        public void showAlertDialog(String strTitle, String strContents)
        {
            // setCancelable(false) means the back key and outside taps leave the dialog open. Only
            // the negative button, whose listener is null, dismisses it.
            AlertDialog.Builder builder = new AlertDialog.Builder(CustomWebView.this.context);
            builder.setTitle(strTitle)
                    .setMessage(strContents)
                    .setCancelable(false)
                    .setNegativeButton("닫기", null)
                    .create();

            builder.show();
        }

        @JavascriptInterface
        public String PhoneNumber()
        {
            String strPhoneNumber = "";
            // Any exception, such as getLine1Number returning null or the telephony call failing,
            // is caught and returns a plain empty string, which is not encoded.
            try {
                TelephonyManager phoneMgr = (TelephonyManager)CustomWebView.this.context.getSystemService(Context.TELEPHONY_SERVICE);

                strPhoneNumber = phoneMgr.getLine1Number().toString();

                if( strPhoneNumber.startsWith("+82")) {
                    strPhoneNumber = strPhoneNumber.replace("+82", "0");
                } else if( strPhoneNumber.startsWith("82")) {
                    // 국가번호 접두어만 국내 형식으로 바꾼다
                    strPhoneNumber = "0" + strPhoneNumber.substring(2);
                }

                // Spaces and hyphens are stripped after the prefix is swapped. For example, '+82
                // 10-1111-2222' becomes '0 10-1111-2222', then '010-1111-2222', then
                // '01011112222'.
                strPhoneNumber = strPhoneNumber.replace(" ", "");
                strPhoneNumber = strPhoneNumber.replace("-", "");
            } catch( Exception ex ) {
                return "";
            }

            return CommonUtil.base64Encoding(strPhoneNumber);
        }

        @JavascriptInterface
        public String PhoneNetworkName()
        {
            String strPhoneNetworkName = "";
            try {
                TelephonyManager phoneMgr = (TelephonyManager) CustomWebView.this.context.getSystemService(Context.TELEPHONY_SERVICE);

                // The operator name is shortened to a two-letter code by its prefix, and 'oll'
                // also maps to 'KT'. A name matching none of the prefixes is returned encoded but
                // unchanged. A failure returns an unencoded empty string.
                strPhoneNetworkName = phoneMgr.getNetworkOperatorName();

                if( strPhoneNetworkName.startsWith("SK")) {
                    strPhoneNetworkName = "SK";
                } else if( strPhoneNetworkName.startsWith("LG")){
                    strPhoneNetworkName = "LG";
                } else if( strPhoneNetworkName.startsWith("KT") || strPhoneNetworkName.startsWith("oll")) {
                    strPhoneNetworkName = "KT";
                }
            } catch( Exception ex ) {
                return "";
            }

            return CommonUtil.base64Encoding(strPhoneNetworkName);
        }

        @JavascriptInterface
        public String PhoneNetworkCode()
        {
            TelephonyManager phoneMgr = (TelephonyManager)CustomWebView.this.context.getSystemService(Context.TELEPHONY_SERVICE);
            String strPhoneNetworkCode = "1";

            // Compares the SIM operator code against fixed values and yields '1', '2', '3', or '9'
            // for any code not listed. Every branch assigns a value, so the initial '1' is always
            // overwritten.
            String operator = phoneMgr.getSimOperator();
            if (operator.compareTo("45005") == 0) {
                strPhoneNetworkCode = "1";
            } else if (operator.compareTo("45002") == 0 || operator.compareTo("45004") == 0 || operator.compareTo("45008") == 0) {
                strPhoneNetworkCode = "2";
            } else if (operator.compareTo("45006") == 0) {
                strPhoneNetworkCode = "3";
            } else {
                strPhoneNetworkCode = "9";
            }
            return CommonUtil.base64Encoding(strPhoneNetworkCode);
        }

        @JavascriptInterface
        public String AppVersion()
        {
            String strAppVersion = "1.0.0";
            try {
                // The version falls back to '1.0.0' when the package lookup fails. String.valueOf
                // turns a null versionName into the text 'null' before encoding.
                strAppVersion =  CustomWebView.this.context.getPackageManager().getPackageInfo(CustomWebView.this.context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // 패키지 정보를 찾지 못하면 기본 버전을 사용
            }
            return CommonUtil.base64Encoding(String.valueOf(strAppVersion));
        }

        @JavascriptInterface
        public String AppModelName()
        {
            String strModelName = "";
            // Build.MODEL is appended to an empty string, so a null model would be encoded as the
            // text 'null'.
            strModelName += Build.MODEL;
            return CommonUtil.base64Encoding(strModelName);
        }

        @JavascriptInterface
        public String AppPackageName()
        {
            String strPackageName = "";
            try {
                // Reads the name back through PackageInfo; if the lookup fails, the empty string
                // is encoded.
                strPackageName =  CustomWebView.this.context.getPackageManager().getPackageInfo(CustomWebView.this.context.getPackageName(), 0).packageName;
            } catch (PackageManager.NameNotFoundException e) {
                // 패키지 정보를 찾지 못하면 빈 문자열을 사용
            }
            return CommonUtil.base64Encoding(strPackageName);
        }

        @JavascriptInterface
        public String AppOsVersion()
        {
            String strOsVersion = "UNKNOWN";

            try {
                // API levels 8 to 20 get a name and any other level keeps 'UNKNOWN'; the release
                // string is then appended. For example, SDK_INT 19 with release 4.4.2 gives
                // 'KITKAT 4.4.2', and SDK_INT 30 gives 'UNKNOWN ' followed by its release.
                switch(Build.VERSION.SDK_INT) {
                    case 8:    strOsVersion = "FROYO" ; break;
                    case 9:    strOsVersion = "GINGERBREAD"; break;
                    case 10:   strOsVersion = "GINGERBREAD"; break;
                    case 11:   strOsVersion = "HONEYCOMB"; break;
                    case 12:   strOsVersion = "HONEYCOMB"; break;
                    case 13:   strOsVersion = "HONEYCOMB"; break;
                    case 14:   strOsVersion = "ICS"; break;
                    case 15:   strOsVersion = "ICS"; break;
                    case 16:   strOsVersion = "JELLYBEAN"; break;
                    case 17:   strOsVersion = "JELLYBEAN"; break;
                    case 18:   strOsVersion = "JELLYBEAN"; break;
                    case 19:   strOsVersion = "KITKAT"; break;
                    case 20:   strOsVersion = "L"; break;
                    default: break;
                }

                strOsVersion += " " + Build.VERSION.RELEASE;
            } catch ( Exception e) {
                e.printStackTrace();
            }

            return CommonUtil.base64Encoding(strOsVersion);
        }

        @JavascriptInterface
        public boolean OpenBrowser(String url)
        {
            // Passes the script's URL to whichever app handles ACTION_VIEW. It returns true once
            // startActivity returns, and does not route through startExternalActivity.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
            return true;
        }
    }

}
