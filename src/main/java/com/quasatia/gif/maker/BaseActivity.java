/*
 * Provides an abstract base activity that sets up sign-in with the Facebook, Google Play services,
 * Kakao and Naver SDKs, and checks accounts against a remote login endpoint, so subclasses only
 * call the Cy* helpers. onCreate creates the Facebook callback manager and then initializes
 * Google, Kakao and Naver in that order. onStart and onStop connect and disconnect the Google
 * client, and onActivityResult passes each result to Facebook, then to the Google retry logic,
 * then to Kakao. The flags isGoogleLoginCheck, isKakaoLoginCheck and isKakaoLogoutCheck tie a user
 * action to the later callback that shows a toast. CyLoginCheck posts a per-type JSON payload and
 * reports the reply through a CyLoginCheckListener.
 */
package com.quasatia.gif.maker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sylemex.makegif.task.SendPostTask;
import com.sylemex.makegif.util.CommonUtil;
import com.sylemex.makegif.util.Constants;
import com.sylemex.makegif.util.CryptUtil;
import com.sylemex.makegif.util.LOG;
import com.sylemex.makegif.util.LocaleHelper;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.kakao.auth.ApiResponseCallback;
import com.kakao.auth.AuthType;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.UnLinkResponseCallback;
import com.kakao.util.exception.KakaoException;
import com.kakao.util.helper.StoryProtocol;
import com.kakao.util.helper.TalkProtocol;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * One instance is the listener for Google connection events, Kakao session events and Facebook
 * login results. The three Facebook callbacks are empty, so subclasses override them to react to a
 * login.
 */
