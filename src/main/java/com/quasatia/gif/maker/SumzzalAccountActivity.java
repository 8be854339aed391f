/*
 * An Android screen that signs the user into an account service in one of three ways (email and
 * password, Facebook, or Google) and then shows the service's web page in an embedded web view.
 * onCreate runs init, which wires the views and input filters, restores a saved email and, if the
 * application object already holds an encrypted id, skips the form and posts straight to the web
 * view. Each login path calls the inherited CyLoginCheck with a listener. On success the listener
 * stores the encrypted id and its type in the application object and in key-value storage, then
 * either returns RESULT_OK (when started with FROM_PLAY) or opens the web login. For Facebook and
 * Google, a "not joined" reply opens an agreement dialog whose confirm button posts a registration
 * request through SendPostTask.
 */
package com.quasatia.gif.maker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.sylemex.makegif.task.SendPostTask;
import com.sylemex.makegif.util.CommonUtil;
import com.sylemex.makegif.util.CryptUtil;
import com.sylemex.makegif.util.LOG;
import com.sylemex.makegif.view.CustomWebView;
import com.sylemex.makegif.view.CustomWebView.CustomWebViewListener;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.model.people.Person;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/**
 * One instance handles every button tap (OnClickListener), the save-email checkbox
 * (OnCheckedChangeListener), and the web view's progress and logout events
 * (CustomWebViewListener), so each callback dispatches on the view id or event.
 */
