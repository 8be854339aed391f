/*
 * Runs the settings screen. It reads and writes app preferences for push, mobile-data upload, save
 * size, encoding speed and language. It links and unlinks Facebook, Google and Kakao accounts,
 * using base-class session helpers and a GoogleApiClient. It also starts update checks, the
 * account screen, the store page and a help web view. init wires every row and switch to this
 * activity, and onClick and onCheckedChanged then dispatch on the view id. onResume re-syncs the
 * switches from live session state and redraws the account summary from the application object. A
 * Facebook link sends the Graph email and id to loginCheck. When the server knows no such account,
 * loginCheck opens the agreement dialog, which leads to signUpSumzzal.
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
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.sylemex.makegif.adapter.LanguageSelectAdapter;
import com.sylemex.makegif.task.SendPostTask;
import com.sylemex.makegif.updater.PackageUpdateListener;
import com.sylemex.makegif.updater.PackageUpdater;
import com.sylemex.makegif.util.CommonUtil;
import com.sylemex.makegif.util.Constants;
import com.sylemex.makegif.util.CryptUtil;
import com.sylemex.makegif.util.Device_Info;
import com.sylemex.makegif.util.LOG;
import com.sylemex.makegif.util.LocaleHelper;
import com.sylemex.module.gcm.CommonUtilities;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.kakao.auth.ISessionCallback;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.util.exception.KakaoException;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SettingActivity  extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	private static final String TAG = "###"+ SettingActivity.class.getSimpleName()+"###";
	private Context context;
	private ProgressDialog mConnectionProgressDialog;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Holds the most recent failure reported by onConnectionFailed, so that turning the Google
     * switch on later can start its resolution. It stays null until the first failed connect.
     */
    private ConnectionResult mConnectionResult;
    private Spinner languageTextView;
    private final static int REQUEST_CODE_RESOLVE_ERR = 9000;
	private boolean isCheckedcharging = false;
    private Dialog dialog = null;
	/**
	 * Guards the spinner listener built in setLanguage. The listener acts only while this is
	 * false, and setLanguage clears it after attaching the listener.
	 */
	private boolean isOnCreate = true;
    /**
     * Dialog id that onCreateDialog handles, passed to showDialog when Play services are
     * unavailable. Dialog ids and activity request codes are separate namespaces, so it can share
     * the value 1 with REQUEST_CODE_SIGN_IN.
     */
    private static final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 1;
    /**
     * Request code for the Play services error dialog. onActivityResult treats it like a sign-in
     * result and reconnects on RESULT_OK.
     */
    private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
	private static final int REQUEST_CODE_SIGN_IN = 1;
	private TextView versionTextView;
	private ImageButton backBtn;
	private LinearLayout setting_view_upload_main_layout, setting_view_push_main_layout, setting_view_charging_layout;
	private RelativeLayout setting_view_save_main_layout, setting_view_app_qna_main_layout,
			setting_encoding_speed_main_layout, setting_view_language_setting_main_layout,
			setting_view_charging_Relativelayout, setting_view_app_evaluation_main_layout,
			setting_view_account_connect_main_layout,
			setting_view_app_info_main_layout,
			setting_view_account_main_layout;
    private CheckBox pushCheckBox;
	private CheckBox use3gCheckBox;
	/**
	 * Mirrors the push checkbox as it changes. The persisted preference, not this field, is what
	 * init reads back.
	 */
	private boolean isUsePush = true;
	private boolean isUse3g = false;
	/**
	 * Null until the app-info row is tapped with network available. Once set, onActivityResult
	 * forwards every result to it.
	 */
	private PackageUpdater packageUpdater = null;
	private TextView txImageSaveSize;
	private TextView txEncdeSpeed;
	private TextView txLanguage;
	private TextView setting_view_account_login_title;
	private TextView setting_view_account_login_title_desc;

	/**
	 * The single agreement popup kept across calls, so setAgreePopupDialog can refuse to stack a
	 * second one while the first is showing.
	 */
	private Dialog popupAgreeDialog;

	/**
	 * These login type codes are what the application object and the "make_gif_login_id_from"
	 * preference store as the account source, with -1 meaning none. LOGIN_TYPE_OF_SUMZZAL also
	 * serves as the request code for the account screen.
	 */
	private static final int LOGIN_TYPE_OF_SUMZZAL = 100;
	private static final int LOGIN_TYPE_OF_FACEBOOK = 101;
	private static final int LOGIN_TYPE_OF_GOOGLE = 102;
	private static final int LOGIN_TYPE_OF_KAKAO = 103;
	private static final int CHARGING_TYPE_OF_BUTTON=104;

	private LinearLayout setting_view_sns_facebook_layout, setting_view_sns_google_layout, setting_view_sns_kakao_layout;

	private Switch tgSettingFacebook, tgSettingGoogle, tgSettingKakao;
	private ToggleButton tgSettingcharging;

	private boolean isCheckedFacebook = false;
	private boolean isCheckedGoogle = false;
	private boolean isCheckedKakao = false;
	/**
	 * Set just before a user-started Google connect, so onConnected shows the linked toast once
	 * and then clears it. Automatic connects from onStart therefore stay silent.
	 */
	private boolean isChkFacebookConnect = false;
	private boolean isChkGoogleConnect = false;

	/**
	 * Sets a switch without firing onCheckedChanged by detaching this listener around setChecked.
	 * Without the detach, syncing the switch from session state would re-enter onCheckedChanged
	 * and start a login or logout. A null view is ignored.
	 */
	private void checkedToogle(Switch tgView, boolean isCheck) {
		if (tgView != null) {
			tgView.setOnCheckedChangeListener(null);
			tgView.setChecked(isCheck);
			tgView.setOnCheckedChangeListener(this);
		}
	}

	/**
	 * Does nothing unless a Facebook session exists. The stored account is cleared, in memory and
	 * in preferences, only when its source is Facebook, so an account that came from another
	 * provider survives a Facebook unlink.
	 */
	private void facebookSessionLogout() {
		if (CyFacebookIsLogin() == true) {
			CyFacebookLogout();
			if ( ((MakeGIFApplication)getApplicationContext()).getSumzzalIdType() == LOGIN_TYPE_OF_FACEBOOK) {
				((MakeGIFApplication) getApplicationContext()).setSumzzalId("");
				((MakeGIFApplication) getApplicationContext()).setSumzzalIdType(-1);

				CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_last_login_id", "");
				CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_login_id_from", -1);
			}
		}
	}

    @Override
	protected Dialog onCreateDialog(int id) {
		LOG.e("onCreateDialog(int )");
		switch (id) {
			case DIALOG_GET_GOOGLE_PLAY_SERVICES:
				int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

				if (errorCode == ConnectionResult.SUCCESS) {
					return null;
				}

				if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
					return GooglePlayServicesUtil.getErrorDialog(errorCode, this, REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES);
				}

				return new AlertDialog.Builder(this).setMessage("share error").setCancelable(true).create();
			default :
				return super.onCreateDialog(id);
		}
	}

    
	@Override
	public void onConnected(Bundle arg0) {
		LOG.i(TAG, "구글계정과 연동되었습니다.!!");

		checkedToogle(tgSettingGoogle, true);

		if ( isChkGoogleConnect) {
			CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_setting_sns_google_logined));
			isChkGoogleConnect = false;
		}
		LOG.e("onConnected()");
	}
	@Override
	public void onConnectionSuspended(int cause) {
	}
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		mConnectionResult = result;
		checkedToogle(tgSettingGoogle, false);
		if ( ((MakeGIFApplication)getApplicationContext()).getSumzzalIdType() == LOGIN_TYPE_OF_GOOGLE) {
			((MakeGIFApplication) getApplicationContext()).setSumzzalId("");
			((MakeGIFApplication) getApplicationContext()).setSumzzalIdType(-1);

			CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_last_login_id", "");
			CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_login_id_from", -1);
		}
		LOG.e("onConnectionFailed()");
	}

	/**
	 * Only builds the client with the Plus API and login scope. Connecting is left to onStart, so
	 * this must run in onCreate before onStart calls connect().
	 */
	private void googleSessionInit() {
		// Initializing google plus api client
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN).build();
		
		mConnectionProgressDialog = new ProgressDialog(this);
		mConnectionProgressDialog.setMessage("Signing in...");		
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.setting_view_layout);

		context = this;

        init();

		googleSessionInit();

	}

	@Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.setLocale(base, Constants.g_strlocale));
    }

	/**
	 * Draws the account row from the application object. The stored id is encrypted, so it is
	 * decrypted before display. The type only picks which provider name fills the "logged in via"
	 * format string. For example, type 101 formats the string with the Facebook name, while an
	 * unknown type such as -1 hides the description line. An empty id shows the not-logged-in
	 * title instead.
	 */
	public void updateConnectAccountInfo() {
		String sumzzalId = ((MakeGIFApplication)getApplicationContext()).getSumzzalId();
		int sumzzalIdType = ((MakeGIFApplication)getApplicationContext()).getSumzzalIdType();

		if ( CommonUtil.isEmpty(sumzzalId) == false ) {
			sumzzalId = CryptUtil.decryptData(getApplicationContext(), sumzzalId);
			setting_view_account_login_title.setText(sumzzalId);

			String str = "";
			switch(sumzzalIdType) {
				case LOGIN_TYPE_OF_SUMZZAL:
					str = String.format(getString(R.string.text_setting_title_sumzzal_logined), getString(R.string.text_play_sns_sumzzal));
					setting_view_account_login_title_desc.setText(str);
					setting_view_account_login_title_desc.setVisibility(View.VISIBLE);
					break;
				case LOGIN_TYPE_OF_FACEBOOK:
					str = String.format(getString(R.string.text_setting_title_sumzzal_logined), getString(R.string.text_play_sns_facebook));
					setting_view_account_login_title_desc.setText(str);
					setting_view_account_login_title_desc.setVisibility(View.VISIBLE);
					break;
				case LOGIN_TYPE_OF_GOOGLE:
					str = String.format(getString(R.string.text_setting_title_sumzzal_logined), getString(R.string.text_play_sns_google));
					setting_view_account_login_title_desc.setText(str);
					setting_view_account_login_title_desc.setVisibility(View.VISIBLE);
					break;
				case LOGIN_TYPE_OF_KAKAO:
					str = String.format(getString(R.string.text_setting_title_sumzzal_logined), getString(R.string.text_play_sns_kakaotalk));
					setting_view_account_login_title_desc.setText(str);
					setting_view_account_login_title_desc.setVisibility(View.VISIBLE);
					break;
				default:
					setting_view_account_login_title_desc.setText("");
					setting_view_account_login_title_desc.setVisibility(View.GONE);
					break;
			}
		} else {
			setting_view_account_login_title.setText(getString(R.string.text_setting_title_sumzzal_not_login));
			setting_view_account_login_title_desc.setText("");
			setting_view_account_login_title_desc.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Pairs with disconnect() in onStop, so the client is connected only while the screen is
		// visible. The outcome arrives in onConnected or onConnectionFailed, and those set the
		// Google switch.
		mGoogleApiClient.connect();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if ( CyFacebookIsLogin() == true ) {
			checkedToogle(tgSettingFacebook, true);
			isCheckedFacebook = true;
		} else {
			checkedToogle(tgSettingFacebook, false);
			isCheckedFacebook = false;
		}

		if ( sessionKakao != null ) {
			LOG.e(TAG, "카카오세션 상태 isOpen : " + sessionKakao.isOpened()+ ", isClose : "+sessionKakao.isClosed());
			if(sessionKakao.isOpened()) {
				checkedToogle(tgSettingKakao, true);
				// Refreshes the Kakao profile whenever the session is found open, the same as
				// onSessionOpened does.
				CyKakaoSessionUpdateProfile();
            } else {
				checkedToogle(tgSettingKakao, false);
			}
		}

		updateConnectAccountInfo();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		mGoogleApiClient.disconnect();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (( requestCode == REQUEST_CODE_SIGN_IN || requestCode == REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES ) && resultCode == Activity.RESULT_OK ) {
			// If the error resolution was not successful we should not resolve further.
			if ( mGoogleApiClient.isConnected() == false && mGoogleApiClient.isConnecting() == false) {
				mGoogleApiClient.connect();
			}
		}

		if ( packageUpdater != null ) {
			packageUpdater.onActivityResultProcess(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Looks up all views, then points every row and switch at this activity, so the two
	 * dispatchers below handle them by id. The summaries for language, save size and encoding
	 * speed are filled from stored preferences.
	 */
	private void init() {
		backBtn             					= (ImageButton)findViewById(R.id.setting_view_top_bar_back_button);
		setting_view_upload_main_layout 		= (LinearLayout)findViewById(R.id.setting_view_upload_main_layout);
		setting_view_push_main_layout 	= (LinearLayout)findViewById(R.id.setting_view_push_main_layout);
		setting_view_charging_layout = (LinearLayout)findViewById(R.id.setting_view_charging_layout);
		setting_view_account_connect_main_layout     = (RelativeLayout)findViewById(R.id.setting_view_account_connect_main_layout);
		setting_view_save_main_layout              = (RelativeLayout)findViewById(R.id.setting_view_save_main_layout);
		setting_encoding_speed_main_layout			 = (RelativeLayout)findViewById(R.id.setting_encoding_speed_main_layout);
		setting_view_app_qna_main_layout             = (RelativeLayout)findViewById(R.id.setting_view_app_qna_main_layout);
		setting_view_language_setting_main_layout      = (RelativeLayout)findViewById(R.id.setting_view_language_setting_main_layout);
		setting_view_charging_Relativelayout=(RelativeLayout)findViewById(R.id.setting_view_charging_Relativelayout);
		setting_view_app_evaluation_main_layout      = (RelativeLayout)findViewById(R.id.setting_view_app_evaluation_main_layout);
		setting_view_app_info_main_layout            = (RelativeLayout)findViewById(R.id.setting_view_app_info_main_layout);
		setting_view_account_main_layout             = (RelativeLayout)findViewById(R.id.setting_view_account_main_layout);
		setting_view_account_login_title             = (TextView)findViewById(R.id.setting_view_account_login_title);
		setting_view_account_login_title_desc             = (TextView)findViewById(R.id.setting_view_account_login_title_desc);

		setting_view_sns_facebook_layout = (LinearLayout)findViewById(R.id.setting_view_sns_facebook_layout);
		setting_view_sns_google_layout = (LinearLayout)findViewById(R.id.setting_view_sns_google_layout);
		setting_view_sns_kakao_layout = (LinearLayout)findViewById(R.id.setting_view_sns_kakao_layout);

		pushCheckBox 					 = (CheckBox)findViewById(R.id.setting_view_push_checkbox);
		use3gCheckBox 				 	 = (CheckBox)findViewById(R.id.setting_view_use_3g_lte_checkbox);
		versionTextView 		         = (TextView)findViewById(R.id.setting_view_app_info_version_textview);
		txImageSaveSize            		 = (TextView)findViewById(R.id.setting_view_save_option);
		txEncdeSpeed					 = (TextView)findViewById(R.id.setting_encoding_speed_option);
		txLanguage				 = (TextView)findViewById(R.id.setting_language_option);

		tgSettingFacebook = (Switch) findViewById(R.id.tgSettingFacebook);
		tgSettingGoogle = (Switch) findViewById(R.id.tgSettingGoogle);
		tgSettingKakao = (Switch) findViewById(R.id.tgSettingKakao);

		tgSettingcharging = (ToggleButton) findViewById(R.id.tgSettingcharging);

		tgSettingFacebook.setOnCheckedChangeListener(this);
		tgSettingGoogle.setOnCheckedChangeListener(this);
		tgSettingKakao.setOnCheckedChangeListener(this);
		tgSettingcharging.setOnCheckedChangeListener(this);

		languageTextView = (Spinner)findViewById(R.id.setting_view_language_setting_spinner);
				
		versionTextView.setText("v "+ CommonUtil.getAppVersionName(getApplicationContext()));

		pushCheckBox.setOnCheckedChangeListener(this);
		use3gCheckBox.setOnCheckedChangeListener(this);

		backBtn.setOnClickListener(this);
		setting_view_upload_main_layout.setOnClickListener(this);
		setting_view_push_main_layout.setOnClickListener(this);

		setting_view_account_connect_main_layout.setOnClickListener(this);
		setting_view_app_info_main_layout.setOnClickListener(this);
		setting_view_app_evaluation_main_layout.setOnClickListener(this);
		setting_view_save_main_layout.setOnClickListener(this);
		setting_encoding_speed_main_layout.setOnClickListener(this);
		setting_view_language_setting_main_layout.setOnClickListener(this);
		setting_view_app_qna_main_layout.setOnClickListener(this);

		setting_view_account_main_layout.setOnClickListener(this);
		setting_view_sns_facebook_layout.setOnClickListener(this);
		setting_view_sns_google_layout.setOnClickListener(this);
		setting_view_sns_kakao_layout.setOnClickListener(this);

		// Both charging rows are hidden unconditionally, so the charging switch can be wired but
		// never shown.
		setting_view_charging_Relativelayout.setVisibility(View.GONE);
		setting_view_charging_layout.setVisibility(View.GONE);

		initLanguageSet();
		setSaveSize(); //저장사이즈
		setEncodeSpeed(); //인코딩속도

		// These run after the checkbox listeners were attached above. A stored value that differs
		// from the layout default therefore passes through onCheckedChanged and is written back
		// unchanged. The preference getter returns an Object, hence the Boolean cast.
		pushCheckBox.setChecked( (Boolean) CommonUtil.getMakeGifPreferences(getApplicationContext(), 101, "make_gif_use_push") );
		use3gCheckBox.setChecked( (Boolean) CommonUtil.getMakeGifPreferences(getApplicationContext(), 101, "make_gif_use_3g") );
	}

	/**
	 * Turns the saved language code into an index into the display names. With no saved code, the
	 * device locale string (for example "ko_KR") is looked up instead. If that is not in the list
	 * either, index 1 is used.
	 */
	private void initLanguageSet() {
		String[] supprtedLangs = Constants.MAKE_GIF_LANGUAGE_NAME;

		// Default Language Setting
		String currentLanguage = CommonUtilities.getKeyValue(getApplicationContext(), "make_gif_pref_language_code");
		int defaultLang = 0;

		if ( currentLanguage != null ) {
			defaultLang = Constants.MAKE_GIF_LANGUAGE_CODE.indexOf( currentLanguage );
		} else {
			defaultLang = Constants.MAKE_GIF_LANGUAGE_CODE.indexOf(Locale.getDefault().toString().trim());
			if ( defaultLang == -1 ) {
				defaultLang = 1;
			}
		}
		txLanguage.setText(supprtedLangs[defaultLang]);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// One handler serves every checkbox and switch, branching on the view id. Programmatic
		// changes made through checkedToogle never reach it, but plain setChecked calls, such as
		// the row taps in onClick, do.
		switch (buttonView.getId()) {
		    case R.id.setting_view_push_checkbox: //푸시
				if ( isChecked) {
					isUsePush = true;
				} else {
					isUsePush = false;
				}

				// Stored as the string "true" or "false" in preference group 101, the same group
				// init reads back with a Boolean cast.
				CommonUtil.setMakeGifPreferences(getApplicationContext(), 101, "make_gif_use_push", Boolean.toString(isChecked));
				break;
			case R.id.setting_view_use_3g_lte_checkbox: //3g
				if ( isChecked) {
					isUse3g = true;
				} else {
					isUse3g = false;
				}
				CommonUtil.setMakeGifPreferences(getApplicationContext(), 101, "make_gif_use_3g", Boolean.toString(isChecked));
				break;
			case R.id.tgSettingFacebook:
				// Turning Facebook on starts the SDK login when no session exists, and onSuccess
				// receives its result. With a session already open, the user's email and id are
				// fetched from the Graph API and handed to loginCheck. That call is made only when
				// both values are present and non-empty.
				if (isChecked) {
					if (CyFacebookIsLogin() == false) {
						loginFacebook();
					} else {
						GraphRequest request = GraphRequest.newMeRequest(
								AccessToken.getCurrentAccessToken(),
								new GraphRequest.GraphJSONObjectCallback() {
									@Override
									public void onCompleted(final JSONObject jsonObject, GraphResponse response) {
										if (jsonObject != null) {
											LOG.i(TAG, "GraphRequest 수신 : " + jsonObject);
											try {
												JSONObject json = response.getJSONObject();
												LOG.i(TAG, "id = " + json.getString("id"));
												LOG.i(TAG, " user email :  " + json.getString("email"));

												String fid_email = json.getString("email");
												String fid_id = json.getString("id");

												if ( fid_email != null && !fid_email.equals("") && fid_id != null && !fid_id.equals("")) {
													loginCheck(fid_email, fid_id, LOGIN_TYPE_OF_FACEBOOK);
												}

											} catch (Exception e) {
												LOG.printStackTrace(e);
											}
										}
									}
								});
						Bundle params = new Bundle();
						// Asks for exactly the email and id fields, so the response carries the
						// two values the callback reads. A missing field makes getString throw,
						// and the catch just logs it.
						params.putString("fields", "email,id");
						request.setParameters(params);
						request.executeAsync();
					}

				} else {
					// 페이스북 연동해제
					if (CyFacebookIsLogin() == true) {
						LOG.e("Facebook session을 끊습니다.");
						facebookSessionLogout();
						CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_setting_sns_facebook_logouted));
					}
				}
				break;
			case R.id.tgSettingGoogle:
				LOG.i("test","isConnected : "+mGoogleApiClient.isConnected()+" isChecked : "+isChecked);
				// Google switch on. An already connected client only needs the switch reaffirmed.
				// Otherwise, with Play services available, the resolution saved from the last
				// failure is started as an activity, and its result returns to onActivityResult
				// under REQUEST_CODE_SIGN_IN.
				if ( isChecked == true ) {
					//구글 연동
					if (mGoogleApiClient.isConnected()) {
						checkedToogle(tgSettingGoogle, true);
						return;
					} else {
						if ( GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
							try {
								//ConnectionResult 클래스의 startResolutionForResult 메서드로 다이얼로그를 시작해서 결과를 보여준다.
								if ( mConnectionResult != null ) {
									isChkGoogleConnect = true;
									mConnectionResult.startResolutionForResult(this, REQUEST_CODE_SIGN_IN);
								}
							} catch (IntentSender.SendIntentException e) {
								// The intent was canceled before it was sent.  Return to the default
								// state and attempt to connect to get an updated ConnectionResult.
								mGoogleApiClient.connect();
								isChkGoogleConnect = true;
							}
						} else {
							// Play services are missing or outdated, so the dialog from
							// onCreateDialog is shown instead. Returning here skips the remaining
							// handler code, just as break would.
							showDialog(DIALOG_GET_GOOGLE_PLAY_SERVICES);
							return;
						}
					}
				} else {
					//구글연동해제
					LOG.i("mGoogleApiClient isConnected : " + mGoogleApiClient.isConnected());
					// Turning Google off clears the chosen account and reconnects, so the next
					// link asks for an account again. The reconnect reports back through
					// onConnected or onConnectionFailed, and those set the switch.
					if (mGoogleApiClient.isConnected()) {
						mGoogleApiClient.clearDefaultAccountAndReconnect();
					} else {
						CommonUtil.e("###[MakeGIF]###", "CyGoogleLogout is failed. is not connected.");
					}
				}
				break;
			case R.id.tgSettingKakao:
				// The user's flip is undone at once, quietly. The switch then changes only when
				// the Kakao session callbacks or onResume report the real state. Whether the
				// session is closed or opened depends on its current state, not on the direction
				// of the flip.
				if (isChecked) {
					checkedToogle(tgSettingKakao, false);
				} else {
					checkedToogle(tgSettingKakao, true);
				}

				if (sessionKakao.isOpened()) {
					CyKakaoSessionLogout();
				} else {
					CyKakaoSessionOpen();
				}
				break;
			default:
				break;
		}
	}

	//페이스 북 로그인
	private void loginFacebook() {
		LOG.d(TAG, "loginFacebook()");
		CyFacebookLogin();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_view_top_bar_back_button: // 메뉴 닫기
			finish();
		    break;
		case R.id.setting_view_save_main_layout: // 이미지 저장용량
			// The three labels sit at list positions 0 to 2, matching the stored values 0, 1 and
			// 2. A stored -1 passes to setSingleChoiceItems as "nothing preselected". A pick
			// writes the matching value and redraws the summary through setSaveSize.
			final CharSequence[] item = {getString(R.string.text_setting_save_small), 
										 getString(R.string.text_setting_save_medium), 
										 getString(R.string.text_setting_save_large)
										 };
			
			int item_num = CommonUtil.getIntKeyValue(getApplicationContext(), "make_gif", "make_gif_pref_save_key", -1 );
			
			if(item_num==3) {
				item_num=9;
			}

			AlertDialog.Builder builderlist = new AlertDialog.Builder(this);
			
			builderlist.setSingleChoiceItems(item, item_num,
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int item)
						{
							switch (item) {
								case 0:
									CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_pref_save_key", 0);

									setSaveSize();
									break;
								case 1:
									CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_pref_save_key", 1);
									setSaveSize();
									break;
								case 2:
									CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_pref_save_key", 2);
									setSaveSize();
									break;
								case 3:
									CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_pref_save_key", 9);
									setSaveSize();
									break;
								default:
									break;
							}
							dialog.dismiss();
						}
					}
				);
			
			builderlist.show();
			break;
		case R.id.setting_view_upload_main_layout: // 업로드설정
			// Tapping the whole row flips its checkbox. That goes through onCheckedChanged, which
			// persists the new value.
			if (use3gCheckBox.isChecked()) {
				use3gCheckBox.setChecked(false);
			} else {
				use3gCheckBox.setChecked(true);
			}
		    break;
		case R.id.setting_view_push_main_layout: // 푸시설정
			if(pushCheckBox.isChecked()) {
				pushCheckBox.setChecked(false);
			} else {
				pushCheckBox.setChecked(true);
			}
			break;
		case R.id.setting_view_account_connect_main_layout: // 소셜 연동
			// Reuses an existing account-screen instance rather than stacking a new one. FROM_MAIN
			// is false, which tells that screen it was opened from settings.
			Intent sumzzalIntent = new Intent(SettingActivity.this,SumzzalActivity.class);
			sumzzalIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			sumzzalIntent.putExtra("FROM_MAIN", false);
			startActivity(sumzzalIntent); //액티비티 시작
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				overridePendingTransition(R.anim.slide_up_from_bottom, R.anim.hold);
			}
			break;
		case R.id.setting_view_account_main_layout: // 계정
			// Started for a result, with the Sumzzal login type as the request code.
			// onActivityResult does not branch on it, so the account summary here is refreshed by
			// onResume when this screen returns.
			Intent loginIntent = new Intent(SettingActivity.this, SumzzalActivity.class);
			loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			loginIntent.putExtra("REQUEST_LOGIN", true);
			loginIntent.putExtra("REQUEST_LOGIN_FROM_OPTION", true);
			startActivityForResult(loginIntent, LOGIN_TYPE_OF_SUMZZAL);
			break;
		case R.id.setting_view_app_info_main_layout: // 업데이트
			if ( Device_Info.IsNetworkAvailable(getApplicationContext()) == true) {
				// PackageUpdater runs as an AsyncTask and reports through this listener.
				// onStartMain() means no newer version, which shows a toast. onStartMain(int) with
				// anything but -1 offers a non-cancelable update dialog.
				packageUpdater = new PackageUpdater(context, new PackageUpdateListener() {
					@Override
					public void onPreUpdate() {
					}

					@Override
					public void onPostUpdate(int latestVersionCode) {
					}

					@Override
					public void onStartMain() {
						Toast.makeText(context, getString(R.string.text_updater_no_new_update), Toast.LENGTH_LONG).show();
					}

					@Override
					public void onStartMain(int update) {
						if (update != -1) {

							AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
							builder.setCancelable(false);
							builder.setMessage(getString(R.string.text_updater_dialog_message_new_version2));
							builder.setPositiveButton (getString(R.string.text_updater_dialog_title_update),new	DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

									// The target market comes from a string resource, trimmed and
									// upper-cased. An empty value, or any name other than the
									// three recognized ones, opens the default market page by
									// package name. Each recognized name opens its own store with
									// the app code from a second resource.
									String marketType = CommonUtil.getUpperTrimString(context.getString(R.string.app_update_market));
									if (CommonUtil.strIsEmpty(marketType) ) {
										CommonUtil.openMarket(context, context.getPackageName(), 0);
									} else {

										if ( "TSTORE".equals( marketType) ) {
											String appCode = CommonUtil.getUpperTrimString(context.getString(R.string.app_update_market_data));
											CommonUtil.openTStoreMarket(context, appCode, 0);
										} else if ("OLLEH".equals(marketType)) {
											String appCode = CommonUtil.getUpperTrimString(context.getString(R.string.app_update_market_data));
											CommonUtil.openOlleMarket(context, appCode, 0);
										} else if ("UPLUS".equals(marketType)) {
											String appCode = CommonUtil.getUpperTrimString(context.getString(R.string.app_update_market_data));
											CommonUtil.openUPlusMarket(context, appCode, 0);
										} else {
											CommonUtil.openMarket(context, context.getPackageName(), 0);
										}
									}

								}
							});

							builder.setNegativeButton(getString(R.string.dialog_text_cancel_button), null);
							builder.show();
						}
					}
				});

				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// Runs on the thread pool on Honeycomb and later, so the update check is not
					// queued behind other AsyncTasks on the default serial executor. Older
					// versions use plain execute.
					packageUpdater.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 	new Void[] {});
				} else {
					packageUpdater.execute(new Void[] {});
				}
			} else {
				Toast.makeText(context, getString(R.string.toast_error_text_check_network_state_01), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.setting_view_app_qna_main_layout: // 문의하기
			
			try {
				// Opens the help page in the in-app web view with an empty parameter string. Any
				// exception from starting the activity is swallowed, so the tap then does nothing.
				Intent customIntent = new Intent( SettingActivity.this, CustomWebView.class);
				Bundle bundle = new Bundle();
				bundle.putString("BUNDLE_LOAD_URL", "http://service.example/page/write_customer.php");
				bundle.putString("BUNDLE_LOAD_PARAM", "");
				customIntent.putExtras(bundle);
				startActivity(customIntent);
			} catch( Exception e ) {
			}
			
			break;
		case R.id.setting_view_app_evaluation_main_layout: // 별점주기
			// A market: URI opens the store listing for this package. With no app able to handle
			// it, startActivityForResult throws and a toast replaces the navigation.
			String link = "market://details?id=" + getPackageName();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			try {
				startActivityForResult(intent, 0);
			} catch (Exception ec) {
				Toast.makeText(SettingActivity.this, getString(R.string.toast_error_text_not_valid_google_play_store), Toast.LENGTH_SHORT).show();
			}
		    break;
		case R.id.setting_view_language_setting_main_layout: // 다국어 설정 다이얼로그 팝업
			// The initial index is found the same way as in initLanguageSet. A pick saves both the
			// list position (preference group 102) and the language code, then schedules a restart
			// 1500 ms later.
			String[] supprtedLangs = Constants.MAKE_GIF_LANGUAGE_NAME;

			// Default Language Setting
			String currentLanguage = CommonUtilities.getKeyValue(getApplicationContext(), "make_gif_pref_language_code");
			int defaultLang = 0;
			if ( currentLanguage != null ) {
				defaultLang = Constants.MAKE_GIF_LANGUAGE_CODE.indexOf( currentLanguage );
			} else {
				defaultLang = Constants.MAKE_GIF_LANGUAGE_CODE.indexOf(Locale.getDefault().toString().trim());
				if ( defaultLang == -1 ) {
					defaultLang = 1;
				}
			}

			AlertDialog.Builder langDialogBuilder = new AlertDialog.Builder(this);
			langDialogBuilder.setSingleChoiceItems(supprtedLangs, defaultLang, 	new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int item)
				{
					CommonUtil.setMakeGifPreferences(getApplicationContext(), 102, "PREF_KEY_SELECTED_LANGUAGE", String.valueOf( item ));
					CommonUtilities.setKeyValue(getApplicationContext(), "make_gif_pref_language_code", Constants.MAKE_GIF_LANGUAGE_CODE.get(item));

					Toast.makeText(getApplicationContext(), getString(R.string.toast_text_app_restarting), Toast.LENGTH_LONG).show();
					final Timer timer = new Timer();
					TimerTask timerTask = new TimerTask() {
						@Override
						public void run() {
							// The restart reopens MainActivity with the is_app_restart flag, so
							// the new locale applies, and finishes this screen. The timer is
							// canceled afterwards, so its thread ends after this single run.
							Intent intent = new Intent(SettingActivity.this, MainActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.putExtra("is_app_restart", true);
							startActivity(intent);
							finish();
							timer.cancel();
						}
					};
					timer.schedule(timerTask, 1500);

					dialog.dismiss();
				}
			}
			);

			langDialogBuilder.show();

			break;
			case R.id.setting_encoding_speed_main_layout:
				// Two choices, where list positions 0 and 1 equal the stored values for normal and
				// high. A stored -1 leaves nothing preselected.
				final CharSequence[] item2 = {getString(R.string.text_setting_encoding_speed_normal),
						getString(R.string.text_setting_encoding_speed_high),
				};

				int item_num2 = CommonUtil.getIntKeyValue(getApplicationContext(), "make_gif", "make_gif_pref_encoding_speed", -1);


				AlertDialog.Builder builderlist2 = new AlertDialog.Builder(this);

				builderlist2.setSingleChoiceItems(item2, item_num2,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int item)
							{
								switch (item) {
									case 0:
										CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_pref_encoding_speed", 0);

										setEncodeSpeed();
										break;
									case 1:
										CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_pref_encoding_speed", 1);
										setEncodeSpeed();
										break;

									default:
										break;
								}
								dialog.dismiss();
							}
						}
				);

				builderlist2.show();
				break;

		case R.id.setting_view_share_manage_main_layout:
			checkKakaoStory();
			break;
		default:
			break;
		}
	}

	/**
	 * Decides between unlinking and linking Kakao Story from the current session state. An open
	 * session gets a confirmation popup first, while a closed one starts the session open flow
	 * directly.
	 */
	private void checkKakaoStory() {
		// check kakao story session
		if ( sessionKakao.isOpened() ) {
			// logout
			showLogoutKakaoStoryPopup();
		} else {
			// login
			CyKakaoSessionOpen();
		}
	}

	private void showLogoutKakaoStoryPopup() {
		AlertDialog.Builder builder;
		// The two-argument constructor that takes a theme exists only from Honeycomb on, so older
		// versions fall back to the default theme.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
			builder = new AlertDialog.Builder(SettingActivity.this, AlertDialog.THEME_HOLO_DARK);
		} else {
			builder = new AlertDialog.Builder(SettingActivity.this);
		}
		builder.setMessage(getString(R.string.text_setting_dialog_share_manage_desc)).setPositiveButton(getString(R.string.dialog_text_confirm_button), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						logoutKakaoStory();
						dialog.dismiss();
					}
				}
		).setNegativeButton(getString(R.string.dialog_text_cancel_button), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		}).show();
	}

	private void logoutKakaoStory() {
		// Asks the Kakao user-management API to log out. Both callbacks record the story login
		// flag as false and uncheck the Kakao switch.
		UserManagement.requestLogout(new LogoutResponseCallback() {
			@Override
			public void onCompleteLogout() {
				CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_is_login_kakao_story", false);
				tgSettingKakao.setChecked(false);
			}

			@Override
			public void onFailure(ErrorResult errorResult) {
				super.onFailure(errorResult);
				// 로그아웃에 실패한 경우 로그아웃 된 상태로 간주하니 이곳에 있어야 할 내용은 로그아웃 성공 후와 동일
				CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_is_login_kakao_story", false);
				tgSettingKakao.setChecked(false);
			}
		});
	}

	/**
	 * A spinner-based version of the language picker. The adapter and selection are set before the
	 * listener is attached, and setSelection is called with animate false. The listener acts only
	 * when isOnCreate is false, which this method sets after attaching it. On a pick, it saves the
	 * language and restarts MainActivity after 1500 ms, like the dialog path in onClick.
	 */
	private void setLanguage() {
		// Default Language Setting
		String currentLanguage = CommonUtilities.getKeyValue(getApplicationContext(), "make_gif_pref_language_code");
		int defaultLang = 0;
		if ( currentLanguage != null ) {
			defaultLang = Constants.MAKE_GIF_LANGUAGE_CODE.indexOf( currentLanguage );
		} else {
			defaultLang = Constants.MAKE_GIF_LANGUAGE_CODE.indexOf(Locale.getDefault().toString().trim());
			if ( defaultLang == -1 ) {
				defaultLang = 1;
			}
		}

		ArrayAdapter<String> adapter = new LanguageSelectAdapter(getApplicationContext(), android.R.layout.simple_spinner_item, Constants.MAKE_GIF_LANGUAGE_NAME);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		languageTextView.setAdapter(adapter);
		languageTextView.setSelection(defaultLang,false);
		languageTextView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if ( isOnCreate == false ) {
					CommonUtil.setMakeGifPreferences(getApplicationContext(), 102, "PREF_KEY_SELECTED_LANGUAGE", String.valueOf( position ));
					CommonUtilities.setKeyValue(getApplicationContext(), "make_gif_pref_language_code", Constants.MAKE_GIF_LANGUAGE_CODE.get(position));

					Toast.makeText(getApplicationContext(), getString(R.string.toast_text_app_restarting), Toast.LENGTH_LONG).show();
					Timer timer = new Timer();
					TimerTask timerTask = new TimerTask() {
						@Override
						public void run() {
							Intent intent = new Intent(SettingActivity.this, MainActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.putExtra("is_app_restart", true);
							startActivity(intent);
							finish();
						}
					};
					timer.schedule(timerTask, 1500);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		isOnCreate = false;
	}

	/**
	 * Reads the stored save-size value and shows its label. An unset value (-1) is first written
	 * as 1 (medium), so later reads and the dialog see a real value. For example, on a fresh
	 * install this stores 1 and shows the medium label. Stored 9 shows the original-size label,
	 * and any other value leaves the text unchanged.
	 */
	public void setSaveSize() {
		int num = CommonUtil.getIntKeyValue(getApplicationContext(), "make_gif", "make_gif_pref_save_key", -1);
		
		if ( num == -1 ) {
			CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_pref_save_key", 1);
			num = 1;
		} 
		
		switch( num ) {

			case 0:
				txImageSaveSize.setText(getString(R.string.text_setting_save_small));
				break;
			case 1:
				txImageSaveSize.setText(getString(R.string.text_setting_save_medium));
				break;
			case 2:
				txImageSaveSize.setText(getString(R.string.text_setting_save_large));
                break;
			case 9:
				txImageSaveSize.setText(getString(R.string.text_setting_save_original));
				break;
			default:
				break;
		}
	}

	/**
	 * Same pattern as setSaveSize, but the default written for an unset value is 0 (normal). Any
	 * value other than 0 or 1 leaves the text as it was.
	 */
	public void setEncodeSpeed() {
		int num = CommonUtil.getIntKeyValue(getApplicationContext(), "make_gif", "make_gif_pref_encoding_speed", -1);

		if ( num == -1 ) {
			CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_pref_encoding_speed", 0);
			num = 0;
		}

		switch( num ) {

			case 0:
				txEncdeSpeed.setText(getString(R.string.text_setting_encoding_speed_normal));
				break;
			case 1:
				txEncdeSpeed.setText(getString(R.string.text_setting_encoding_speed_high));
				break;
			default:
				break;
		}
	}

	/**
	 * Posts a single "data" form field holding JSON. The id sits under a provider-specific key
	 * (pw, fid or gid) next to the URL-encoded email. If building the JSON throws, the exception
	 * is swallowed and the post goes out with whatever parameters were added. The server replies
	 * with keys prefixed per provider, which RecvData reads by type.
	 */
	private void loginCheck(final String email, final String id, final int type) {

		ArrayList<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		try {
			JSONObject json = new JSONObject();
			switch(type) {
			case LOGIN_TYPE_OF_SUMZZAL:
				json.put("pw", id);
				break;
			case LOGIN_TYPE_OF_FACEBOOK:
				json.put("fid", id);
				break;
			case LOGIN_TYPE_OF_GOOGLE:
				json.put("gid", id);
				break;
			default:
				break;
			}

			json.put("email", URLEncoder.encode(email, "utf-8"));
			parameters.add(new BasicNameValuePair("data", json.toString()));
		} catch ( Exception e ) {
		}

		SendPostTask sendPostTask = new SendPostTask(SettingActivity.this) {
			@Override
			public void RecvData(String sResult) {

				LOG.d(SettingActivity.TAG, "result = " + sResult);

				if (sResult != null && !sResult.equals("")) {
					LOG.d(SettingActivity.TAG, "type = "+type);

					try {
						JSONObject jsonResult = new JSONObject(sResult);
						String msg = "";
						String leaveDate = "";

						switch(type) {
						case LOGIN_TYPE_OF_SUMZZAL:
							// For the Sumzzal type, both "ok" and "no" are accepted without
							// action, and only an unknown message shows the failure toast.
							msg = jsonResult.getString("msg");
							leaveDate = jsonResult.getString("leaveDate");
							LOG.d(SettingActivity.TAG, "msg = " + msg);
							LOG.d(SettingActivity.TAG, "leaveDate = " + leaveDate);

							if (msg.equals("ok")) {

							} else if (msg.equals("no")) {

							} else {
								CommonUtil.viewToast(getApplicationContext(), getString(R.string.sumzzal_text_login_fail));
							}
							break;
						case LOGIN_TYPE_OF_FACEBOOK:
							msg = jsonResult.getString("fb_msg");
							leaveDate = jsonResult.getString("fb_leaveDate");
							LOG.d(SettingActivity.TAG, "msg = " + msg);
							LOG.d(SettingActivity.TAG, "leaveDate = " + leaveDate);

							// A Facebook success stores the email, encrypted, as the account id in
							// the application object. This is the same encrypted form that
							// updateConnectAccountInfo decrypts for display.
							if (msg.equals("fb_ok")) { // id check ok
								((MakeGIFApplication)getApplicationContext()).setSumzzalId(CryptUtil.encryptData(getApplicationContext(), email));
								((MakeGIFApplication)getApplicationContext()).setSumzzalIdType(LOGIN_TYPE_OF_FACEBOOK);
							} else if (msg.equals("fb_no")) { // id check no
								// "fb_no" means the server has no member for this Facebook id. The
								// agreement popup is shown, and confirming it leads to
								// signUpSumzzal with the same email and id.
								setAgreePopupDialog(email, id, LOGIN_TYPE_OF_FACEBOOK);
							} else {
								CommonUtil.viewToast(getApplicationContext(), getString(R.string.sumzzal_text_login_fail));
							}
							break;
						case LOGIN_TYPE_OF_GOOGLE:
							msg = jsonResult.getString("gg_msg");
							leaveDate = jsonResult.getString("gg_leaveDate");
							LOG.d(SettingActivity.TAG, "msg = " + msg);
							LOG.d(SettingActivity.TAG, "leaveDate = " + leaveDate);

							if (msg.equals("gg_ok")) {

							} else if (msg.equals("gg_no")) { // id check no
								setAgreePopupDialog(email, id, LOGIN_TYPE_OF_GOOGLE);
							} else {
								CommonUtil.viewToast(getApplicationContext(), getString(R.string.sumzzal_text_login_fail));
							}
							break;
						}

					} catch (Exception e) {
						// Catches a reply that is not JSON or lacks the expected keys. It is
						// printed, and no toast is shown.
						e.printStackTrace();
					}
				}
			}

		};

		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			sendPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://service.example/API/login_chk.php", parameters);
		} else {
			sendPostTask.execute("http://service.example/API/login_chk.php", parameters);
		}

	}

	/**
	 * A fresh layout and fresh button handlers are built on every call. While an earlier popup is
	 * still showing, the new layout is dropped and nothing changes. Otherwise a new dialog
	 * replaces the old reference. Confirm signs up and then dismisses; cancel only dismisses.
	 */
	private void setAgreePopupDialog(final String email, final String passwd, final int type) {

		LinearLayout layout = (LinearLayout) View.inflate(SettingActivity.this, R.layout.sumzzal_agree_pop_up, null);

		com.sylemex.makegif.view.CustomWebView wvTermOfService = (com.sylemex.makegif.view.CustomWebView) layout.findViewById(R.id.wvTermOfService);
		com.sylemex.makegif.view.CustomWebView wvPrivacy = (com.sylemex.makegif.view.CustomWebView) layout.findViewById(R.id.wvPrivacy);

		Button sumzzal_agree_pop_up_cancel_btn = (Button) layout.findViewById(R.id.sumzzal_agree_pop_up_cancel_btn); // 취소버튼
		sumzzal_agree_pop_up_cancel_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (popupAgreeDialog != null && popupAgreeDialog.isShowing()) {
					popupAgreeDialog.dismiss();
				}
			}
		});
		Button sumzzal_agree_pop_up_confirm_btn = (Button) layout.findViewById(R.id.sumzzal_agree_pop_up_confirm_btn); // 확인버튼
		sumzzal_agree_pop_up_confirm_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				signUpSumzzal(email, passwd, type);

				if (popupAgreeDialog != null && popupAgreeDialog.isShowing()) {
					popupAgreeDialog.dismiss();
				}
			}
		});

		if (popupAgreeDialog == null) {
			popupAgreeDialog = new Dialog(SettingActivity.this);
			popupAgreeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// A fully transparent window background, so only the inflated layout's own background
			// shows.
			popupAgreeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			popupAgreeDialog.setCancelable(true);
			popupAgreeDialog.setContentView(layout);
			popupAgreeDialog.show();
		} else {
			if (popupAgreeDialog.isShowing() != true) {
				popupAgreeDialog = null;
				popupAgreeDialog = new Dialog(SettingActivity.this);
				popupAgreeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				popupAgreeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				popupAgreeDialog.setCancelable(true);
				popupAgreeDialog.setContentView(layout);
				popupAgreeDialog.show();
			}
		}
	}

	/**
	 * Builds the same JSON "data" field as loginCheck. For Facebook and Google it also adds the
	 * email and id as plain form fields, with the email not URL-encoded there. A "success" result
	 * shows the same toast for both providers, and any other result shows "Share failed.".
	 */
	private void signUpSumzzal(final String email, final String id, final int type) {
		ArrayList<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();

		try {
			JSONObject json = new JSONObject();
			switch(type) {
			case LOGIN_TYPE_OF_SUMZZAL:
				json.put("pw", id);
				break;
			case LOGIN_TYPE_OF_FACEBOOK:
				json.put("fid", id);
				parameters.add(new BasicNameValuePair("fb_email", email));
				parameters.add(new BasicNameValuePair("fb_id", id));
				break;
			case LOGIN_TYPE_OF_GOOGLE:
				json.put("gid", id);
				parameters.add(new BasicNameValuePair("gg_email", email));
				parameters.add(new BasicNameValuePair("gg_id", id));
				break;
			default:
				break;
			}

			json.put("email", URLEncoder.encode(email, "utf-8"));
			parameters.add(new BasicNameValuePair("data", json.toString()));
		} catch ( Exception e ) {
		}

		SendPostTask sendPostTask = new SendPostTask(SettingActivity.this) {
			@Override
			public void RecvData(String sResult) {

				LOG.d(SettingActivity.TAG, "result = " + sResult);

				if (sResult != null && !sResult.equals("")) {
					try {
						JSONObject jsonResult = new JSONObject(sResult);

						String result = jsonResult.getString("result");

						if ( result.equals("success") ) {

							switch(type) {
								case LOGIN_TYPE_OF_FACEBOOK:
									CommonUtil.viewToast(SettingActivity.this.context, getString(R.string.text_play_toast_facebook_share_success));
									break;
								case LOGIN_TYPE_OF_GOOGLE:
									CommonUtil.viewToast(SettingActivity.this.context, getString(R.string.text_play_toast_facebook_share_success));
									break;
							}
						} else {
							CommonUtil.viewToast(SettingActivity.this.context, "Share failed.");
						}
					} catch ( Exception e ) {
						LOG.printStackTrace(e);
					}
				}
			}
		};

		// Facebook members join through register_member, Google members through register_goo_mb.
		String url = type == LOGIN_TYPE_OF_GOOGLE ? "https://service.example/API/register_goo_mb.php" : "https://service.example/API/register_member.php";
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			sendPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, parameters);
		} else {
			sendPostTask.execute(url, parameters);
		}
	}

	/**
	 * An ISessionCallback for Kakao Story. When the session opens it records the story login flag
	 * as true and immediately offers the logout popup. An open failure is ignored.
	 */
	private class MySessionStatusCallback implements ISessionCallback {
		@Override
		public void onSessionOpened() {
			LOG.d(TAG, "[onSessionOpened] kakao story success login!");
			CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_is_login_kakao_story", true);

			showLogoutKakaoStoryPopup();
		}
		@Override
		public void onSessionOpenFailed(KakaoException exception) {
		}
	}

	@Override
	public void onSessionOpened() {
		super.onSessionOpened();

		if ( sessionKakao != null ) {
			LOG.e(TAG, "카카오세션 상태 isOpen : " + sessionKakao.isOpened()+ ", isClose : "+sessionKakao.isClosed());
			if(sessionKakao.isOpened()) {
				checkedToogle(tgSettingKakao, true);
				CyKakaoSessionUpdateProfile();
			} else {
				checkedToogle(tgSettingKakao, false);
			}
		}
	}

	@Override
	public void onSessionOpenFailed(KakaoException e) {
		super.onSessionOpenFailed(e);

		if ( sessionKakao != null ) {
			LOG.e(TAG, "카카오세션 상태 isOpen : " + sessionKakao.isOpened()+ ", isClose : "+sessionKakao.isClosed());
			if(sessionKakao.isOpened()) {
				checkedToogle(tgSettingKakao, true);
				CyKakaoSessionUpdateProfile();
			} else {
				checkedToogle(tgSettingKakao, false);
			}
		}
	}

	@Override
	public void onSuccess(LoginResult loginResult) {
		super.onSuccess(loginResult);

		Set<String> deniedPermissions = loginResult.getRecentlyDeniedPermissions();
		if( deniedPermissions != null && deniedPermissions.size() != 0) {
			Toast.makeText(context, "The email permission hasn't granted. please try again.", Toast.LENGTH_LONG).show();

			//로그아웃 시킴
			CyFacebookLogout();
		} else {
			CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_setting_sns_facebook_logined));
		}
	}

	@Override
	public void onCancel() {
		super.onCancel();
	}

	@Override
	public void onError(FacebookException error) {
		super.onError(error);
	}
}
