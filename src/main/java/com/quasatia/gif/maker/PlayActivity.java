/*
 * Shows one finished GIF, or one gathered still image, read from a file path passed in the
 * launching intent, and offers edit, delete, album, home and sharing actions for it. Sharing
 * starts from a network-gated menu. Most targets first upload the file plus a JSON description
 * through SendPostFileTask, and the server reply fills the rmsg, kmsg, link and img_url fields,
 * which later Facebook, Twitter, KakaoTalk and email shares reuse instead of uploading again.
 * Kakao Story instead opens a Kakao session, checks the file size and posts through the Kakao
 * Story service, while Facebook posts go through the active Facebook session after login and a
 * permission check. The network flows share one progress dialog, opened by showPDialog and closed
 * by dismissDialog, and cancelling that dialog also cancels a running upload.
 */
package com.quasatia.gif.maker;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.sylemex.makegif.task.SendPostFileTask;
import com.sylemex.makegif.util.CommonUtil;
import com.sylemex.makegif.util.CryptUtil;
import com.sylemex.makegif.util.Device_Info;
import com.sylemex.makegif.util.LOG;
import com.sylemex.makegif.view.GifView;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.facebook.widget.WebDialog.OnCompleteListener;
import com.google.android.gms.common.ConnectionResult;
import com.kakao.APIErrorResult;
import com.kakao.AppActionBuilder;
import com.kakao.KakaoLink;
import com.kakao.KakaoParameterException;
import com.kakao.KakaoStoryHttpResponseHandler;
import com.kakao.KakaoStoryService;
import com.kakao.KakaoTalkLinkMessageBuilder;
import com.kakao.MyStoryInfo;
import com.kakao.PhotoKakaoStoryPostParamBuilder;
import com.kakao.Session;
import com.kakao.SessionCallback;
import com.kakao.exception.KakaoException;
import com.kakao.helper.TalkProtocol;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in init as the click listener of all seven screen buttons; onClick tells them apart
 * by view id.
 */
public class PlayActivity extends BaseActivity implements OnClickListener {

	/**
	 * Log tag, passed to the LOG and CommonUtil logging helpers.
	 */
	private static final String	TAG		= "###" + PlayActivity.class.getSimpleName() + "###";

	/**
	 * Set to this activity in onCreate; the share-option popup uses it to load drawables, get the
	 * layout inflater and convert dp values.
	 */
	private Context				context;

	private TextView			titleTextView;
	private Button				backBtn;
	private Button				homeBtn;
	private Button				editBtn;
	private Button				deleteBtn;
	private Button				shareBtn;
	private Button				albumBtn;
	private Button				sumzzalBtn;
	private ImageView			pngView;
	private GifView				gifView;

	/**
	 * Navigation flags read once from intent extras in onCreate, before init runs, because init
	 * and the back handlers branch on them.
	 */
	private boolean				isAlbum;
	private boolean				isIntentEdit;
	/**
	 * When false, back and the top-bar back button return to CameraActivity; when true, where back
	 * goes depends on isAlbum and isGatherImg.
	 */
	private boolean				isLocalData;
	/**
	 * True when the item is a gathered still image: it is shown in pngView instead of the GIF
	 * view, editing is hidden, and uploads send type 2 instead of 1.
	 */
	private boolean				isGatherImg;
	private String				gifUri;

	/**
	 * Built with a null status callback; only onCreate is forwarded to it in this class.
	 */
	private UiLifecycleHelper	uiHelper;
	/**
	 * The SNS share menu built by setShareDialog; its close button and the KakaoTalk
	 * gathered-image path dismiss it.
	 */
	private Dialog				popupDialog;
	/**
	 * One field reused by the sumzzal share form, the login notice and the Kakao text form; each
	 * new form overwrites it, so a close button dismisses whichever of these dialogs was created
	 * last.
	 */
	private Dialog				popupSubDialog;

	/**
	 * Request code for SumzzalAccountActivity; onActivityResult shows a toast when it comes back
	 * with RESULT_OK.
	 */
	private static final int	REQUEST_SUMZZAL_LOGIN	= 100;

	// KakaoStory
	private static final int	REQUEST_CODE_KAKAO_STORY	= 500;

	/**
	 * Share targets passed to shareImage and setTextOfShareDialog; shareImage sends them to the
	 * server as "kind" strings "1" to "6" in this declared order, e.g. SHARE_TYPE_TWITTER becomes
	 * "3".
	 */
	private static final int	SHARE_TYPE_GOOGLE        = 1000;
	private static final int	SHARE_TYPE_FACEBOOK        = 1001;
	private static final int	SHARE_TYPE_TWITTER        = 1002;
	private static final int	SHARE_TYPE_KAKAO_TALK		= 1003;
	private static final int	SHARE_TYPE_KAKAO_STORY		= 1004;
	private static final int	SHARE_TYPE_EMAIL		= 1005;

	private static final int	REQUEST_CODE_RESOLVE_ERR	= 9000;

	/**
	 * Cached reply of the last shareImage upload. The cache counts as usable only when rmsg is
	 * "ok" and kmsg, link and img_url are all non-empty; after a failed reuse all four are reset
	 * to "", so the next share uploads again.
	 */
	private String				rmsg						= "";
	private String				kmsg						= "";
	private String				link						= "";
	private String				img_url						= "";
	/**
	 * Text typed into the Kakao text form; shareImage sends it as "content", and when it is empty
	 * KakaoTalk falls back to kmsg and Kakao Story to a default description.
	 */
	private String				user_input_msg				= "";

	/**
	 * Requested by loginFacebook and checked by publishWall before it posts to the feed.
	 */
	private static final List<String>	PERMISSIONS	= Arrays.asList("publish_actions", "email");
	/**
	 * Set to true when publishWall has to ask for more publish permissions and returns without
	 * posting.
	 */
	private boolean						pendingPublishReauthorization	= false;
	private boolean						isFacebook						= false;

	/**
	 * Created lazily by showPDialog and set back to null by dismissDialog, so a show after a
	 * dismiss builds a new dialog.
	 */
	private ProgressDialog				progressDialog					= null;

	/**
	 * Stays null when KakaoLink.getKakaoLink throws during onCreate.
	 */
	private KakaoLink					kakaoLink						= null;
	/**
	 * The most recent upload task; every new upload replaces it, and onDestroy and the progress
	 * dialog's cancel stop it.
	 */
	private SendPostFileTask 			postFileTask					= null;
	
	/**
	 * Reset to 0 each time the sumzzal form opens; the form's share button sends it as "open" =
	 * "Y" for 0 and "N" for 1.
	 */
	private int iSharePopupOption = 0; // 0: 전체공개, 1: 비공개
	
	//google
    private ProgressDialog mConnectionProgressDialog;
    /**
     * Only logged by the Google menu item in this class.
     */
    private ConnectionResult mConnectionResult;
    private boolean isClickGoogle = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The Facebook helper is created and given the saved state before the layout is set,
		// matching the order the Facebook SDK expects for its lifecycle helper.
		super.onCreate(savedInstanceState);
		this.context = PlayActivity.this;
		this.uiHelper = new UiLifecycleHelper(this, null);
		uiHelper.onCreate(savedInstanceState);
		
		// A failure here is only printed; kakaoLink then stays null.
		try {
			kakaoLink = KakaoLink.getKakaoLink(getApplicationContext());
		} catch (KakaoParameterException e){
			e.printStackTrace();
		}

		// The layout must be in place before init, which looks up every view by id.
		this.setContentView(R.layout.play_view_layout);
		
		// All extras are read before init because init chooses between the still-image and GIF
		// display from isGatherImg and gifUri.
		this.isAlbum = this.getIntent().getBooleanExtra("IS_ALBUM", false);
		this.isIntentEdit = this.getIntent().getBooleanExtra("IS_INTENT_EDIT", false);
		this.isLocalData = this.getIntent().getBooleanExtra("IS_LOCAL_DATA", false);
		this.isGatherImg = this.getIntent().getBooleanExtra("IS_GATHER_IMAGE", false);
		
		this.gifUri = this.getIntent().getStringExtra("uri");
		
        // 구글 계정 선택할때 사용할 변수 초기화
		mConnectionProgressDialog = new ProgressDialog(this);
		// Progress dialog prepared for the Google sign-in flow, separate from progressDialog used
		// by the upload flows.
		mConnectionProgressDialog.setMessage("Signing in...");
		
		this.init();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		// The slide-down exit animation is applied only while the activity is finishing and only
		// on API 14 or higher, where the call is used here.
		super.onPause();
		/* ICS 이상에서만 사용 */
		if (this.isFinishing() && android.os.Build.VERSION.SDK_INT >= 14) {
			this.overridePendingTransition(R.anim.hold, R.anim.slide_down_from_top);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the loaded GIF when the screen is destroyed.
		if (this.gifView != null) {
			this.gifView.unloadGif();
		}
		
		// Cancels any upload still in flight with interruption and drops the reference so later
		// code sees no task.
		if (postFileTask != null) {
			postFileTask.cancel(true);
			postFileTask = null;
		}
		
	}

