/*
 * Runs the account login screen and the board pane for Sumzzal. It reads the launch Intent, then
 * either shows the login form or hides it and prepares the board pane. The email/password,
 * Facebook, Google and Kakao buttons each pass an id to the inherited CyLoginCheck with a
 * CyLoginCheckListener. onConfirm stores the encrypted id and its LOGIN_TYPE_OF_* code in the
 * application object and under the make_gif preference keys; onNotJoin opens a terms dialog whose
 * confirm button posts a sign-up; onFail shows a toast. The isLogin flag decides whether success
 * returns RESULT_OK and finishes or stays and moves to the board pane.
 */
package com.quasatia.gif.maker;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.sylemex.makegif.model.FacebookJoinData;
import com.sylemex.makegif.task.SendPostTask;
import com.sylemex.makegif.util.CommonUtil;
import com.sylemex.makegif.util.Constants;
import com.sylemex.makegif.util.CryptUtil;
import com.sylemex.makegif.util.LOG;
import com.sylemex.makegif.util.LocaleHelper;
import com.sylemex.makegif.view.CustomWebView;
import com.sylemex.makegif.view.CustomWebView.CustomWebViewListener;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The activity is its own click, check and touch listener, so each listener method switches on the
 * view id. CustomWebViewListener supplies onProgressChanged, onLogin, onJoin and onLogout, which
 * tie web-pane events back into the same form and flags.
 */