public abstract class BaseActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		ISessionCallback,
		FacebookCallback<LoginResult>{
	/**
	 * getSimpleName is taken from the BaseActivity class literal, so every subclass logs under the
	 * same tag, "###BaseActivity###".
	 */
	private static final String TAG = "###" + BaseActivity.class.getSimpleName() + "###";
	
	/**
	 * These codes are passed to CyLoginCheck, where they pick the request fields and the response
	 * keys. LOGIN_TYPE_OF_NONE, or any other value, sends an empty object "{}" and falls to the
	 * default branch of the reply parser, which calls no listener method.
	 */
	public static final int LOGIN_TYPE_OF_NONE = -1;
	public static final int LOGIN_TYPE_OF_SUMZZAL = 100;
	public static final int LOGIN_TYPE_OF_FACEBOOK = 101;
	public static final int LOGIN_TYPE_OF_GOOGLE = 102;
	public static final int LOGIN_TYPE_OF_KAKAO = 103;
	
	/**
	 * A shared image loader singleton, left here for subclasses to use.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	protected String languageCode = "";
	
	private Dialog popupAgreeDialog = null;
	
    /**
     * Login and Logout Interface
     */
	public interface CyLoginCheckListener {
		/**
		 * onConfirm gets the parsed reply when the message equals the type's ok value. onNotJoin
		 * gets it for the type's "no" value. onFail gets null when the request cannot be built,
		 * the reply is empty or parsing throws, and gets the object for any other message.
		 */
		void onConfirm(JSONObject response);
	    void onNotJoin(JSONObject response);
	    void onFail(JSONObject response);
	}
	
	/**
	 * Facebook Variable
	 */
	private static final String DEFAULT_PERMISSION = "email";
	/**
	 * Requested by CyFacebookRequestPublishActions and revoked first by CyFacebookLogout, before
	 * the other login permissions.
	 */
	private static final String PUBLISH_ACTIONS_PERMISSION = "publish_actions";
	/**
	 * Created in onCreate and fed every activity result, so Facebook login results reach
	 * onSuccess, onCancel or onError.
	 */
	protected CallbackManager callbackManager;
	
	/**
	 * Google Variables	
	 */
	private static final int REQUEST_CODE_SIGN_IN = 1;		//activity result
    /**
     * Both REQUEST_CODE_SIGN_IN and this code lead onActivityResult to reconnect on RESULT_OK.
     * REQUEST_CODE_RESOLVE_ERR is matched but does nothing.
     */
    private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
    private static final int REQUEST_CODE_RESOLVE_ERR = 9000;
    /**
     * This is a dialog id for showDialog and onCreateDialog, not a request code, so sharing the
     * value 1 with REQUEST_CODE_SIGN_IN does not clash.
     */
    private static final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 1; 	// Id of the error dialog
	
    /**
     * Built in CyGoogleSessionInit during onCreate. onStart, onStop and the Google helpers use it
     * without a null check, so it must exist before the activity starts.
     */
    protected GoogleApiClient mGoogleApiClient;			// GoogleApiClient wraps our service connection to Google Play services and
														// provides access to the user's sign in state and Google's APIs.
    protected ProgressDialog mConnectionProgressDialog; 	// A progress dialog to display while connecting
    /**
     * Holds the latest failure from onConnectionFailed and stays null until a failure arrives.
     * CyGoogleLogin starts its resolution on request.
     */
    protected ConnectionResult mConnectionResult;			// The connection result
    /**
     * Set when CyGoogleLogin cannot report an existing connection. The next onConnected shows the
     * "logged in" toast once and clears it.
     */
    protected boolean isGoogleLoginCheck;
    
	/**
	 * Naver Variables
	 */
	protected OAuthLogin mNaverAuthLogin;	 //네이버아이디로 로그인 인스턴스
	
	/**
	 * Kakao Variables
	 */
	private ProgressDialog mKakaoDialog;
	/**
	 * The process-wide Kakao session, fetched in CyKakaoSessionInit. This activity is added as its
	 * callback there and removed in onDestroy.
	 */
	protected Session sessionKakao;
    /**
     * Set just before the session is opened, so onSessionOpened shows a toast only for logins
     * started from this activity.
     */
    protected boolean isKakaoLoginCheck;
	/**
	 * Set by CyKakaoSessionLogout. Only onSessionOpenFailed clears it, after showing the logout
	 * toast.
	 */
	protected boolean isKakaoLogoutCheck;
	
	/**
	 * Activity Life Cycle Override Methods
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The Facebook callback manager is registered before the SDK sessions are set up, so any
		// login started afterwards has a place to deliver its result.
		super.onCreate(savedInstanceState);
		CommonUtil.d("com.quasatia.gif.maker", TAG + " - onCreate()");
		
		//FACEBOOK
		//Create CallBack. facebookCallbackManager 
		callbackManager = CallbackManager.Factory.create();
		//Create Login Callback
		LoginManager.getInstance().registerCallback(callbackManager, this);
		
		// Must run here because onStart calls connect on the client this creates.
		CyGoogleSessionInit();
		CyKakaoSessionInit();
		CyNaverSessionInit();
	}
	
	@Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the locale from Constants.g_strlocale before any resource
        // lookup, so getString and layouts use that language.
        super.attachBaseContext(LocaleHelper.setLocale(base, Constants.g_strlocale));
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		CommonUtil.d("com.quasatia.gif.maker", TAG + " - onResume()");
		
		// Registering on every resume keeps the app-wide current-activity reference on whichever
		// screen is in front. onDestroy clears it only if it still points here.
		MakeGIFApplication.setCurrentActivity(BaseActivity.this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Each start opens a connection, whose outcome arrives in onConnected or
		// onConnectionFailed.
		mGoogleApiClient.connect();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		CommonUtil.d("com.quasatia.gif.maker", TAG + " - onPause()");
	}
	
	@Override
	protected void onStop() {
		// The client is disconnected before super.onStop, the reverse of the connect order in
		// onStart.
		mGoogleApiClient.disconnect();
		
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CommonUtil.d("com.quasatia.gif.maker", TAG + " - onDestroy()");
		// The app-wide reference is dropped before the Kakao callback is removed, so a destroyed
		// activity is no longer returned as current.
		clearReferences();
		
		//KAKAO
		sessionKakao.removeCallback(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		CommonUtil.d("com.quasatia.gif.maker", TAG + " - onSaveInstanceState()");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		CommonUtil.d("com.quasatia.gif.maker", TAG + " - onActivityResult()");
		//facebook
		if (callbackManager != null)
		{
			// Facebook sees every result whatever the request code, because its own request codes
			// are not listed in the switch below.
			callbackManager.onActivityResult(requestCode, responseCode, intent);
		}
	    switch (requestCode) {
        case REQUEST_CODE_SIGN_IN:
        case REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES:
            // Only a successful resolution or a Play services update retries the connection. A
            // cancelled one leaves the client unconnected until the next onStart.
            if (responseCode == RESULT_OK) {
    			// If the error resolution was successful we should continue processing errors.
    			if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
    				mGoogleApiClient.connect(); 
    			}
    		}
            break;
        // Matched so that this code does not reach the Google retry; control still goes on to the
        // Kakao check.
        case REQUEST_CODE_RESOLVE_ERR:
        	break;
        }
	    
	    //kakao
	    if (sessionKakao.handleActivityResult(requestCode, responseCode, intent)) {
    		// When Kakao consumed the result, super.onActivityResult is skipped.
    		return;
    	}
        
	    super.onActivityResult(requestCode, responseCode, intent);
	}
	
	/***************************************** 
	 * FACEBOOK SDK RELATIVE
	 ***************************************** */
	protected boolean CyFacebookIsLogin(){
        // Returns true only when a current access token exists and its token string is not empty
        // according to CommonUtil.isEmpty. The token is not checked with the server.
        CommonUtil.w(TAG, "CyFacebookIsLogin()");
        
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if(accessToken == null || CommonUtil.isEmpty(accessToken.getToken()))
        	return false;
        
		return true;
	}
	
	protected void CyFacebookLogin(){
		// Asks only for the "email" read permission; the result goes through callbackManager to
		// the Facebook callbacks.
		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(DEFAULT_PERMISSION));
	}

	protected void CyFacebookRequestPublishActions(){
		LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList(PUBLISH_ACTIONS_PERMISSION));
	}
	
	protected void CyFacebookLogout(){
		// With a token, two Graph DELETE requests are sent in one batch. For user id 123 they go
		// to "123/permissions/publish_actions" and "123/permissions". The call waits for the batch
		// to finish, and each callback logs its reply and logs out locally. Without a token it
		// only logs out locally.
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		String strPermissionURL = "";
		if(accessToken != null) {
			strPermissionURL = accessToken.getUserId() + "/permissions";
			String strRevokeActionsURL = accessToken.getUserId() + "/permissions/" + PUBLISH_ACTIONS_PERMISSION;
			
			LOG.e(TAG, "페이스북 로그아웃시 요청 URL : " + strRevokeActionsURL);
			
			ArrayList<GraphRequest> requests = new ArrayList<GraphRequest>();
			
			// revoke the 'publish_actions' permission
			GraphRequest revokeActionsXmit = new GraphRequest(
				    AccessToken.getCurrentAccessToken(), strRevokeActionsURL, null, HttpMethod.DELETE, new GraphRequest.Callback() {
		                @Override
		                public void onCompleted(GraphResponse response) {
		                	// getJSONObject can be null on an error reply; the guard keeps that
		                	// from skipping logOut below.
		                	try {
			                	LOG.e(TAG, "Facebook 'publish_actions' permission revoke result : " + response.getJSONObject().toString());
							} catch (Exception e) {	}
		                	
		                	// Clears the locally stored token and profile whatever the server
		                	// answered.
		                	LoginManager.getInstance().logOut();
		                }
		            });
			
			requests.add(revokeActionsXmit);
			
			// revoke all login permissions
			GraphRequest revokeXmit = new GraphRequest(
				    AccessToken.getCurrentAccessToken(), strPermissionURL, null, HttpMethod.DELETE, new GraphRequest.Callback() {
		                @Override
		                public void onCompleted(GraphResponse response) {
		                    try {
		                    	LOG.e(TAG, "CyFacebook Logout result : " + response.getJSONObject().toString());
							} catch (Exception e) {	}
		                    
		                    try {
		                    	LOG.e(TAG, "Facebook 'login' permission revoke result : " + response.getJSONObject().toString());
							} catch (Exception e) {	}
		                    
		                    // The second callback also logs out locally, so the local logout
		                    // happens once per request in the batch.
		                    LoginManager.getInstance().logOut();
		                }
		            });
			requests.add(revokeXmit);
			
			//처리
			GraphRequest.executeBatchAndWait(requests);
		}else{
			// With no token there is nothing to revoke on the server, so only the local state is
			// cleared.
			LoginManager.getInstance().logOut();
		}
	}
	
	//FACEBOOK CALLBACK
	@Override
    public void onSuccess(LoginResult loginResult) {
    }
	
    @Override
    public void onCancel() {
    }
    
    @Override
    public void onError(FacebookException error) {
    }
   
    /***************************************** 
     * GOOGLE PLATFORM SDK ANDROID
     ***************************************** */
    private void CyGoogleSessionInit(){
		// The client is built with the Plus API and login scope but no listeners. The checks below
		// then add this activity once, whether or not the builder had already attached it.
		CommonUtil.w(TAG, "CyGoogleSessionInit()");
		
		// 구글 연동 기본 인터페이스 호출
        mGoogleApiClient = new GoogleApiClient.Builder(this)
		        .addApi(Plus.API)
		        .addScope(Plus.SCOPE_PLUS_LOGIN)
		        .build();
		
		if(!mGoogleApiClient.isConnectionCallbacksRegistered(this)){
	    	//구글플레이 연결 콜백 등록
			mGoogleApiClient.registerConnectionCallbacks(this);
		}
		
		if(!mGoogleApiClient.isConnectionFailedListenerRegistered(this)){
	    	//구글플레이 연결 실패 리스너 등록
			mGoogleApiClient.registerConnectionFailedListener(this);
		}
		
        // Created with its message here and stored for subclasses; nothing in this class shows it.
        mConnectionProgressDialog = new ProgressDialog(this);
        mConnectionProgressDialog.setMessage("Plases wait...");
	}
    
    @Override
	protected Dialog onCreateDialog(int id) {
		// Called through showDialog. For the Play services id it checks availability again. A
		// recoverable error gets the Play services dialog, whose result returns with
		// REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES and triggers a reconnect in onActivityResult. Any
		// other error gets a plain cancelable alert, and available services lead to null.
		CommonUtil.w(TAG, "onCreateDialog(int) : " + id);
		
    	switch (id) {
			case DIALOG_GET_GOOGLE_PLAY_SERVICES:
				int avaiable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    	    if (avaiable != ConnectionResult.SUCCESS) {
	    		if (GooglePlayServicesUtil.isUserRecoverableError(avaiable)) {
	    		    return GooglePlayServicesUtil.getErrorDialog(
	    			    avaiable,
	    			    this,
	    			    REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES);
	    		}
	    		return new AlertDialog.Builder(this)
	    			.setMessage("share error")
	    			.setCancelable(true)
	    			.create();
	    	    }
	    	    break;
	    	    
	    	default:
	    		return super.onCreateDialog(id);
		}
    	return null;
	}

    /**
     * Returns true only when the client is already connected. If Play services are missing, it
     * shows the services dialog and returns false. Otherwise it starts the stored failure's
     * resolution with REQUEST_CODE_SIGN_IN and returns false, meaning sign-in is pending and
     * onConnected will toast once it succeeds.
     */
    public boolean CyGoogleLogin()
    {
    	CommonUtil.w(TAG, "CyGoogleLogin()");
    	
    	LOG.i("###[MakeGIF]###", "mGoogleApiClient isConnected : " + mGoogleApiClient.isConnected());
    	
    	if(mGoogleApiClient.isConnected())
    		return true;
    	
    	int avaiable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
    	if (avaiable != ConnectionResult.SUCCESS){
    		showDialog(DIALOG_GET_GOOGLE_PLAY_SERVICES);
    		return false;
    	}
    	
        try {
        	// With no failure stored yet, nothing is launched and the connect from onStart decides
        	// the outcome.
        	if(mConnectionResult != null)
        		mConnectionResult.startResolutionForResult(this, REQUEST_CODE_SIGN_IN);
        		
        } catch (IntentSender.SendIntentException e) {
            // Try connecting again
        	mGoogleApiClient.connect();
        }
    	// The flag is set even when no resolution was launched, so any later successful connection
    	// shows the login toast.
    	isGoogleLoginCheck = true;
        return false;
    }
  
	@Override
	public void onConnected(Bundle arg0) {
		CommonUtil.w(TAG, "onConnected() : " + mGoogleApiClient.isConnected());
		
		// The toast appears only for a connection that follows a CyGoogleLogin call, not for the
		// automatic connect in onStart.
		if(isGoogleLoginCheck)
		{
			//login check for user to toast
			CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_setting_sns_google_logined));
			isGoogleLoginCheck = false;
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		CommonUtil.w(TAG, "onConnectionFailed()");
		
		// The failure is only stored, not resolved here, so the sign-in UI appears only when
		// CyGoogleLogin is called.
		this.mConnectionResult = result;
	}
	
    public boolean CyGoogleIsLogin()
    {
    	if(mGoogleApiClient != null){
    		// Reports only the live connection state, so it returns false between onStop and the
    		// next completed connect.
    		return mGoogleApiClient.isConnected();
    	}
    	return false;
    }
  
	/**
	 * Clears the default account and reconnects only when connected. It then unregisters both
	 * listeners, so this activity gets no connection events until CyGoogleSessionInit runs again
	 * on the next onCreate.
	 */
	public void CyGoogleLogout(){
		CommonUtil.w(TAG, "CyGoogleLogout()");
		
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.clearDefaultAccountAndReconnect();
		}else{
			CommonUtil.e("###[MakeGIF]###", "CyGoogleLogout is failed. is not connected.");
		}
		
		if(mGoogleApiClient.isConnectionCallbacksRegistered(this)){
	    	//구글플레이 연결 콜백 해제
			mGoogleApiClient.unregisterConnectionCallbacks(this);
		}
		
		if(mGoogleApiClient.isConnectionFailedListenerRegistered(this)){
	    	//구글플레이 연결 실패 리스너 해제
			mGoogleApiClient.unregisterConnectionFailedListener(this);
		}
	}
	
	/***************************************** 
	 * NAVER SDK RELATIVE
	 ***************************************** */
	public void CyNaverSessionInit(){
        // 네이버 아이디로 로그인 초기화
        mNaverAuthLogin = OAuthLogin.getInstance();
        // Initializes the shared Naver login instance with client credentials, the app name as the
        // client label and the callback intent action. onCreate calls it once per activity.
        mNaverAuthLogin.init(
        		this, 
        		"NAVER_CLIENT_ID", 
        		"NAVER_CLIENT_SECRET", 
        		getString(R.string.app_name), 
        		"com.quasatia.gif.maker.action.OAUTH_LOGIN");
        
        String strVersion = OAuthLogin.getVersion();

        LOG.e(TAG, "네이버 SDK 버전 : " + strVersion);
	}
	
	/**
	 * Does nothing if the session was never initialized. Otherwise the handler gets the outcome of
	 * the login screen.
	 */
	public void CyNaverLogin(OAuthLoginHandler loginHandler){
		if(mNaverAuthLogin != null){
			// 로그인 인증창 띄우기 및 사용자 인증 받기
	        mNaverAuthLogin.startOauthLoginActivity(this, loginHandler);
		}
	}
	
	public void CyNaverSessionLogout()
	{
		if(mNaverAuthLogin != null){
			// Logs out through the shared Naver instance when it was initialized.
			mNaverAuthLogin.logout(this);
		}
	}
	
	/***************************************** 
	 * KAKAO SDK RELATIVE
	 * - Session Callback Listener
	 ***************************************** */
	public void CyKakaoSessionInit()
	{
		// Sets the current activity before touching the session, then adds this activity as a
		// callback. It only logs the session state and never opens the session.
		CommonUtil.w(TAG, "CyKakaoSessionInit()");
		
	    // Set Kakao Session Callback
		
		MakeGIFApplication.setCurrentActivity(this);
    	
		sessionKakao = Session.getCurrentSession();
    	sessionKakao.addCallback(this);
        
    	if (sessionKakao.isOpened()) {
            CommonUtil.w(TAG, "Kakao Session is Opened()");
        } else if (sessionKakao.isClosed()) {
        	CommonUtil.w(TAG, "Kakao Session is Closed()");
        } else if (sessionKakao.isOpenable()) {
        	CommonUtil.w(TAG, "Kakao Session is Openable");
        }else{
        	CommonUtil.w(TAG, "Kakao Session is Unkown");
        }
	}
	
	public void CyKakaoSessionOpen(){
		CommonUtil.w(TAG, "CyKakaoSessionOpen()");
		
		List<AuthType> authTypes = getAuthTypes();
        // getAuthTypes always returns at least one entry. With exactly one, for example only
        // KAKAO_ACCOUNT when neither KakaoTalk nor KakaoStory offers a login screen, the session
        // opens directly without a chooser.
        if (authTypes.size() == 1) {
        	isKakaoLoginCheck = true;
        	sessionKakao.open(authTypes.get(0), BaseActivity.this);
        } else {
            onClickLoginButton(authTypes);
        }
	}
	
	public void CyKakaoSessionUpdateProfile(){
		// Sends device details as user properties. With model "X" on API 23, android_info becomes
		// "X|<codename>|API23|<app version>". All three callbacks are empty, so success or failure
		// is not reported.
		final Map<String, String> properties = new HashMap<String, String>();
		
		String strModel = android.os.Build.MODEL;
		String strOS = CommonUtil.getAndroidCodeName(Build.VERSION.SDK_INT);
		String strAPI = String.valueOf("API" + Build.VERSION.SDK_INT);
		String strVersion = CommonUtil.getAppVersionName(this);
		
		String strAndroidInfo = strModel + "|" + strOS + "|" + strAPI + "|" + strVersion; 
		
		properties.put("android_info", strAndroidInfo);
		
		String strUUID = CommonUtil.getUniqueID(this);
        // Adds the value from CommonUtil.getUniqueID as a second property under "android_uuid".
        properties.put("android_uuid", strUUID);
        
        UserManagement.requestUpdateProfile(new ApiResponseCallback<Long>() {
			@Override
			public void onNotSignedUp() {
			}

			@Override
			public void onSessionClosed(ErrorResult errorResult) {
			}

			@Override
			public void onSuccess(Long result) {
			}
        }, properties);
	}
	
	//Logout 
	public void CyKakaoSessionLogout(){
		CommonUtil.w(TAG, "CyKakaoSessionLogout()");
    	
		// Set before the request so a later onSessionOpenFailed shows the logout toast.
		// onCompleteLogout shows the same text as well.
		isKakaoLogoutCheck = true;
		UserManagement.requestLogout(new LogoutResponseCallback() {
      	  @Override
      	  public void onCompleteLogout() {
      		CommonUtil.w(TAG, "CyKakaoSessionLogout() onCompleteLogout");
      		CommonUtil.viewToast(
      				getApplicationContext(), 
      				getString(R.string.text_setting_sns_kakao_logouted));
       	  }
        });	
	}	

	public void CyKakaoSessionUnlink(){
		// Each outcome shows its own toast: a localized message on success, plain English text on
		// a closed session or a user who has not signed up.
		UserManagement.requestUnlink(new UnLinkResponseCallback() {
			  @Override
			  public void onSessionClosed(final ErrorResult errorResult) {
				  LOG.e("requestUnlink onSessionClosedFailure = " + errorResult.toString());
				  CommonUtil.viewToast(
		      				getApplicationContext(), 
		      				"Kakao session close fail");
			  }

			  @Override
			  public void onNotSignedUp() {
				  LOG.e("requestUnlink onNotSignedUp = 가입되지 않은 사용자");
				  CommonUtil.viewToast(
		      				getApplicationContext(), 
		      				"NotSignedUp");
			  }

			  @Override
			  public void onSuccess(final Long userId) {
				  LOG.e("requestUnlink onSuccess = " + userId);
				  CommonUtil.viewToast(
		      				getApplicationContext(), 
		      				getString(R.string.text_setting_sns_kakao_logouted));
			  }
		});
	}
	
	private void clearReferences(){
        // Clears the shared reference only if it still points at this instance, so a newer
        // activity that registered in its own onResume is left in place.
        Activity currActivity = MakeGIFApplication.getCurrentActivity();
        if (currActivity != null && currActivity.equals(this))
        	MakeGIFApplication.setCurrentActivity(null);
    }
	
	/**
	 * Decrypts the stored id and returns false when it is empty or when reading or decrypting
	 * throws.
	 */
	public boolean CyIsSumzzalLogin(){
		try 
		{
			String loginedID = ((MakeGIFApplication)getApplicationContext()).getSumzzalId();
			String strFinalID = CryptUtil.decryptData(getApplicationContext(), loginedID);
			
			if (CommonUtil.isEmpty(strFinalID)) {
				return false;
			}
			
		}catch(Exception e){
			LOG.printStackTrace(e);
			LOG.e(TAG, "getLoginedID Method Exception.");
			return false;
		}
		return true;
		
	}
	/**
	 * Decrypts the same way as CyIsSumzzalLogin, so the two agree: null here whenever that method
	 * returns false.
	 */
	public String CyGetSumzzalLoginID(){
		try {
			String loginedID = ((MakeGIFApplication)getApplicationContext()).getSumzzalId();
			
			String strFinalID = CryptUtil.decryptData(getApplicationContext(), loginedID);
			
			if (CommonUtil.isEmpty(strFinalID)) {
				return null;
			}

			return strFinalID;
		}catch(Exception e){
			LOG.printStackTrace(e);
			LOG.e(TAG, "getLoginedID Method Exception.");
			return null;
		}
	}
	
	/**
	 * Builds a JSON object per login type and sends it as the single form field "data" to the
	 * login endpoint through SendPostTask. RecvData then reads the type's message and leave-date
	 * keys ("msg", or with the prefix "fb_", "gg_" or "kko_") and picks the listener method.
	 */
	public void CyLoginCheck(final String param1, final String param2, 
			final int loginType, final CyLoginCheckListener listener)
	{
		final String LOGIN_URL = "https://api.example/API/login_chk.php";
		JSONObject jsonObject = null;
		
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        
        String paramData = "";
        
        try {
        	jsonObject = new JSONObject();
        	switch (loginType) {
        	case LOGIN_TYPE_OF_SUMZZAL:	
    	    	jsonObject.put("email", URLEncoder.encode(param1, "utf-8"));
    	    	jsonObject.put("pw", param2);
    			break;
    			
        	case LOGIN_TYPE_OF_FACEBOOK:
    			jsonObject.put("email", URLEncoder.encode(param1, "utf-8"));
        		jsonObject.put("fid", param2);
        		break;
        		
        	case LOGIN_TYPE_OF_GOOGLE:
    			jsonObject.put("email", URLEncoder.encode(param1, "utf-8"));
        		jsonObject.put("gid", param2);
        		break;
        		
        	case LOGIN_TYPE_OF_KAKAO:
    			// The Kakao type sends only param1 as "kkoid"; param2 is not used.
    			jsonObject.put("kkoid", URLEncoder.encode(param1, "utf-8"));
        		break;
        		
			default:
				break;
			}
        	   
        	paramData = jsonObject.toString();
        	
        	params.add(new BasicNameValuePair("data", paramData));
		} catch (Exception e) {
			// A failure while building the payload reports onFail(null) and sends no request.
			listener.onFail(null);
			return;
		}
        
        SendPostTask task = new SendPostTask(BaseActivity.this) {
			@Override
			public void RecvData(String result) {
				LOG.d(TAG, "result = " + result);
				
				// A null or empty reply is a failure without a parsed object.
				if (result == null || result.equals("")) {
					listener.onFail(null);
					return;
				}
				
				LOG.d(TAG, "type = " + loginType);
				
				try {
					JSONObject object = new JSONObject(result);
					switch (loginType) {
					case LOGIN_TYPE_OF_SUMZZAL:
						// getString throws when a key is missing, so the reply needs both the
						// message and the leave-date keys. Without either, the catch below reports
						// onFail(null).
						String strMsg = object.getString("msg");
						String strLeaveDate = object.getString("leaveDate");
						
						LOG.d(TAG, "msg = " + strMsg);
						LOG.d(TAG, "leaveDate = " + strLeaveDate);
						
						// JOIN
						if (strMsg.equals("ok")) {
							listener.onConfirm(object);
						}
						else if (strMsg.equals("no") || strMsg.equals("no_certfy")) {
							listener.onNotJoin(object);
						}
						else{
							listener.onFail(object);
						}
						break;
						
					case LOGIN_TYPE_OF_FACEBOOK:
						strMsg = object.getString("fb_msg");
						strLeaveDate = object.getString("fb_leaveDate");
						
						LOG.d(TAG, "msg = " + strMsg);
						LOG.d(TAG, "leaveDate = " + strLeaveDate);
						
						// JOIN
						if (strMsg.equals("fb_ok")) {
							listener.onConfirm(object);
						}
						else if (strMsg.equals("fb_no")) {
							listener.onNotJoin(object);
						}
						else{
							listener.onFail(object);
						}
						break;
						
					case LOGIN_TYPE_OF_GOOGLE:
						strMsg = object.getString("gg_msg");
						strLeaveDate = object.getString("gg_leaveDate");
						
						LOG.d(TAG, "msg = " + strMsg);
						LOG.d(TAG, "leaveDate = " + strLeaveDate);
						
						// JOIN
						if (strMsg.equals("gg_ok")) {
							listener.onConfirm(object);
						}
						else if (strMsg.equals("gg_no")) {
							listener.onNotJoin(object);
						}
						else{
							listener.onFail(object);
						}
						break;
						
					case LOGIN_TYPE_OF_KAKAO:
						strMsg = object.getString("kko_msg");
						strLeaveDate = object.getString("kko_leaveDate");
						
						LOG.d(TAG, "msg = " + strMsg);
						LOG.d(TAG, "leaveDate = " + strLeaveDate);
						
						// JOIN
						if (strMsg.equals("kko_ok")) {
							listener.onConfirm(object);
						}
						else if (strMsg.equals("kko_no")) {
							listener.onNotJoin(object);
						}
						else{
							listener.onFail(object);
						}
						break;
						

					// Unknown login types parse the reply but call no listener method.
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFail(null);
				}
			}
		};
		
		// From API 11 the task runs on the thread pool, so the request does not wait behind other
		// AsyncTasks on the default serial executor.
		if (Build.VERSION.SDK_INT >= 11) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, LOGIN_URL, params);
		}
		else {
			task.execute(LOGIN_URL, params);
		}
	}
	
	/***************************************** 
	 * KAKAO DailoG
	 ***************************************** */
	private List<AuthType> getAuthTypes() {
        // Offers KakaoTalk and KakaoStory only when their login activity is present, always adds
        // KAKAO_ACCOUNT, and keeps only the types the session allows. The order stays Talk, Story,
        // Account.
        List<AuthType> availableAuthTypes = new ArrayList<AuthType>();

        if (TalkProtocol.existCapriLoginActivityInTalk(this, Session.getCurrentSession().isProjectLogin())) {
            availableAuthTypes.add(AuthType.KAKAO_TALK);
        }

        if (StoryProtocol.existCapriLoginActivityInStory(this, Session.getCurrentSession().isProjectLogin())) {
            availableAuthTypes.add(AuthType.KAKAO_STORY);
        }

        availableAuthTypes.add(AuthType.KAKAO_ACCOUNT);
            
        List<AuthType> authTypes = Arrays.asList(Session.getCurrentSession().getAuthTypes());
        
        availableAuthTypes.retainAll(authTypes);
                
        // If the session allows none of the candidates, KAKAO_ACCOUNT is used anyway, so the list
        // is never empty.
        if (availableAuthTypes.size() == 0) {
        	availableAuthTypes.add(AuthType.KAKAO_ACCOUNT);
        }

        return availableAuthTypes;
    }
	
	private void onClickLoginButton(List<AuthType> authTypes){
        // Builds one row per allowed type in Talk, Story, Account order, then a cancel row. The
        // cancel row has icon 0 and a null auth type.
        final List<Item> items = new ArrayList<Item>();

        if (authTypes.contains(AuthType.KAKAO_TALK)) {
            items.add(new Item(R.string.com_kakao_kakaotalk_account,
                    R.drawable.kakaotalk_icon,
                    AuthType.KAKAO_TALK));
        }

        if (authTypes.contains(AuthType.KAKAO_STORY)) {
            items.add(new Item(R.string.com_kakao_kakaostory_account,
                    R.drawable.kakaostory_icon,
                    AuthType.KAKAO_STORY));
        }

        if (authTypes.contains(AuthType.KAKAO_ACCOUNT)) {
            items.add(new Item(R.string.com_kakao_other_kakaoaccount,
                    R.drawable.kakaoaccount_icon,
                    AuthType.KAKAO_ACCOUNT));
        }

        items.add(new Item(R.string.com_kakao_account_cancel, 0, null));

        final Item[] itemArray = items.toArray(new Item[items.size()]);
        ArrayAdapter<Item> adapter = new ArrayAdapter<Item>(this,
                android.R.layout.select_dialog_item, android.R.id.text1, itemArray) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView)view.findViewById(android.R.id.text1);
                tv.setText(itemArray[position].textId);
                tv.setTextSize(15);
                tv.setGravity(Gravity.CENTER);

                // The cancel row is always last, so it alone gets the cancel background.
                if (position == items.size()-1) {
                    tv.setBackgroundResource(R.drawable.kakao_cancel_button_background);
                }
                else {
                    tv.setBackgroundResource(R.drawable.kakao_account_button_background);
                }
                tv.setCompoundDrawablesWithIntrinsicBounds(itemArray[position].icon, 0, 0, 0);
                // Converts 5 dp to pixels with rounding: density 2.0 gives (int) 10.5 = 10 and
                // density 1.5 gives 8.
                tv.setCompoundDrawablePadding((int) (getResources().getDisplayMetrics().density * 5 + 0.5f));
                return view;
            }
        };

        AlertDialog dialog = new AlertDialog.Builder(this).setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The cancel row carries a null auth type, so choosing it only closes the dialog.
                AuthType selectedAuthType = itemArray[which].authType;
                if (selectedAuthType != null) {
                	isKakaoLoginCheck = true;
                    sessionKakao.open(selectedAuthType, BaseActivity.this);
                }
            }
        }).create();
        dialog.show();
    }

	
	/**
	 * One row of the Kakao chooser: a label resource, an icon resource where 0 draws no icon, and
	 * the auth type to open, where null means cancel.
	 */
	private static class Item {
        public final int textId;
        public final int icon;
        public final AuthType authType;

        public Item(int textId, Integer icon, AuthType authType) {
            this.textId = textId;
            this.icon = icon;
            this.authType = authType;
        }
	}

	//Session Callback Interface
	@Override
    public void onSessionOpened() {
        // The toast shows only when this activity started the login. Openings that happen for
        // other reasons are only logged.
        CommonUtil.w("com.quasatia.gif.maker", TAG + " - KAKAO SDK onSessionOpened()");
        
        // 세션 연동성공! 액세스 토큰 획득.
        if(isKakaoLoginCheck){
        	//마이페이지 카카오톡 로그인 체크
        	CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_setting_sns_kakao_logined));
        	isKakaoLoginCheck = false;
        }
    }
	
    @Override
    public void onSessionOpenFailed(KakaoException exception) {
    	CommonUtil.e("com.quasatia.gif.maker", TAG + " - KAKAO SDK onSessionOpenFailed()");
    	
		// The logout toast is tied to this failure callback and shows only after
		// CyKakaoSessionLogout set the flag.
		if(isKakaoLogoutCheck){
			//마이페이지 카카오톡 로그아웃 체크
        	CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_setting_sns_kakao_logouted));
			isKakaoLogoutCheck = false;
		}
    }
}