	@Override
	public void onBackPressed() {
		CommonUtil.d(TAG, "onBackPressed");
		// Three routes: not local data goes back to CameraActivity; a local gathered image not
		// opened from the album goes back to GalleryActivity with the gather flag; every other
		// case just finishes and returns to the activity underneath.
		if (!this.isLocalData) {
			Intent intent = new Intent(this, CameraActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			this.startActivity(intent);
		} else if (!this.isAlbum && this.isLocalData && this.isGatherImg) {
			Intent intent = new Intent(this, GalleryActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("IS_GATHER_IMAGE", this.isGatherImg);
			this.startActivity(intent);
		}
		// Finish runs on every route, so this screen never stays on the stack after back.
		this.finish();
	}
	
	/* Custome methods */
	
	public void init() {
		// Binds every view; the layout must define all these ids, since each result is
		// dereferenced below without a null check.
		this.titleTextView = (TextView) this.findViewById(R.id.play_view_top_bar_title_textview);
		this.backBtn = (Button) this.findViewById(R.id.play_view_top_bar_back_button);
		this.homeBtn = (Button) this.findViewById(R.id.play_view_top_bar_home_button);
		this.editBtn = (Button) this.findViewById(R.id.play_view_gif_edit_button);
		this.deleteBtn = (Button) this.findViewById(R.id.play_view_gif_delete_button);
		this.albumBtn = (Button) this.findViewById(R.id.play_view_make_gif_album_button);
		this.sumzzalBtn = (Button) this.findViewById(R.id.play_view_sumzzal_button);
		this.shareBtn = (Button) this.findViewById(R.id.play_view_share_button);

		this.pngView = (ImageView) this.findViewById(R.id.play_view_pngview);
		this.gifView = (GifView) this.findViewById(R.id.play_view_gifview);
		
		// White background behind the GIF frames.
		this.gifView.setBackgroundColor(Color.parseColor("#ffffff"));
		// Software rendering is forced for the GIF view on API 11 and up, the versions that have
		// layer types.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			this.gifView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		// This activity handles all seven buttons in onClick.
		this.backBtn.setOnClickListener(this);
		this.homeBtn.setOnClickListener(this);
		this.editBtn.setOnClickListener(this);
		this.deleteBtn.setOnClickListener(this);
		this.albumBtn.setOnClickListener(this);
		this.sumzzalBtn.setOnClickListener(this);
		this.shareBtn.setOnClickListener(this);

		/* 현재 언어코드를 가져온다 */
		LOG.d(TAG, "languageCode = " + languageCode);
		// languageCode is inherited state. Any value other than Korea's "ko_KR" clears the edit,
		// delete and album button texts, e.g. "en_US" leaves those three buttons without text.
		if (languageCode != null && !languageCode.equals("")) {
			if (!languageCode.equals(Locale.KOREA.toString())) {
				this.editBtn.setText("");
				this.deleteBtn.setText("");
				this.albumBtn.setText("");
			}
		} else {
			// When languageCode is empty it is filled from the default locale and trimmed;
			// checkShareWords later reuses this stored value.
			languageCode = Locale.getDefault().toString().trim();
			if (!languageCode.equals(Locale.KOREA.toString())) {
				this.editBtn.setText("");
				this.deleteBtn.setText("");
				this.albumBtn.setText("");
			}
		}

		// Gathered still image: shown in the PNG view with the edit button disabled and hidden,
		// since only GIFs are sent to the editor.
		if (this.isGatherImg) {
			this.pngView.setVisibility(View.VISIBLE);
			this.titleTextView.setText(R.string.text_play_title_gather_image);
			this.editBtn.setEnabled(false);
			this.editBtn.setVisibility(View.INVISIBLE);
			
			// A null or empty path shows an error toast and finishes the screen.
			if (this.gifUri != null && !this.gifUri.equals("")) {
				this.pngView.setImageURI(Uri.parse(this.gifUri));
			} else {
				CommonUtil.viewToast(this.getApplicationContext(), this.getString(R.string.text_play_toast_not_valid_gather_image));
				this.finish();
			}
		} else {
			// The GIF title is set only when the screen was not opened for an edit.
			if (!this.isIntentEdit) {
				this.titleTextView.setText(R.string.text_play_title_gif_01);
			}
			
			// A path that does not point to an existing file shows an error toast and finishes the
			// screen.
			File gif = new File(this.gifUri);
			if (gif == null || !gif.exists()) {
				CommonUtil.viewToast(this.getApplicationContext(), this.getString(R.string.text_play_toast_not_valid_gif_image));
				this.finish();
			} else {
		        // With inJustDecodeBounds, decodeFile fills only outWidth and outHeight from the
		        // header and decodes no pixels.
		        BitmapFactory.Options options = new BitmapFactory.Options();
		        options.inJustDecodeBounds = true;
		        BitmapFactory.decodeFile(this.gifUri, options);
		        // A landscape GIF, with width greater than height, gets its layout box rotated and
		        // different margins.
		        if(options.outWidth>options.outHeight){
		        	/* gifview 위치때문에 다르게 처리...ㅠㅠ */
		        	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.gifView.getLayoutParams();
		        	// Width and height from the layout are swapped, e.g. a 300 by 400 box becomes
		        	// 400 by 300, and margins of 10 dp above and 30 dp below are set.
		        	params.width = this.gifView.getLayoutParams().height;
		        	params.height = this.gifView.getLayoutParams().width;
		        	params.topMargin = CommonUtil.dipToint(this.getApplicationContext(), 10);
		        	params.bottomMargin = CommonUtil.dipToint(this.getApplicationContext(), 30);
		        	this.gifView.setLayoutParams(params);
		        	this.gifView.setPerWidth(100);
		        	// Frames taller than 500 pixels use 95.5, others 94; e.g. a 480 by 640 GIF
		        	// gets 95.5 and a 320 by 240 GIF gets 94.
		        	if(options.outHeight > 500){
						this.gifView.setPerHeight(95.5f);
		        	} else {
						this.gifView.setPerHeight(94);
		        	}
		        } else {
		        	// Portrait or square GIFs keep their layout box and get the same height rule:
		        	// taller than 500 pixels gives 95.5, otherwise 94.
		        	if(options.outHeight > 500){
						this.gifView.setPerHeight(95.5f);
		        	} else {
						this.gifView.setPerHeight(94);
		        	}
		        }
				// The view is redrawn and shown before loadGif starts reading the file.
				this.gifView.invalidate();
				this.gifView.setVisibility(View.VISIBLE);
				this.gifView.loadGif(this.gifUri);
			}
		}
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder alertDialog;
		// One switch handles all buttons registered in init; unknown ids do nothing.
		switch (v.getId()) {
			case R.id.play_view_top_bar_back_button:
			
				/* 경로에 따라서 뒤로가는 Activiy 다르게 처리 */
				if (!this.isLocalData) {
					// Same routing as onBackPressed, so both back paths lead to the same screen.
					Intent intent = new Intent(this, CameraActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					this.startActivity(intent);
				} else if (!this.isAlbum && this.isLocalData && this.isGatherImg) {
					Intent intent = new Intent(this, GalleryActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("IS_GATHER_IMAGE", this.isGatherImg);
					this.startActivity(intent);
				}
				
				this.finish();
				break;
			case R.id.play_view_top_bar_home_button:
				// Home clears everything above MainActivity and reuses its existing instance.
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				this.startActivity(intent);
				this.finish();
				break;
			case R.id.play_view_gif_edit_button:
				// The edit confirmation uses the dark Holo theme on API 11 and up, the themed
				// builder constructor those versions provide.
				try {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						alertDialog = new AlertDialog.Builder(PlayActivity.this, AlertDialog.THEME_HOLO_DARK);
					} else {
						alertDialog = new AlertDialog.Builder(PlayActivity.this);
					}
					
					alertDialog.setMessage(this.getString(R.string.text_play_dialog_message_edit_gif_image));
					// Not cancelable, so only the two buttons can close the dialog.
					alertDialog.setCancelable(false);
					// On confirm the editor opens with IS_REMAKE and the same file path;
					// IS_LOCAL_DATA is added only when true, and this screen finishes.
					alertDialog.setPositiveButton(this.getString(R.string.dialog_text_positive_button), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							Intent intent = new Intent(PlayActivity.this, EditActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.putExtra("IS_REMAKE", true);
							if (isLocalData) {
								intent.putExtra("IS_LOCAL_DATA", isLocalData);
							}
							intent.putExtra("uri", gifUri);
							startActivity(intent);
							finish();
						}
					});
					// The negative listener is empty; pressing the button just closes the dialog.
					alertDialog.setNegativeButton(this.getString(R.string.dialog_text_negative_button), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					alertDialog.show();
				} catch (Exception e) {
					LOG.printStackTrace(e);
				}
				break;
			case R.id.play_view_make_gif_album_button:
				// IS_LOCAL_GATHER is set only for a local gathered image not opened from the
				// album, the same condition that sends back to GalleryActivity.
				Intent intent2 = new Intent(this, GifAlbumActivity.class);
				intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				if(!this.isAlbum && this.isLocalData && this.isGatherImg){
					intent2.putExtra("IS_LOCAL_GATHER", true);
				}
				this.startActivity(intent2);
				this.finish();
				break;
			case R.id.play_view_gif_delete_button:
				// Any exception while building or showing the dialog is logged and the click is
				// ignored.
				try {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						alertDialog = new AlertDialog.Builder(PlayActivity.this, AlertDialog.THEME_HOLO_DARK);
					} else {
						alertDialog = new AlertDialog.Builder(PlayActivity.this);
					}

					alertDialog.setMessage(this.getString(R.string.text_play_dialog_message_delete_image_question));
					alertDialog.setCancelable(false);
					alertDialog.setPositiveButton(this.getString(R.string.dialog_text_positive_button), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// If the file is already gone nothing happens and no toast appears.
							File gif = new File(gifUri);
							if (gif.exists()) {
								// Only after a successful delete are the path's stored entries
								// removed through CommonUtil, a toast shown and the screen
								// finished; a failed delete shows a failure toast and keeps the
								// screen.
								boolean isDeleted = gif.delete();
								CommonUtil.d(TAG, "file is delete!! : " + isDeleted);
								if (isDeleted) {
									String[] paths = new String[1];
									paths[0] = gif.getPath();
									CommonUtil.removeAllForPaths(paths, PlayActivity.this.getApplicationContext());
									CommonUtil.viewToast(PlayActivity.this.getApplicationContext(), getString(R.string.text_play_toast_delete_image_complete));
									finish();
								} else {
									CommonUtil.viewToast(PlayActivity.this.getApplicationContext(), getString(R.string.text_play_toast_delete_image_fail));
								}
							}
						}
					});
					alertDialog.setNegativeButton(this.getString(R.string.dialog_text_negative_button), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					alertDialog.show();
				} catch (Exception e) {
					LOG.printStackTrace(e);
				}
				break;
			case R.id.play_view_sumzzal_button:
				LOG.d(TAG, "sumzzalBtn onClick");
				// An empty stored sumzzal id means not logged in, so the login notice opens
				// instead of the share form.
				String sumzzalId = ((MakeGIFApplication) getApplicationContext()).getSumzzalId();
				if (CommonUtil.isEmpty(sumzzalId)) {
					showShareNotiInfo();
				} else {
					showShareSumzzal();
				}
				break;
			case R.id.play_view_share_button:
				CommonUtil.d(TAG, "network available = " + Device_Info.IsNetworkAvailable(getApplicationContext()));
				// Wi-Fi opens the share menu directly; 3G or LTE needs the stored make_gif_use_3g
				// setting; any other or missing connection only shows a toast.
				if (Device_Info.IsNetworkAvailable(getApplicationContext())) {
					if (Device_Info.IsWifiAvailable(getApplicationContext())) {
						// wifi share
						setShareDialog();
					} else if (Device_Info.Is3GAvailable(getApplicationContext()) || Device_Info.Is4GAvailable(getApplicationContext())) {
						// 3G or LTE
						boolean bCheck = (Boolean) CommonUtil.getMakeGifPreferences(getApplicationContext(), 101, "make_gif_use_3g");
						if (bCheck) {
							setShareDialog();
						} else {
							showInfo3gPopup();
						}
					} else {
						CommonUtil.viewToast(getApplicationContext(), getString(R.string.toast_error_text_check_network_state_01));
					}
				} else {
					CommonUtil.viewToast(getApplicationContext(), getString(R.string.toast_error_text_check_network_state_01));
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * 3g or lte 로 sns 사용시 팝업
	 */
	private void showInfo3gPopup() {
		// Dialog-building errors are logged and the popup is skipped.
		try {
			AlertDialog.Builder alertDialog;
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				alertDialog = new AlertDialog.Builder(PlayActivity.this, AlertDialog.THEME_HOLO_DARK);
			} else {
				alertDialog = new AlertDialog.Builder(PlayActivity.this);
			}

			alertDialog.setIcon(R.drawable.icon);
			alertDialog.setTitle(getString(R.string.dialog_text_title_info));
			alertDialog.setMessage(this.getString(R.string.text_play_dialog_message_check_use_3g_or_lte));
			// Not cancelable and with only a confirm button, so the user leaves through settings.
			alertDialog.setCancelable(false);
			// Confirm opens SettingActivity, where the mobile-data option lives, and closes the
			// popup.
			alertDialog.setPositiveButton(this.getString(R.string.dialog_text_confirm_button), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(PlayActivity.this, SettingActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					dialog.dismiss();
				}
			});
			alertDialog.show();
		} catch (Exception e) {
			LOG.printStackTrace(e);
		}
	}
	
	/**
	 * 지얼 공유 팝업 
	 */
	private void showShareSumzzal() {
		// Each new share form starts as public.
		iSharePopupOption = 0;
		
		// All views of the form come from one inflated layout, which is later set as the dialog
		// content.
		final LinearLayout linear = (LinearLayout) View.inflate(this, R.layout.share_popup_sumzzal, null);
		final EditText etTitle = (EditText) linear.findViewById(R.id.share_pop_up_sumzzal_input_text_subject);
		final EditText etContent = (EditText) linear.findViewById(R.id.share_pop_up_sumzzal_input_text_content);
		final Button shareBtn = (Button) linear.findViewById(R.id.share_pop_up_sumzzal_share_btn);
		Button closeBtn = (Button) linear.findViewById(R.id.share_pop_up_sumzzal_close_btn);
		final Button optionBtn = (Button) linear.findViewById(R.id.btnPopupOption);
		
		etContent.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
	        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
	        	boolean handled = false;
	        	
	        	// The keyboard Done action works like the share button and then hides the
	        	// keyboard; other editor actions are left to the default handling.
	        	if (actionId == EditorInfo.IME_ACTION_DONE) {
 		        	shareBtn.performClick();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
					handled = true;
	        	}
	        	
	        	return handled;
	        }
	    });
		