public class SumzzalActivity extends BaseActivity implements OnClickListener,
                                                             OnCheckedChangeListener,
                                                             OnTouchListener,
                                                             CustomWebViewListener{
	
	private static final String TAG = "###" + SumzzalActivity.class.getSimpleName() + "###";
	
	private static final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 1;
	private static final int REQUEST_CODE_SIGN_IN = 1;
	private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
	
	/**
	 * Set to this in onCreate and used for system services, language lookup and preference writes,
	 * so it is null before onCreate runs.
	 */
	private Context context;
	private CustomWebView wvSumzzal = null;
	private LinearLayout layoutSumzzalLoginRegion;
	private LinearLayout layoutSumzzalWebView;
	private LinearLayout layoutSumzzalLogin;
	private LinearLayout layoutSumzzalLogout;
	private RelativeLayout layoutSumzzalWebViewRegion;
	private FrameLayout layoutSumzzalPrepare;
	/**
	 * Read from REQUEST_LOGIN in initLoading. When true the activity opens on the login form, and
	 * every successful login or sign-up ends it with RESULT_OK instead of moving to the board
	 * pane.
	 */
	private boolean isLogin = false;
	/**
	 * Read from REQUEST_LOGIN_FROM_OPTION. showLoginFrom shows the logout panel instead of the
	 * login panel only when this is true and an account is stored.
	 */
	private boolean isLoginFromOption = false;
	/**
	 * Set by onLogin and onJoin when the web pane asks for the form. onBackPressed spends one back
	 * press clearing it and hiding the form, rather than leaving the screen.
	 */
	private boolean isReqLoginFromWeb;
	/**
	 * Marks that this screen started a Kakao session open. onSessionOpened acts only while it is
	 * set and clears it first, so a later session callback is not handled a second time.
	 */
	private boolean reqKakaoLogin;
	/**
	 * Intent extra keys read in initLoading: an int article number, a URL string and two booleans.
	 */
	public final static String REQUEST_SHOW_ARTICLE = "REQUEST_SHOW_ARTICLE";
	public final static String REQUEST_CUSTOM_URL = "REQUEST_CUSTOM_URL";
	public final static String REQUEST_LOGIN = "REQUEST_LOGIN";
	public final static String REQUEST_LOGIN_FROM_OPTION = "REQUEST_LOGIN_FROM_OPTION";
	
	/**
	 * Holds at most one terms dialog. setAgreePopupDialog builds a new one only when none exists
	 * or the last one has closed, so a second request while it is open leaves the open one in
	 * place.
	 */
	private Dialog popupAgreeDialog = null;
	
	/**
	 * -1 means no article was requested. initWorking treats any value above -1, including 0, as an
	 * article number.
	 */
	private int iReqShowArticle = -1;
	private String strCustomUrl;
	
	private ImageButton btnBack;
	private ImageButton btnHome;
	private TextView txTitle;
	private TextView txCurrentLoginID;
	private TextView txAccount;
	private ImageView imgAccount;
	private Button btnLogin;
	private Button btnFacebook;
	private Button btnGoogle;
	private Button btnKakao;
	
	private Button btnSumzzalLogout;	// 로그아웃 폼의 로그아웃 버튼
	
	private CheckBox cbSaveEmail;
	private CheckBox cbAutoLogin;
	private TextView txtSignUp;
	private ProgressBar pbarLoading;
	
	EditText etEmailID;
	EditText etEmailPass;
	TextView txEmailInputCnt;
	TextView txEmailInputMax;
	TextView txEmailPassInputCnt;
	TextView txEmailPassInputMax;
	
	private MakeGIFApplication application;
	
	/**
	 * These codes are stored in the application object and under make_gif_login_id_from.
	 * updateConnectAccountInfo counts any code above 0 as logged in, so NONE (-1) reads as logged
	 * out.
	 */
	public static final int LOGIN_TYPE_OF_NONE 			= -1;
	public static final int LOGIN_TYPE_OF_SUMZZAL 		= 100;
	public static final int LOGIN_TYPE_OF_FACEBOOK 		= 101;
	public static final int LOGIN_TYPE_OF_GOOGLE 		= 102;
	public static final int LOGIN_TYPE_OF_KAKAO 		= 103;
	
	/* 카카오 회원정보 */
	private UserProfile kakaoUserProfile;
	
	/**
	 * Set when the Google button was pressed and CyGoogleLogin() returned false.
	 */
	private boolean reqGoogleLogin = false;
	
	
	/**
	 * initLoading must run before initWorking, because initWorking branches on the Intent values
	 * it reads. initLayout must also run before initWorking, because the form and pane visibility
	 * calls use the views it binds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Enter animation. finish() applies the matching end_* pair when the screen closes.
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.sumzzal_login_layout);
		
		context = this;
		
		initLoading();
		initLayout();
		initWorking();
	}
	
	/**
	 * Wraps the base context with the locale in Constants.g_strlocale before any resources load,
	 * so every getString call here uses that language.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleHelper.setLocale(newBase, Constants.g_strlocale));
	}
	
	@Override
	public void onConnected(Bundle connectionHint) {
		super.onConnected(connectionHint);
	}
	
	/**
	 * The web view's cache (disk files included, since true is passed) and its history are dropped
	 * only when the activity is finishing, not on an ordinary pause.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)	// for webview
	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		super.onPause();
		
		if( isFinishing() ) {
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ) {
				if( wvSumzzal != null ) {
					wvSumzzal.clearCache(true);
					wvSumzzal.clearHistory();
				}
			}
		}
	}
	
	/**
	 * The exit animation is applied right after super.finish(), mirroring the start_* pair from
	 * onCreate.
	 */
	@Override
	public void finish() {
		super.finish();
		// exit animation
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	

	/**
	 * Three outcomes, checked in order. If the form was opened at the web page's request, the
	 * press only restores the title and hides the form. Otherwise, if the web view is on screen,
	 * it steps back through its history while it can. In every other case the default handling
	 * closes the activity.
	 */
	@Override
	public void onBackPressed() {
		if( isReqLoginFromWeb ) {
			txTitle.setText(getString(R.string.sumzzal_text_title_sumzzal));
			isReqLoginFromWeb = false;
			hideLoginForm();
			return;
		}
		
		if( wvSumzzal != null && wvSumzzal.isShown() ) {
			LOG.i(TAG, "Sumzzal Webview is canGoBack : "+wvSumzzal.canGoBack());
			if( wvSumzzal.canGoBack() ) {
				wvSumzzal.goBack();
			}
			else {
				super.onBackPressed();
			}
		}
		else {
			super.onBackPressed();
		}
	}
	

	@Override
	public void onClick(View v) {
		switch ( v.getId() ) 
		{
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnHome:	// 홈 페이지로 이동 (썸짤 메인)
				moveToSumzzalHomePage();
				break;
			// Clears the account in both places it is kept, the application object and the
			// make_gif preferences. The following updateConnectAccountInfo then sees an empty id
			// and -1, so showLoginFrom falls back to the login panel. The saved email under
			// make_gif_login_id is left as is.
			case R.id.btnSumzzalLogout:
				((MakeGIFApplication)context.getApplicationContext()).setSumzzalId("");
				((MakeGIFApplication)context.getApplicationContext()).setSumzzalIdType(LOGIN_TYPE_OF_NONE);
				
				CommonUtil.setKeyValue(context.getApplicationContext(), "make_gif", "make_gif_login_id_from", LOGIN_TYPE_OF_NONE);
				CommonUtil.setKeyValue(context.getApplicationContext(), "make_gif", "make_gif_last_login_id", "");
				
				showLoginFrom();
				LOG.i("###[MakeGIF]###", "로그아웃폼에서 로그아웃 버튼 누름");
				break;
			// If the base class reports no Facebook login, CyFacebookLogin starts one and the flow
			// continues in onSuccess. Otherwise the current access token is used at once with the
			// same Graph request that onSuccess sends.
			case R.id.sumzzal_login_facebook_button:
				LOG.i("###[MakeGIF]###", "onClick! CyFacebookIsLogin is "+CyFacebookIsLogin());
				if( !CyFacebookIsLogin() ) {
					CyFacebookLogin();
				}
				else {
					// The callback runs when executeAsync completes. A null object is ignored, and
					// FacebookJoinData is built from the response JSON; any exception while
					// parsing or checking is only logged.
					GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
						@Override
						public void onCompleted(JSONObject object, GraphResponse response) {
							if( object != null ) {
								LOG.i(TAG, "GraphRequest 수신 : "+object);
								try {
									JSONObject jobjRecv = response.getJSONObject();
									final FacebookJoinData data = new FacebookJoinData(response.getJSONObject());
									
									// Both values are required: the email becomes the stored
									// account id, and the Facebook id is sent with it as the
									// second login-check value.
									if( CommonUtil.isEmpty(data.getId()) || CommonUtil.isEmpty(data.getEmail()) ) {
										CommonUtil.viewToast(getApplicationContext(), getString(R.string.sumzzal_text_login_fail));
										return;
									}
									
									CyLoginCheck(data.getEmail(), data.getId(), LOGIN_TYPE_OF_FACEBOOK, new CyLoginCheckListener() {
										
										@Override
										public void onFail(JSONObject jobjRecv) {
											CommonUtil.viewToast(getApplicationContext(), getString(R.string.sumzzal_text_login_fail));
										}
										
										@Override
										public void onNotJoin(JSONObject jobjRecv) {
											// The account is not yet a member, so data is handed
											// to the terms dialog; its confirm button uses it for
											// the Facebook sign-up post.
											setAgreePopupDialog(data, LOGIN_TYPE_OF_FACEBOOK);
										}
										
										// The email is encrypted with CryptUtil before it is
										// stored in both places. loginSumzzalWeb later reads this
										// encrypted value back as aes_email.
										@Override
										public void onConfirm(JSONObject jobjRecv) {
											
											((MakeGIFApplication)getApplicationContext()).setSumzzalIdType(LOGIN_TYPE_OF_FACEBOOK);
											((MakeGIFApplication)getApplicationContext()).setSumzzalId(CryptUtil.encryptData(getApplicationContext(), data.getEmail()));
											
											CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_login_id_from", LOGIN_TYPE_OF_FACEBOOK);
											CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_last_login_id", CryptUtil.encryptData(getApplicationContext(), data.getEmail()));
											
											if( isLogin ) {
												setResult(RESULT_OK);
												finish();
											}
											else {
												loginSumzzalWeb();
											}
										}
									});
								}
								catch(Exception e) {
									LOG.printStackTrace(e);
								}
							}
						}
					});
					
					// The fields parameter names the email, id, name and gender values that
					// FacebookJoinData exposes and signUpSumzzalForFacebook posts.
					Bundle bundle = new Bundle();
					bundle.putString("fields", "email,id,name,gender");
					request.setParameters(bundle);
					
					request.executeAsync();
				}
				
				break;
			// The person and the account name are read from mGoogleApiClient only when
			// CyGoogleLogin returns true. On false, only reqGoogleLogin is set and the tap does
			// nothing more here.
			case R.id.sumzzal_login_google_button:
				boolean rt = CyGoogleLogin();
				LOG.i("###[MakeGIF]###", "CyGoogleLogin Return Values : "+rt);
				if( rt ) {
					try {
						// A null current person skips the login. An exception thrown by any of the
						// Plus calls is logged, and the tap ends there.
						if( Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null ) {
							
							final Person person = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
							final String  mEmail = Plus.AccountApi.getAccountName(mGoogleApiClient);
							final String  mGID = person.getId();
							
							LOG.i("###[MakeGIF]###", "GID : "+person.getId()+ ", Email : "+Plus.AccountApi.getAccountName(mGoogleApiClient)+" Gender : "+person.getGender());
							
							// The account name and the person id must both be non-empty. The
							// account name becomes the stored id, and the person id is the second
							// login-check value.
							if( mEmail != null && !mEmail.equals("") && mGID != null && !mGID.equals("") ) {
								CyLoginCheck(Plus.AccountApi.getAccountName(mGoogleApiClient), person.getId(), LOGIN_TYPE_OF_GOOGLE, new CyLoginCheckListener() {
									
									@Override
									public void onFail(JSONObject jobjRecv) {
										CommonUtil.viewToast(getApplicationContext(), getString(R.string.sumzzal_text_login_fail));
									}
									
									@Override
									public void onNotJoin(JSONObject jobjRecv) {
										// null is passed because only the Facebook sign-up reads
										// the data argument.
										setAgreePopupDialog(null, LOGIN_TYPE_OF_GOOGLE);
									}
									
									@Override
									public void onConfirm(JSONObject jobjRecv) {
										((MakeGIFApplication)getApplicationContext()).setSumzzalIdType(LOGIN_TYPE_OF_GOOGLE);
										((MakeGIFApplication)getApplicationContext()).setSumzzalId(CryptUtil.encryptData(getApplicationContext(), Plus.AccountApi.getAccountName(mGoogleApiClient)));
										
										CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_login_id_from", LOGIN_TYPE_OF_GOOGLE);
										CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_last_login_id", CryptUtil.encryptData(getApplicationContext(), Plus.AccountApi.getAccountName(mGoogleApiClient)));
										
										if( isLogin ) {
											setResult(RESULT_OK);
											finish();
										}
										else {
											loginSumzzalWeb();
										}
									}
								});
								
							}
						}
					}
					catch(Exception e) {
						LOG.printStackTrace(e);
					}
				}
				else {
					reqGoogleLogin = true;
				}
				break;
			// With no open Kakao session, reqKakaoLogin is set before a session is opened, so
			// onSessionOpened finishes the flow. With an open session, the profile is requested
			// right away and handled as in onSessionOpened.
			case R.id.sumzzal_login_kakao_button:
				if( !sessionKakao.isOpened() ) {
					reqKakaoLogin = true;
					CyKakaoSessionOpen();
				}
				else {
					UserManagement.requestMe(new MeResponseCallback() {
						
						@Override
						public void onSuccess(final UserProfile userProfile) {
							// Kept in a field because the terms dialog's confirm button reads it
							// later for signUpSumzzalForKakao.
							kakaoUserProfile = userProfile;
							// No email is used on this path. The numeric user id, turned into a
							// string (for example 12345 becomes "12345"), is the login value, and
							// the second value is empty.
							CyLoginCheck(String.valueOf(userProfile.getId()), "", LOGIN_TYPE_OF_KAKAO, new CyLoginCheckListener() {
								
								@Override
								public void onFail(JSONObject jobjRecv) {
									CommonUtil.viewToast(getApplicationContext(), getString(R.string.sumzzal_text_login_fail));
								}
								
								@Override
								public void onNotJoin(JSONObject jobjRecv) {
									setAgreePopupDialog(null, LOGIN_TYPE_OF_KAKAO);
								}
								
								@Override
								public void onConfirm(JSONObject jobjRecv) {
									
									// Both branches store the same encrypted id and type; they
									// differ only in finishing with RESULT_OK or moving to the
									// board pane.
									if( isLogin ) {
										((MakeGIFApplication)getApplicationContext()).setSumzzalIdType(LOGIN_TYPE_OF_KAKAO);
										((MakeGIFApplication)getApplicationContext()).setSumzzalId(CryptUtil.encryptData(getApplicationContext(), String.valueOf(userProfile.getId())));
										
										CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_login_id_from", LOGIN_TYPE_OF_KAKAO);
										CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_last_login_id", CryptUtil.encryptData(getApplicationContext(), String.valueOf(userProfile.getId())));
										
										setResult(RESULT_OK);
										finish();
									}
									else {
										((MakeGIFApplication)getApplicationContext()).setSumzzalIdType(LOGIN_TYPE_OF_KAKAO);
										((MakeGIFApplication)getApplicationContext()).setSumzzalId(CryptUtil.encryptData(getApplicationContext(), String.valueOf(userProfile.getId())));
										
										CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_login_id_from", LOGIN_TYPE_OF_KAKAO);
										CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_last_login_id", CryptUtil.encryptData(getApplicationContext(), String.valueOf(userProfile.getId())));
										
										loginSumzzalWeb();
									}
								}
							});
						}
						
						@Override
						public void onSessionClosed(ErrorResult errorResult) {
							kakaoUserProfile = null;
			            }
			             
						// The user has not signed up on the Kakao side. The profile is dropped and
						// a new session open is requested with reqKakaoLogin set, so
						// onSessionOpened picks up the retry.
						@Override
			            public void onNotSignedUp() {
							kakaoUserProfile = null;
							reqKakaoLogin = true;
							CyKakaoSessionOpen();
						}
					});
				}
				break;
			// An empty email or password shows a toast and stops before any request. The input
			// filters on both fields already limit which characters can be present.
			case R.id.sumzzal_login_login_button:
				if( etEmailID.getText().toString().equals("") || etEmailPass.getText().toString().equals("") ) {
					CommonUtil.viewToast(getApplicationContext(), getString(R.string.sumzzal_text_login_input_fail));
					return;
				}
				
				// The plain password is the second value. On onConfirm the email is encrypted for
				// the account keys, and the plain email is kept under make_gif_login_id only if
				// the save box is checked at that moment.
				CyLoginCheck(etEmailID.getText().toString(), etEmailPass.getText().toString(), LOGIN_TYPE_OF_SUMZZAL, new CyLoginCheckListener () {
					@Override
					public void onConfirm(JSONObject jobjRecv) {
						// 로그인 성공 (이미 가입된 회원)
						((MakeGIFApplication)getApplicationContext()).setSumzzalId(CryptUtil.encryptData(getApplicationContext(), etEmailID.getText().toString()));
						((MakeGIFApplication)getApplicationContext()).setSumzzalIdType(LOGIN_TYPE_OF_SUMZZAL);
						
						CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_last_login_id", CryptUtil.encryptData(getApplicationContext(), etEmailID.getText().toString()));
						CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_login_id_from", LOGIN_TYPE_OF_SUMZZAL);
						if( cbSaveEmail.isChecked() ) CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_login_id", etEmailID.getText().toString());
						
						if( isLogin ) {
							setResult(RESULT_OK);
							finish();
						}
						else {
							loginSumzzalWeb();
						}
					}
					
					@Override
					public void onNotJoin(JSONObject jobjRecv) {
						// Unlike the social buttons, an unknown email account gets a toast here,
						// not the terms dialog.
						CommonUtil.viewToast(getApplicationContext(), getString(R.string.sumzzal_text_login_no_account));
					}
					
					@Override
					public void onFail(JSONObject jobjRecv) {
						CommonUtil.viewToast(getApplicationContext(), getString(R.string.sumzzal_text_login_fail));
					}
				});
				break;
			// Switches the title to sign-up, hides the form and makes the prepare layout visible.
			case R.id.sumzzal_login_signup_text:
				txTitle.setText(getString(R.string.sumzzal_text_sign_up));
				if( wvSumzzal != null ) {
					hideLoginForm();
					layoutSumzzalPrepare.setVisibility(View.VISIBLE);
				}
				else {
					hideLoginForm();
					layoutSumzzalPrepare.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Returns false so the touch is not consumed and the click still reaches onClick. Only the
	 * down and up actions swap the home icon.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch( event.getAction() ) {
			case MotionEvent.ACTION_DOWN:
				onTouchDown(v);
				break;
			case MotionEvent.ACTION_UP:
				onTouchUp(v);
				break;
		}
		return false;
	}
	
	/**
	 * Shows the pressed artwork for the home button; onTouchUp puts the normal image back.
	 */
	private void onTouchDown( View v ) {
		switch( v.getId() ) {
			case R.id.btnHome:
				btnHome.setBackgroundResource(R.drawable.icon_home_1_2);
				break;
			default:
				break;
		}
	}
	
	private void onTouchUp( View v ) {
		switch( v.getId() ) {
			case R.id.btnHome:
				btnHome.setBackgroundResource(R.drawable.icon_home_1_1);
				break;
			default:
				break;
		}
		
	}
	

	/**
	 * Priority order: a login request shows the form. Otherwise the form is hidden, and an article
	 * number above -1 wins over a custom URL, which wins over the default board call. For example,
	 * article 7 with a URL also set takes the register path with 7.
	 */
	private void initWorking() {
		if( isLogin ) {
			showLoginFrom();
		}
		else {
			hideLoginForm();
			
			if( iReqShowArticle > -1 ) {
				loginSumzzalWebForRegister(iReqShowArticle);
			}
			else if( !CommonUtil.isEmpty(strCustomUrl) ) {
				loginSumzzalWeb(strCustomUrl);
			}
			else {
				loginSumzzalWeb();
			}
		}
	}

	/**
	 * Missing extras fall back to -1, null, false and false. A plain launch therefore hides the
	 * form and takes the default board call.
	 */
	private void initLoading( ) {
		application = (MakeGIFApplication) getApplicationContext();
		
		iReqShowArticle = getIntent().getIntExtra(REQUEST_SHOW_ARTICLE, -1);
		strCustomUrl = getIntent().getStringExtra(REQUEST_CUSTOM_URL);
		isLogin = getIntent().getBooleanExtra(REQUEST_LOGIN, false);
		isLoginFromOption = getIntent().getBooleanExtra(REQUEST_LOGIN_FROM_OPTION, false);
	}
	
	private void initLayout( ) {
		btnBack = (ImageButton) this.findViewById(R.id.btnBack);
		txTitle = (TextView) this.findViewById(R.id.txTitle);
		btnHome = (ImageButton) this.findViewById(R.id.btnHome);
		
		layoutSumzzalWebViewRegion = (RelativeLayout) this.findViewById(R.id.layoutSumzzalWebViewRegion);
		layoutSumzzalWebView = (LinearLayout) this.findViewById(R.id.layoutSumzzalWebView);
		pbarLoading = (ProgressBar) this.findViewById(R.id.pbarLoading);
		
		layoutSumzzalPrepare = (FrameLayout) this.findViewById(R.id.layoutSumzzalPrepare);
		
		layoutSumzzalLoginRegion = (LinearLayout) this.findViewById(R.id.layoutSumzzalLoginRegion);
		layoutSumzzalLogin = (LinearLayout) this.findViewById(R.id.layoutSumzzalLogin);
		layoutSumzzalLogout = (LinearLayout) this.findViewById(R.id.layoutSumzzalLogout);
		
		txCurrentLoginID = (TextView) findViewById(R.id.txCurrentLoginID);
		txAccount = (TextView) findViewById(R.id.txAccount);
		imgAccount = (ImageView) findViewById(R.id.imgAccount);
		
		btnSumzzalLogout = (Button) this.findViewById(R.id.btnSumzzalLogout);
		
		btnFacebook = (Button) this.findViewById(R.id.sumzzal_login_facebook_button);
		btnGoogle = (Button) this.findViewById(R.id.sumzzal_login_google_button);
		btnKakao = (Button) this.findViewById(R.id.sumzzal_login_kakao_button);
		
		cbSaveEmail = (CheckBox) this.findViewById(R.id.sumzzal_login_save_id_checkbox);
		cbAutoLogin = (CheckBox) this.findViewById(R.id.sumzzal_auto_login_checkbox);
		// Adds 10 dp of left padding, converted to pixels with rounding. Density 2.0 gives
		// 10*2.0+0.5=20.5, cast to 20 px; density 1.5 gives 15.5, cast to 15.
		final float scale = getResources().getDisplayMetrics().density;
		cbSaveEmail.setPadding(cbSaveEmail.getPaddingLeft() + (int)(10.0f * scale + 0.5f),
					cbSaveEmail.getPaddingTop(),
					cbSaveEmail.getPaddingRight(),
					cbSaveEmail.getPaddingBottom());
	    cbAutoLogin.setPadding(cbAutoLogin.getPaddingLeft() + (int)(10.0f * scale + 0.5f),
	    				cbSaveEmail.getPaddingTop(),
	    				cbSaveEmail.getPaddingRight(),
	    				cbSaveEmail.getPaddingBottom());
		
		
		btnLogin = (Button) this.findViewById(R.id.sumzzal_login_login_button);
		txtSignUp = (TextView) this.findViewById(R.id.sumzzal_login_signup_text);
		
		// Only the save-email checkbox gets onCheckedChanged. The home button gets both a touch
		// listener, which swaps its image, and a click listener, which goes home.
		btnSumzzalLogout.setOnClickListener(this);
		cbSaveEmail.setOnCheckedChangeListener(this);
		btnBack.setOnClickListener(this);
		btnFacebook.setOnClickListener(this);
		btnGoogle.setOnClickListener(this);
		btnKakao.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		txtSignUp.setOnClickListener(this);
		btnHome.setOnClickListener(this);
		btnHome.setOnTouchListener(this);
		
		// The prepare layout starts hidden; the board, home and sign-up paths make it visible.
		layoutSumzzalPrepare.setVisibility(View.INVISIBLE);
		
		etEmailID = (EditText) this.findViewById(R.id.etEmailID);
		// Filters run in array order: the character filter first, then the 30-character cap that
		// txEmailInputMax displays.
		etEmailID.setFilters(new InputFilter[] { filterEmailID,
												  new InputFilter.LengthFilter(30) });
		etEmailID.addTextChangedListener(EmailIDWatcher);

		// The keyboard's next action moves focus to the password field. Any other action returns
		// false and is left to default handling.
		etEmailID.setOnEditorActionListener( new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if( actionId == EditorInfo.IME_ACTION_NEXT ) {
					etEmailPass.requestFocus();
					return true;
				}
				return false;
			}
		});
		
		etEmailPass = (EditText) this.findViewById(R.id.etEmailPass);
		// Letters and digits only, capped at the 16 shown by txEmailPassInputMax.
		etEmailPass.setFilters(new InputFilter[] { filterPassword, 
													new InputFilter.LengthFilter(16) });
		etEmailPass.addTextChangedListener(EmailPassWatcher);
		etEmailPass.setOnEditorActionListener( new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's done action repeats the login button's empty check and
				// CyLoginCheck flow. On success without isLogin it also hides the soft keyboard.
				// Returning false on empty input leaves the action to default handling.
				if( actionId == EditorInfo.IME_ACTION_DONE ) {
					if( etEmailID.getText().toString().equals("") || etEmailPass.getText().toString().equals("") ) {
						CommonUtil.viewToast(getApplicationContext(), getString(R.string.sumzzal_text_login_input_fail));
						return false;
					}
					
					CyLoginCheck(etEmailID.getText().toString(), etEmailPass.getText().toString(), LOGIN_TYPE_OF_SUMZZAL, new CyLoginCheckListener () {
						@Override
						public void onConfirm(JSONObject jobjRecv) {
							// 로그인 성공 (이미 가입된 회원)
							((MakeGIFApplication)getApplicationContext()).setSumzzalId(CryptUtil.encryptData(getApplicationContext(), etEmailID.getText().toString()));
							((MakeGIFApplication)getApplicationContext()).setSumzzalIdType(LOGIN_TYPE_OF_SUMZZAL);
							
							CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_last_login_id", CryptUtil.encryptData(getApplicationContext(), etEmailID.getText().toString()));
							CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_login_id_from", LOGIN_TYPE_OF_SUMZZAL);
							if( cbSaveEmail.isChecked() ) CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_login_id", etEmailID.getText().toString());
							
							if( isLogin ) {
								setResult(RESULT_OK);
								finish();
							}
							else {
								loginSumzzalWeb();
								((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etEmailPass.getWindowToken(), 0);
							}
						}
						
						@Override
						public void onNotJoin(JSONObject jobjRecv) {
							CommonUtil.viewToast(getApplicationContext(), getString(R.string.sumzzal_text_login_no_account));
						}
						
						@Override
						public void onFail(JSONObject jobjRecv) {
							CommonUtil.viewToast(getApplicationContext(), getString(R.string.sumzzal_text_login_fail));
						}
					});
					
					return true;
				}
				return false;
			}
		});
		
		// The counters start at "0", and the max labels are plain text that mirror the
		// LengthFilter values. Changing a cap means changing the matching label too.
		txEmailInputCnt = (TextView) this.findViewById(R.id.txEmailInputCnt);
		txEmailInputCnt.setText("0");
		txEmailInputMax = (TextView) this.findViewById(R.id.txEmailInputMax);
		txEmailInputMax.setText("30");

		txEmailPassInputCnt = (TextView) this.findViewById(R.id.txEmailPassInputCnt);
		txEmailPassInputCnt.setText("0");
		txEmailPassInputMax = (TextView) this.findViewById(R.id.txEmailPassInputMax);
		txEmailPassInputMax.setText("16");
		
		// A non-empty saved email fills the field and checks the box. setText triggers
		// EmailIDWatcher, so the counter shows its length. setChecked(true) triggers
		// onCheckedChanged, which acts only on unchecking.
		String strSavedEmail = CommonUtil.getStringKeyValue(getApplicationContext(), "make_gif", "make_gif_login_id", "");
		if( strSavedEmail != null && !strSavedEmail.equals("") ) {
			etEmailID.setText(strSavedEmail);
			cbSaveEmail.setChecked(true);
		}
	}
	
	/**
	 * Only afterTextChanged does any work, writing the current length into the counter. The null
	 * check covers text changes that arrive before the counter view is bound.
	 */
	private final TextWatcher EmailIDWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if( txEmailInputCnt != null )
				txEmailInputCnt.setText(String.valueOf(s.length()));
		}
	};
	
	/**
	 * Same counting as EmailIDWatcher, for the password field and its counter.
	 */
	private final TextWatcher EmailPassWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if( txEmailPassInputCnt != null)
				txEmailPassInputCnt.setText(String.valueOf(s.length()));
		}
	};
	
	/**
	 * Returning null accepts the inserted text unchanged, and returning "" discards it. The whole
	 * inserted source must consist of letters, digits, @, -, _ or ., so pasted text containing one
	 * space is dropped entirely. A deletion has an empty source, which fails the + pattern and
	 * returns "", so the deletion still goes through.
	 */
	public InputFilter filterEmailID = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {

            Pattern ps = Pattern.compile("^[a-zA-Z0-9@\\-_.]+$");    
            if (ps.matcher(source).matches()) {
            		return null;
            }
            return "";
            
        }
    };
    
    /**
     * Same accept-or-discard rule as filterEmailID, allowing only ASCII letters and digits.
     */
    public InputFilter filterPassword = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {

            Pattern ps = Pattern.compile("^[a-zA-Z0-9]+$");    
            if (ps.matcher(source).matches()) {
                return null;
            }
            return "";
        }
    };
    
    

	/* 섬짤 계정 정보 업데이트 */
	public boolean updateConnectAccountInfo( ) {
		// Returns true only when the application holds a non-empty encrypted id and a type above
		// 0, and decrypts the id for display. The account label defaults to the icon; the Sumzzal
		// type switches to text instead. For example, type 102 shows the Google text and
		// icon_login_2.
		String uuid = ((MakeGIFApplication)getApplicationContext()).getSumzzalId();
		int idType = ((MakeGIFApplication)getApplicationContext()).getSumzzalIdType();
		
		if( !CommonUtil.isEmpty(uuid) && idType > 0 ) {
			String strID = CryptUtil.decryptData(getApplicationContext(), uuid);
			
			txCurrentLoginID.setText(strID);
			txAccount.setVisibility(View.GONE);
			imgAccount.setVisibility(View.VISIBLE);
			
			switch (idType) {
				case LOGIN_TYPE_OF_SUMZZAL:
					txAccount.setText(getString(R.string.text_play_sns_sumzzal));
					txAccount.setVisibility(View.VISIBLE);
					imgAccount.setVisibility(View.GONE);
					break;
				case LOGIN_TYPE_OF_FACEBOOK:
					txAccount.setText(getString(R.string.sumzzal_text_facebook));
					imgAccount.setImageResource(R.drawable.icon_login_1);
					break;
				case LOGIN_TYPE_OF_GOOGLE:
					txAccount.setText(getString(R.string.sumzzal_text_google));
					imgAccount.setImageResource(R.drawable.icon_login_2);
					break;
				case LOGIN_TYPE_OF_KAKAO:
					txAccount.setText(getString(R.string.sumzzal_text_kakao));
					imgAccount.setImageResource(R.drawable.icon_login_3);
					break;
				default:
					break;
			}
			
			return true;
		}
		else {
			// Clears both labels, so a previous account is not shown after logout.
			txCurrentLoginID.setText("");
			txAccount.setText("");
		}
		
		return false;
	}
	
	
	
	private void showLoginFrom( ) {
		
		// updateConnectAccountInfo is the left side of &&, so it runs and refreshes the labels
		// even when isLoginFromOption is false.
		if( updateConnectAccountInfo() && isLoginFromOption )
		{
			layoutSumzzalLogin.setVisibility(View.GONE);
			layoutSumzzalLogout.setVisibility(View.VISIBLE);
		}
		else
		{
			layoutSumzzalLogin.setVisibility(View.VISIBLE);
			layoutSumzzalLogout.setVisibility(View.GONE);
		}
		
		// isShown is checked so the slide-up animation plays only when the region is not already
		// on screen.
		if( layoutSumzzalLoginRegion != null && !layoutSumzzalLoginRegion.isShown() ) {
			layoutSumzzalLoginRegion.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_from_bottom));
			layoutSumzzalLoginRegion.setVisibility(View.VISIBLE);
		}
		
		// 로그인 폼이 나오는 경우는 HOME 버튼을 가려준다.
		if( btnHome != null ) {
			btnHome.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Mirror of showLoginFrom. The slide-down plays only if the region is showing, and the home
	 * button comes back whenever the form is hidden.
	 */
	private void hideLoginForm( ) {
		if( layoutSumzzalLoginRegion != null && layoutSumzzalLoginRegion.isShown() ) {
			layoutSumzzalLoginRegion.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_from_top));
			layoutSumzzalLoginRegion.setVisibility(View.GONE);
		}

		// 로그인 폼이 안나오는 경우는 HOME 버튼을 보여준다.
		if( btnHome != null ) {
			btnHome.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The form is hidden only when the pane region exists.
	 */
	public void showSumzzal( ) {
		if( layoutSumzzalWebViewRegion != null ) {
			layoutSumzzalWebViewRegion.setVisibility(View.VISIBLE);
			hideLoginForm();
		}
	}
	
	
	/**
	 * Resets the title and shows the prepare layout.
	 */
	private void moveToSumzzalHomePage( ) {
		txTitle.setText(getString(R.string.sumzzal_text_title_sumzzal));
		LOG.e("###[MakeGIF]###", "홈페이지로 이동합니다. : "+"http://gifboard.example");
		if( wvSumzzal != null ) {
			layoutSumzzalPrepare.setVisibility(View.VISIBLE);
		}
		else {
			layoutSumzzalPrepare.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Builds the target and query string. With a stored id it uses the login endpoint and sets
	 * aes_email to the already encrypted id. lang is added in every case, joined with & only when
	 * aes_email is present: id X with language ko gives aes_email=X&lang=ko, and with no id it
	 * gives lang=ko alone. The pair is logged, then the prepare layout and the pane are shown.
	 */
	private void loginSumzzalWeb( ) {
		txTitle.setText(getString(R.string.sumzzal_text_title_sumzzal));
		String strParams = "";
		String strURL = "http://gifboard.example";
		if( !CommonUtil.isEmpty(application.getSumzzalId()) ) {
			strURL = "http://gifboard.example/API/login_web.php";
			strParams = "aes_email="+application.getSumzzalId();
		}
		
		if( !CommonUtil.isEmpty(strParams) ) {
			strParams += "&lang="+CommonUtil.getLanguage(context);
		}
		else {
			strParams = "lang="+CommonUtil.getLanguage(context);
		}
		
		LOG.e("###[MakeGIF]###", strURL+", "+strParams);
		if( wvSumzzal != null ) {
			layoutSumzzalPrepare.setVisibility(View.VISIBLE);
		}
		else {
			layoutSumzzalPrepare.setVisibility(View.VISIBLE);
		}
		
		showSumzzal();
	}
	
	/**
	 * Unlike the no-argument form, aes_email is added even when no id is stored, and the caller's
	 * URL is used as given.
	 */
	private void loginSumzzalWeb( String strCurrentURL ) {
		txTitle.setText(getString(R.string.sumzzal_text_title_sumzzal));
		String strParams = "";
		strParams = "aes_email="+application.getSumzzalId();
		
		strParams += "&lang="+CommonUtil.getLanguage(context);
		
		LOG.e("###[MakeGIF]###", strCurrentURL+strParams);
		if( wvSumzzal != null ) {
			layoutSumzzalPrepare.setVisibility(View.VISIBLE);
		}
		else {
			layoutSumzzalPrepare.setVisibility(View.VISIBLE);
		}
		
		showSumzzal();
	}
	
	/**
	 * res_seq carries the number from REQUEST_SHOW_ARTICLE; for example, 42 gives res_seq=42
	 * followed by &lang and the language.
	 */
	private void loginSumzzalWebForRegister( int article_num ) {
		txTitle.setText(getString(R.string.sumzzal_text_title_sumzzal));
		String strParams = "";
		strParams = "res_seq="+article_num;
		
		strParams += "&lang="+CommonUtil.getLanguage(context);
		
		LOG.e("###[MakeGIF]###", "http://gifboard.example/API/register_view.php"+strParams);
		if( wvSumzzal != null ) {
			layoutSumzzalPrepare.setVisibility(View.VISIBLE);
		}
		else {
			layoutSumzzalPrepare.setVisibility(View.VISIBLE);
		}
		
		showSumzzal();
	}
	
	
	
	
	/* 썸짤 회원 가입 (페이스북) */
	private void signUpSumzzalForFacebook( final FacebookJoinData joinData ) {
		
		JSONObject jobjSend;
		// Sends the four Facebook values as form pairs through SendPostTask. On a success reply it
		// stores the encrypted email and type the same way a confirmed login does, then finishes
		// or moves to the pane depending on isLogin.
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		try {
			jobjSend = new JSONObject();
			nameValuePairs.add(new BasicNameValuePair("fb_email", joinData.getEmail()));
			nameValuePairs.add(new BasicNameValuePair("fb_name", joinData.getName()));
			nameValuePairs.add(new BasicNameValuePair("fb_gender", joinData.getGender()));
			nameValuePairs.add(new BasicNameValuePair("fb_id", joinData.getId()));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// RecvData ignores a null or empty reply. A reply with no result key throws from getString
		// and is only logged, and any result other than success shows the cannot-join toast.
		SendPostTask sendPost = new SendPostTask(this) {
			@Override
			public void RecvData(String result) {
				LOG.d(TAG, "result = " + result);
				if( result != null && !result.equals("") ) {
					try {
						JSONObject jobj = new JSONObject(result);
						if( jobj.getString("result").equals("success") ) {
							// 페이스북 회원 가입 성공
							
							// 썸짤 계정 설정
							((MakeGIFApplication)getApplicationContext()).setSumzzalIdType(LOGIN_TYPE_OF_FACEBOOK);
							((MakeGIFApplication)getApplicationContext()).setSumzzalId(CryptUtil.encryptData(getApplicationContext(), joinData.getEmail()));
							
							CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_login_id_from", LOGIN_TYPE_OF_FACEBOOK);
							CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_last_login_id", CryptUtil.encryptData(getApplicationContext(), joinData.getEmail()));
							
							if( isLogin ) {
								setResult(RESULT_OK);
								finish();
							}
							else {
								loginSumzzalWeb();
							}
						}
						else {
							CommonUtil.viewToast(getApplicationContext(), getString(R.string.sumzzal_text_login_sns_cannot_join));
						}
					}
					catch(Exception e) {
						LOG.printStackTrace(e);
					}
				}
			}
		};
		
		// executeOnExecutor exists from API 11. From that level, plain execute runs tasks one at a
		// time, so the thread pool lets this post run alongside other tasks.
		if( Build.VERSION.SDK_INT >= 11 ) {
			sendPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://gifboard.example/API/register_member.php", nameValuePairs);
		}
		else {
			sendPost.execute("https://gifboard.example/API/register_member.php", nameValuePairs);
		}
	}
	
	/* 썸짤 회원 가입 (카카오톡) */
	private void signUpSumzzalForKakao( final UserProfile userProfile ) {
		
		JSONObject jobjSend;
		// Each value is URL-encoded as UTF-8 before it is added. A null nickname or thumbnail path
		// makes URLEncoder throw; the catch prints the trace, and the pairs added up to that point
		// are still posted.
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		try {
			nameValuePairs.add(new BasicNameValuePair("kko_id", URLEncoder.encode(String.valueOf(userProfile.getId()), "utf-8")));
			nameValuePairs.add(new BasicNameValuePair("kko_name", URLEncoder.encode(userProfile.getNickname(), "utf-8")));
			nameValuePairs.add(new BasicNameValuePair("kko_picture", URLEncoder.encode(userProfile.getThumbnailImagePath(), "utf-8")));
			
			LOG.i("###[MakeGIF]###", "----------kakao join info ----------");
			LOG.i("###[MakeGIF]###", "kko_id : "+userProfile.getId());
			LOG.i("###[MakeGIF]###", "kko_name : "+userProfile.getNickname());
			LOG.i("###[MakeGIF]###", "kko_picture : "+userProfile.getThumbnailImagePath());
			LOG.i("###[MakeGIF]###", "----------------------------------------");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// Same reply handling as the Facebook sign-up. Both isLogin branches store the encrypted
		// Kakao id and type, then either finish with RESULT_OK or move to the pane.
		SendPostTask sendPost = new SendPostTask(this) {
			@Override
			public void RecvData(String result) {
				LOG.d(TAG, "result = " + result);
				if( result != null && !result.equals("") ) {
					try {
						JSONObject jobj = new JSONObject(result);
						if( jobj.getString("result").equals("success") ) {
							// 카카오톡 회원 가입 성공
							
							if( isLogin ) {
								// 썸짤 계정 설정
								((MakeGIFApplication)getApplicationContext()).setSumzzalIdType(LOGIN_TYPE_OF_KAKAO);
								((MakeGIFApplication)getApplicationContext()).setSumzzalId(CryptUtil.encryptData(getApplicationContext(), String.valueOf(userProfile.getId())));
								
								CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_login_id_from", LOGIN_TYPE_OF_KAKAO);
								CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_last_login_id", CryptUtil.encryptData(getApplicationContext(), String.valueOf(userProfile.getId())));
								
								setResult(RESULT_OK);
								finish();
							}
							else {
								// 썸짤 계정 설정
								((MakeGIFApplication)getApplicationContext()).setSumzzalIdType(LOGIN_TYPE_OF_KAKAO);
								((MakeGIFApplication)getApplicationContext()).setSumzzalId(CryptUtil.encryptData(getApplicationContext(), String.valueOf(userProfile.getId())));
								
								CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_login_id_from", LOGIN_TYPE_OF_KAKAO);
								CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_last_login_id", CryptUtil.encryptData(getApplicationContext(), String.valueOf(userProfile.getId())));
								
								loginSumzzalWeb();
							}
						}
						else {
							CommonUtil.viewToast(getApplicationContext(), getString(R.string.sumzzal_text_login_sns_cannot_join));
						}
					}
					catch(Exception e) {
						LOG.printStackTrace(e);
					}
				}
			}
		};
		
		// Same executor choice as the Facebook sign-up, for the Kakao member endpoint.
		if( Build.VERSION.SDK_INT >= 11 ) {
			sendPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://gifboard.example/API/register_kko_mb.php", nameValuePairs);
		}
		else {
			sendPost.execute("https://gifboard.example/API/register_kko_mb.php", nameValuePairs);
		}
		
		LOG.e("###[MakeGIF]###", "https://gifboard.example/API/register_kko_mb.php" + nameValuePairs);
	}

	/* 썸짤 회원 가입 (구글) */
	private void signUpSumzzalForGoogle( GoogleApiClient mGoogleApiClient ) {
		
	}
	
	/**
	 * Inflates a fresh layout on every call and loads the terms and privacy pages into its two web
	 * views. Cancel only dismisses; confirm starts the sign-up for requestType and then dismisses.
	 * data is read only for Facebook, and Kakao uses kakaoUserProfile.
	 */
	private void setAgreePopupDialog( final FacebookJoinData data, final int requestType ) {
		
		LinearLayout inflate = (LinearLayout)View.inflate(this, R.layout.sumzzal_agree_pop_up, null);
		final CustomWebView wvTOS = (CustomWebView) inflate.findViewById(R.id.wvTermOfService);
		final CustomWebView wvPrivate = (CustomWebView) inflate.findViewById(R.id.wvPrivacy);
		final Button btn_cancel = (Button) inflate.findViewById(R.id.sumzzal_agree_pop_up_cancel_btn);
		final Button btn_confirm = (Button) inflate.findViewById(R.id.sumzzal_agree_pop_up_confirm_btn);
		
		wvTOS.loadUrl("http://gifboard.example/page/agreement.php?app_value=true");
		wvPrivate.loadUrl("http://gifboard.example/page/private.php?app_value=true");
		
		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if( popupAgreeDialog != null && popupAgreeDialog.isShowing() ) {
					popupAgreeDialog.dismiss();
				}
			}
		});
		
		btn_confirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				switch (requestType) {
					case LOGIN_TYPE_OF_FACEBOOK:
						signUpSumzzalForFacebook(data);
						break;
					case LOGIN_TYPE_OF_GOOGLE:
						signUpSumzzalForGoogle(mGoogleApiClient);
						break;
					case LOGIN_TYPE_OF_KAKAO:
						signUpSumzzalForKakao(kakaoUserProfile);
						break;
					default:
						break;
				}
				
				if( popupAgreeDialog != null && popupAgreeDialog.isShowing() ) {
					popupAgreeDialog.dismiss();
				}
			}
		});
		
		// A new Dialog is built when none exists or the old one has closed. If one is still
		// showing, nothing new is shown and the layout just inflated, listeners included, goes
		// unused.
		if( popupAgreeDialog == null ) {
			popupAgreeDialog = new Dialog(this);
			popupAgreeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// No title and a transparent window background leave the inflated layout to define the
			// dialog's look.
			popupAgreeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			// Cancelable, so the back key closes the dialog without starting a sign-up.
			popupAgreeDialog.setCancelable(true);
			popupAgreeDialog.setContentView(inflate);
			popupAgreeDialog.show();
		}
		else if(!popupAgreeDialog.isShowing()) {
			popupAgreeDialog = null;
			popupAgreeDialog = new Dialog(this);
			popupAgreeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			popupAgreeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			popupAgreeDialog.setCancelable(true);
			popupAgreeDialog.setContentView(inflate);
			popupAgreeDialog.show();
		}
	}

	/**
	 * Unchecking save-email erases the stored email at once. Checking stores nothing here; the
	 * email is written only after a confirmed email login with the box checked.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch ( buttonView.getId() ) {
			case R.id.sumzzal_login_save_id_checkbox:
				if( !isChecked ) {
					CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_login_id", "");
				}
				break;
			default:
				break;
		}
	}
	
	
	/**
	 * The bar shows for any progress under 100 and hides at 100. For example, 40 shows it at 40,
	 * and 100 hides it.
	 */
	@Override
	public void onProgressChanged(int progress) {
		if( progress < 100 ) {
			pbarLoading.setVisibility(View.VISIBLE);
		}
		else {
			pbarLoading.setVisibility(View.GONE);
		}
		
		pbarLoading.setProgress(progress);
	}

	/**
	 * The view changes go through runOnUiThread, so they run on the UI thread whichever thread
	 * calls this. Setting isReqLoginFromWeb lets the next back press close the form instead of the
	 * screen.
	 */
	@Override
	public void onLogin(String strJsonData) {
		LOG.w(TAG, "SumzzalActivity onLogin() 호출됨."); 
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isReqLoginFromWeb = true;
				showLoginFrom();
			}
		});
	}

	/**
	 * Handled the same way as onLogin: the form opens and the next back press only closes it.
	 */
	@Override
	public void onJoin() {
		LOG.w(TAG, "SumzzalActivity onJoin() 호출됨."); 
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isReqLoginFromWeb = true;
				showLoginFrom();
			}
		});
	}
	
	/**
	 * Only the web view's history is cleared, on the UI thread; the stored account is not touched
	 * here.
	 */
	@Override
	public void onLogout() {
		LOG.w(TAG, "SumzzalActivity onLogout() 호출됨."); 
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if( wvSumzzal != null ) {
					wvSumzzal.clearHistory();
				}
			}
		});
	}
	
	/**
	 * Acts only while reqKakaoLogin is set, and clears it first. With an open session the profile
	 * is fetched and checked as the Kakao button does. A session that is still closed ends a
	 * login-only launch with RESULT_CANCELED; otherwise a long toast is shown.
	 */
	@Override
	public void onSessionOpened() {
		super.onSessionOpened();
		
		if( reqKakaoLogin ) {
			reqKakaoLogin = false;
			
			if( sessionKakao.isOpened() ) {
				UserManagement.requestMe(new MeResponseCallback() {
					
					@Override
					public void onSuccess(final UserProfile userProfile) {
						kakaoUserProfile = userProfile;
						CyLoginCheck(String.valueOf(userProfile.getId()), "", LOGIN_TYPE_OF_KAKAO, new CyLoginCheckListener() {
							
							@Override
							public void onFail(JSONObject jobjRecv) {
								CommonUtil.viewToast(getApplicationContext(), getString(R.string.sumzzal_text_login_fail));
							}
							
							@Override
							public void onNotJoin(JSONObject jobjRecv) {
								setAgreePopupDialog(null, LOGIN_TYPE_OF_KAKAO);
							}
							
							@Override
							public void onConfirm(JSONObject jobjRecv) {
								
								if( isLogin ) {
									((MakeGIFApplication)getApplicationContext()).setSumzzalIdType(LOGIN_TYPE_OF_KAKAO);
									((MakeGIFApplication)getApplicationContext()).setSumzzalId(CryptUtil.encryptData(getApplicationContext(), String.valueOf(userProfile.getId())));
									
									CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_login_id_from", LOGIN_TYPE_OF_KAKAO);
									CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_last_login_id", CryptUtil.encryptData(getApplicationContext(), String.valueOf(userProfile.getId())));
									
									setResult(RESULT_OK);
									finish();
								}
								else {
									((MakeGIFApplication)getApplicationContext()).setSumzzalIdType(LOGIN_TYPE_OF_KAKAO);
									((MakeGIFApplication)getApplicationContext()).setSumzzalId(CryptUtil.encryptData(getApplicationContext(), String.valueOf(userProfile.getId())));
									
									CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_login_id_from", LOGIN_TYPE_OF_KAKAO);
									CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_last_login_id", CryptUtil.encryptData(getApplicationContext(), String.valueOf(userProfile.getId())));
									
									loginSumzzalWeb();
								}
							}
						});
					}
					
					@Override
		            public void onSessionClosed(ErrorResult errorResult) {
						kakaoUserProfile = null;
		            }
		             
					// Unlike the button path, this only drops the profile and does not reopen the
					// session, so a not-signed-up result after a reopen stops here.
					@Override
		            public void onNotSignedUp() {
						kakaoUserProfile = null;
					}
				});
			}
			else {
				if( isLogin ) {
					setResult(RESULT_CANCELED);
					finish();
					return;
				}
				
				// 가입 가능한 조건이 되지 않습니다.
				Toast.makeText(context, getString(R.string.sumzzal_text_login_sns_cannot_join), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/* for Google Api Client  */
	@Override
	public void onConnectionSuspended(int cause) {
	}
	
	/**
	 * Facebook login result. The base handling runs first and a null result is ignored; then the
	 * same Graph me request and CyLoginCheck flow as the button path continue the login.
	 */
	@Override
	public void onSuccess(LoginResult loginResult) {
		super.onSuccess(loginResult);
		if( loginResult == null )
			return;

		GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(JSONObject object, GraphResponse response) {
				if( object != null ) {
					LOG.i(TAG, "GraphRequest 수신 : "+object);
					try {
						final FacebookJoinData data = new FacebookJoinData(response.getJSONObject());
						
						if( CommonUtil.isEmpty(data.getId()) || CommonUtil.isEmpty(data.getEmail()) ) {
							CommonUtil.viewToast(getApplicationContext(), getString(R.string.sumzzal_text_login_fail));
							return;
						}
						
						CyLoginCheck(data.getEmail(), data.getId(), LOGIN_TYPE_OF_FACEBOOK, new CyLoginCheckListener() {
							
							@Override
							public void onFail(JSONObject jobjRecv) {
								CommonUtil.viewToast(getApplicationContext(), getString(R.string.sumzzal_text_login_fail));
							}
							
							@Override
							public void onNotJoin(JSONObject jobjRecv) {
								setAgreePopupDialog(data, LOGIN_TYPE_OF_FACEBOOK);
							}
							
							@Override
							public void onConfirm(JSONObject jobjRecv) {
								
								((MakeGIFApplication)getApplicationContext()).setSumzzalIdType(LOGIN_TYPE_OF_FACEBOOK);
								((MakeGIFApplication)getApplicationContext()).setSumzzalId(CryptUtil.encryptData(getApplicationContext(), data.getEmail()));
								
								CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_login_id_from", LOGIN_TYPE_OF_FACEBOOK);
								CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_last_login_id", CryptUtil.encryptData(getApplicationContext(), data.getEmail()));
								
								if( isLogin ) {
									setResult(RESULT_OK);
									finish();
								}
								else {
									loginSumzzalWeb();
								}
							}
						});
					}
					catch(Exception e) {
						LOG.printStackTrace(e);
					}
				}
			}
		});
		
		Bundle bundle = new Bundle();
		bundle.putString("fields", "email,id,name,gender");
		request.setParameters(bundle);
		
		request.executeAsync();
	}
	
	@Override
	public void onCancel() {
		super.onCancel();
	}

	/**
	 * Only the base class's handling runs; this class shows nothing extra for a Facebook error.
	 */
	@Override
	public void onError(FacebookException exception) {
		super.onError(exception);
	}
}