public class SumzzalAccountActivity extends BaseActivity implements OnClickListener,
		OnCheckedChangeListener, CustomWebViewListener {

	private static final String TAG = "###" + SumzzalAccountActivity.class.getSimpleName() + "###";

	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions", "email");
	// 사용자 로그인 정보관련 타입
	public static final int LOGIN_TYPE_OF_NONE = -1;
	/**
	 * These codes are passed to CyLoginCheck, stored with setSumzzalIdType, and saved under
	 * make_gif_login_id_from, so changing a value changes what earlier saved data means.
	 */
	public static final int LOGIN_TYPE_OF_SUMZZAL = 100;
	public static final int LOGIN_TYPE_OF_FACEBOOK = 101;
	public static final int LOGIN_TYPE_OF_GOOGLE = 102;
	public static final int LOGIN_TYPE_OF_KAKAO = 103;

	/**
	 * The counter labels next to these fields are updated by the two TextWatchers below, and the
	 * max labels are set in init to match the LengthFilters of 30 and 16.
	 */
	EditText etEmailID, etEmailPass;
	TextView txEmailInputCnt, txEmailInputMax, txEmailPassInputCnt, txEmailPassInputMax;
	/**
	 * The value comes from the FROM_SEQ extra, and -1 means none. When a user is already logged in
	 * and this is not -1, init opens the register view for this sequence instead of the normal web
	 * login.
	 */
	private int fromReqSeq = -1;
	private Context context;
	private Button backBtn;
	private Button faceBookBtn;
	private Button googleBtn;
	private Button loginBtn;
	private Button signUpBtn;
	private Button closeBtn;
	private TextView titleTextView;
	private RelativeLayout contentLayout;
	private LinearLayout loginPartLayout;
	/**
	 * init always creates this view, adds it to contentLayout and keeps it INVISIBLE. The null
	 * checks in the other methods rebuild and attach it if the field is ever null.
	 */
	private CustomWebView customWebView = null;
	private ProgressBar wvLoadingProgressBar;
	private CheckBox saveEmailCheckBox;
	/**
	 * This dialog is reused only while it is still showing. setAgreePopupDialog replaces a
	 * dismissed one with a new Dialog.
	 */
	private Dialog popupAgreeDialog;
	private MakeGIFApplication gifApplication = null;
	/**
	 * When FROM_PLAY is true, every successful login or sign-up ends with setResult(RESULT_OK) and
	 * finish instead of loading the web page.
	 */
	private boolean fromMain = false;
	private boolean fromPlay = false;

	/**
	 * This flag is set when the Google button is tapped but CyGoogleLogin returned false.
	 * onConnected clears it and runs the pending login check once.
	 */
	private boolean reqGoogleLogin = false;

	private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
	private static final int REQUEST_CODE_SIGN_IN = 1;
	private static final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 1;

	/**
	 * Shows the current email length in txEmailInputCnt after each change, so typing "ab" shows
	 * "2". The null check covers changes that arrive before init has looked up the counter view,
	 * because the watcher is attached before that lookup.
	 */
	private final TextWatcher EmailIDWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(Editable s) {
			if(txEmailInputCnt != null)
				txEmailInputCnt.setText(String.valueOf(s.length()));
		}
	};

	/**
	 * Does the same as EmailIDWatcher, but for the password field and its counter
	 * txEmailPassInputCnt.
	 */
	private final TextWatcher EmailPassWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(Editable s) {
			if(txEmailPassInputCnt != null)
				txEmailPassInputCnt.setText(String.valueOf(s.length()));
		}
	};

	/**
	 * Runs on each inserted chunk (source), not on the whole field. If any character in the chunk
	 * is outside letters, digits, '@', '-', '_' and '.', the whole chunk is replaced by "", so
	 * pasting "a b" inserts nothing while "ab@c" is kept (null means keep). On a deletion the
	 * source is empty and fails the "+" pattern, but returning "" still leaves the deletion
	 * intact.
	 */
	public InputFilter filterEmailID = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end,	Spanned dest, int dstart, int dend) {
			Pattern ps = Pattern.compile("^[a-zA-Z0-9@\\-_.]+$");
			if (!ps.matcher(source).matches()) return "";
			return null;
		}
	};

	/**
	 * Works the same way as filterEmailID but allows only ASCII letters and digits. An inserted
	 * chunk such as "abc!" is dropped whole, while "abc1" is kept.
	 */
	public InputFilter filterPassword = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end,	Spanned dest, int dstart, int dend) {
			Pattern ps = Pattern.compile("^[a-zA-Z0-9]+$");
			if (!ps.matcher(source).matches()) return "";
			return null;
		}
	};

	/**
	 * Called when the inherited Google client finishes connecting. It only acts if a Google login
	 * was requested while the client was not ready, and the flag is cleared first so a later
	 * reconnect does not repeat the check. Exceptions thrown by the client getters are logged and
	 * swallowed, so nothing is shown to the user.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		super.onConnected(connectionHint);

		//구글 로그인을 요청해 둔 상태에서 연결되면 로그인 체크를 진행한다.
		if (reqGoogleLogin) {
			reqGoogleLogin = false;
			try {
				LOG.i(TAG, "id = " + mPlusClient.getCurrentPerson().getId());
				LOG.i(TAG, " Email = " + mPlusClient.getAccountName());

				// The Google path passes the account name as the id and the Google person id as
				// the second credential, in the slot where the email path passes the password.
				CyLoginCheck(mPlusClient.getAccountName(), mPlusClient.getCurrentPerson().getId(), LOGIN_TYPE_OF_GOOGLE, new CyLoginCheckListener() {
					@Override
					public void onConfirm(JSONObject jobj) {
						((MakeGIFApplication)getApplicationContext()).setSumzzalIdType(LOGIN_TYPE_OF_GOOGLE);
						((MakeGIFApplication)getApplicationContext()).setSumzzalId(CryptUtil.encryptData(SumzzalAccountActivity.this.getApplicationContext(), mPlusClient.getAccountName()));

						// make_gif_login_id_from keeps the type code and make_gif_last_login_id
						// keeps the encrypted account name. This is the same encrypted value set
						// on the application just above, and loginSumzzalWeb later posts it.
						CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_login_id_from", LOGIN_TYPE_OF_GOOGLE);
						CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_last_login_id", CryptUtil.encryptData(SumzzalAccountActivity.this.getApplicationContext(), mPlusClient.getAccountName()));

						// Started from the play screen, the activity just reports success to its
						// caller. Otherwise it switches in place to the logged-in web page.
						if(fromPlay) {
							setResult(RESULT_OK);
							finish();
						} else
							loginSumzzalWeb();
					}

					@Override
					public void onNotJoin(JSONObject jobj) {
						setAgreePopupDialog(null, LOGIN_TYPE_OF_GOOGLE);
					}

					@Override
					public void onFail(JSONObject jobj) {
						CommonUtil.viewToast(getApplicationContext(), getString(R.string.sumzzal_text_login_fail));
					}
				});

			} catch (Exception e) {
				LOG.printStackTrace(e);
			}
		}
	}

	/**
	 * The enter transition is set before the layout is inflated. context is stored because init
	 * builds its AlertDialogs with it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.sumzzal_login_layout);
		context = this;
		init();
	}

	/**
	 * The web view's cache and history are cleared only when the activity is really finishing, not
	 * on a temporary pause, and only on API level 14 or higher.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (isFinishing() && Build.VERSION.SDK_INT >= 14 && customWebView != null) {
			customWebView.clearCache(true);
			customWebView.clearHistory();
		}
	}

	/**
	 * Every exit path calls finish (the buttons, the login listeners and the back key through
	 * super), so all of them get the same exit animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	/**
	 * The checks run in order. First the web view's own history is walked back. With no history
	 * left and the login form visible, the web view is hidden and the login title restored, so the
	 * screen stays open. If the form is hidden (the user was already logged in when init ran),
	 * back leaves the activity.
	 */
	@Override
	public void onBackPressed() {
		if (customWebView != null && customWebView.isShown()) {
			Log.d(TAG, "webView");
			if (customWebView.canGoBack()) {
				customWebView.goBack();
			} else {
				if (loginPartLayout.getVisibility() == View.VISIBLE) {
					customWebView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
							R.anim.slide_down_from_top));
					customWebView.setVisibility(View.GONE);
					titleTextView.setText(getString(R.string.sumzzal_text_title_login));
				} else {
					super.onBackPressed();
				}
			}
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 눌러진 버튼에 따라서 로그인/회원가입을 처리
	 * signUpBtn을 클릭할 경우 webView가 필요하기 때문에 해당 버튼 처리 부에 webView 활성화 처리 해줌.
	 */
	@Override
	public void onClick(View v) {
		// The back and close buttons both simply finish. The Facebook and Google cases differ in
		// how they get an identity first, but both end in the same CyLoginCheck listener pattern.
		switch (v.getId()) {
			case R.id.sumzzal_login_back_button:
				finish();
				break;
			case R.id.sumzzal_close_button:
				finish();
				break;
			case R.id.sumzzal_login_facebook_button:
				// If there is no open Facebook session, CyFacebookLogin opens one and the status
				// callback continues the flow. Otherwise the active session is used directly for
				// the same profile request.
				LOG.i("###[MakeGIF]###", "onClick! CyFacebookIsLogin is " + CyFacebookIsLogin());
				//로그인 되있는지 여부 판단
				if(!CyFacebookIsLogin()) {
					//로그인 처리
					CyFacebookLogin(new Session.StatusCallback() {
						@Override
						public void call(Session session, SessionState state, Exception exception) {
							LOG.d(TAG, "facebook login status call!! isOpened = " + session.isOpened());

							// The status callback can fire for several session states. Only an
							// opened session goes on to request the user profile.
							if (session.isOpened()) {
								Request.newMeRequest(session, new Request.GraphUserCallback() {
									@Override
									public void onCompleted(final GraphUser graphUser, Response response) {
										// A null graphUser ends the flow with no message. The
										// email comes from the profile map's "email" entry and the
										// Facebook id from getId, and an empty value for either
										// shows the login-fail toast.
										if (graphUser != null) {
											try {
												LOG.i(TAG, " Email " + graphUser.asMap().get("email") + " FID : " + graphUser.getId() + " Gender : " + graphUser.asMap().get("gender").toString());

												final String email = graphUser.asMap().get("email").toString();
												String fid = graphUser.getId().toString();

												if (email == null || email.equals("") || fid == null || fid.equals("")) {
													CommonUtil.viewToast(getApplicationContext(), getString(R.string.sumzzal_text_login_fail));
													return;
												}

												//로그인 체크 - LOGIN_TYPE_OF_FACEBOOK
												CyLoginCheck(email, fid, LOGIN_TYPE_OF_FACEBOOK, new CyLoginCheckListener() {
													@Override
													public void onConfirm(JSONObject jobj) {
														((MakeGIFApplication)getApplicationContext()).setSumzzalIdType(LOGIN_TYPE_OF_FACEBOOK);
														((MakeGIFApplication)getApplicationContext()).setSumzzalId(CryptUtil.encryptData(SumzzalAccountActivity.this.getApplicationContext(), email));

														CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_login_id_from", LOGIN_TYPE_OF_FACEBOOK);
														CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_last_login_id", CryptUtil.encryptData(SumzzalAccountActivity.this.getApplicationContext(), email));

														if(fromPlay) {
															setResult(RESULT_OK);
															finish();
														} else
															loginSumzzalWeb();
													}

													@Override
													public void onNotJoin(JSONObject jobj) {
														setAgreePopupDialog(graphUser, LOGIN_TYPE_OF_FACEBOOK);
													}

													@Override
													public void onFail(JSONObject jobj) {
														CommonUtil.viewToast(getApplicationContext(), getString(R.string.sumzzal_text_login_fail));
													}
												});

											} catch (Exception e) {
												LOG.printStackTrace(e);
											}
										}
									}
								}).executeAsync();
							}
						}
					});
				}
				else {
					// This branch does the same as the callback branch above, but without a login
					// round trip, because the session is already open.
					Session session= Session.getActiveSession();
					Request.newMeRequest(session, new Request.GraphUserCallback() {
						@Override
						public void onCompleted(final GraphUser graphUser, final Response response) {
							if(graphUser != null) {
								try {
									LOG.i(TAG, " Email " + graphUser.asMap().get("email") + " FID : " + graphUser.getId() + " Gender : " + graphUser.asMap().get("gender").toString());

									final String email = graphUser.asMap().get("email").toString();
									String fid = graphUser.getId().toString();

									if (email == null || email.equals("") || fid == null || fid.equals("")) {
										CommonUtil.viewToast(getApplicationContext(), getString(R.string.sumzzal_text_login_fail));
										return;
									}

									//로그인 체크 - LOGIN_TYPE_OF_FACEBOOK
									CyLoginCheck(email, fid, LOGIN_TYPE_OF_FACEBOOK, new CyLoginCheckListener() {
										@Override
										public void onConfirm(JSONObject jobj) {
											((MakeGIFApplication)getApplicationContext()).setSumzzalIdType(LOGIN_TYPE_OF_FACEBOOK);
											((MakeGIFApplication)getApplicationContext()).setSumzzalId(CryptUtil.encryptData(SumzzalAccountActivity.this.getApplicationContext(), email));

											CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_login_id_from", LOGIN_TYPE_OF_FACEBOOK);
											CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_last_login_id", CryptUtil.encryptData(SumzzalAccountActivity.this.getApplicationContext(), email));

											if(fromPlay) {
												setResult(RESULT_OK);
												finish();
											} else
												loginSumzzalWeb();
										}

										@Override
										public void onNotJoin(JSONObject jobj) {
											setAgreePopupDialog(graphUser, LOGIN_TYPE_OF_FACEBOOK);
										}

										@Override
										public void onFail(JSONObject jobj) {
											CommonUtil.viewToast(getApplicationContext(), getString(R.string.sumzzal_text_login_fail));
										}
									});

								} catch (Exception e) {
									LOG.printStackTrace(e);
								}
							}
						}
					}).executeAsync();
				}
				break;
			case R.id.sumzzal_login_google_button:
				// When CyGoogleLogin returns true, the client is queried right away. Otherwise the
				// request is parked in reqGoogleLogin and onConnected completes it.
				boolean bRunning = CyGoogleLogin();
				LOG.i("###[MakeGIF]###", "CyGoogleLogin Return Values : " + bRunning);
				if(bRunning) {
					try {
						String email = mPlusClient.getAccountName();
						String gid = mPlusClient.getCurrentPerson().getId();
						LOG.i("###[MakeGIF]###", "GID : " + mPlusClient.getCurrentPerson().getId() + ", Email : " + mPlusClient.getAccountName() + " Gender : " + mPlusClient.getCurrentPerson().getGender());

						// An empty Google email or id ends the tap silently, with no toast.
						if (email == null || email.equals("") || gid == null || gid.equals("")) {
							return;
						}

						//로그인 체크 - LOGIN_TYPE_OF_GOOGLE
						CyLoginCheck(mPlusClient.getAccountName(), mPlusClient.getCurrentPerson().getId(), LOGIN_TYPE_OF_GOOGLE, new CyLoginCheckListener() {
							@Override
							public void onConfirm(JSONObject jobj) {
								((MakeGIFApplication)getApplicationContext()).setSumzzalIdType(LOGIN_TYPE_OF_GOOGLE);
								((MakeGIFApplication)getApplicationContext()).setSumzzalId(CryptUtil.encryptData(SumzzalAccountActivity.this.getApplicationContext(), mPlusClient.getAccountName()));

								CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_login_id_from", LOGIN_TYPE_OF_GOOGLE);
								CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_last_login_id", CryptUtil.encryptData(SumzzalAccountActivity.this.getApplicationContext(), mPlusClient.getAccountName()));

								if(fromPlay) {
									setResult(RESULT_OK);
									finish();
								} else
									loginSumzzalWeb();
							}

							@Override
							public void onNotJoin(JSONObject jobj) {
								setAgreePopupDialog(null, LOGIN_TYPE_OF_GOOGLE);
							}

							@Override
							public void onFail(JSONObject jobj) {
								CommonUtil.viewToast(getApplicationContext(), getString(R.string.sumzzal_text_login_fail));
							}
						});


					} catch (Exception e) {
						LOG.printStackTrace(e);
					}
				} else {
					//연결이 완료되면 onConnected에서 로그인 체크를 진행한다.
					reqGoogleLogin = true;
				}
				break;
			// Both fields must be non-empty. The typed password goes to CyLoginCheck as the second
			// credential, and an empty field shows the input-fail toast instead.
			case R.id.sumzzal_login_login_button:

				if(!etEmailID.getText().toString().isEmpty() && !etEmailPass.getText().toString().isEmpty() ) {
					CyLoginCheck(etEmailID.getText().toString(), etEmailPass.getText().toString(), LOGIN_TYPE_OF_SUMZZAL, new CyLoginCheckListener() {
						@Override
						public void onConfirm(JSONObject jobj) {
							((MakeGIFApplication)getApplicationContext()).setSumzzalId(CryptUtil.encryptData(SumzzalAccountActivity.this.getApplicationContext(), etEmailID.getText().toString()));
							((MakeGIFApplication)getApplicationContext()).setSumzzalIdType(LOGIN_TYPE_OF_SUMZZAL);

							CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_last_login_id", CryptUtil.encryptData(SumzzalAccountActivity.this.getApplicationContext(), etEmailID.getText().toString()));
							CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_login_id_from", LOGIN_TYPE_OF_SUMZZAL);
							// The plain email is saved for prefilling only when the checkbox is
							// checked. make_gif_last_login_id, by contrast, always stores the
							// encrypted form.
							if (saveEmailCheckBox.isChecked())
								CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_login_id", etEmailID.getText().toString());

							if(fromPlay) {	//플레이 화면에서 들어온건 처리
								setResult(RESULT_OK);
								finish();
							} else
								loginSumzzalWeb();
						}

						@Override
						public void onNotJoin(JSONObject jobj) {
							// An unknown email account only gets a toast here. Account creation
							// for email users goes through the sign-up web page, not the agreement
							// dialog.
							CommonUtil.viewToast(getApplicationContext(), getString(R.string.sumzzal_text_login_no_account));
						}

						@Override
						public void onFail(JSONObject jobj) {
							CommonUtil.viewToast(getApplicationContext(), getString(R.string.sumzzal_text_login_fail));
						}
					});
				}
				else {
					CommonUtil.viewToast(getApplicationContext(), getString(R.string.sumzzal_text_login_input_fail));
				}
				break;
			// Switches the title to sign-up and slides the join page up in the web view. The else
			// branch first builds and attaches a view, because the field is null there.
			case R.id.sumzzal_login_signup_button:
				titleTextView.setText(getString(R.string.sumzzal_text_sign_up));
				if (customWebView != null) {
					customWebView.start("http://service.example/mobile/m_join_step01.php");
					customWebView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
							R.anim.slide_up_from_bottom));
					customWebView.setVisibility(View.VISIBLE);
				} else {
					customWebView = new CustomWebView(this);
					customWebView.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
					customWebView.init();
					customWebView.start("http://service.example/mobile/m_join_step01.php");
					customWebView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
							R.anim.slide_up_from_bottom));
					contentLayout.addView(customWebView);
					customWebView.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	/**
	 * 화면 초기화 작업
	 */
	private void init() {

		// Reads the three launch extras, defaulting to false, false and -1 when they are absent.
		fromMain = getIntent().getBooleanExtra("FROM_MAIN", false);

		fromPlay = getIntent().getBooleanExtra("FROM_PLAY", false);

		fromReqSeq = getIntent().getIntExtra("FROM_SEQ", -1);

		gifApplication = (MakeGIFApplication)getApplicationContext();

		backBtn = (Button) findViewById(R.id.sumzzal_login_back_button);
		titleTextView = (TextView) findViewById(R.id.sumzzal_login_title_textview);
		contentLayout = (RelativeLayout) findViewById(R.id.sumzzal_login_content_layout);
		loginPartLayout = (LinearLayout) findViewById(R.id.sumzzal_login_part_layout);
		faceBookBtn = (Button) findViewById(R.id.sumzzal_login_facebook_button);
		googleBtn = (Button) findViewById(R.id.sumzzal_login_google_button);

		saveEmailCheckBox = (CheckBox) findViewById(R.id.sumzzal_login_save_id_checkbox);
		wvLoadingProgressBar = (ProgressBar) findViewById(R.id.wvLoadingProgressBar);

		// Converts 10 dp of extra left padding to pixels and rounds to the nearest pixel. For
		// example, a density of 3.0 gives (int)(30 + 0.5) = 30 px, added to the checkbox's
		// existing left padding.
		final float scale = getResources().getDisplayMetrics().density;
		saveEmailCheckBox.setPadding(saveEmailCheckBox.getPaddingLeft() + (int) (10.0f * scale + 0.5f),
									saveEmailCheckBox.getPaddingTop(), saveEmailCheckBox.getPaddingRight(), saveEmailCheckBox.getPaddingBottom());

		loginBtn = (Button) findViewById(R.id.sumzzal_login_login_button);
		signUpBtn = (Button) findViewById(R.id.sumzzal_login_signup_button);

		closeBtn = (Button) findViewById(R.id.sumzzal_close_button);

		saveEmailCheckBox.setOnCheckedChangeListener(this);

		backBtn.setOnClickListener(this);
		faceBookBtn.setOnClickListener(this);
		googleBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		signUpBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);

		// The view starts INVISIBLE, so isShown is false and onBackPressed falls through to the
		// normal back handling until a page is actually shown.
		customWebView = new CustomWebView(this);
		customWebView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		customWebView.init();
		customWebView.setVisibility(View.INVISIBLE);
		contentLayout.addView(customWebView);

		etEmailID = (EditText) findViewById(R.id.etEmailID);
		// The character filter runs before the 30-character length limit. The max label set
		// further down must match this limit.
		etEmailID.setFilters(new InputFilter[] { filterEmailID, new InputFilter.LengthFilter(30) });
		etEmailID.addTextChangedListener(EmailIDWatcher);
		// The IME "next" action moves focus to the password field. Any other action returns false
		// so the default handling still runs.
		etEmailID.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_NEXT) {
					etEmailPass.requestFocus();
					return true;
				}
				return false;
			}
		});

		etEmailPass = (EditText) findViewById(R.id.etEmailPass);
		etEmailPass.setFilters(new InputFilter[] { filterPassword, new InputFilter.LengthFilter(16) });
		etEmailPass.addTextChangedListener(EmailPassWatcher);
		// The keyboard's "done" action submits the same login as the login button. Only this path
		// hides the soft keyboard after the web login starts. It returns true only when a check
		// was sent; empty input shows a toast and returns false.
		etEmailPass.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE) {
					if (!etEmailID.getText().toString().isEmpty() && !etEmailPass.getText().toString().isEmpty()) {

						CyLoginCheck(etEmailID.getText().toString(), etEmailPass.getText().toString(), LOGIN_TYPE_OF_SUMZZAL, new CyLoginCheckListener() {
							@Override
							public void onConfirm(JSONObject jobj) {
								((MakeGIFApplication) getApplicationContext()).setSumzzalId(CryptUtil.encryptData(SumzzalAccountActivity.this.getApplicationContext(), etEmailID.getText().toString()));
								((MakeGIFApplication) getApplicationContext()).setSumzzalIdType(LOGIN_TYPE_OF_SUMZZAL);

								CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_last_login_id", CryptUtil.encryptData(SumzzalAccountActivity.this.getApplicationContext(), etEmailID.getText().toString()));
								CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_login_id_from", LOGIN_TYPE_OF_SUMZZAL);
								if (saveEmailCheckBox.isChecked())
									CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_login_id", etEmailID.getText().toString());

								if (fromPlay) {    //플레이 화면에서 들어온건 처리
									setResult(RESULT_OK);
									finish();
								} else {
									loginSumzzalWeb();
									InputMethodManager mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									mImm.hideSoftInputFromWindow(etEmailPass.getWindowToken(), 0);
								}
							}

							@Override
							public void onNotJoin(JSONObject jobj) {
								CommonUtil.viewToast(getApplicationContext(), getString(R.string.sumzzal_text_login_no_account));
							}

							@Override
							public void onFail(JSONObject jobj) {
								CommonUtil.viewToast(getApplicationContext(), getString(R.string.sumzzal_text_login_fail));
							}
						});

						return true;
					} else {
						CommonUtil.viewToast(getApplicationContext(), getString(R.string.sumzzal_text_login_input_fail));
					}
				}
				return false;
			}
		});

		// The counters start at 0, and the max labels read 30 and 16 to match the LengthFilters
		// above. If a limit changes, update both places.
		txEmailInputCnt = (TextView) findViewById(R.id.txEmailInputCnt);
		txEmailInputCnt.setText("0");
		txEmailInputMax = (TextView) findViewById(R.id.txEmailInputMax);
		txEmailInputMax.setText("30");

		txEmailPassInputCnt = (TextView) findViewById(R.id.txEmailPassInputCnt);
		txEmailPassInputCnt.setText("0");
		txEmailPassInputMax = (TextView) findViewById(R.id.txEmailPassInputMax);
		txEmailPassInputMax.setText("16");


		//이전에 저장된 email값 불러오기
		String id = CommonUtil.getStringKeyValue(getApplicationContext(), "make_gif", "make_gif_login_id", "");
		// Restoring a saved email fires EmailIDWatcher, so the counter shows its length. Calling
		// setChecked(true) does not clear anything, because onCheckedChanged clears the saved
		// email only on uncheck.
		if(id != null && !id.equals("")) {
			etEmailID.setText(id);
			saveEmailCheckBox.setChecked(true);
		}

		// An empty in-memory id means nobody is logged in, so the form is shown. A stored id hides
		// the form and goes straight to the web view, or to the register view when FROM_SEQ was
		// given.
		if(gifApplication.getSumzzalId() == null || gifApplication.getSumzzalId().equals("")) {

			loginPartLayout.setVisibility(View.VISIBLE);

			// The notice appears only when SNS_NOTI1 is still false and the default locale string
			// equals Locale.KOREA's. Its negative button sets the flag, and the positive button
			// just closes it. The dialog cannot be cancelled, so one of the two buttons must be
			// pressed. The two branches differ only in using the dark Holo theme on Honeycomb and
			// later.
			boolean bShowLoginNoti = CommonUtil.getBooleanKeyValue(getApplicationContext(), "make_gif", "SNS_NOTI1", false);

			if(!bShowLoginNoti) {
				String languageCode = Locale.getDefault().toString().trim();

				if(languageCode.equals(Locale.KOREA.toString())) {
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
						builder.setIcon(R.drawable.icon);
						builder.setTitle("간편 로그인 안내");
						builder.setMessage("회원님들께서는 대부분 구글마켓 사용자분들로서 우측의 구글버튼을 누르시면 몇번의 터치로 간편하게 계정연동이 가능합니다. 따로 이메일 인증을 통해 가입하시려면 아래의 회원가입 버튼을 눌러주세요. 감사합니다^^");
						builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
						builder.setNegativeButton("다시보지않기", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "SNS_NOTI1", true);
							}
						});
						builder.setCancelable(false);
						builder.show();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setIcon(R.drawable.icon);
						builder.setTitle("간편 로그인 안내");
						builder.setMessage("회원님들께서는 대부분 구글마켓 사용자분들로서 우측의 구글버튼을 누르시면 몇번의 터치로 간편하게 계정연동이 가능합니다. 따로 이메일 인증을 통해 가입하시려면 아래의 회원가입 버튼을 눌러주세요. 감사합니다^^");
						builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
						builder.setNegativeButton("다시보지않기", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "SNS_NOTI1", true);
							}
						});
						builder.setCancelable(false);
						builder.show();
					}
				}
			}
		} else {
			loginPartLayout.setVisibility(View.INVISIBLE);
			if(fromReqSeq != -1) {
				loginSumzzalWebForRegister(fromReqSeq);
			} else {
				loginSumzzalWeb();
			}
		}
	}

	/**
	 * Requires setSumzzalId to have been called first, which every success path does before
	 * calling this. The body is "aes_email=" followed by the encrypted id held by the application,
	 * and it is posted to the web login endpoint in the web view.
	 */
	private void loginSumzzalWeb() {
		titleTextView.setText(getString(R.string.sumzzal_text_title_sumzzal));

		String url = "https://service.example/API/login_web.php";
		String param = "aes_email=" + ((MakeGIFApplication)getApplicationContext()).getSumzzalId();

		LOG.e("###[MakeGIF]###", url + param);

		// The null check rebuilds and attaches the web view before posting, so the method works
		// even if the field was cleared.
		if (customWebView != null) {
			customWebView.postUrl(url, EncodingUtils.getBytes(param, "BASE64"));
			customWebView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_from_bottom));
			customWebView.setVisibility(View.VISIBLE);
		} else {
			customWebView = new CustomWebView(this);
			customWebView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			customWebView.init();

			customWebView.postUrl(url, EncodingUtils.getBytes(param, "BASE64"));
			customWebView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_from_bottom));
			contentLayout.addView(customWebView);
			customWebView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Called only from init, when a user is already logged in and FROM_SEQ was supplied. It posts
	 * "res_seq=" plus that sequence number, for example "res_seq=42", to the register view page.
	 */
	private void loginSumzzalWebForRegister(int res_seq) {
		titleTextView.setText(getString(R.string.sumzzal_text_title_sumzzal));

		String url = "http://service.example/API/register_view.php";
		String param = "res_seq=" + res_seq;
		LOG.e("###[MakeGIF]###", url + param);

		if (customWebView != null) {
			customWebView.postUrl(url, EncodingUtils.getBytes(param, "BASE64"));
			customWebView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_from_bottom));
			customWebView.setVisibility(View.VISIBLE);
		} else {
			customWebView = new CustomWebView(this);
			customWebView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			customWebView.init();

			customWebView.postUrl(url, EncodingUtils.getBytes(param, "BASE64"));
			customWebView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_from_bottom));
			contentLayout.addView(customWebView);
			customWebView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds four form fields from the Facebook profile and posts them to the member registration
	 * endpoint. An exception while reading a field is printed, and the request is still sent with
	 * the fields added before it. On a JSON reply whose "result" is "success", it does the same id
	 * bookkeeping as a confirmed login. Any other result shows the cannot-join toast, and a null
	 * or empty reply is ignored.
	 */
	private void signUpSumzzalForFacebook(final GraphUser graphUser) {

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		try {

			JSONObject jObj = new JSONObject();

			params.add(new BasicNameValuePair("fb_email", graphUser.asMap().get("email").toString()));
			params.add(new BasicNameValuePair("fb_name", graphUser.getName()));
			params.add(new BasicNameValuePair("fb_gender", graphUser.asMap().get("gender").toString()));
			params.add(new BasicNameValuePair("fb_id", graphUser.getId().toString()));

			LOG.i("###[MakeGIF]###", "----------facebook join info ----------");
			LOG.i("###[MakeGIF]###", "fb_email : " + graphUser.asMap().get("email").toString());
			LOG.i("###[MakeGIF]###", "fb_name : " + graphUser.getName());
			LOG.i("###[MakeGIF]###", "fb_gender : " + graphUser.asMap().get("gender").toString());
			LOG.i("###[MakeGIF]###", "fb_id : " + graphUser.getId().toString());
			LOG.i("###[MakeGIF]###", "----------------------------------------");

		} catch (Exception e) {
			e.printStackTrace();
		}

		SendPostTask sendPostTask = new SendPostTask(this) {

			@Override
			public void RecvData(String result) {
				LOG.d(TAG, "result = " + result);
				if (result != null && !result.equals("")) {

					try {
						JSONObject res = new JSONObject(result);

						if (res.getString("result").equals("success")) {
							//회원가입이 완료되면 로그인 처리 후 바로 페이지 이동
							((MakeGIFApplication)getApplicationContext()).setSumzzalIdType(LOGIN_TYPE_OF_FACEBOOK);
							((MakeGIFApplication)getApplicationContext()).setSumzzalId(CryptUtil.encryptData(SumzzalAccountActivity.this.getApplicationContext(), graphUser.asMap().get("email").toString()));

							CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_login_id_from", LOGIN_TYPE_OF_FACEBOOK);
							CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_last_login_id", CryptUtil.encryptData(SumzzalAccountActivity.this.getApplicationContext(), graphUser.asMap().get("email").toString()));

							if(fromPlay) {
								setResult(RESULT_OK);
								finish();
							} else
								loginSumzzalWeb();
						} else {
							CommonUtil.viewToast(getApplicationContext(), getString(R.string.sumzzal_text_login_sns_cannot_join));
						}
					} catch (Exception e) {
						LOG.printStackTrace(e);
					}
				}
			}
		};

		// executeOnExecutor exists only from Honeycomb on, and there it runs the task on the
		// shared thread pool instead of the default serial executor. Older versions can only use
		// execute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			sendPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://service.example/API/register_member.php", params);
		} else {
			sendPostTask.execute("https://service.example/API/register_member.php", params);
		}
	}

	/**
	 * Registers a Google account in the same way as signUpSumzzalForFacebook, but against the
	 * Google registration endpoint, reading everything from the PlusClient.
	 */
	private void signUpSumzzalForGoogle(final PlusClient client) {

		String ggGender = "";

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		try {

			JSONObject jObj = new JSONObject();

			// Maps Person.Gender MALE, FEMALE and OTHER to "male", "female" and "other". Any other
			// value leaves ggGender as "".
			switch(client.getCurrentPerson().getGender()) {
				case Person.Gender.MALE:
					ggGender = "male";
					break;
				case Person.Gender.FEMALE:
					ggGender = "female";
					break;
				case Person.Gender.OTHER:
					ggGender = "other";
					break;
			}

			params.add(new BasicNameValuePair("gg_email", client.getAccountName()));
			// Family and given names are joined with no separator, so family "A" and given "B" are
			// sent as "AB". The picture URL is URL-encoded as UTF-8 before being added as a form
			// value.
			params.add(new BasicNameValuePair("gg_name", client.getCurrentPerson().getName().getFamilyName()+client.getCurrentPerson().getName().getGivenName()));
			params.add(new BasicNameValuePair("gg_gender", ggGender));
			params.add(new BasicNameValuePair("gg_id", client.getCurrentPerson().getId()));
			params.add(new BasicNameValuePair("gg_picture", URLEncoder.encode(client.getCurrentPerson().getImage().getUrl(), "utf-8")));

			LOG.i("###[MakeGIF]###", "----------google join info ----------");
			LOG.i("###[MakeGIF]###", "gg_email : " + client.getAccountName());
			LOG.i("###[MakeGIF]###", "gg_name : " + client.getCurrentPerson().getName().getFamilyName()+client.getCurrentPerson().getName().getGivenName());
			LOG.i("###[MakeGIF]###", "gg_gender : " + ggGender);
			LOG.i("###[MakeGIF]###", "gg_id : " + client.getCurrentPerson().getId());
			LOG.i("###[MakeGIF]###", "gg_picture : " + URLEncoder.encode(client.getCurrentPerson().getImage().getUrl(), "utf-8"));
			LOG.i("###[MakeGIF]###", "----------------------------------------");

		} catch (Exception e) {
			e.printStackTrace();
		}

		SendPostTask sendPostTask = new SendPostTask(this) {

			@Override
			public void RecvData(String result) {
				LOG.d(TAG, "result = " + result);
				if (result != null && !result.equals("")) {

					try {
						JSONObject res = new JSONObject(result);

						if (res.getString("result").equals("success")) {
							//회원가입이 완료되면 로그인 처리 후 바로 페이지 이동
							((MakeGIFApplication)getApplicationContext()).setSumzzalIdType(LOGIN_TYPE_OF_GOOGLE);
							((MakeGIFApplication)getApplicationContext()).setSumzzalId(CryptUtil.encryptData(SumzzalAccountActivity.this.getApplicationContext(), client.getAccountName()));

							CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_login_id_from", LOGIN_TYPE_OF_GOOGLE);
							CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_last_login_id", CryptUtil.encryptData(SumzzalAccountActivity.this.getApplicationContext(), client.getAccountName()));

							if(fromPlay) {
								setResult(RESULT_OK);
								finish();
							} else
								loginSumzzalWeb();
						} else {
							CommonUtil.viewToast(getApplicationContext(), getString(R.string.sumzzal_text_login_sns_cannot_join));
						}
					} catch (Exception e) {
						LOG.printStackTrace(e);
					}
				}
			}
		};

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			sendPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://service.example/API/register_goo_mb.php", params);
		} else {
			sendPostTask.execute("https://service.example/API/register_goo_mb.php", params);
		}

		LOG.e("###[MakeGIF]###", "https://service.example/API/register_goo_mb.php" + params);
	}

	/**
	 * Shows the terms and privacy pages in two web views, with cancel and confirm buttons. Confirm
	 * starts the sign-up for the given type, passing graphUser for Facebook and the inherited
	 * mPlusClient for Google (graphUser is null in that case), then dismisses the dialog. Any
	 * other type value only dismisses.
	 */
	private void setAgreePopupDialog(final GraphUser graphUser, final int type) {
		LinearLayout linear = (LinearLayout) View.inflate(this, R.layout.sumzzal_agree_pop_up, null);
		final CustomWebView wvTermOfService = (CustomWebView) linear.findViewById(R.id.wvTermOfService);
		final CustomWebView wvPrivacy = (CustomWebView) linear.findViewById(R.id.wvPrivacy);
		final Button cancelBtn = (Button) linear.findViewById(R.id.sumzzal_agree_pop_up_cancel_btn);
		final Button confirmBtn = (Button) linear.findViewById(R.id.sumzzal_agree_pop_up_confirm_btn);

		wvTermOfService.loadUrl("http://service.example/page/agreement.php?app_value=true");

		wvPrivacy.loadUrl("http://service.example/page/private.php?app_value=true");

		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupAgreeDialog != null && popupAgreeDialog.isShowing()) {
					popupAgreeDialog.dismiss();
				}
			}
		});

		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (type) {
					case LOGIN_TYPE_OF_FACEBOOK:
						signUpSumzzalForFacebook(graphUser);
						break;
					case LOGIN_TYPE_OF_GOOGLE:
						signUpSumzzalForGoogle(mPlusClient);
						break;
				}
				if (popupAgreeDialog != null && popupAgreeDialog.isShowing()) {
					popupAgreeDialog.dismiss();
				}
			}
		});


		// A new dialog is built when none exists, or when the previous one is no longer showing.
		// If one is already showing, the layout inflated above is discarded, so repeated triggers
		// never stack dialogs.
		if (popupAgreeDialog == null) {
			popupAgreeDialog = new Dialog(this);
			popupAgreeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// ColorDrawable(0) is fully transparent, so only the inflated layout's own background
			// is visible.
			popupAgreeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			popupAgreeDialog.setCancelable(true);
			popupAgreeDialog.setContentView(linear);
			popupAgreeDialog.show();
		} else {
			if (!popupAgreeDialog.isShowing()) {
				popupAgreeDialog = null;
				popupAgreeDialog = new Dialog(this);
				popupAgreeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				popupAgreeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				popupAgreeDialog.setCancelable(true);
				popupAgreeDialog.setContentView(linear);
				popupAgreeDialog.show();
			}
		}

	}

	/**
	 * Unchecking clears the saved email at once. Checking saves nothing by itself: the email is
	 * stored only after a successful email login while the box is checked.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.sumzzal_login_save_id_checkbox:
				if (!isChecked) {
					CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_login_id", "");
				}
				break;
		}
	}

	/**
	 * CustomWebViewListener 구현부
	 */
	@Override
	public void onProgressChanged(int newProgress) {
		// The bar is visible while a page is below 100 percent and hidden at 100. The progress
		// value is set in both cases.
		if(newProgress < 100){
			wvLoadingProgressBar.setVisibility(View.VISIBLE);
		}else{
			wvLoadingProgressBar.setVisibility(View.GONE);
		}

		wvLoadingProgressBar.setProgress(newProgress);
	}

	/**
	 * Clearing the history here means onBackPressed's canGoBack has no earlier pages to return to
	 * after a logout in the web page.
	 */
	@Override
	public void onLogout() {
		LOG.w(TAG, "onLogout() 호출됨.");
		if (customWebView != null) {
			customWebView.clearHistory();
		}
	}
}