		// Sets the option button's icon and label for the current option, which is the public case
		// right after the reset above.
		switch (iSharePopupOption) {
		// 0: 전체공개, 1: 비공개
		case 0:
			Drawable img = context.getResources().getDrawable(R.drawable.icon_open);
			optionBtn.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
			optionBtn.setText("전체공개");
			break;
		case 1:
			img = context.getResources().getDrawable(R.drawable.icon_open);
			optionBtn.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
			optionBtn.setText("비공개");
			break;
		default:
			break;
		}
		
		// 전체공개, 비공개 설정
		optionBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the option button builds a new dropdown each time with public and
				// private choices.
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View popupView = inflater.inflate(R.layout.share_popup_public_option, null, false);
				final Button btnPopupPublicOption = (Button) popupView.findViewById(R.id.btnPopupPublicOption);
				final Button btnPopupPrivateOption = (Button) popupView.findViewById(R.id.btnPopupPrivateOption);

				// Focusable PopupWindow as wide as the screen and as tall as its content.
				final PopupWindow popupSort = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

				// Choosing public sets the option to 0, updates the form button's icon and label,
				// highlights the public choice and closes the dropdown.
				btnPopupPublicOption.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// popupview is changed!
						
						Drawable img = context.getResources().getDrawable(R.drawable.icon_open);
						optionBtn.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
						optionBtn.setText(getString(R.string.text_play_dialog_message_share_option_public));
						
						iSharePopupOption = 0;
						
						// The switch re-reads the option just set, so the public branch runs and
						// the public choice gets the highlighted look.
						switch (iSharePopupOption) {
						// 0: 전체공개, 1: 비공개
						case 0:
							btnPopupPublicOption.setBackgroundResource(R.drawable.popup_public_option_btn_open_over);
							btnPopupPublicOption.setTextColor(Color.parseColor("#F25646"));
							btnPopupPrivateOption.setBackgroundResource(R.drawable.popup_public_option_btn_close);
							btnPopupPrivateOption.setTextColor(Color.parseColor("#474139"));
							break;
						case 1:
							btnPopupPublicOption.setBackgroundResource(R.drawable.popup_public_option_btn_open);
							btnPopupPublicOption.setTextColor(Color.parseColor("#474139"));
							btnPopupPrivateOption.setBackgroundResource(R.drawable.popup_public_option_btn_close_over);
							btnPopupPrivateOption.setTextColor(Color.parseColor("#F25646"));
							break;
						default:
							break;
						}
						
						// Closing the dropdown also fires the dismiss listener set further down.
						popupSort.dismiss();
					}
				});
				// Choosing private sets the option to 1, switches the icon to the closed one,
				// highlights the private choice and closes the dropdown.
				btnPopupPrivateOption.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// popupview is changed!
						
						Drawable img = context.getResources().getDrawable(R.drawable.icon_closed);
						optionBtn.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
						optionBtn.setText(getString(R.string.text_play_dialog_message_share_option_private));

						iSharePopupOption = 1;
						
						switch (iSharePopupOption) {
						// 0: 전체공개, 1: 비공개
						case 0:
							btnPopupPublicOption.setBackgroundResource(R.drawable.popup_public_option_btn_open_over);
							btnPopupPublicOption.setTextColor(Color.parseColor("#F25646"));
							btnPopupPrivateOption.setBackgroundResource(R.drawable.popup_public_option_btn_close);
							btnPopupPrivateOption.setTextColor(Color.parseColor("#474139"));
							break;
						case 1:
							btnPopupPublicOption.setBackgroundResource(R.drawable.popup_public_option_btn_open);
							btnPopupPublicOption.setTextColor(Color.parseColor("#474139"));
							btnPopupPrivateOption.setBackgroundResource(R.drawable.popup_public_option_btn_close_over);
							btnPopupPrivateOption.setTextColor(Color.parseColor("#F25646"));
							break;
						default:
							break;
						}
						
						popupSort.dismiss();
					}
				});
				
				// popupview is changed!
				switch (iSharePopupOption) {
				// 0: 전체공개, 1: 비공개
				case 0:
					// Highlights the current choice when the dropdown opens: the chosen button
					// gets the "over" background and the accent text colour.
					btnPopupPublicOption.setBackgroundResource(R.drawable.popup_public_option_btn_open_over);
					btnPopupPublicOption.setTextColor(Color.parseColor("#F25646"));
					btnPopupPrivateOption.setBackgroundResource(R.drawable.popup_public_option_btn_close);
					btnPopupPrivateOption.setTextColor(Color.parseColor("#474139"));
					break;
				case 1:
					btnPopupPublicOption.setBackgroundResource(R.drawable.popup_public_option_btn_open);
					btnPopupPublicOption.setTextColor(Color.parseColor("#474139"));
					btnPopupPrivateOption.setBackgroundResource(R.drawable.popup_public_option_btn_close_over);
					btnPopupPrivateOption.setTextColor(Color.parseColor("#F25646"));
					break;
				default:
					break;
				}
				
				// A background drawable together with outside touch lets a tap outside the
				// dropdown close it.
				popupSort.setBackgroundDrawable(new BitmapDrawable());
				popupSort.setTouchable(true);
				popupSort.setOutsideTouchable(true);
				// Shown below the form, moved up by 10 dp.
				popupSort.showAsDropDown(linear, 0, -CommonUtil.dipToint(context, 10f));
				// When the dropdown closes, any open progress dialog is dismissed too.
				popupSort.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss() {
						dismissDialog();
					}
				});
			}
		});

		// Closes the form through the shared field, which at this point holds this form's dialog.
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupSubDialog.dismiss();
			}
		});

		// Builds two POST fields: "data" with a JSON description and "img" with the file path.
		shareBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 전송할 데이터 구성
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				try {
					JSONObject paramJsonObject = new JSONObject();
					
					// Without a stored id the user is asked to log in again and nothing is
					// uploaded.
					String encEmail = ((MakeGIFApplication) getApplicationContext()).getSumzzalId();
					if (CommonUtil.isEmpty(encEmail)) {
						CommonUtil.viewToast(getApplicationContext(), "Please re-login..");
						return;
					}
					
					// The stored id is kept encrypted and is decrypted only to fill the "email"
					// field.
					String decEmail = CryptUtil.decryptData(getApplicationContext(), encEmail);
					
					paramJsonObject.put("email", decEmail);
					paramJsonObject.put("lang", checkShareWords());
					// Type 1 marks a GIF and 2 a gathered image.
					paramJsonObject.put("type", (!isGatherImg) ? 1 : 2); // 1=gif, 2=gather image
					// Subject and content are URL-encoded as UTF-8 before going into the JSON,
					// e.g. "my gif" becomes "my+gif".
					paramJsonObject.put("subject", URLEncoder.encode(etTitle.getText().toString(), "utf-8"));
					paramJsonObject.put("content", URLEncoder.encode(etContent.getText().toString(), "utf-8"));
					
					// Option 0 sends "Y" and option 1 sends "N".
					switch (iSharePopupOption) {
					case 0: // 전체공개
						paramJsonObject.put("open", "Y");
						break;
					case 1: // 비공개
						paramJsonObject.put("open", "N");
						break;
					default:
						break;
					}
					
					paramJsonObject.put("cate", 1);
					
					// The whole JSON object travels as one string in the "data" field.
					params.add(new BasicNameValuePair("data", paramJsonObject.toString()));
					params.add(new BasicNameValuePair("img", gifUri.toString()));
				} catch (Exception e) {
				}
				
				// Reply handling: rmsg and res_seq are read, and an "ok" reply opens the uploaded
				// popup with res_seq.
				postFileTask = new SendPostFileTask(null) {
					public void RecvData(String result) {
						LOG.d(TAG, "result = " + result);
						
						// A null or empty reply skips parsing and only closes the progress dialog.
						if (result != null && !result.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								
								// Only rmsg is written here; kmsg, link and img_url of the share
								// cache are left as they were.
								rmsg = jsonObject.getString("rmsg");
								
								// A reply without rmsg or res_seq throws JSONException and ends in
								// the fallback below.
								int res_seq = jsonObject.getInt("res_seq");
								
								// 통신결과에 따른 추가 처리
								if (!CommonUtil.isEmpty(rmsg) && "ok".equals(rmsg)) {
									// 메시지창 처리
									showShareUploaded(res_seq);
								}
							} catch (JSONException e) {
								LOG.printStackTrace(e);
								// Fallback: the reply is parsed again and its "msg" field, if
								// present, is shown as a toast; if that also fails it is only
								// logged.
								try {
									JSONObject jsonObject = new JSONObject(result);
									
									String errMsg = jsonObject.getString("msg");
									if (errMsg != null) {
										CommonUtil.viewToast(getApplicationContext(), errMsg);
									}
								} catch (Exception e2) {
									LOG.printStackTrace(e2);
								}
							}
						}
						
						// Runs after every reply, including empty or unparsable ones, so the
						// progress dialog does not stay open.
						dismissDialog();
					};
				};
		
				// 생성 후 실행
                if (android.os.Build.VERSION.SDK_INT >= 11) {
                	// On API 11 and up the serial executor is chosen explicitly, so uploads run
                	// one after another.
                	postFileTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "http://gifshare.example/API/saveimg.php", params);
				} else {
					postFileTask.execute("http://gifshare.example/API/saveimg.php", params);
				}
				
				// The progress dialog opens after the task is started, and the form closes right
				// away without waiting for the reply.
				showPDialog();
				
				popupSubDialog.dismiss();
			}
		});

		// A fresh dialog replaces any earlier one in the shared field before the form is shown.
		this.popupSubDialog = null;
		this.popupSubDialog = new Dialog(this);

		// No title bar and a transparent window, so only the inflated layout is visible.
		this.popupSubDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.popupSubDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		// Back or an outside tap can close the form.
		this.popupSubDialog.setCancelable(true);
		this.popupSubDialog.setContentView(linear);

		this.popupSubDialog.show();
	}
	
	/**
	 * 지얼 인증 팝업 
	 */
	private void showShareNotiInfo() {
		// 로그인하라고 팝업이 떠야함
		this.popupSubDialog = new Dialog(this);
		// No title and a transparent window, like the other popups.
		this.popupSubDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.popupSubDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		this.popupSubDialog.setCancelable(true);
		
		// The notice has three buttons: close and cancel only dismiss, confirm dismisses and opens
		// the login screen.
		LinearLayout linear = (LinearLayout) View.inflate(this, R.layout.share_popup_noti, null);
		new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		 
		Button btnClose = (Button) linear.findViewById(R.id.share_pop_up_sumzzal_close_btn);
		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses only when the shared dialog exists and is showing.
				if (popupSubDialog != null && popupSubDialog.isShowing()) {
					popupSubDialog.dismiss();
				}
			}
		});
		
		Button btnCancel = (Button) linear.findViewById(R.id.sumzzal_agree_pop_up_cancel_btn);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupSubDialog != null && popupSubDialog.isShowing()) {
					popupSubDialog.dismiss();
				}
			}
		});
		
		// Confirm closes the notice before starting the login screen.
		Button btnConfirm = (Button) linear.findViewById(R.id.sumzzal_agree_pop_up_confirm_btn);
		btnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupSubDialog != null && popupSubDialog.isShowing()) {
					popupSubDialog.dismiss();
				}
				
				// 지얼 계정 로그인 화면으로..
				Intent intent = new Intent(PlayActivity.this, SumzzalAccountActivity.class);
				// FROM_PLAY marks the origin, and the result is delivered to onActivityResult
				// under REQUEST_SUMZZAL_LOGIN.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("FROM_PLAY", true);
				startActivityForResult(intent, REQUEST_SUMZZAL_LOGIN);
			}
		});
		
		this.popupSubDialog.setContentView(linear);
		this.popupSubDialog.show();
	}
	
	/**
	 * 지얼 로그인했을때 팝업
	 */
	private void showShareLogined() {
		// Uses a local dialog instead of the shared fields, so it does not replace the share menu
		// or form.
		final Dialog dialog = new Dialog(this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		dialog.setCancelable(true);
		
		// Reuses the uploaded-popup layout with the "account registered" message; all three
		// buttons only close it.
		LinearLayout linear = (LinearLayout) View.inflate(this, R.layout.share_popup_shared, null);
		TextView txSharedState = (TextView) linear.findViewById(R.id.share_pop_up_sumzzal_state_textview);
		txSharedState.setText(getString(R.string.text_play_dialog_message_share_sumzzal_account_registered));
		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		// btn
		Button btnClose = (Button) linear.findViewById(R.id.share_pop_up_sumzzal_close_btn);
		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		Button btnGotoMySumzzal = (Button) linear.findViewById(R.id.btnGotoMySumzzal);
		btnGotoMySumzzal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		Button btnGotoMyAlbum = (Button) linear.findViewById(R.id.btnGotoMyAlbum);
		btnGotoMyAlbum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.setContentView(linear);
		dialog.show();
	}
	
	/**
	 * 지얼 공유 후 마이지얼&마이앨범 팝업
	 */
	private void showShareUploaded(final int res_seq) {
		// Local dialog shown after a successful sumzzal upload; res_seq is kept final for the
		// button handler.
		final Dialog dialog = new Dialog(this);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		dialog.setCancelable(true);
		
		LinearLayout linear = (LinearLayout) View.inflate(this, R.layout.share_popup_shared, null);
		TextView txSharedState = (TextView) linear.findViewById(R.id.share_pop_up_sumzzal_state_textview);
		// Same layout as the registered popup, with the "uploaded" message.
		txSharedState.setText(getString(R.string.text_play_dialog_message_share_sumzzal_account_uploaded));
		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		// btn
		Button btnClose = (Button) linear.findViewById(R.id.share_pop_up_sumzzal_close_btn);
		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// Goes to the account screen with FROM_MAIN and the sequence number the server returned
		// for this upload.
		Button btnGotoMySumzzal = (Button) linear.findViewById(R.id.btnGotoMySumzzal);
		btnGotoMySumzzal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				// 마이지얼 화면으로..
				Intent intent = new Intent(PlayActivity.this, SumzzalAccountActivity.class);
				// Only CLEAR_TOP is set here, without SINGLE_TOP, and this screen stays open.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("FROM_MAIN", true);
				intent.putExtra("FROM_SEQ", res_seq);
				startActivity(intent);
			}
		});
		
		// Goes to the album, adds IS_LOCAL_GATHER under the same condition as the album button,
		// and finishes this screen.
		Button btnGotoMyAlbum = (Button) linear.findViewById(R.id.btnGotoMyAlbum);
		btnGotoMyAlbum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				// 마이앨범 화면으로..
				Intent intent = new Intent(PlayActivity.this, GifAlbumActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				if (!isAlbum && isLocalData && isGatherImg) {
					intent.putExtra("IS_LOCAL_GATHER", true);
				}
				startActivity(intent);
				finish();
			}
		});
		
		dialog.setContentView(linear);
		dialog.show();
	}
	
	/**
	 * SNS 공유 팝업 show
	 */
	private void setShareDialog() {
		// The menu is one inflated frame whose content layout receives one row per share target.
		LinearLayout linear = (LinearLayout) View.inflate(this, R.layout.play_view_custom_dialog, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		// One LayoutParams instance with a 5-pixel bottom margin is given to several rows.
		params.bottomMargin = 5;
		
		LinearLayout mainLayout = (LinearLayout) linear.findViewById(R.id.play_view_custom_dialog_main_layout);
		LinearLayout contentsLayout = (LinearLayout) linear.findViewById(R.id.play_view_custom_dialog_content_layout);
		Button closeBtn = (Button) linear.findViewById(R.id.play_view_custom_dialog_close_button);

		// popup_items
		LinearLayout popupItemSumzzal = (LinearLayout) this.getLayoutInflater().inflate(R.layout.play_view_custom_dialog_item, null);
		// Every row is inflated from the same item layout and differs only in its text and
		// background.
		LinearLayout popupItemGoogle = (LinearLayout) this.getLayoutInflater().inflate(R.layout.play_view_custom_dialog_item, null);
		LinearLayout popupItemFacebook = (LinearLayout) this.getLayoutInflater().inflate(R.layout.play_view_custom_dialog_item, null);
		LinearLayout popupItemTwitter = (LinearLayout) this.getLayoutInflater().inflate(R.layout.play_view_custom_dialog_item, null);
		LinearLayout popupItemKakaoTalk = (LinearLayout) this.getLayoutInflater().inflate(R.layout.play_view_custom_dialog_item, null);
		LinearLayout popupItemKakaoStory = (LinearLayout) this.getLayoutInflater().inflate(R.layout.play_view_custom_dialog_item, null);
		LinearLayout popupItemEmail = (LinearLayout) this.getLayoutInflater().inflate(R.layout.play_view_custom_dialog_item, null);
		
		// Each row gets the shared params before it is added to the content layout.
		popupItemSumzzal.setLayoutParams(params);
		popupItemGoogle.setLayoutParams(params);
		popupItemFacebook.setLayoutParams(params);
		popupItemTwitter.setLayoutParams(params);
		popupItemKakaoTalk.setLayoutParams(params);
		popupItemKakaoStory.setLayoutParams(params);
		
		TextView textViewSumzzal = (TextView) popupItemSumzzal.findViewById(R.id.play_view_custom_dialog_item_textview);
		TextView textViewGoogle = (TextView) popupItemGoogle.findViewById(R.id.play_view_custom_dialog_item_textview);
		TextView textViewFacebook = (TextView) popupItemFacebook.findViewById(R.id.play_view_custom_dialog_item_textview);
		TextView textViewTwitter = (TextView) popupItemTwitter.findViewById(R.id.play_view_custom_dialog_item_textview);
		TextView textViewKakaoTalk = (TextView) popupItemKakaoTalk.findViewById(R.id.play_view_custom_dialog_item_textview);
		TextView textViewKakaoStory = (TextView) popupItemKakaoStory.findViewById(R.id.play_view_custom_dialog_item_textview);
		TextView textViewEmail = (TextView) popupItemEmail.findViewById(R.id.play_view_custom_dialog_item_textview);
		
		// set string text
		textViewSumzzal.setText(this.getString(R.string.text_play_sns_sumzzal));
		textViewGoogle.setText(this.getString(R.string.text_play_sns_google));
		textViewFacebook.setText(this.getString(R.string.text_play_sns_facebook));
		textViewTwitter.setText(this.getString(R.string.text_play_sns_twitter));
		textViewKakaoTalk.setText(this.getString(R.string.text_play_sns_kakaotalk));
		textViewKakaoStory.setText(this.getString(R.string.text_play_sns_kakaostory));
		textViewEmail.setText(this.getString(R.string.text_play_sns_email));
		
		// set string background
		textViewSumzzal.setBackgroundResource(R.drawable.sns_sumzzal_btn);
		textViewGoogle.setBackgroundResource(R.drawable.sns_google_btn);
		textViewFacebook.setBackgroundResource(R.drawable.sns_facebook_btn);
		textViewTwitter.setBackgroundResource(R.drawable.sns_twitter_btn);
		textViewKakaoTalk.setBackgroundResource(R.drawable.sns_kakaotalk_btn);
		textViewKakaoStory.setBackgroundResource(R.drawable.sns_kakaostory_btn);
		textViewEmail.setBackgroundResource(R.drawable.sns_email_btn);

		// Six rows are added, in this order: sumzzal, Facebook, Twitter, KakaoTalk, Kakao Story
		// and email.
		contentsLayout.addView(popupItemSumzzal);
		contentsLayout.addView(popupItemFacebook);
		contentsLayout.addView(popupItemTwitter);
		contentsLayout.addView(popupItemKakaoTalk);
		contentsLayout.addView(popupItemKakaoStory);
		contentsLayout.addView(popupItemEmail);

		// 지얼 항목 클릭 리스너
		popupItemSumzzal.setOnClickListener(new OnClickListener() {
			// Same login check as the main sumzzal button: notice when logged out, share form when
			// logged in.
			@Override
			public void onClick(View v) {
				String sumzzalId = ((MakeGIFApplication) getApplicationContext()).getSumzzalId();
				if (CommonUtil.isEmpty(sumzzalId)) {
					// 로그인되지 않음
					showShareNotiInfo();
				} else {
					// 로그인됨
					showShareSumzzal(); // 지얼 공개 설정 팝업 show
				}
			}
		});

		// 구글 항목 클릭 리스너
		popupItemGoogle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the Google flag and shows the progress dialog.
				isClickGoogle = true;
				LOG.d(TAG, "onClick mConnectionResult = " + mConnectionResult);
				showPDialog();
			}
		});

		// 페이스북 항목 클릭 리스너
		popupItemFacebook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Facebook sharing first needs the sumzzal login, since the upload is tied to that
				// account.
				String sumzzalId = ((MakeGIFApplication) getApplicationContext()).getSumzzalId();
				if (CommonUtil.isEmpty(sumzzalId)) {
					// 로그인되지 않음
					showShareNotiInfo();
				} else {
					// 로그인됨
					isFacebook = true;
					
					// Without an open Facebook session, loginFacebook runs and posts after login;
					// otherwise it posts here.
					if (!isLogined()) {
						LOG.d(TAG, "로그인 해야함!!");
						loginFacebook();
					} else {
						LOG.d(TAG, "바로 포스팅!!");
						showPDialog();
						
						// A usable cache posts the stored link directly; otherwise shareImage
						// uploads and posts from the reply.
						if (rmsg != null && rmsg.equals("ok") && kmsg != null && !kmsg.equals("") && link != null && !link.equals("") && img_url != null && !img_url.equals("")) {
							try {
								publishWall(link, kmsg);
							} catch (Exception e) {
								LOG.printStackTrace(e);
								rmsg = "";
								kmsg = "";
								link = "";
								img_url = "";
								CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_play_toast_kakao_talk_share_image_fail));
							}
						} else {
							shareImage(SHARE_TYPE_FACEBOOK);
						}
					}
				}
			}
		});
		
		// 트위터 항목 클릭 리스너
		popupItemTwitter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 로그인 여부 먼저 체크
				String id = ((MakeGIFApplication) getApplicationContext()).getSumzzalId();				
				if (CommonUtil.isEmpty(id)) {
					// 로그인되지 않음
					showShareNotiInfo();
				} else {
					// 로그인되어 있어서 기존의 링크 사용
					if (rmsg != null && rmsg.equals("ok") && kmsg != null && !kmsg.equals("") && link != null && !link.equals("") && img_url != null && !img_url.equals("")) {
						// Tweets the cached link through the web intent URL, with no new upload.
						if (rmsg.equals("ok")) {
							try {
								// The description line depends on whether a gathered image or a
								// GIF is shared.
								String goback = "";
								if (isGatherImg) {
									goback = getString(R.string.text_play_sns_default_desc_gather_image);
								} else {
									goback = getString(R.string.text_play_sns_default_desc_gif);
								}
								
								// The text is "[app name]", newline, description, blank line,
								// link, URL-encoded as UTF-8 into the text parameter, so line
								// breaks travel as %0A.
								String restUrl = String.format("http://twitter.com/intent/tweet?text=%s", URLEncoder.encode("[" + getString(R.string.app_name) + "]\n" + goback + "\n\n" + link, "utf-8"));
								// ACTION_VIEW lets the system pick a browser or an app that
								// handles the link.
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(restUrl));
								startActivity(intent);
							} catch (Exception e) {
								LOG.printStackTrace(e);
								rmsg = "";
								kmsg = "";
								link = "";
								img_url = "";
								CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_play_toast_kakao_talk_share_image_fail));
							}
						} else {
							rmsg = "";
							kmsg = "";
							link = "";
							img_url = "";
							
							shareImage(SHARE_TYPE_TWITTER);
						}
					} else {
						shareImage(SHARE_TYPE_TWITTER);
					}
				}
			}
		});

		// 카톡 항목 클릭 리스너
		popupItemKakaoTalk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A test message with fixed text is built only to check that KakaoTalk can be
				// launched; no message is sent.
				try {					
					/* 폰에 카톡설치가 되었는지 안되었는지 체크 */
					KakaoTalkLinkMessageBuilder messageBuilder1 = kakaoLink.createKakaoTalkLinkMessageBuilder();
					String message1 = messageBuilder1.addText("check kakao talk").build();
					// A null intent means KakaoTalk cannot handle the link, so a toast is shown
					// and the share stops.
					Intent intent = TalkProtocol.createKakakoTalkLinkIntent(PlayActivity.this, message1);
					// If the check throws, for example when kakaoLink is null, the error is only
					// logged and sharing continues below.
					if (intent == null) {
						CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_play_toast_kakao_talk_not_installed));
						return;
					}
				} catch (Exception e) {
					LOG.printStackTrace(e);
				}
				
				// 카톡 설치되어있으면 share 가능
				if (isGatherImg) {
					// Gathered images go straight to KakaoTalk as a file attachment, with no
					// upload and no login check.
					Intent intent = new Intent("android.intent.action.SEND");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.setType("image/*");
					// The file path is turned into a file URI for EXTRA_STREAM.
					intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + gifUri));
					// The package is fixed, so the send goes only to KakaoTalk and no chooser
					// appears.
					intent.setPackage("com.kakao.talk");
					startActivity(intent);
					
					// dismiss
					popupDialog.dismiss();
				} else {
					/* 로그인상태 체크 */
					String id = ((MakeGIFApplication) getApplicationContext()).getSumzzalId();
					// GIF sharing needs the sumzzal login and then opens the text form for
					// KakaoTalk.
					if (CommonUtil.isEmpty(id)) {
						// 비로그인
						showShareNotiInfo();
					} else {
						// 로그인
						setTextOfShareDialog(SHARE_TYPE_KAKAO_TALK);
					}
				}
			}
		});

		// 카카오스토리 항목 클릭 리스너
		popupItemKakaoStory.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Kakao Story opens the text form directly, without the sumzzal login check.
				setTextOfShareDialog(SHARE_TYPE_KAKAO_STORY);
			}
		});

		// 이메일 항목 클릭 리스너
		popupItemEmail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 로그인 여부 먼저 체크
				String id = ((MakeGIFApplication) getApplicationContext()).getSumzzalId();				
				// Email also needs the sumzzal login because it relies on the uploaded link.
				if (CommonUtil.isEmpty(id)) {
					// 로그인되지 않음
					showShareNotiInfo();
				} else {
					// 로그인되어 있어서 기존의 링크 사용
					if (rmsg != null && rmsg.equals("ok") && kmsg != null && !kmsg.equals("") && link != null && !link.equals("") && img_url != null && !img_url.equals("")) {
						// With a usable cache the mail text is "[app name]", the kmsg text, a
						// blank line and the link, sent through a chooser.
						try {
							Intent intent = new Intent(android.content.Intent.ACTION_SEND);
							intent.setType("plain/text");
							intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "" });
							intent.putExtra(android.content.Intent.EXTRA_CC, new String[] { "" });
							intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
							intent.putExtra(android.content.Intent.EXTRA_TEXT, "[" + getString(R.string.app_name) + "]\n" + kmsg + "\n\n" + link);
							startActivity(Intent.createChooser(intent, getString(R.string.text_play_sns_email)));
						} catch (Exception e) {
							LOG.printStackTrace(e);
							rmsg = "";
							kmsg = "";
							link = "";
							img_url = "";
							CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_play_toast_kakao_talk_share_image_fail));
						}
					} else {
						shareImage(SHARE_TYPE_EMAIL);
					}
				}
			}
		});

		// Closes only the menu; any sub-dialog has its own close button.
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupDialog.dismiss();
			}
		});

		// The menu dialog is rebuilt on every open, replacing the earlier reference.
		this.popupDialog = null;
		this.popupDialog = new Dialog(this);

		this.popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		this.popupDialog.setCancelable(true);
		this.popupDialog.setContentView(linear);

		this.popupDialog.show();
	}

	/**
	 * Text form shared by KakaoTalk and Kakao Story; type picks the title and what the share
	 * button does.
	 */
	private void setTextOfShareDialog(final int type) {
		LinearLayout linear = (LinearLayout) View.inflate(this, R.layout.share_pop_up_kakao, null);
		TextView titleTextView = (TextView) linear.findViewById(R.id.share_pop_up_kakao_title_textview);
		final EditText inputEditText = (EditText) linear.findViewById(R.id.share_pop_up_kakao_input_text_editview);
		final Button shareBtn = (Button) linear.findViewById(R.id.share_pop_up_kakao_share_btn);
		Button closeBtn = (Button) linear.findViewById(R.id.share_pop_up_kakao_close_btn);

		// Any type other than KakaoTalk gets the Kakao Story title.
		if (type == SHARE_TYPE_KAKAO_TALK) {
			titleTextView.setText(this.getString(R.string.text_play_dialog_message_share_title_kakao_talk));
		} else {
			titleTextView.setText(this.getString(R.string.text_play_dialog_message_share_title_kakao_story));
		}
		
		// Enter on key-down triggers the share button; other keys are left to the field.
		inputEditText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					shareBtn.performClick();
					result = true;
				}
				return result;
			}
		});

		closeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupSubDialog.dismiss();
			}
		});

		shareBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The typed text is stored in the field before branching, because shareImage and
				// the Kakao Story upload read it later.
				user_input_msg = inputEditText.getText().toString();
				if (type == SHARE_TYPE_KAKAO_TALK) {
					// With a usable cache the KakaoTalk link message is sent at once; otherwise
					// shareImage uploads and sends from the reply.
					if (rmsg != null && rmsg.equals("ok") && kmsg != null && !kmsg.equals("") && link != null && !link.equals("") && img_url != null && !img_url.equals("")) {
						try {
							KakaoTalkLinkMessageBuilder messageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();
							// An empty input uses kmsg as text, e.g. kmsg "Look" and link L give
							// "Look", blank line, L. The image is img_url at 200 by 200, with one
							// app button whose execute parameters are empty.
							String message = messageBuilder.addText(((user_input_msg != null && user_input_msg.equals("")) ? kmsg : user_input_msg) + "\n\n" + link).addImage(img_url, 200, 200).addAppButton(getString(R.string.text_play_toast_kakao_link_move_to_app), new AppActionBuilder().setAndroidExecuteURLParam("").setIOSExecuteURLParam("").build()).build();
							// Sending fails with an exception, for example on bad parameters,
							// which is caught below and clears the cache.
							kakaoLink.sendMessage(message, PlayActivity.this);
							LOG.w("카카오톡으로 공유함, 요청 이미지 : " + img_url + " width : " + gifView.getWidth() + " hegiht : " + gifView.getHeight());
						} catch (Exception e) {
							LOG.printStackTrace(e);
							rmsg = "";
							kmsg = "";
							link = "";
							img_url = "";
							CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_play_toast_kakao_talk_share_image_fail));
						}
					} else {
						shareImage(SHARE_TYPE_KAKAO_TALK);
					}
				} else {
					// Kakao Story goes through its own session and upload instead of the server
					// upload.
					checkKakaoStory();
				}
				
				// The form closes right after the share starts, without waiting for a result.
				popupSubDialog.dismiss();
			}
		});

		// A new dialog replaces any earlier one in the shared field.
		this.popupSubDialog = null;
		this.popupSubDialog = new Dialog(this);

		this.popupSubDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.popupSubDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		this.popupSubDialog.setCancelable(true);
		this.popupSubDialog.setContentView(linear);

		this.popupSubDialog.show();
	}
	
	/**
	 * 언어설정 확인
	 */
	private String checkShareWords() {
		// Maps the stored language to the server's "lang" code and defaults to "en".
		String wordsCode = "en";
		
		LOG.i(TAG, "languageCode = " + languageCode);
		// Full locale strings are compared, e.g. "ko_KR" gives "kr", "ja_JP" gives "jp", "zh_CN"
		// gives "cn", while "zh_TW" or "ko" alone give "en".
		if (languageCode != null && !languageCode.equals("")) {
			// kr, en, jp, cn
			if (languageCode.equals(Locale.KOREA.toString())) {
				wordsCode = "kr";
			} else if (languageCode.equals(Locale.JAPAN.toString())) {
				wordsCode = "jp";
			} else if (languageCode.equals(Locale.SIMPLIFIED_CHINESE.toString())) {
				wordsCode = "cn";
			}
		} else {
			// An empty languageCode is filled from the default locale here as well, and the value
			// stays stored for later calls.
			languageCode = Locale.getDefault().toString().trim();
			if (languageCode.equals(Locale.KOREA.toString())) {
				wordsCode = "kr";
			} else if (languageCode.equals(Locale.JAPAN.toString())) {
				wordsCode = "jp";
			} else if (languageCode.equals(Locale.SIMPLIFIED_CHINESE.toString())) {
				wordsCode = "cn";
			}
		}
		
		// Sent as the "lang" field by both upload flows.
		return wordsCode;
	}
	
	/**
	 * Uploads the file with a JSON description to the share endpoint and, on an "ok" reply, caches
	 * the returned text, link and image URL and finishes the share for the given type.
	 */
	private void shareImage(final int type) {
		// 전송할 데이터 구성
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			// Without a stored id a toast asks for a new login and nothing is uploaded or shown.
			String encEmail = ((MakeGIFApplication) getApplicationContext()).getSumzzalId();
			if (CommonUtil.isEmpty(encEmail)) {
				CommonUtil.viewToast(getApplicationContext(), "Please re-login...");
				return;
			}
			
			// The stored id is decrypted only for the "email" field.
			String decEmail = CryptUtil.decryptData(getApplicationContext(), encEmail);
			
			JSONObject paramJsonObject = new JSONObject();
			paramJsonObject.put("lang", checkShareWords());
			paramJsonObject.put("email", decEmail);
			paramJsonObject.put("subject", "");
			// Content is the Kakao form text as typed, not URL-encoded, unlike the sumzzal form;
			// subject is always empty.
			paramJsonObject.put("content", user_input_msg);
			if (!isGatherImg) {
				paramJsonObject.put("type", 1);
			} else {
				paramJsonObject.put("type", 2);
			}
			// Marks the request as coming from Android.
			paramJsonObject.put("os", "android");
			
			// share type
			switch (type) {
			case SHARE_TYPE_GOOGLE:
				paramJsonObject.put("kind", "1");
				break;
				
			case SHARE_TYPE_FACEBOOK:
				paramJsonObject.put("kind", "2");
				break;
				
			case SHARE_TYPE_TWITTER:
				paramJsonObject.put("kind", "3");
				break;
				
			case SHARE_TYPE_KAKAO_TALK:
				paramJsonObject.put("kind", "4");
				break;
				
			case SHARE_TYPE_KAKAO_STORY:
				paramJsonObject.put("kind", "5");
				break;
			
			case SHARE_TYPE_EMAIL:
				paramJsonObject.put("kind", "6");
				break;
				
			default:
				break;
			}
			
			// The JSON description is sent as one "data" string with the file path in "img".
			params.add(new BasicNameValuePair("data", paramJsonObject.toString()));
			params.add(new BasicNameValuePair("img", gifUri.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reply handling runs once the upload finishes and ends by closing the progress dialog.
		postFileTask = new SendPostFileTask(null) {
			public void RecvData(String result) {
				LOG.d(TAG, "result = " + result);
				
				// A null or empty reply does nothing except close the progress dialog.
				if (result != null && !result.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						
						// rmsg is stored before the check, so a non-"ok" reply leaves a value that
						// makes the cache unusable.
						rmsg = jsonObject.getString("rmsg");
						
						LOG.d(TAG, "rmsg : " + jsonObject.getString("rmsg"));
						// Only an "ok" reply fills the cache; a reply missing kmsg, link or
						// img_url throws JSONException and skips the share.
						if (jsonObject.get("rmsg").equals("ok")) {
							kmsg = jsonObject.getString("kmsg");
							link = jsonObject.getString("link");
							img_url = jsonObject.getString("img_url");

							LOG.d(TAG, "kmsg : " + kmsg);
							LOG.d(TAG, "link : " + link);
							LOG.d(TAG, "img_url : " + img_url);
							
							// Acts on the new cache for the requested type; Google and Kakao Story
							// do nothing further here.
							switch (type) {
							case SHARE_TYPE_GOOGLE:
								break;
								
							// Posts the returned link and text to the Facebook feed.
							case SHARE_TYPE_FACEBOOK:
								publishWall(link, kmsg);
								break;
								
							// Opens the same tweet intent as the cached path, built from the new
							// link.
							case SHARE_TYPE_TWITTER:
								try {
									String goback = "";
									if (isGatherImg) {
										goback = getString(R.string.text_play_sns_default_desc_gather_image);
									} else {
										goback = getString(R.string.text_play_sns_default_desc_gif);
									}
									
									// The encoded text is "[app name]", newline, description,
									// blank line, link.
									String restUrl = String.format("http://twitter.com/intent/tweet?text=%s", URLEncoder.encode("[" + getString(R.string.app_name) + "]\n" + goback + "\n\n" + link, "utf-8"));
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(restUrl));
									startActivity(intent);
								} catch (UnsupportedEncodingException e) {
									LOG.printStackTrace(e);
								}
								break;
							
							// Sends the KakaoTalk link message; an empty user text falls back to
							// kmsg.
							case SHARE_TYPE_KAKAO_TALK:
								KakaoTalkLinkMessageBuilder messageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();
								String message = messageBuilder.addText(((user_input_msg != null && user_input_msg.equals("")) ? kmsg : user_input_msg) + "\n\n" + link).addImage(img_url, 200, 200).addAppButton(getString(R.string.text_play_toast_kakao_link_move_to_app), new AppActionBuilder().setAndroidExecuteURLParam("").setIOSExecuteURLParam("").build()).build();
								kakaoLink.sendMessage(message, PlayActivity.this);
								LOG.w("카카오톡으로 공유함, 요청 이미지 : " + img_url + " width : " + gifView.getWidth() + " hegiht : " + gifView.getHeight());
								break;
								
							// Kakao Story sharing does not use this upload path.
							case SHARE_TYPE_KAKAO_STORY:
								
								break;
								
							// Email here joins kmsg and link with one newline and opens a chooser.
							case SHARE_TYPE_EMAIL:
								Intent intent = new Intent(android.content.Intent.ACTION_SEND);
								intent.setType("plain/text");
								intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "" });
								intent.putExtra(android.content.Intent.EXTRA_CC, new String[] { "" });
								intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
								intent.putExtra(android.content.Intent.EXTRA_TEXT, "[" + getString(R.string.app_name) + "]\n" + kmsg + "\n" + link);
								startActivity(Intent.createChooser(intent, getString(R.string.text_play_sns_email)));
								break;
								
							default:
								break;
							}
						}
					} catch (JSONException e) {
						LOG.printStackTrace(e);
					} catch (KakaoParameterException e) {
						LOG.printStackTrace(e);
					}
				}
				
				// Runs after every reply, including failures, so the progress dialog always
				// closes.
				dismissDialog();
			};
		};

		// 생성 후 실행
        if (android.os.Build.VERSION.SDK_INT >= 11) {
        	// The serial executor keeps uploads one at a time on API 11 and up.
        	postFileTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "http://gifshare.example/API/kakao_share_new.php", params);
		} else {
			postFileTask.execute("http://gifshare.example/API/kakao_share_new.php", params);
		}
        
        // The progress dialog opens only after the task has started; its cancel button stops the
        // task.
        showPDialog();
	}
	
	private void checkKakaoStory() {
		// When initializeSession returns true, the session callback continues with the upload once
		// login finishes.
		if (Session.initializeSession(this, new MySessionStatusCallback())) {
			// 아래 콜백 함수가 실행
			showPDialog();
		} else if (Session.getCurrentSession().isOpened()) {
			// An open session posts right away after the file checks.
			showPDialog();
			// A null path shows "File not found.", a path that is not a regular file shows "Wrong
			// file.".
			if (gifUri != null) {
				File file = new File(gifUri);
				if (file != null && file.isFile()) {
					// Size limit checks, e.g. 0 bytes shows a toast, 3,200,000 bytes shows the
					// limit dialog and 2,900,000 bytes goes on to upload.
					long fileSize = file.length();
					if (fileSize <= 0) {
						dismissDialog();
						CommonUtil.viewToast(getApplicationContext(), "Share failed. file size is zero.");
					} else if (fileSize > 3 * 1000 * 1000) {
						dismissDialog();
						// The limit is shown in a dialog and the user must share something
						// smaller.
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(getString(R.string.dialog_text_title_info));
						builder.setMessage(getString(R.string.text_play_sns_kakaostory_share_size_limit));
						builder.setPositiveButton(getString(R.string.dialog_text_confirm_button), null);
						builder.show();
					} else {
						// Only files between 1 byte and 3,000,000 bytes are uploaded.
						uploadImage(gifUri);
					}
				} else {
					dismissDialog();
					CommonUtil.viewToast(getApplicationContext(), "Wrong file.");
				}
			} else {
				dismissDialog();
				CommonUtil.viewToast(getApplicationContext(), "File not found.");
			}
		} else if (TalkProtocol.existCapriLoginActivityInTalk(getApplicationContext())) {
			showPDialog();
			// With no open session, login through KakaoTalk is started when available and
			// continues in the callback; if it is not available, nothing happens.
			Session.getCurrentSession().open(new MySessionStatusCallback());
		}
	}
	
	private void uploadImage(String filePath) {
		// Wraps one path in a list because the Kakao upload takes several files.
		List<File> files = new ArrayList<File>();
		files.add(new File(filePath));
		uploadImage(files);
	}
	
	private void uploadImage(List<File> files) {
		try {
			// Uploads the files to Kakao Story and, on success, posts them as a photo story.
			KakaoStoryService.requestMultiUpload(new MyKakaoStoryHttpResponseHandler<String[]>() {
				@Override
				protected void onHttpSuccess(String[] imageURLs) {
					// An empty or missing URL array counts as failure, closes the progress dialog
					// and shows a toast.
					if (imageURLs != null && imageURLs.length != 0) {
						// image upload 성공
						String storyContent;
						// The story text is the user's input, otherwise a default description for
						// a gathered image or a GIF.
						if (user_input_msg != null && !user_input_msg.equals("")) {
							storyContent = user_input_msg;
						} else if (isGatherImg) {
							storyContent = getString(R.string.text_play_sns_default_desc_gather_image);
						} else {
							storyContent = getString(R.string.text_play_sns_default_desc_gif);
						}
						// Posting needs the image URLs the upload returned, so it can only run
						// after a successful upload.
						requestPostPhoto(imageURLs, storyContent);
					} else {
						dismissDialog();
						CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_play_toast_kakao_talk_share_image_fail));
					}
				}
			}, files);
		} catch (Exception e) {
			LOG.printStackTrace(e);
			dismissDialog();
			CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_play_toast_kakao_talk_share_image_fail));
		}
	}
	
	private void requestPostPhoto(String[] imageURLs, String storyContent) {
		// The post is built from the uploaded image URLs and the chosen text.
		PhotoKakaoStoryPostParamBuilder postParamBuilder = new PhotoKakaoStoryPostParamBuilder(imageURLs);
		postParamBuilder.setContent(storyContent);
		try {
			Bundle parameters = postParamBuilder.build();
			// Posts a photo story; an invalid parameter set throws KakaoParameterException before
			// any request, handled below.
			KakaoStoryService.requestPost(KakaoStoryService.StoryType.PHOTO, new MyKakaoStoryHttpResponseHandler<MyStoryInfo>() {

				@Override
				protected void onHttpSuccess(MyStoryInfo myStoryInfo) {
					dismissDialog();
					// A story id means the post was created, and the Kakao Story app is opened to
					// show it.
					if (myStoryInfo.getId() != null) {
						try {
							// getLaunchIntentForPackage returns null when the app is not
							// installed; the exception from addFlags is caught and a toast asks to
							// install it.
							Intent intent = getPackageManager().getLaunchIntentForPackage("com.kakao.story");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} catch (Exception e) {
							LOG.printStackTrace(e);
							// Shown when Kakao Story cannot be launched, after the post has
							// already been made.
							CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_play_toast_kakao_story_be_install_story));
						}
					} else {
						dismissDialog();
						CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_play_toast_kakao_talk_share_image_fail));
					}
				}
			}, parameters);
		} catch (KakaoParameterException e) {
			LOG.printStackTrace(e);
			dismissDialog();
			CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_play_toast_kakao_talk_share_image_fail));
		}
	}
	
	/**
	 * Callback for the Kakao session started by checkKakaoStory; it either continues the upload or
	 * ends the flow.
	 */
	private class MySessionStatusCallback implements SessionCallback {
		@Override
		public void onSessionOpened() {
			// 로그인 성공
			LOG.d(TAG, "[onSessionOpened] kakao story success login!");
			// The login result is stored as a key-value flag before the upload starts.
			CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_is_login_kakao_story", true);

			// 바로 다음 작업 진행
			uploadImage(gifUri);
		}

		@Override
		public void onSessionClosed(final KakaoException exception) {
			// 로그인 실패
			LOG.d(TAG, "[onSessionClosed] kakao story login failed! Reason : " + exception.getMessage());
			// A closed or failed session only closes the progress dialog and stores the logged-out
			// flag; nothing is uploaded.
			dismissDialog();
			CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_is_login_kakao_story", false);
		}
	}
	
	/**
	 * Shared failure handling for the Kakao Story upload and post: a closed session is ignored,
	 * and a non-story user or any other failure shows a toast.
	 */
	private abstract class MyKakaoStoryHttpResponseHandler<T> extends KakaoStoryHttpResponseHandler<T> {
		@Override
		protected void onHttpSessionClosedFailure(APIErrorResult errorResult) {
			// do nothing..
		}
		
		@Override
		protected void onNotKakaoStoryUser() {
			CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_play_toast_kakao_story_not_story_user));
		}
		
		@Override
		protected void onFailure(APIErrorResult errorResult) {
			CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_play_toast_kakao_talk_share_image_fail));
		}
	}
	
	/**************************************************************************************
	 * FACEBOOK FUNCTION
	 **************************************************************************************/
	
	public void printHashKey() {
		// Logs the Base64 of the SHA digest of each signing certificate of this app, the key-hash
		// form Facebook apps are registered with.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);

			for (Signature signature : info.signatures) {
				// A new digest per signature, so each hash covers one certificate only.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String hash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				LOG.d("facebook hash key", hash);
			}
		} catch (NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
	}
	
	private boolean isLogined() {
		// True only when an active Facebook session exists and is open.
		com.facebook.Session session = com.facebook.Session.getActiveSession();
		return session != null && session.isOpened();
	}

	private void loginFacebook() {
		LOG.d(TAG, "loginFacebook()");
		// Opens a Facebook session with publish permissions and, once open, posts either the
		// cached link or a new upload.
		com.facebook.Session.OpenRequest req = new com.facebook.Session.OpenRequest(this);
		// SUPPRESS_SSO makes the login use the web dialog instead of the Facebook app.
		req.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
		req.setCallback(new com.facebook.Session.StatusCallback() {
			@Override
			public void call(com.facebook.Session session, SessionState state, Exception exception) {
				// The callback can run for several state changes; only open states continue.
				LOG.d(TAG, "facebook login status call!! isOpened = " + session.isOpened());
				if (session.isOpened()) {
					// The /me request confirms the user before posting; a null user stops the
					// flow.
					Request.newMeRequest(session, new Request.GraphUserCallback() {
						@Override
						public void onCompleted(GraphUser user, Response response) {
							if (user != null) {
								LOG.i(TAG, "페이스북 로그인 성공!!");
								try {
									LOG.i(TAG, "id = " + user.getId());
									LOG.i(TAG, " Email " + user.asMap().get("email"));
								} catch (Exception e) {
									LOG.printStackTrace(e);
								}
								
								// Same cache rule as the menu: a usable cache posts directly,
								// otherwise shareImage uploads first.
								if (rmsg != null && rmsg.equals("ok") && kmsg != null && !kmsg.equals("") && link != null && !link.equals("") && img_url != null && !img_url.equals("")) {
									try {
										publishWall(link, kmsg);
									} catch (Exception e) {
										LOG.printStackTrace(e);
										rmsg = "";
										kmsg = "";
										link = "";
										img_url = "";
										CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_play_toast_kakao_talk_share_image_fail));
									}
								} else {
									shareImage(SHARE_TYPE_FACEBOOK);
								}
							}
						}
					}).executeAsync();
				}
			}
		});

		List<String> permissions = new ArrayList<String>();
		permissions.add("publish_stream");
		permissions.add("email");

		// The request asks for the class-level PERMISSIONS, the same list publishWall checks.
		req.setPermissions(PERMISSIONS);

		// A new session is built and made active before it opens, so isLogined and publishWall
		// find it later.
		com.facebook.Session session = new com.facebook.Session.Builder(this).build();
		com.facebook.Session.setActiveSession(session);

		// Opens for publishing; the callback above receives the state changes.
		session.openForPublish(req);
	}

	private void publishWall(final String link, final String msg) {
		// Posts a link to the user's Facebook feed through the active session; with no active
		// session nothing happens.
		final com.facebook.Session session = com.facebook.Session.getActiveSession();

		if (session != null) {
			// Publish the post
			showPDialog();

			// Check for publish permissions
			List<String> permissions = session.getPermissions();
			// If any required permission is missing, new publish permissions are requested and the
			// method returns without posting.
			if (!isSubsetOf(PERMISSIONS, permissions)) {
				pendingPublishReauthorization = true;
				com.facebook.Session.NewPermissionsRequest newPermissionsRequest = new com.facebook.Session.NewPermissionsRequest(this, PERMISSIONS);
				session.requestNewPublishPermissions(newPermissionsRequest);
				return;
			}

			Bundle postParams = new Bundle();
			// The post shows msg as its name, a fixed caption, "by" plus the app name and the
			// shared link.
			postParams.putString("name", msg);
			postParams.putString("caption", "gifshare.example");
			postParams.putString("description", "by " + getString(R.string.app_name));
			postParams.putString("link", link);

			// The callback closes the progress dialog, then shows the Facebook error message or a
			// success toast.
			Request.Callback callback = new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					dismissDialog();

					FacebookRequestError error = response.getError();
					if (error != null) {
						Toast.makeText(getApplicationContext(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
						
					} else {
						// A success toast appears only when the reply carries a non-empty post id.
						JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();
						if (graphResponse != null) {
							try {
								String postId = graphResponse.getString("id");
								if (postId != null && !postId.equals("")) {
									Toast.makeText(getApplicationContext(), getString(R.string.text_play_toast_facebook_share_success), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								LOG.printStackTrace(e);
							}
						}
					}
				}
			};
			// POST to the user's feed edge with the parameters above.
			Request request = new Request(session, "me/feed", postParams, HttpMethod.POST, callback);

			// Runs the request off the main thread; the callback reports the result.
			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();
		}
	}
	
	/**
	 * True when every element of subset is in superset; an empty subset gives true.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		// Stops at the first missing item, e.g. publish_actions and email against only email
		// returns false at publish_actions.
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Dialog 생성
	 */
	private void showPDialog() {
		// Reuses an existing dialog, so repeated calls show the same one instead of stacking
		// dialogs.
		try {
			if (this.progressDialog == null) {
				this.progressDialog = new ProgressDialog(this);
            }
			
			// Only back cancels it; taps outside are ignored.
			this.progressDialog.setCanceledOnTouchOutside(false);
	        // Cancelling stops an upload that is still running and drops its reference, then
	        // closes the dialog.
	        this.progressDialog.setOnCancelListener(new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					LOG.d(TAG, "progress dialog cancel!!");
					if (postFileTask != null && postFileTask.getStatus() == AsyncTask.Status.RUNNING) {
						postFileTask.cancel(true);
						postFileTask = null;
					}
					dialog.dismiss();
				}
			});
	        
	        // The custom layout is set after show(), so it replaces the content the dialog
	        // installs when first shown.
	        this.progressDialog.show();
	        this.progressDialog.setContentView(R.layout.progress_dialog_with_text);
	    } catch (Exception e) {
	    	LOG.printStackTrace(e);
	    	// On any failure the dialog is dropped so the next call builds a new one.
	    	this.progressDialog = null;
	    }
	}
	
	/**
	 * Dialog 해제
	 */
	private void dismissDialog() {
		try {
			// Only a showing dialog is dismissed and cleared; a dialog created but not showing is
			// kept.
			if (this.progressDialog != null && this.progressDialog.isShowing()) {
				this.progressDialog.dismiss();
				this.progressDialog = null;
			}
		} catch (Exception e) {
			LOG.printStackTrace(e);
			// Dropped even when dismiss throws, so the next show starts fresh.
			this.progressDialog = null;
		}
	}

	/**
	 * Dialog 팝업
	 */
	private void sendRequestDialog() {
		Bundle params = new Bundle();
		// Opens the Facebook requests dialog with a fixed message for the active session.
		params.putString("message", "Learn how to make your Android apps social");

		WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(this, com.facebook.Session.getActiveSession(), params)).setOnCompleteListener(new OnCompleteListener() {

			@Override
			public void onComplete(Bundle values, FacebookException error) {
				// Reports the outcome as a toast: cancel or missing request id gives "Request
				// cancelled", other errors "Network Error", a request id "Request sent".
				if (error != null) {
					if (error instanceof FacebookOperationCanceledException) {
						Toast.makeText(getApplicationContext(), "Request cancelled", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
					}
				} else {
					final String requestId = values.getString("request");
					if (requestId != null) {
						Toast.makeText(getApplicationContext(), "Request sent", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), "Request cancelled", Toast.LENGTH_SHORT).show();
					}
				}
			}

		}).build();
		requestsDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Forwards every result to the active Facebook session first, which the login and
		// permission flows need in order to finish.
		super.onActivityResult(requestCode, resultCode, intent);

		if (com.facebook.Session.getActiveSession() != null) {
			com.facebook.Session.getActiveSession().onActivityResult(this, requestCode, resultCode, intent);
		}

		// Only successful results are handled; a returning login screen shows a confirmation
		// toast.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_SUMZZAL_LOGIN:
					CommonUtil.viewToast(getApplicationContext(), "로그인 되었습니다.");
					break;
				default:
					break;
			}
		}
	}
}
