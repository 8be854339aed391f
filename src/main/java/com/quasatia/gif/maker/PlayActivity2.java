/*
 * Shows one finished GIF, or a gathered still image, and runs the bottom-bar actions: home, album,
 * edit, delete and share. onCreate reads the intent extras, may show an interstitial ad, builds
 * the views in init() and asks the event API whether a share event is running. Sharing either
 * hands the file to the system chooser in setShareDialog, or uploads it with SendPostFileTask and
 * forwards the returned SharedSumzzalData link to the chosen SNS. The SNS login callbacks (Google
 * connection, Kakao session, Facebook login) first fetch an event message and then open the share
 * input dialog. These steps pass state through fields such as gifUri, user_input_msg, strEventMsg,
 * sharedSumzzalData and the single popupSubDialog slot, so the order in which server replies and
 * dialogs arrive matters.
 */
package com.quasatia.gif.maker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ad.AdMaster;
import com.sylemex.makegif.model.SharedSumzzalData;
import com.sylemex.makegif.task.SendPostFileTask;
import com.sylemex.makegif.task.SendPostTask;
import com.sylemex.makegif.util.CommonUtil;
import com.sylemex.makegif.util.Constants;
import com.sylemex.makegif.util.Device_Info;
import com.sylemex.makegif.util.GifDecoder;
import com.sylemex.makegif.util.LOG;
import com.sylemex.makegif.util.LocaleHelper;
import com.sylemex.makegif.view.GifView2;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;
import com.kakao.kakaolink.AppActionBuilder;
import com.kakao.kakaolink.KakaoLink;
import com.kakao.kakaolink.KakaoTalkLinkMessageBuilder;
import com.kakao.kakaostory.KakaoStoryService;
import com.kakao.kakaostory.callback.StoryResponseCallback;
import com.kakao.kakaostory.request.PostRequest;
import com.kakao.kakaostory.response.model.MyStoryInfo;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.KakaoParameterException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Registers itself as both click and touch listener on the same six bottom buttons in init:
 * onTouch only lights the pressed button, and onClick performs the action. mGoogleApiClient,
 * callbackManager, sessionKakao and the login callbacks overridden further down are not declared
 * here, so they come from the superclass; each override calls super first.
 */
public class PlayActivity2 extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private static final String TAG = "###" + PlayActivity2.class.getSimpleName() + "###";

    /**
     * Request code passed to startActivityForResult in OpenSumzzalLogin; onActivityResult shows
     * the registered toast only when this code comes back with RESULT_OK.
     */
    public static final int REQUEST_SUMZZAL_LOGIN = 100;

    /**
     * Set to this at the start of onCreate; anonymous tasks and listeners use it as their Context,
     * so it is null before onCreate runs.
     */
    private Activity context;

    private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
    private boolean pendingPublishReauthorization = false;

    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions", "email");

    private RelativeLayout btnHome;
    private RelativeLayout btnAlbum;
    private RelativeLayout btnSumzzal;
    private RelativeLayout btnShare;
    private RelativeLayout btnEdit;
    private RelativeLayout btnDelete;

    private BottomBtn bbHome;
    private BottomBtn bbAlbum;
    private BottomBtn bbSumzzal;
    private BottomBtn bbShare;
    private BottomBtn bbEdit;
    private BottomBtn bbDelete;

    /**
     * The position in this list is the index that onTouchDown passes to selectOnBottomBtn (0 home,
     * 1 album, 2 Sumzzal, 3 share, 4 edit, 5 delete), so the add order in init must keep matching
     * that switch.
     */
    private ArrayList<BottomBtn> bottomBtns = null;

    private ImageView pngView;
    private GifView2 gifView;
    private GifImageView gifView2;
    private GifDrawable gifDrawable;

    private Dialog popupDialog;
    private Dialog popupSubDialog;

    private SharedSumzzalData sharedSumzzalData;

    /**
     * Taken from the "uri" extra. The GIF branch of init, the delete and share intents and the
     * upload "img" value treat it as a file path, while the gather-image branch of init passes it
     * to Uri.parse.
     */
    private String gifUri;
    /**
     * Comes from the IS_INTENT_EDIT extra; when true, onCreate shows the interstitial ad at once,
     * whatever the gather counter says.
     */
    private boolean isIntentEdit;
    /**
     * Selects the still-image branch in init, hides the edit button and switches the share text
     * and the upload "type" from 1 to 2.
     */
    private boolean isGatherImg;
    /**
     * Together with isLocalData and isGatherImg, decides where back navigation goes and whether
     * the album screen gets IS_LOCAL_GATHER.
     */
    private boolean isAlbum;
    private boolean isLocalData;
    /**
     * One-shot flag read and cleared in onSessionOpened; while it is false, a newly opened Kakao
     * session does not open the story share dialog.
     */
    private boolean isImmediateShareKakaoStory;
    /**
     * One-shot flag read and cleared in onConnected; while it is false, the Google connection does
     * nothing beyond the superclass call.
     */
    private boolean isImmediateShareGoogle;


    /*
     *	이벤트 처리
     * */
    private boolean isEvent;
    /**
     * Set only by the EventCheck reply from its pop_open field; while it is true, pressing share
     * also opens the event popup right after the share chooser is started.
     */
    private boolean isShowEvent;
    private String strEventPage;			// 공유 이벤트 팝업 안 url
    private String strEventTitle;			// 공유 이벤트 팝업 타이틀명
    private String strDetailEventPage;	// 이벤트 클릭 시 가는 상세 이벤트 페이지
    /**
     * Not filled by EventCheck: the share-API replies in onConnected, onSessionOpened and
     * onSuccess reset it to null and then reload it. When it is non-empty it replaces the default
     * text in setShareDialog, in the Twitter text and in the prefilled share input.
     */
    private String strEventMsg;			// 공유 시 첨부되는 이벤트 메시지

    /**
     * Holds the text typed in the last setTextOfShareDialog popup when share was pressed.
     * shareSnsPosting sends it as "content", and the talk and story posts fall back to server or
     * default text when it is empty.
     */
    private String user_input_msg = "";
    
    /**
     * Stays null when getKakaoLink throws in onCreate; both KakaoTalk sends use it inside try
     * blocks, so a null link ends in their catch instead of sending.
     */
    private KakaoLink kakaoLink = null;
    
    /**
     * Kept in a field so that onDestroy can cancel the running upload; each new upload replaces
     * the reference.
     */
    private SendPostFileTask postFileTask = null;			// 서버에 이미지 올리기
    
    /**
     * 0 means public and 1 means private; showShareSumzzal resets it to 0, the option views change
     * it, and the share button turns it into "open" Y or N.
     */
    private int iSharePopupOption = 0;
    
    private FrameLayout bannerLayout;
    
    /**
     * 페이스북 SNS 공유 처리
     * */
    private ShareDialog shareDialog;
    
    /**
     * 공유 시 첨부되는 메시지
     * */
    private String admobMessageString = "";
    
    /**
     * 광고
     * */
    private AdMaster adMaster = new AdMaster();

    /**
     * Share-type codes passed to setTextOfShareDialog and shareSnsPosting. shareSnsPosting maps
     * them in order to the server "kind" values "1" to "7", for example 1003 becomes "4", and 1000
     * is also the request code of the Google+ share activity.
     */
    private static final int SHARE_TYPE_GOOGLE = 1000;
    private static final int SHARE_TYPE_FACEBOOK = 1001;
    private static final int SHARE_TYPE_TWITTER = 1002;
    private static final int SHARE_TYPE_KAKAO_TALK = 1003;
    private static final int SHARE_TYPE_KAKAO_STORY = 1004;
    private static final int SHARE_TYPE_EMAIL = 1005;
    private static final int SHARE_TYPE_NAVER_LINE = 1006;
    
   
    /**
     * Not read or written anywhere in this class.
     */
    private UserProfile kakaoUserProfile;

    
    
    /**
     * The order matters: the locale comes from attachBaseContext, the extras must be read before
     * init() because init branches on isGatherImg and opens gifUri, and every view lookup must
     * come after setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

    	/**
    	 * 액티비티 전환 애니메이션
    	 * */
    	overridePendingTransition(R.anim.start_enter, R.anim.start_exit);	
		
        super.onCreate(savedInstanceState);
        
        // Initialize Context
        this.context = this;
        
        // SNS 공통 처리를 위한 Kakao Link Init
        try{
        	// If this throws, kakaoLink stays null and the activity still opens; only the
        	// KakaoTalk share paths are affected.
        	kakaoLink = KakaoLink.getKakaoLink(getApplicationContext());
        }catch (KakaoParameterException e){
            e.printStackTrace();
        }
        
        

        // Must run before init(), CyAdBannerInit() and the banner lookup, all of which depend on
        // findViewById.
        setContentView(R.layout.play_view_layout2);

        // Missing boolean extras default to false, so a bare launch behaves as a non-local,
        // non-album GIF whose back press returns to the camera screen; a missing "uri" leaves
        // gifUri null.
        this.isAlbum = getIntent().getBooleanExtra("IS_ALBUM",false);
        this.isIntentEdit = getIntent().getBooleanExtra("IS_INTENT_EDIT", false);
        this.isLocalData = getIntent().getBooleanExtra("IS_LOCAL_DATA", false);
        this.isGatherImg = getIntent().getBooleanExtra("IS_GATHER_IMAGE", false);
        this.gifUri = getIntent().getStringExtra("uri");
        
        LOG.e(TAG, "GIF Uri : " + gifUri);
        
        
        /**
         * 광고 바로 노출 여부
         * */
		boolean isDirectAdmobPopup = false;

		
		/**
		 * 모은 이미지로 진입한 경우
		 * 카운터가 0 일 때만 광고 보여주기 (5 를 넘으면 0 으로 되돌림)
		 * */
		if(isGatherImg){			
			// Worked example: with the shared counter at 0 the ad is chosen and the counter
			// becomes 1; the next entries raise it to 2, 3, 4 and 5, and at 5 it becomes 6, which
			// is reset to 0, so one gather-image entry in six gets the ad.
			if(Constants.AdmonPlayCountGatherImage==0) isDirectAdmobPopup = true;
			Constants.AdmonPlayCountGatherImage++;
			if(Constants.AdmonPlayCountGatherImage>5) Constants.AdmonPlayCountGatherImage=0;
		}
		
		
        /**
         * 인터스티셜 광고뷰 init.
         * */
		adMaster.createInterstitialAd(context, 0, null, null);
		
		// 편집 인텐트로 진입했거나 광고 노출 차례인 경우
		if(isIntentEdit || isDirectAdmobPopup){
			// No open or close callbacks are attached here, so nothing else waits for this ad;
			// setShareDialog later sets its own close callback on the same AdMaster.
			adMaster
				.setOnOpenedInterstitialAd(null)
				.setOnCloseInterstitialAd(null)
				.showInterstitialAd(0);
		}
		
		
		
        // Initialize View
        init();
        
        // Only looks up bannerLayout; the banner ad below is placed in a different container id.
        CyAdBannerInit();
        
        /**
         * CreateBanerAdview
         * */
        adMaster.createBannerAd(PlayActivity2.this
				, (ViewGroup)findViewById(R.id.fl_ad_container_play_activity2)
				, 0);
        
        
        /*[S]******************** 이벤트 체크 ****************************/
        EventCheck();
        /*[E]******************** 이벤트 체크 ****************************/
        
        shareDialog = new ShareDialog(this);
        // Registering on the inherited callbackManager lets shareCallback receive the result of
        // shareDialog.show in publishLink; shareDialog must exist before publishLink can run.
        shareDialog.registerCallback(callbackManager, shareCallback);

    }


  /**
 * locale 세팅
 */
@Override
protected void attachBaseContext(Context newBase) {
    // Wraps the base context before any resources are read, so every getString in this activity
    // resolves in the language stored in Constants.g_strlocale.
    super.attachBaseContext(LocaleHelper.setLocale(newBase, Constants.g_strlocale));
}
    
    
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// Paired with the disconnect in onStop; once the client connects, onConnected runs and
    	// acts only if isImmediateShareGoogle is set.
    	mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
    	super.onStop();
    	// Disconnecting here means a Google share pending in onConnected needs a new connection
    	// after the activity is shown again.
    	mGoogleApiClient.disconnect();
    }
    
    
    @Override
	protected void onPause() {
		// The slide-down exit animation is applied only while the activity is finishing, and only
		// on API 14 or later.
		super.onPause();
		
		/**
		 * 액티비티 전환 애니메이션
		 * */
		if(this.isFinishing()==true && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            overridePendingTransition(R.anim.hold, R.anim.slide_down_from_top);
		}
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	

	@Override
    protected void onDestroy() {
    	// Runs after super.onDestroy and releases every resource this activity created, each one
    	// behind a null check because init may have finished early.
    	LOG.i(TAG, "onDestroy");
    	super.onDestroy();

    	if (this.gifDrawable != null) {
    	    // recycle frees the decoded frame buffers of the GifDrawable at once, and the field is
    	    // nulled so nothing draws a recycled drawable.
    	    this.gifDrawable.recycle();
    	    this.gifDrawable = null;
    	}
    	if (this.gifView2 != null) {
    	    this.gifView2.setImageDrawable(null);
    	    this.gifView2 = null;
    	}
    	if (this.gifView != null) {
    	    this.gifView.unloadGif();
    	}
    	if (this.postFileTask != null) {
    	    // cancel(true) may interrupt the upload thread; the field is cleared so no later code
    	    // reuses the cancelled task.
    	    this.postFileTask.cancel(true);
    	    this.postFileTask = null;
    	}
    	
    	if(this.adMaster!=null){
    		// Lets AdMaster release its ad views; the field is nulled, so any AdMaster call after
    		// this point would fail.
    		this.adMaster.onDestroy();
    		this.adMaster=null;
    	}
    }

    

    @Override
    public void onBackPressed() {
        // Routing: non-local data returns to CameraActivity3 with a slide animation request; local
        // gather images outside the album go back to GalleryActivity2; any other case just
        // finishes.
        CommonUtil.d(TAG, "onBackPressed");
        Intent intent = null;

        // 로컬 데이터가 아니면 카메라 화면으로 돌아간다.
        if (!isLocalData) {
            intent = new Intent(this, CameraActivity3.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing CameraActivity3 instance and removes
            // the activities above it instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("SLIDE_RIGHT_ANIMATION", true);// 슬라이딩 애니메이션 요청
            startActivity(intent);
        }
        else if (!isAlbum) {
            // isLocalData is always true in this branch, so the test only depends on isGatherImg.
            if (isLocalData && isGatherImg) {
                intent = new Intent(this, GalleryActivity2.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("IS_GATHER_IMAGE", isGatherImg);
                startActivity(intent);
            }
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after every finish, including the early finish calls in init and in the dialog
        // handlers, so every exit uses the same closing animation.
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }
    
    /**
     * Only caches the banner FrameLayout; it must run after setContentView.
     */
    public void CyAdBannerInit()
	{
		//--- 광고 넣기를 위한 프레임레이아웃
		bannerLayout = (FrameLayout)findViewById(R.id.bannerLayout);
	}
    
    
    /*[S]********** 이벤트 체크 하기 **********/
    public void EventCheck(){
    	
    	// The request carries the "start" type and the device language; the reply is handled
    	// asynchronously in RecvData.
    	ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("type", "start"));	
		data.add(new BasicNameValuePair("api_lang", CommonUtil.getLanguage(context)));
		
		SendPostTask sendPost = new SendPostTask(context) {
			
			@Override
			public void RecvData(String result) {
				LOG.e(TAG, "EVENT CHECK RECV DATA : " + result);
				
				// An empty reply leaves isEvent and isShowEvent unchanged, which is false for a
				// new activity.
				if( CommonUtil.isEmpty(result) ) return ;
				
				try{
					
					JSONObject json = new JSONObject(result);
					
					// getString throws JSONException when a key is missing, and all six keys are
					// logged before the state check, so a reply without any one of them goes to
					// the catch and leaves isEvent false.
					LOG.e(TAG, "STATE : " + json.getString("state"));
					LOG.e(TAG, "PROGRESS : " + json.getString("progress"));
					LOG.e(TAG, "POP_OPEN : " + json.getString("pop_open"));
					LOG.e(TAG, "TEXT : " + json.getString("text"));
					LOG.e(TAG, "TITLE : " + json.getString("title"));
					LOG.e(TAG, "BUTTON : " + json.getString("button"));
					
					
					// Both flags are compared without regard to case, so "OK" and "Y" also turn
					// the event on.
					if(	 "ok".equalsIgnoreCase( json.getString("state") )
							&& "y".equalsIgnoreCase( json.getString("progress") ) 	){
			
						isEvent = true;
						strEventTitle = json.getString("title");
		    			// The "text" field is used as the web address the event popup loads, and
		    			// "button" as the detail page that is both the "do not show" key and the
		    			// confirm target.
		    			strEventPage = json.getString("text");
		    			strDetailEventPage = json.getString("button");
		    			
		    			// isShowEvent changes only on an accepted reply; a rejected or broken
		    			// reply sets isEvent false but keeps the earlier isShowEvent.
		    			if("y".equalsIgnoreCase(json.getString("pop_open")) ) isShowEvent = true;
		    			else isShowEvent = false;
		    			
					} else {
						isEvent = false;
					}
					
				}catch( JSONException e ){
					e.printStackTrace();
					isEvent = false;
				}
			}
		} ;
		
		// Suppresses the task's progress dialog, so the check runs silently while the GIF plays;
		// until the reply arrives, pressing share sees isShowEvent as false.
		sendPost.setIgnoreDialog(true);
		sendPost.execute("http://gifshare.example/API/event/sns_event.api.php", data);
    }
    /*[E]********** 이벤트 체크 하기 **********/
    


    public void init() {
        // Every findViewById here needs setContentView to have run; a missing id would make the
        // listener setup below throw.
        btnHome = (RelativeLayout) findViewById(R.id.btnHome);
        btnAlbum = (RelativeLayout) findViewById(R.id.btnAlbum);
        btnSumzzal = (RelativeLayout) findViewById(R.id.btnSumzzal);
        btnShare = (RelativeLayout) findViewById(R.id.btnShare);
        btnEdit = (RelativeLayout) findViewById(R.id.btnEdit);
        btnDelete = (RelativeLayout) findViewById(R.id.btnDelete);

        // The BottomBtn constructor takes the off drawable first and the on drawable second.
        bbHome = new BottomBtn((ImageView)findViewById(R.id.btnHome_icon), (TextView)findViewById(R.id.btnHome_text), R.drawable.icon_home_1_1, R.drawable.icon_home_1_2);
        bbAlbum = new BottomBtn((ImageView)findViewById(R.id.btnAlbum_icon), (TextView)findViewById(R.id.btnAlbum_text), R.drawable.icon_main_8_1, R.drawable.icon_main_8_2);
        bbSumzzal = new BottomBtn((ImageView)findViewById(R.id.btnSumzzal_icon), (TextView)findViewById(R.id.btnSumzzal_text), R.drawable.icon_main_4_1, R.drawable.icon_main_4_2);
        bbShare = new BottomBtn((ImageView)findViewById(R.id.btnShare_icon), (TextView)findViewById(R.id.btnShare_text), R.drawable.icon_main_7_1, R.drawable.icon_main_7_2);
        bbEdit = new BottomBtn((ImageView)findViewById(R.id.btnEdit_icon), (TextView)findViewById(R.id.btnEdit_text), R.drawable.btm_tab_edit, R.drawable.btm_tab_edit_on);
        bbDelete = new BottomBtn((ImageView)findViewById(R.id.btnDelete_icon), (TextView)findViewById(R.id.btnDelete_text), R.drawable.icon_delete_1_1, R.drawable.icon_delete_1_2);

        bottomBtns = new ArrayList<BottomBtn>();
        bottomBtns.add(bbHome);
        bottomBtns.add(bbAlbum);
        bottomBtns.add(bbSumzzal);
        bottomBtns.add(bbShare);
        bottomBtns.add(bbEdit);
        bottomBtns.add(bbDelete);

        pngView = (ImageView)findViewById(R.id.play_view_pngview);
        gifView = (GifView2)findViewById(R.id.play_view_gifview);
        gifView2 = (GifImageView)findViewById(R.id.play_view_gitview2);

        btnHome.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnAlbum.setOnClickListener(this);
        btnSumzzal.setOnClickListener(this);
        btnShare.setOnClickListener(this);

        // onTouch returns false, so the same press still reaches onClick after the highlight is
        // handled.
        btnHome.setOnTouchListener(this);
        btnEdit.setOnTouchListener(this);
        btnDelete.setOnTouchListener(this);
        btnAlbum.setOnTouchListener(this);
        btnSumzzal.setOnTouchListener(this);
        btnShare.setOnTouchListener(this);

        // gifview 하드웨어 가속 끄기
        if (android.os.Build.VERSION.SDK_INT >= 11) {
        	// GifView2 is drawn with a software layer on API 11 and above; gifView2 and pngView
        	// keep the default layer type.
        	gifView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // PNG 포토 형식
        if (isGatherImg) {
            // Gather images are stills, so the edit button is both disabled and removed from
            // layout.
            pngView.setVisibility(View.VISIBLE);
            btnEdit.setEnabled(false);
            btnEdit.setVisibility(View.GONE);

            // A null or empty uri shows a toast and finishes; finish() does not stop onCreate,
            // which still goes on to set up the ads and the event check.
            if (gifUri != null && !gifUri.equals(""))pngView.setImageURI(Uri.parse(gifUri));
            else {
            	CommonUtil.viewToast(getApplicationContext(),getString(R.string.text_play_toast_not_valid_gather_image));
                finish();
            }
        }
        // GIF 포토 형식
        else {
            // The GIF branch uses gifUri as a filesystem path; a file that does not exist or does
            // not decode shows the invalid-GIF toast and finishes.
            File img_file = new File(gifUri);

            if (img_file.exists()) {
            	
            	try{
            		 // GifDrawable decodes from the file; an unreadable or non-GIF file throws and
            		 // lands in the catch.
            		 gifDrawable = new GifDrawable(img_file.getAbsoluteFile());
            		 gifView2.setImageDrawable(gifDrawable);
            		 gifView2.setVisibility(View.VISIBLE);
            	}catch(Exception e){
            		LOG.printStackTrace(e);
            		CommonUtil.viewToast(getApplicationContext(),getString(R.string.text_play_toast_not_valid_gif_image));
            		finish();
            	}
            }
            else {
            	CommonUtil.viewToast(getApplicationContext(),getString(R.string.text_play_toast_not_valid_gif_image));
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;

            switch (v.getId()) {
            
                // Same routing as onBackPressed, except that local gather images return to
                // GalleryActivity and no slide extra is sent.
                case R.id.play_view_top_bar_back_button:
                    if (!isLocalData) {
                        intent = new Intent(this, CameraActivity3.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                    else if (!isAlbum) {
                        if (isLocalData && isGatherImg) {
                            intent = new Intent(this, GalleryActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("IS_GATHER_IMAGE", isGatherImg);
                            startActivity(intent);
                        }
                    }
                    finish();
                    break;

                    // 홈 화면으로 이동한다.
                case R.id.btnHome:
                    // Brings an existing MainActivity forward, clearing the activities above it,
                    // then closes this screen.
                    intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                    break;

                // Asks before leaving, because the positive button finishes this screen and
                // reopens the file in EditActivity as a remake.
                case R.id.btnEdit:
                    try {
                        AlertDialog.Builder builder;
                        if (Build.VERSION.SDK_INT >= 11) {
                            builder = new AlertDialog.Builder(PlayActivity2.this, AlertDialog.THEME_HOLO_DARK);
                        } else {
                            builder = new AlertDialog.Builder(PlayActivity2.this);
                        }

                        builder.setMessage(getString(R.string.text_play_dialog_message_edit_gif_image));
                        builder.setCancelable(false);
                        builder.setPositiveButton(getString(R.string.dialog_text_positive_button),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {

                                        Intent intent = new Intent(PlayActivity2.this, EditActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        intent.putExtra("IS_REMAKE", true);
                                        // IS_LOCAL_DATA is only added when true, so EditActivity
                                        // relies on its own default for the false case.
                                        if (isLocalData) intent.putExtra("IS_LOCAL_DATA", isLocalData);
                                        intent.putExtra("uri", gifUri);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                        builder.setNegativeButton(getString(R.string.dialog_text_negative_button),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                });
                        builder.show();
                    } catch (Exception e) {
                        LOG.printStackTrace(e);
                    }
                    break;

                // Deletion needs confirmation; the dialog cannot be dismissed by back or outside
                // touches because setCancelable is false.
                case R.id.btnDelete:
                    try {
                        AlertDialog.Builder builder;
                        if (Build.VERSION.SDK_INT >= 11) {
                            builder = new AlertDialog.Builder(PlayActivity2.this,
                                    AlertDialog.THEME_HOLO_DARK);
                        } else {
                            builder = new AlertDialog.Builder(PlayActivity2.this);
                        }

                        // 파일 삭제 확인
                        builder.setMessage(getString(R.string.text_play_dialog_message_delete_image_question));
                        builder.setCancelable(false);
                        builder.setPositiveButton(getString(R.string.dialog_text_positive_button),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {

                                        // If the file is already gone, nothing happens: no toast,
                                        // and the dialog simply closes.
                                        File imgFile = new File(gifUri);

                                        if (imgFile.exists()) {
                                            boolean isDeleted = imgFile.delete();

                                            CommonUtil.d(TAG, "file is delete!! : " + isDeleted);

                                            // 성공
                                            if (isDeleted) {
                                                // db 삭제 & album imageview 업데이트를  위한 처리
                                                CommonUtil.removeAllForPaths(new String[]{imgFile.getPath()}, getApplicationContext());
                                                // 완료 메시지
                                                CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_play_toast_delete_image_complete));
                                                // The screen closes only after a successful delete
                                                // and the path cleanup; a failed delete keeps it
                                                // open with an error toast.
                                                finish();
                                            }
                                            // 실패
                                            else {
                                                // 실패 메시지
                                                CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_play_toast_delete_image_fail));
                                            }
                                        }
                                    }
                                });
                        builder.setNegativeButton(getString(R.string.dialog_text_negative_button), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });
                        builder.show();
                    } catch (Exception e) {
                        LOG.printStackTrace(e);
                    }
                    break;

                    // 포토 앨범 화면으로 이동한다.
                case R.id.btnAlbum:
                    intent = new Intent(this, GifAlbumActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    // The album is told to open the local gather list only when this screen came
                    // from local gather images rather than from the album.
                    if (!isAlbum && isLocalData && isGatherImg) intent.putExtra("IS_LOCAL_GATHER",true);

                    startActivity(intent);
                    finish();
                    break;

                    // 준비 중 안내 메시지를 보여준다.
                case R.id.btnSumzzal:
                	
                	LOG.d(TAG, "btnSumzzal onClick");
                	
                	// The Sumzzal button only shows a notice; the upload popup in showShareSumzzal
                	// is not reached from this switch.
                	Toast.makeText(context, R.string.preparing_sumzzal, Toast.LENGTH_LONG).show();
                    break;

                    // 공유하기 화면을 보여준다.
                case R.id.btnShare:
                	// Checks run in order: no network shows a toast; Wi-Fi shares at once;
                	// otherwise it needs 3G or 4G and the "make_gif_use_3g" preference, and when
                	// that preference is false it shows the 3G notice instead.
                	CommonUtil.d(TAG, "network available = " + Device_Info.IsNetworkAvailable(getApplicationContext()));
                	// 네트워크가 연결되어 있지 않으면
                    if (!Device_Info.IsNetworkAvailable(getApplicationContext()))
                        CommonUtil.viewToast(getApplicationContext(), getString(R.string.toast_error_text_check_network_state_01));
                    else {
                    	// wifi 가 연결되어 있으면
                    	if (Device_Info.IsWifiAvailable(getApplicationContext())){
                    		// setShareDialog is called before showEventNoti, so the event popup
                    		// opens right after the chooser or ad is started.
                    		if(isShowEvent==true){
                    			setShareDialog();
                    			showEventNoti();
                    		} else setShareDialog();
                    	} else {
                    		// 3G/4G 도 연결되어 있지 않으면 네트워크 확인 메시지를 보여준다.
                    		if (!Device_Info.Is3GAvailable(getApplicationContext()) && !Device_Info.Is4GAvailable(getApplicationContext()) )
                    			CommonUtil.viewToast(getApplicationContext(), getString(R.string.toast_error_text_check_network_state_01));
                    		// 3G 설정이 있는 경우에는
                    		else {
                    			// 3G 사용유무는 프리퍼런스에서 관리된다. false 면 3G 사용할때의 경고창을 보여주고,
                    			// true 면 이를 스킵하고 바로 공유 화면을 보여준다.
                    			if ((Boolean) CommonUtil.getMakeGifPreferences(getApplicationContext(), 101, "make_gif_use_3g"))
                    			{
                    				// The preference cast to Boolean decides whether mobile data
                    				// may be used without the settings notice.
                    				if(isShowEvent==true){
                    					setShareDialog();
                    					showEventNoti();
                    				} else setShareDialog();
                    				
                    			}
                    			else showInfo3gPopup();
                    		}
                    	}
                    }
                    break;
            }
    }
    
    
  
    /**
     * Returning false keeps the event flowing, so the click listener still gets the tap.
     */
    @Override
	public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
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
	 * Turns on only the touched button; selectOnBottomBtn first turns all of them off, so at most
	 * one is lit.
	 */
	private void onTouchDown(View v) {
		switch (v.getId()) {
        case R.id.btnHome:
        	selectOnBottomBtn(0);
            break;
        case R.id.btnAlbum:
        	selectOnBottomBtn(1);
        	break;
        case R.id.btnSumzzal:
        	selectOnBottomBtn(2);
        	break;
        case R.id.btnShare:
        	selectOnBottomBtn(3);
        	break;
        case R.id.btnEdit:
        	selectOnBottomBtn(4);
        	break;
        case R.id.btnDelete:
        	selectOnBottomBtn(5);
        	break;
        }
	}

	/**
	 * Every bottom button turns the whole bar off on release; touches on other views are ignored.
	 */
	private void onTouchUp(View v) {
		switch (v.getId()) {
        case R.id.btnHome:
        case R.id.btnAlbum:
        case R.id.btnSumzzal:
        case R.id.btnShare:
        case R.id.btnEdit:
        case R.id.btnDelete:
        	allOffBottomBtns();
        	break;
        }
	}
    
    
    
    /*[S]****** 3G 사용 유무에 대한 팝업 띄우기 ******/
    private void showInfo3gPopup(){
    	
    	// The dialog cannot be cancelled and has only a confirm button, which sends the user to
    	// SettingActivity to allow mobile data.
    	try{
    		AlertDialog.Builder builder;
    		
    		if (Build.VERSION.SDK_INT >= 11) builder = new AlertDialog.Builder(PlayActivity2.this, AlertDialog.THEME_HOLO_DARK);
    		else builder = new AlertDialog.Builder(PlayActivity2.this);
        	
    		
    		// 모바일 네트워크 사용 안내 후 설정 화면으로 이동
        	builder.setIcon(R.drawable.icon);
        	builder.setTitle(getString(R.string.dialog_text_title_info));
        	builder.setMessage(getString(R.string.text_play_dialog_message_check_use_3g_or_lte));
        	builder.setCancelable(false);
        	
        	builder.setPositiveButton(getString(R.string.dialog_text_confirm_button) ,
        		new DialogInterface.OnClickListener() {
        			   public void onClick(DialogInterface dialog, int whichButton) {
        				   Intent intent = new Intent(PlayActivity2.this, SettingActivity.class);
        				   intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                           startActivity(intent);
                           dialog.dismiss();
        			   }
        		}
        	);
        	
        	builder.show();
    	} catch( Exception e ){
    		LOG.printStackTrace(e);
    	}
    }
    /*[E]****** 3G 사용 유무에 대한 팝업 띄우기 ******/
    
    
    
    
    /*[S]****** 서버에 공유를 위한 팝업 띄우기 ******/
    private void showShareSumzzal() {
    	
    	
    	// Each popup starts as public, whatever was chosen the last time it opened.
    	iSharePopupOption = 0;
    	
    	
        LinearLayout ll = (LinearLayout)(View.inflate(this, R.layout.share_popup_sumzzal, null));

        final EditText etTitle = (EditText)ll.findViewById(R.id.share_pop_up_sumzzal_input_text_subject);
        final EditText etContent = (EditText)ll.findViewById(R.id.share_pop_up_sumzzal_input_text_content);
        final Button btnShare = (Button)ll.findViewById(R.id.share_pop_up_sumzzal_share_btn);
        Button btnClose = (Button)ll.findViewById(R.id.share_pop_up_sumzzal_close_btn);
        
        final Button btnPopupOption = (Button)ll.findViewById(R.id.btnPopupOption);
        
        final RelativeLayout viewPrivate = (RelativeLayout)ll.findViewById(R.id.popup_public_option_layout_private);
        final RelativeLayout viewPublic = (RelativeLayout)ll.findViewById(R.id.popup_public_option_layout_public);
        
        final ImageView chkBoxImagePrivate = (ImageView)viewPrivate.findViewById(R.id.popup_public_option_checkBox_img_private);
        final ImageView chkBoxImagePublic = (ImageView)viewPublic.findViewById(R.id.popup_public_option_checkBox_img_public);
        
        // 키보드의 완료키 클릭시 공유하고 키보드를 내린다.
        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Action id 6 is the editor's done action; it triggers the share button and hides
                // the keyboard in one step.
                if (actionId == 6) {
                    btnShare.performClick();
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });
        
        // 전체공개 상태
        switch(iSharePopupOption){
        // Sets the option button and check images from iSharePopupOption, which is 0 here because
        // of the reset above.
        case 0 : 
            //-- 전체 공개 (기본값)
        	btnPopupOption.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_open), null, null, null);
        	btnPopupOption.setText(getString(R.string.text_play_dialog_message_share_sumzzal_full_disclosure));
        	
        	chkBoxImagePublic.setImageResource(R.drawable.icon_check_2_2);
        	chkBoxImagePrivate.setImageResource(R.drawable.icon_check_2_1);
			
			break;
			
        case 1:
            // 비공개
        	btnPopupOption.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_open), null, null, null);
        	btnPopupOption.setText(getString(R.string.text_play_dialog_message_share_sumzzal_private));
			
        	chkBoxImagePublic.setImageResource(R.drawable.icon_check_2_1);
        	chkBoxImagePrivate.setImageResource(R.drawable.icon_check_2_2);
			
			break;
        }
        
        /**
         * 전체 공개 여부
         * */
        btnPopupOption.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Builds a focusable dropdown with public and private buttons; choosing one
				// updates the option button, stores the choice and dismisses the dropdown.
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View popUpView = inflater.inflate(R.layout.share_popup_public_option, null, false);
				final Button btnPopupPublicOption = (Button)popUpView.findViewById(R.id.btnPopupPublicOption);
				final Button btnPopupPrivateOption = (Button)popUpView.findViewById(R.id.btnPopupPrivateOption);
				PopupWindow popupSort = new PopupWindow(popUpView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
				
				btnPopupPublicOption.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
                    	btnPopupOption.setCompoundDrawablesWithIntrinsicBounds( context.getResources().getDrawable( R.drawable.icon_open ), null, null, null);
                    	btnPopupOption.setText(getString(R.string.text_play_dialog_message_share_option_public));
                    	
                    	// The choice is stored before the switch, so the switch always highlights
                    	// the public button.
                    	iSharePopupOption = 0 ;
                    	
                    	switch(iSharePopupOption){
                        case 0 : 
                            //-- 전체 공개 (기본값)
                        	btnPopupPublicOption.setBackgroundResource(R.drawable.popup_public_option_btn_open_over);
                        	btnPopupPublicOption.setTextColor(Color.parseColor("#F25646"));
                        	
                        	btnPopupPrivateOption.setBackgroundResource(R.drawable.popup_public_option_btn_close);
                        	btnPopupPrivateOption.setTextColor(Color.parseColor("#474139"));
        					
        					break;
        					
                        case 1:
                            // 비공개
                        	btnPopupPublicOption.setBackgroundResource(R.drawable.popup_public_option_btn_open);
                        	btnPopupPublicOption.setTextColor(Color.parseColor("#474139"));
                        	
                        	btnPopupPrivateOption.setBackgroundResource(R.drawable.popup_public_option_btn_close_over);
                        	btnPopupPrivateOption.setTextColor(Color.parseColor("#F25646"));
        					
        					break;
                        }
						popupSort.dismiss();
					}
				});				
				btnPopupPrivateOption.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                    	
						btnPopupOption.setCompoundDrawablesWithIntrinsicBounds( context.getResources().getDrawable( R.drawable.icon_closed ), null, null, null);
						btnPopupOption.setText(getString(R.string.text_play_dialog_message_share_option_private));
                    	
                    	// Setting 1 before the switch makes it highlight the private button.
                    	iSharePopupOption = 1 ;
                    	
                    	switch(iSharePopupOption){
                        case 0 : 
                            //-- 전체 공개 (기본값)
                        	btnPopupPublicOption.setBackgroundResource(R.drawable.popup_public_option_btn_open_over);
                        	btnPopupPublicOption.setTextColor(Color.parseColor("#F25646"));
                        	
                        	btnPopupPrivateOption.setBackgroundResource(R.drawable.popup_public_option_btn_close);
                        	btnPopupPrivateOption.setTextColor(Color.parseColor("#474139"));
        					
        					break;
        					
                        case 1:
                            // 비공개
                        	btnPopupPublicOption.setBackgroundResource(R.drawable.popup_public_option_btn_open);
                        	btnPopupPublicOption.setTextColor(Color.parseColor("#474139"));
                        	
                        	btnPopupPrivateOption.setBackgroundResource(R.drawable.popup_public_option_btn_close_over);
                        	btnPopupPrivateOption.setTextColor(Color.parseColor("#F25646"));
        					
        					break;
                        }
                    	
						popupSort.dismiss();
					}
				});
				
				// 버튼 초기값 설정
            	switch(iSharePopupOption){
                case 0 : 
                    //-- 전체 공개 (기본값)
                	btnPopupPublicOption.setBackgroundResource(R.drawable.popup_public_option_btn_open_over);
                	btnPopupPublicOption.setTextColor(Color.parseColor("#F25646"));
                	
                	btnPopupPrivateOption.setBackgroundResource(R.drawable.popup_public_option_btn_close);
                	btnPopupPrivateOption.setTextColor(Color.parseColor("#474139"));
					
					break;
					
                case 1:
                    // 비공개
                	btnPopupPublicOption.setBackgroundResource(R.drawable.popup_public_option_btn_open);
                	btnPopupPublicOption.setTextColor(Color.parseColor("#474139"));
                	
                	btnPopupPrivateOption.setBackgroundResource(R.drawable.popup_public_option_btn_close_over);
                	btnPopupPrivateOption.setTextColor(Color.parseColor("#F25646"));
					
					break;
                }
            	
            	
            	// A non-null background together with setOutsideTouchable lets a touch outside the
            	// dropdown dismiss it.
            	popupSort.setBackgroundDrawable(new BitmapDrawable());
            	popupSort.setTouchable(true);
            	popupSort.setOutsideTouchable(true);
            	// Anchored under the popup content and raised by 10 dp, converted to pixels by
            	// dipToint, so it overlaps the bottom edge of the content.
            	popupSort.showAsDropDown(ll, 0, -CommonUtil.dipToint(context, 10));
				popupSort.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				});
				
			}
		});
        
        
        
        /**
         * 비공개 옵션 선택 시
         * */
        viewPrivate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The check-row views change the same field as the dropdown, so whichever was used
				// last decides the "open" value.
				iSharePopupOption = 1;
				chkBoxImagePublic.setImageResource(R.drawable.icon_check_2_1);
	        	chkBoxImagePrivate.setImageResource(R.drawable.icon_check_2_2);
			}
		});
        
        
        
        
        /**
         * 공개 옵션 선택 시
         * */
        viewPublic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
	        	iSharePopupOption = 0;
	        	chkBoxImagePublic.setImageResource(R.drawable.icon_check_2_2);
	        	chkBoxImagePrivate.setImageResource(R.drawable.icon_check_2_1);
			}
		});

        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses whatever popupSubDialog holds now, which is the dialog created at the
                // end of this method unless another popup has replaced the field.
                popupSubDialog.dismiss();
            }
        });

        btnShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while building the JSON is swallowed, so data can be empty or hold
                // only part of the fields and the upload still starts.
                ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
                try {
                    JSONObject json = new JSONObject();
                    json.put("email", CyGetSumzzalLoginID());
                    json.put("lang", CommonUtil.getLanguage(PlayActivity2.this.context));
                    // The type is 1 for a GIF and 2 for a gathered image, the same code used in
                    // shareSnsPosting.
                    json.put("type", isGatherImg == false ? 1 : 2);
                    // Subject and content are URL-encoded as UTF-8 before being put into the JSON,
                    // so the server receives percent-escaped text.
                    json.put("subject", URLEncoder.encode(etTitle.getText().toString(), "utf-8"));
                    json.put("content", URLEncoder.encode(etContent.getText().toString(), "utf-8"));
                    
                    switch(iSharePopupOption){
                    case 0:
                    	json.put("open", "Y");
                    	break;
                    	
                    case 1:
                    	json.put("open", "N");
                    	break;
                    }
                    
                    json.put("cate", 1);

                    data.add(new BasicNameValuePair("data", json.toString()));
                    // The local file path is sent as the "img" value along with the JSON "data"
                    // value.
                    data.add(new BasicNameValuePair("img", gifUri.toString()));
                } catch (Exception ee) {}

                postFileTask = new SendPostFileTask(context) {
                    @Override
                    public void RecvData(String data) {
                        LOG.d(TAG, "result = " + data);
                        // The reply is parsed into a new SharedSumzzalData that replaces the
                        // earlier one, so a later KakaoTalk share can reuse this link.
                        sharedSumzzalData = new SharedSumzzalData(data);
                        // Only a valid reply opens the uploaded popup, which receives the share id
                        // for the Sumzzal article view; an invalid reply shows nothing.
                        if (sharedSumzzalData.isValid()) showShareUploaded(sharedSumzzalData.getShareId());
                    }
                };

                // From Honeycomb on, the upload runs on the serial executor, so it waits behind
                // other AsyncTasks on that executor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    postFileTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "https://gifshare.example/API/saveimg.php", data);
                else
                    postFileTask.execute("https://gifshare.example/API/saveimg.php", data);
                // The popup closes as soon as the upload starts; the result arrives later in
                // RecvData.
                popupSubDialog.dismiss();
            }
        });

        // Replaces the shared dialog slot, so close handlers of earlier popups now refer to this
        // dialog.
        popupSubDialog = null;
        popupSubDialog = new Dialog(this);

        popupSubDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupSubDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupSubDialog.setCancelable(true);
        popupSubDialog.setContentView(ll);
        popupSubDialog.show();
    }
    /*[E]****** 서버에 공유를 위한 팝업 띄우기 ******/


    /*[S]****** 공유 안내 팝업 띄우기 ******/
    private void showShareNotiInfo() {
    	
        // Reuses the shared popupSubDialog slot; each button closes it only if it is still
        // showing, so repeated taps do nothing.
        popupSubDialog = new Dialog(this);

        popupSubDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupSubDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupSubDialog.setCancelable(true);

        LinearLayout ll = (LinearLayout)View.inflate(this, R.layout.share_popup_noti, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        Button btnNotiClose = (Button)ll.findViewById(R.id.share_pop_up_sumzzal_close_btn);
        btnNotiClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if ((popupSubDialog != null) && popupSubDialog.isShowing()) popupSubDialog.dismiss();

            }
        });

        Button btnNotiCancel = (Button)ll.findViewById(R.id.sumzzal_agree_pop_up_cancel_btn);
        btnNotiCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if ((popupSubDialog != null) && popupSubDialog.isShowing()) popupSubDialog.dismiss();
            }
        });

        Button btnNotiConfirm = (Button)ll.findViewById(R.id.sumzzal_agree_pop_up_confirm_btn);
        btnNotiConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if ((popupSubDialog != null) && popupSubDialog.isShowing()) popupSubDialog.dismiss();

                // The confirm button opens the Sumzzal login for a result, which onActivityResult
                // turns into the registered toast.
                PlayActivity2.this.OpenSumzzalLogin();
            }
        });
        popupSubDialog.setContentView(ll);
        popupSubDialog.show();
    }

    /**
     * Same layout as showShareNotiInfo, with a different title, description and cancel label; its
     * cancel button continues the share through the listener instead of just closing.
     */
    private void showShareNotiInfo2(final SharingButtonListener sharingButtonListener) {
        popupSubDialog = new Dialog(this);

        popupSubDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupSubDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupSubDialog.setCancelable(true);

        LinearLayout ll = (LinearLayout)View.inflate(this, R.layout.share_popup_noti, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);


        TextView tvTitle = (TextView)ll.findViewById(R.id.share_pop_up_sumzzal_title_textview);
        tvTitle.setText(getString(R.string.text_play_dialog_message_share_sumzzal_7days_title2));

        Button btnNotiClose = (Button)ll.findViewById(R.id.share_pop_up_sumzzal_close_btn);
        btnNotiClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if ((popupSubDialog != null) && popupSubDialog.isShowing()) popupSubDialog.dismiss();

            }
        });

        TextView tvDesc = (TextView)ll.findViewById(R.id.share_pop_up_sumzzal_desc_textview);
        tvDesc.setText(getString(R.string.text_play_dialog_message_share_sumzzal_7days_desc2));

        Button btnNotiCancel = (Button)ll.findViewById(R.id.sumzzal_agree_pop_up_cancel_btn);
        btnNotiCancel.setText(getString(R.string.text_play_dialog_message_share_sumzzal_7days_confirm2));
        btnNotiCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if ((popupSubDialog != null) && popupSubDialog.isShowing()) popupSubDialog.dismiss();
                // The listener runs after the dialog is dismissed, so onShare can open a new popup
                // in the same slot.
                sharingButtonListener.onShare();
            }
        });

        Button btnNotiConfirm = (Button)ll.findViewById(R.id.sumzzal_agree_pop_up_confirm_btn);
        btnNotiConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if ((popupSubDialog != null) && popupSubDialog.isShowing()) popupSubDialog.dismiss();
                PlayActivity2.this.OpenSumzzalLogin();
            }
        });
        popupSubDialog.setContentView(ll);
        popupSubDialog.show();
    }

    /**
     * Callback used by showShareNotiInfo2 to continue sharing when the user picks that button.
     */
    public interface SharingButtonListener {
        void onShare();
    }
    /*[E]****** 공유 안내 팝업 띄우기 ******/
    
    /*[S]****** 이벤트 팝업 띄우기 ******/
    private void showEventNoti(){
    	
    	// Without a detail page there is no preference key, so the popup is skipped.
    	if(CommonUtil.isEmpty(strDetailEventPage)) return;
    	
    	// The hash of the detail page is the preference key, so "do not show" is remembered per
    	// event page and a new event page shows the popup again.
    	String strMD5Detail = CommonUtil.encryptHash(strDetailEventPage);
    	// 설정 값을 받아온다.
    	boolean blDontShow = CommonUtil.getBooleanKeyValue(context, "make_gif", strMD5Detail, false);
    	
    	// Returns when the user earlier ticked "do not show" for this event page.
    	if( blDontShow ) return;
    	
    	final Dialog popupEventDialog = new Dialog(this);
    	
    	popupEventDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	popupEventDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    	popupEventDialog.setCancelable(true);
    	
    	LinearLayout ll = (LinearLayout)View.inflate(this, R.layout.share_popup_event, null);
    	LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	
    	TextView txTitle = (TextView)ll.findViewById(R.id.txEventTitle);
    	txTitle.setText(strEventTitle);
    	final WebView webViewEvent = (WebView)ll.findViewById(R.id.webViewEvent);
    	// A plain WebViewClient keeps link navigation inside this WebView, and JavaScript is
    	// enabled before the event page from the "text" field loads.
    	webViewEvent.setWebViewClient(new WebViewClient());
    	webViewEvent.getSettings().setJavaScriptEnabled(true);
    	webViewEvent.loadUrl(strEventPage);
    	
    	final Button btnEventClose = (Button)ll.findViewById(R.id.btnEventClose);
    	btnEventClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(popupEventDialog!=null&&popupEventDialog.isShowing())popupEventDialog.dismiss();
			}
		});
    	
    	final Button btnEventClose2 = (Button)ll.findViewById(R.id.btnEventClose2);
    	btnEventClose2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(popupEventDialog!=null&&popupEventDialog.isShowing())popupEventDialog.dismiss();
			}
		});
    	
    	final Button btnEventConfirm = (Button)ll.findViewById(R.id.btnEventConfirm);
    	btnEventConfirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(popupEventDialog!=null&&popupEventDialog.isShowing())popupEventDialog.dismiss();
				
				// Opens the Sumzzal screen on the event's detail page; CLEAR_TOP reuses an
				// existing instance of it.
				Intent intent = new Intent(context, SumzzalActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("REQUEST_CUSTOM_URL", strDetailEventPage);
				startActivity(intent);
				
			}
		});
    	
    	final CheckBox cbNoMoreShowToday = (CheckBox)ll.findViewById(R.id.cbNoMoreShowToday);
    	cbNoMoreShowToday.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ticking stores true and unticking stores false under the same hashed key that
				// the check above reads.
				if (isChecked) {
					if(!CommonUtil.isEmpty(strDetailEventPage)) {
						// Preference 에 그만보기 상태값을 저장한다.
			        	String strKey = CommonUtil.encryptHash(strDetailEventPage);
			        	CommonUtil.setKeyValue(context, "make_gif", strKey, true);
                    }
		        } else {
		        	if(!CommonUtil.isEmpty(strDetailEventPage)) {
		        		// Preference 에 그만보기 상태값을 false 로 세팅한다.
		        		String strKey = CommonUtil.encryptHash(strDetailEventPage);
		        		CommonUtil.setKeyValue(context, "make_gif", strKey, false);
                    }
		        	
		        }
			}
		});
    	
    	
    	
    	popupEventDialog.setContentView(ll);
    	popupEventDialog.show();
    }
    /*[E]****** 이벤트 팝업 띄우기 ******/

    
    private void showShareLogined() {

        // The buttons here only close the dialog; none of them navigates.
        final Dialog subSet = new Dialog(this);

        subSet.requestWindowFeature(Window.FEATURE_NO_TITLE);
        subSet.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        subSet.setCancelable(true);

        LinearLayout ll = (LinearLayout)View.inflate(this, R.layout.share_popup_shared, null);

        TextView txType = (TextView)ll.findViewById(R.id.share_pop_up_sumzzal_state_textview);
        txType.setText(getString(R.string.text_play_dialog_message_share_sumzzal_account_registered));

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        Button btnShareClose = (Button)ll.findViewById(R.id.share_pop_up_sumzzal_close_btn);
        btnShareClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                subSet.dismiss();
            }
        });

        Button btnGotoMySumzzal = (Button)ll.findViewById(R.id.btnGotoMySumzzal);
        btnGotoMySumzzal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	subSet.dismiss();
            }
        });

        Button btnGotoMyAlbum = (Button)ll.findViewById(R.id.btnGotoMyAlbum);
        btnGotoMyAlbum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                subSet.dismiss();
            }
        });

        subSet.setContentView(ll);
        subSet.show();
    }

    /**
     * res_seq is the share id from SharedSumzzalData, passed on as REQUEST_SHOW_ARTICLE so the
     * Sumzzal screen can open that upload.
     */
    private void showShareUploaded(final int res_seq) {

        final Dialog subSet = new Dialog(this);

        subSet.requestWindowFeature(Window.FEATURE_NO_TITLE);
        subSet.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        subSet.setCancelable(true);

        LinearLayout ll = (LinearLayout)View.inflate(this, R.layout.share_popup_shared, null);

        TextView txType = (TextView)ll.findViewById(R.id.share_pop_up_sumzzal_state_textview);
        txType.setText(getString(R.string.text_play_dialog_message_share_sumzzal_account_uploaded));

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        Button btnShareClose = (Button)ll.findViewById(R.id.share_pop_up_sumzzal_close_btn);
        btnShareClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	subSet.dismiss();
            }
        });

        Button btnGotoMySumzzal = (Button)ll.findViewById(R.id.btnGotoMySumzzal);
        btnGotoMySumzzal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                subSet.dismiss();
                Intent intent = new Intent(PlayActivity2.this, SumzzalActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                
                // REQUEST_LOGIN false tells the Sumzzal screen that this visit shows an article
                // and does not ask for a login.
                intent.putExtra("REQUEST_LOGIN", false);
                intent.putExtra("REQUEST_SHOW_ARTICLE", res_seq);
                startActivity(intent);
            }
        });

        Button btnGotoMyAlbum = (Button)ll.findViewById(R.id.btnGotoMyAlbum);
        btnGotoMyAlbum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	subSet.dismiss();
                Intent intent = new Intent(PlayActivity2.this, GifAlbumActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // Same rule as the album button in onClick: IS_LOCAL_GATHER only for local gather
                // images that did not come from the album.
                if (!isAlbum && isLocalData && isGatherImg) intent.putExtra("IS_LOCAL_GATHER",true);

                startActivity(intent);
                finish();
            }
        });

        subSet.setContentView(ll);
        subSet.show();
    }
    
    
    /*[S]****** 공유 팝업 띄우기 ******/
    private void setShareDialog() {
    	
    	
    	// 공유 메시지를 만들어 준다.
		admobMessageString = (isGatherImg==true)?getString(R.string.text_play_sns_default_desc_gather_image):getString(R.string.text_play_sns_default_desc_gif);
		
		// An event message replaces the default text, so the text shared depends on whether an
		// earlier share-API reply set strEventMsg.
		if(!CommonUtil.isEmpty(strEventMsg)) admobMessageString = strEventMsg;
		
		// When the ad flag is set, the chooser is started from the close callback given to
		// AdMaster, so it appears only after the interstitial closes; with the flag off, the
		// chooser starts at once.
		if(Constants.isUsedAdmonShardPopup==true){
			/**
			 * 광고를 닫은 뒤 공유 화면을 띄운다.
			 * */
			adMaster.setOnCloseInterstitialAd(new Function0<Unit>() {
				
				@Override
				public Unit invoke() {
					
					// Clearing the shared flag means the next share skips the ad.
					Constants.isUsedAdmonShardPopup = false;
					
					// 공유 인텐트
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_TEXT, "[" + getString(R.string.app_name) + "]\r\n" + admobMessageString);
					
	                // Android 7.0 이상 : Provider 사용
	                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
	                    // On Android 7.0 and later a file URI in an intent throws
	                    // FileUriExposedException, so a content URI from FileProvider is sent with
	                    // read permission; its authority string must match the provider declared
	                    // in the manifest.
	                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.quasatia.gif.maker", new File(gifUri)));
	                } else {
	                	intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(gifUri)));
	                }
					// A chooser is used so the user picks the receiving app each time; the title
					// comes from the community button string.
					Intent Shareintent = Intent.createChooser(intent, getString(R.string.text_play_community_btn));
					startActivity(Shareintent);
		        	
					return null;
				}
			})
			.setOnOpenedInterstitialAd(null)
			.showInterstitialAd(0);
		} else {
			// 공유 인텐트
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_TEXT, "[" + getString(R.string.app_name) + "]\r\n" + admobMessageString);
			
            // Android 7.0 이상 : Provider 사용
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.quasatia.gif.maker", new File(gifUri)));
            } else {
            	intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(gifUri)));
            }
			startActivity(Intent.createChooser(intent, getString(R.string.text_play_community_btn)));
		}
    }
    /*[E]****** 공유 팝업 띄우기 ******/
    
    
    /*[S]****** FB/KOTALK 팝업창을 위한 팝업 띄우기 ******/
	private void setTextOfShareDialog(final int type){
		
		// Builds the text-input popup shared by the KakaoTalk, Facebook and KakaoStory shares; any
		// type other than talk or Facebook is treated as story.
		LinearLayout ll = (LinearLayout)View.inflate(this, R.layout.share_pop_up_kakao, null);
        TextView titleTextView = (TextView)ll.findViewById( R.id.share_pop_up_kakao_title_textview );
        final EditText inputEditText = (EditText)ll.findViewById(R.id.share_pop_up_kakao_input_text_editview);
        final Button btnShare = (Button)ll.findViewById(R.id.share_pop_up_kakao_share_btn);
        Button closeBtn = (Button)ll.findViewById(R.id.share_pop_up_kakao_close_btn);
        
        // Only the Facebook and story inputs are prefilled with the event message; the talk input
        // starts empty.
        if (type == SHARE_TYPE_KAKAO_TALK){
        	titleTextView.setText(getString(R.string.text_play_dialog_message_share_title_kakao_talk));
        }else if (type == SHARE_TYPE_FACEBOOK){
        	titleTextView.setText(getString(R.string.text_play_dialog_message_share_title_facebook));
        	
        	if(!CommonUtil.isEmpty(strEventMsg)) inputEditText.setText(strEventMsg);
        	
        }else{
        	titleTextView.setText(getString(R.string.text_play_dialog_message_share_title_kakao_story));
        	
        	if(!CommonUtil.isEmpty(strEventMsg)) inputEditText.setText(strEventMsg);
        	
        }
        
        inputEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key down acts like pressing share and consumes the key, so no newline
                // is typed.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&(keyCode == KeyEvent.KEYCODE_ENTER)) {
                    btnShare.performClick();
                    return true;
                }
                return false;
            }
        });
        
        
        closeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupSubDialog.dismiss();
			}
		});
        
        btnShare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Stored in the field so that the asynchronous upload reply and the story post see
				// the same text.
				user_input_msg = inputEditText.getText().toString();
				
				if (type==SHARE_TYPE_KAKAO_TALK){
					
					// A valid result from an earlier upload is reused, so the talk share needs no
					// second upload; otherwise shareSnsPosting uploads first and sends the link in
					// its reply.
					if(sharedSumzzalData!=null && sharedSumzzalData.isValid()) {
						
						try{
							final KakaoTalkLinkMessageBuilder messageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();
							
							// Example: with an empty input the server text is used, giving "server
							// text", two newlines and the short link; with "hi" typed the message
							// is "hi", two newlines and the link. The thumbnail is attached at 200
							// by 200.
							messageBuilder.addText(	 
									
									(( user_input_msg!=null && user_input_msg.equals("")) == true?
											sharedSumzzalData.getText() : user_input_msg) + "\n\n" +
											sharedSumzzalData.getShortLink())
								.addImage(sharedSumzzalData.getThumnail()
										, 200, 200)
								.addAppButton(getString(R.string.text_play_toast_kakao_link_move_to_app)
										, new AppActionBuilder()
												.setAndroidExecuteURLParam("")
												.setIOSExecuteURLParam("")
							                    .build());
							
							kakaoLink.sendMessage(messageBuilder, PlayActivity2.this);
							
							LOG.w("카카오톡으로 공유함, 요청 이미지 : " + sharedSumzzalData.getThumnail() + " width : " + gifView.getWidth() + " hegiht : " + gifView.getHeight());
							
						}catch(Exception e){
							LOG.printStackTrace(e);
							CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_play_toast_kakao_talk_share_image_fail));
						}
					} else {
						
						shareSnsPosting(SHARE_TYPE_KAKAO_TALK);
						
					}
					
				} else if(type==SHARE_TYPE_FACEBOOK) {
					
					shareSnsPosting(SHARE_TYPE_FACEBOOK);
					
				} else {
					
					// The story share needs an open Kakao session; without one, CyKakaoSessionOpen
					// is called and nothing is posted now.
					if (sessionKakao.isOpened()) {
				        if (gifUri == null) {
				        	CommonUtil.viewToast(getApplicationContext(),"File not found.");
				            return;
				        }

				        File file = new File(gifUri);

				        if (!file.isFile()) {
				        	CommonUtil.viewToast(getApplicationContext(),"Wrong file.");
				            return;
				        }

				        long fileSize = file.length();

				        // Worked limits: a 0-byte file is refused with a toast, a file of
				        // 3,500,000 bytes exceeds 3,000,000 and shows the size notice, and
				        // 2,000,000 bytes goes on to uploadImage.
				        if (fileSize <= 0l) {
				        	CommonUtil.viewToast(getApplicationContext(),"Share failed. file size is zero.");
				            return;

				        } else if (fileSize > 3000000l) {
				            AlertDialog.Builder builder = new AlertDialog.Builder(PlayActivity2.this);
				            builder.setTitle(getString(R.string.dialog_text_title_info));
				            builder.setMessage(getString(R.string.text_play_sns_kakaostory_share_size_limit));
				            builder.setPositiveButton(getString(R.string.dialog_text_confirm_button), null);
				            builder.show();
				            return;
				        }
				        PlayActivity2.this.uploadImage(gifUri);
				    } else CyKakaoSessionOpen();
					
				}
				
				// The early returns above skip this line, so after a file error toast the input
				// popup stays open.
				popupSubDialog.dismiss();
			}
		});
        
        // The new dialog takes the shared slot, which the close and share handlers above dismiss.
        popupSubDialog = null;
        popupSubDialog = new Dialog(this);

        popupSubDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupSubDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupSubDialog.setCancelable(true);
        popupSubDialog.setContentView(ll);
        popupSubDialog.show();
		
	}
	
	
	/**
	 * 서버에 이미지를 올린 뒤 SNS 별로 공유 처리
	 */
	private void shareSnsPosting(final int type){
		
		// Any JSON failure is only printed, and the upload still starts with whatever data holds.
		ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
		
		try{
			JSONObject json = new JSONObject();	
		    json.put("lang", CommonUtil.getLanguage(PlayActivity2.this.context));
		    json.put("email", CyGetSumzzalLoginID());
		    json.put("subject", "");
		    json.put("content", user_input_msg);
		    
		    if(isGatherImg==false) json.put("type", 1);
		    else json.put("type", 2);
		    
		    json.put("os","android");
		    
		    switch(type){
		    
		    case SHARE_TYPE_GOOGLE:
		    	json.put("kind", "1");
		    	break;
		    	
		    case SHARE_TYPE_FACEBOOK:
		    	json.put("kind", "2");
		    	break;
		    	
		    case SHARE_TYPE_TWITTER:
		    	json.put("kind", "3");
		    	break;
		    	
		    case SHARE_TYPE_KAKAO_TALK:
		    	json.put("kind", "4");
		    	break;
		    	
		    case SHARE_TYPE_KAKAO_STORY:
		    	json.put("kind", "5");
		    	break;
		    	
		    case SHARE_TYPE_EMAIL:
		    	json.put("kind", "6");
		    	break;
		    	
		    case SHARE_TYPE_NAVER_LINE:
		    	json.put("kind", "7");
		    	break;
		    }
		    
		    data.add(new BasicNameValuePair("data", json.toString()));
		    data.add(new BasicNameValuePair("img", gifUri.toString()));
		    
		}catch( Exception e ){
			e.printStackTrace();
		}
		
		postFileTask = new SendPostFileTask(context) {
			
			public void RecvData(String data) {
				
				LOG.d(TAG, "result = " + data);
				
				// Replaces the stored result even when it is invalid, so a later KakaoTalk share
				// uploads again.
				sharedSumzzalData = new SharedSumzzalData(data);
				
				// An invalid reply stops here, and no SNS is opened.
				if(sharedSumzzalData.isValid() == false ) return ;
				
				switch(type){
				
				    // The Google and KakaoStory cases do nothing after the upload; those shares
				    // are started from onConnected and setTextOfShareDialog.
				    case SHARE_TYPE_GOOGLE:
				    	break;
				    	
				    case SHARE_TYPE_FACEBOOK:
				    	
				    	// The typed text is preferred; when it is empty the server text goes with
				    	// the short link.
				    	if(!CommonUtil.isEmpty(user_input_msg)) publishLink(sharedSumzzalData.getShortLink(),user_input_msg);
				    	else publishLink(sharedSumzzalData.getShortLink(),sharedSumzzalData.getText());
				    	
				    	break;
				    	
				    case SHARE_TYPE_TWITTER:
				    	
				    	try {
				    		
				    		String strDefault;
				    		
				    		if (isGatherImg==true) strDefault = getString(R.string.text_play_sns_default_desc_gather_image);
				    		else strDefault = getString(R.string.text_play_sns_default_desc_gif);
							
				    		String strTweet = !CommonUtil.isEmpty(strEventMsg)?strEventMsg:strDefault;
							// The tweet text is the app name in brackets, the event or default
							// message, a blank line and the short link, URL-encoded as UTF-8 into
							// the tweet-intent address.
							String tweetUrl = String.format("http://twitter.com/intent/tweet?text=%s", URLEncoder.encode("[" + getString(R.string.app_name) + "]\n" + strTweet + "\n\n" + sharedSumzzalData.getShortLink(), "utf-8"));
							Intent intentTweet = new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl));
							startActivity(intentTweet);
						} catch (UnsupportedEncodingException e) {
							LOG.printStackTrace(e);
						}
				    	
				    	break;
				    	
				    case SHARE_TYPE_KAKAO_TALK:
				    	
				    	try{
							final KakaoTalkLinkMessageBuilder messageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();
							
							messageBuilder.addText(	 
									
									(( user_input_msg!=null && user_input_msg.equals("")) == true?
											sharedSumzzalData.getText() : user_input_msg) + "\n\n" +
											sharedSumzzalData.getShortLink())
								.addImage(sharedSumzzalData.getThumnail()
										, 200, 200)
								.addAppButton(getString(R.string.text_play_toast_kakao_link_move_to_app)
										, new AppActionBuilder()
												.setAndroidExecuteURLParam("")
												.setIOSExecuteURLParam("")
							                    .build());
							
							kakaoLink.sendMessage(messageBuilder, PlayActivity2.this);
							
							
						}catch(Exception e){
							LOG.printStackTrace(e);
						}						
						
						LOG.w("카카오톡으로 공유함, 요청 이미지 : " + sharedSumzzalData.getThumnail() + " width : " + gifView.getWidth() + " hegiht : " + gifView.getHeight());					
				    	break;
				    	
				    case SHARE_TYPE_KAKAO_STORY:
				    	
				    	break;
				    	
				    case SHARE_TYPE_EMAIL:
				    	
				    	try {
							// The email type opens an SMS compose screen through the mms-sms type
							// with the text in "sms_body"; when no app handles it, the catch shows
							// a toast.
							Intent sendIntent = new Intent(Intent.ACTION_VIEW);
							sendIntent.putExtra("sms_body", "[" + getString(R.string.app_name) + "]\n" +
									sharedSumzzalData.getText() + "\n\n" + sharedSumzzalData.getShortLink());
							sendIntent.putExtra("address", "");
							sendIntent.setType("vnd.android-dir/mms-sms");
							startActivity(sendIntent);
						} catch (Exception e) {
							LOG.printStackTrace(e);
							Toast.makeText(context, "You cannot send sms.", Toast.LENGTH_SHORT).show();
						}
				    	
				    	break;
				    	
				    case SHARE_TYPE_NAVER_LINE:
				    	
						try {
							
							String loginText = "[" + getString(R.string.app_name) + "]\n" +
									sharedSumzzalData.getText() + "\n\n" + sharedSumzzalData.getShortLink();

							Intent intent = new Intent(Intent.ACTION_VIEW);
				            // The LINE message is URL-encoded into the query of its message
				            // address and opened with ACTION_VIEW.
				            intent.setData(Uri.parse("http://line.me/R/msg/text/?"+ URLEncoder.encode(loginText,"utf-8")));
				            startActivity(intent);
				            
				            LOG.e("###[MakeGIF]###", "라인 요청" );
				            
						} catch (Exception e) {
							LOG.printStackTrace(e);
						}
				    	
				    	break;
				}
			};
		};
		
		// Posted to the share endpoint on the serial executor from Honeycomb on, the same way as
		// the Sumzzal upload.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
			postFileTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "https://gifshare.example/API/kakao_share_new.php", data);
		} else {
			postFileTask.execute("https://gifshare.example/API/kakao_share_new.php", data);
		}
		
	}
	/*[E]****** FB/KOTALK 팝업창을 위한 팝업 띄우기 ******/
    
    
    // 이미지 업로드
    private void uploadImage(String filePath) {
    	
	       // Wraps the single path in a one-element list because the story request takes a list of
	       // files.
	       final List<File> imageFiles = new ArrayList<File>();
	        final File captureImagePath = new File(filePath);
	        imageFiles.add(captureImagePath);
	        requestKakaoStoryImagePost(imageFiles);
    }
    
    
    private void requestKakaoStoryImagePost(List<File> imageFileList) {
    	
        try {
            String text = null;
        	
        	// Uses the typed text when it is non-empty, otherwise the default text for a GIF or a
        	// gathered image; the event message is not used here.
        	if(user_input_msg!=null && !user_input_msg.equals("")) text = user_input_msg;
            else {
            	text = isGatherImg ? getString(R.string.text_play_sns_default_desc_gather_image) : getString(R.string.text_play_sns_default_desc_gif);
            }


            // The failure, not-a-story-user, not-signed-up and session-closed callbacks only log,
            // so those cases show the user nothing.
            KakaoStoryService.requestPostPhoto(new StoryResponseCallback<MyStoryInfo>() {
                @Override
                public void onFailureForUiThread(ErrorResult errorResult) {
                    super.onFailureForUiThread(errorResult);
                    CommonUtil.e(TAG,"카카오스토리 공유 - onFailureForUiThread() - " + errorResult.getErrorMessage());
                }

                @Override
                public void onNotKakaoStoryUser() {
                    CommonUtil.e(TAG,"카카오스토리 공유 - onNotKakaoStoryUser()");
                }

                @Override
                public void onNotSignedUp() {
                    CommonUtil.e(TAG,"카카오스토리 공유 - onNotSignedUp()");
                }

                @Override
                public void onFailure(ErrorResult errorResult) {
                    super.onFailure(errorResult);
                    CommonUtil.e(TAG,"카카오스토리 공유 - onFailure() - " + errorResult.getErrorMessage());
                }

                @Override
                public void onSessionClosed(final ErrorResult errorResult) {
                    CommonUtil.e(TAG,"카카오스토리 공유 - onSessionClosed() - " + errorResult.getErrorMessage());
                }

                @Override
                public void onSuccess(MyStoryInfo myStoryInfo) {
                    CommonUtil.e(TAG,"카카오스토리 공유 - onSuccess()");
                    
                    // A post id means the story was created; the story app is then opened in a new
                    // task.
                    if(myStoryInfo!=null && myStoryInfo.getId()!=null) {
	                    try {
			                // getLaunchIntentForPackage returns null when the app is not
			                // installed, so addFlags throws and the catch shows the install toast.
			                Intent intent = getPackageManager().getLaunchIntentForPackage("com.kakao.story");
			                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			                startActivity(intent);
			                
					    } catch( Exception e ) {
					    	LOG.printStackTrace(e);
					    	CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_play_toast_kakao_story_be_install_story));
					    }
                    } else CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_play_toast_kakao_talk_share_image_fail));
                }
            }, imageFileList, text, PostRequest.StoryPermission.PUBLIC, true, "place=1000", "place=1000", "referrer=kakaostory", "referrer=kakaostory");
            
        } catch (Exception e){
        	LOG.printStackTrace(e);
        	CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_play_toast_kakao_talk_share_image_fail));
        }
    }
    

    // 동적으로 hash key 얻는 부분
    public void printHashKey() {
        // Logs a Base64 SHA-1 digest of each signing certificate, the key hash format the Facebook
        // SDK registers for an app.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);

            for (Signature signature:info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                LOG.d("facebook hash key", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        }
        catch (PackageManager.NameNotFoundException e) {}
        catch (NoSuchAlgorithmException e) {}
    }

    private boolean isLogined(){
    	
    	// True when the Facebook SDK holds any current access token, whatever its permissions.
    	return AccessToken.getCurrentAccessToken()!=null;
    	
    }
    
    private boolean hasPublishPermission() {
    	AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Needs both a current token and the publish_actions permission; publishLink uses this to
        // decide whether the direct API share is allowed.
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }
    
    /*[S]****** 페이스북 포스팅을 위한 처리 ******/
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
        	Log.e(TAG, "Canceled");
        	
        	Toast.makeText(context, getString(R.string.text_play_toast_facebook_share_fail), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(FacebookException error) {
            Log.e(TAG, String.format("Facebook Share Error: %s", error.toString()));
            
            showResult("Share failed", "Error : " + error.toString());
        }

        @Override
        public void onSuccess(Sharer.Result result) {
        	Log.e(TAG, "Facebook Share Success!");
        	
        	Toast.makeText(context, getString(R.string.text_play_toast_facebook_share_success), Toast.LENGTH_SHORT).show();
        }

        // Uses PlayActivity2.this because this anonymous class is not a Context.
        private void showResult(String title, String alertMessage) {
            new AlertDialog.Builder(PlayActivity2.this)
                .setTitle(title)
                .setMessage(alertMessage)
                .setPositiveButton(R.string.dialog_text_confirm_button, null)
                .show();
        }
    };
    
    
    private void publishLink(String link, String message) {
        
    	Profile currentProfile = Profile.getCurrentProfile();
    	
    	
    	// The link content carries the message as its description and the short link as its URL.
    	ShareLinkContent content = new ShareLinkContent.Builder()
                                        .setContentDescription(message)
                                        .setContentUrl(Uri.parse(link))
                                        .build();
    	
    	// The dialog is preferred because it needs no publish permission; the direct API is the
    	// fallback only with a profile and publish permission, and otherwise a toast is shown.
    	if (ShareDialog.canShow(ShareLinkContent.class)) {
            shareDialog.show(content);    		
    	} else if(currentProfile!=null&&hasPublishPermission()){
           ShareApi.share(content, shareCallback);
    	} else {
    		Toast.makeText(context, "Sorry. You cannot sharing on Facebook", Toast.LENGTH_SHORT).show();
    	}        
    }
    
    private boolean isSubsetOf(Collection<String> subset,
            Collection<String> superset) {
            // Returns false at the first missing item; an empty subset returns true.
            for (String string : subset) {
            	if (!superset.contains(string)) {
            		return false;
            	}
            }
            return true;
    }
    /*[E]****** 페이스북 포스팅을 위한 처리 ******/
        
    
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
    	
    	// Only a successful return from the Sumzzal login shows the toast; every result still goes
    	// to super afterwards.
    	if(responseCode==Activity.RESULT_OK&&requestCode==REQUEST_SUMZZAL_LOGIN){
    		CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_play_dialog_message_share_sumzzal_account_registered));
    	}
    	
    	super.onActivityResult(requestCode, responseCode, intent);
    }
    
	@Override
	public void onConnected(Bundle arg0) {
		
		// super runs first, then the one-shot Google share flag is checked.
		super.onConnected(arg0);
		
		if (isImmediateShareGoogle) {
        	
			// Cleared before anything else, so a later reconnect does not start a second share.
			isImmediateShareGoogle = false;
			
            // Without a Sumzzal login, the share opens at once with the default text; with one,
            // the event API is asked first so its message can replace the default.
            if (!CyIsSumzzalLogin()) {
            	String strMessage;
            	
            	try{
            		if(isGatherImg==true)strMessage = getString(R.string.text_play_sns_default_desc_gather_image);
            		else strMessage = getString(R.string.text_play_sns_default_desc_gif);
            		// PlusShare throws when the share target is missing, and the catch reports it
            		// as not installed.
            		startActivityForResult(new PlusShare.Builder( getParent() )
		    		.setType("text/plain")
		    		.setText("[" + getString(R.string.app_name) + "]" + strMessage)
		    		.setStream(Uri.fromFile(new File(gifUri)))
		    		.getIntent(), SHARE_TYPE_GOOGLE);
	            	
            	}
            	catch(Exception e){
            		CommonUtil.viewToast(context,"Google+ not installed");
            	}
            	
            } else {
            	// 로그인 되어 있는 사용자들에 대해서만 처리한다.
            	ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
        		data.add(new BasicNameValuePair("type", "share"));	
        		data.add(new BasicNameValuePair("sns", "google"));
        		data.add(new BasicNameValuePair("os", "android"));	
        		data.add(new BasicNameValuePair("id", CyGetSumzzalLoginID()));
        		
        		new SendPostTask(context) {
        			
        			@Override
        			public void RecvData(String result) {
        				LOG.e(TAG, "SHARE API RECV DATA : " + result);
        				
        				// 이벤트 메시지 초기화
    					strEventMsg = null;
        				
        				// An empty reply ends here, and no Google share is opened in that case.
        				if( CommonUtil.isEmpty(result) == false ){
        					
        					// 데이터가 있으면 파싱한다.
        					try {
        						
        						JSONObject json = new JSONObject(result);
        						
	        				     // A message is taken only when state is not "fail" and "number"
	        				     // is non-empty; a missing key throws into the catch, and the
	        				     // default text is used.
	        				     if(	"fail".equalsIgnoreCase( json.getString("state") ) == false
	        				    	&& CommonUtil.isEmpty(json.getString("number")) == false){
	        				    	 
	        				    	 // 서버로부터 받은 메시지가 있으면,
		        					 // 처리한다.
	        				    	 
	        				    	 strEventMsg = json.getString("text");
		    						 LOG.e(TAG, "서버로부터 받은 이벤트 메시지 : " + strEventMsg);
	        				     }

	        				} catch (Exception e) {
	        					LOG.printStackTrace(e);
	        				} 
        					
        					
        					// 서버 이벤트 메시지가 있으면 기본 메시지 대신 사용한다.
	        				String strDefault = "";
	        			  	
	        		    	if (isGatherImg==true) strDefault = getString(R.string.text_play_sns_default_desc_gather_image);
	        		    	else strDefault = getString(R.string.text_play_sns_default_desc_gif);
	        				
	        		    	String strMessage = CommonUtil.isEmpty(strEventMsg)?strDefault:strEventMsg;
        		    	
		        			try{
	    						
		        				Intent intent = new PlusShare.Builder( getParent() )
		        						.setType("text/plain")
		        						.setText("[" + getString(R.string.app_name) + "]" + strMessage)
		    				            .setStream(Uri.fromFile(new File(gifUri)))
		    				            .getIntent();
		        				startActivityForResult(intent, SHARE_TYPE_GOOGLE);
		    				}catch(Exception e ){
		    					CommonUtil.viewToast(context,"Google+ not installed");
		    				}
        			
        				}
        			}
        		}.execute("https://gifshare.example/API/event/sns_event.api.php", data);
        		
            }
			
		}
	}
	
	@Override
	public void onSessionOpened() {
		super.onSessionOpened();
		// Only acts when a story share is pending; the flag is cleared before any request is sent.
		if (isImmediateShareKakaoStory) {
    		isImmediateShareKakaoStory = false;
    		// Without a Sumzzal login the story input opens at once; with one, the event API reply
    		// comes first, and an empty reply opens no dialog.
    		if (!CyIsSumzzalLogin()) {
    			setTextOfShareDialog( SHARE_TYPE_KAKAO_STORY );
    		} else {
    			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
        		data.add(new BasicNameValuePair("type", "share"));	
        		data.add(new BasicNameValuePair("sns", "kakaostory"));
        		data.add(new BasicNameValuePair("os", "android"));	
        		data.add(new BasicNameValuePair("id", CyGetSumzzalLoginID()));
        		
        		new SendPostTask(context) {
        			
        			@Override
        			public void RecvData(String result) {
        				
        				// 이벤트 메시지 초기화
        				strEventMsg = null;
        				
        				LOG.e(TAG, "SHARE API RECV DATA : " + result);
        				
        				if( CommonUtil.isEmpty(result) == false ){
        					
        					// 데이터가 있으면 파싱한다.
        					try {
        						
        						JSONObject json = new JSONObject(result);
        						
	        				     if(	"fail".equalsIgnoreCase( json.getString("state") ) == false
	        				    	&& CommonUtil.isEmpty(json.getString("number")) == false){
	        				    	 
	        				    	 // 서버로부터 받은 메시지가 있으면,
		        					 // 처리한다.
	        				    	 
	        				    	 strEventMsg = json.getString("text");
		    						 LOG.e(TAG, "서버로부터 받은 이벤트 메시지 : " + strEventMsg);
	        				     }

	        				} catch (Exception e) {
	        					LOG.printStackTrace(e);
	        				} 
        					
        					LOG.d(TAG, "바로 포스팅!!");
        					
        				
        					// Opens after the message parse, so the story input is prefilled with
        					// the event message when one was returned.
        					setTextOfShareDialog( SHARE_TYPE_KAKAO_STORY );
        					
        				}
        			}
        		}.execute("https://gifshare.example/API/event/sns_event.api.php", data);
    		}
    	}
	}
	
	
	// 로그인 화면을 결과 요청으로 연다.
	public void OpenSumzzalLogin() {
		// Opened for a result with REQUEST_SUMZZAL_LOGIN so that onActivityResult can confirm the
		// registration.
		Intent intent = new Intent(this, SumzzalActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("REQUEST_LOGIN", true);
		startActivityForResult(intent, REQUEST_SUMZZAL_LOGIN);
	}
	
	
	// 페이스북 로그인 성공 시 이벤트 메시지를 받아온 뒤 공유 입력창을 띄운다.
	@Override
	public void onSuccess(LoginResult result) {
		super.onSuccess(result);
		
		LOG.d(TAG, "Facebook login onSuccess!! LoginResult = " + (result != null ? (Object) result.getAccessToken() : "null"));
		
		// Only a result with an access token continues; a null result or token ends with the
		// superclass handling.
		if (result != null && result.getAccessToken() != null) {
			CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_setting_sns_facebook_logined));
			
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
    		data.add(new BasicNameValuePair("type", "share"));	
    		data.add(new BasicNameValuePair("sns", "facebook"));
    		data.add(new BasicNameValuePair("os", "android"));	
    		data.add(new BasicNameValuePair("id", CyGetSumzzalLoginID()));
    		
    		new SendPostTask(context) {
    			
    			@Override
    			public void RecvData(String result) {
    				
    				// 이벤트 메시지 초기화
    				strEventMsg = null;
    				
    				LOG.e(TAG, "SHARE API RECV DATA : " + result);
    				
    				// An empty reply shows no Facebook input dialog even though the login
    				// succeeded.
    				if( CommonUtil.isEmpty(result) == false ){
    					
    					// 데이터가 있으면 파싱한다.
    					try {
    						
    						JSONObject json = new JSONObject(result);
    						
        				     if(	"fail".equalsIgnoreCase( json.getString("state") ) == false
        				    	&& CommonUtil.isEmpty(json.getString("number")) == false){
        				    	 
        				    	 strEventMsg = json.getString("text");
	    						 LOG.e(TAG, "서버로부터 받은 이벤트 메시지 : " + strEventMsg);
        				     }

        				} catch (Exception e) {
        					LOG.printStackTrace(e);
        				} 
    					
    					LOG.d(TAG, "바로 포스팅!!");
    					
    					// Opens the Facebook input; pressing share there uploads through
    					// shareSnsPosting and then calls publishLink.
    					setTextOfShareDialog( SHARE_TYPE_FACEBOOK );
    				}
    			}
    		}.execute("https://gifshare.example/API/event/sns_event.api.php", data);
		}
	}
	
	@Override
	public void onCancel() {
		// Only forwards to the superclass; a cancelled Facebook login shows nothing here.
		super.onCancel();
	}
	
	@Override
	public void onError(FacebookException e) {
		super.onError(e);
	}
	
	
	// 하단 버튼 하나만 켜기
	private void selectOnBottomBtn(int index) {
		// Does nothing before init has built the list; an index outside 0 to 5 would throw.
		if (bottomBtns == null) return;
		allOffBottomBtns();
		bottomBtns.get(index).setState(true);
	}
	
	// 하단 버튼 모두 끄기
	private void allOffBottomBtns() {
		// Turns every button to the dimmed off state, the state all of them return to after a
		// release.
		if (bottomBtns == null) return;
		for (int i = 0; i < bottomBtns.size(); i++) {
			bottomBtns.get(i).setState(false);
		}
	}
	
	@Override
	public void onConnectionSuspended(int cause) {
	}
	
	
	/**
	 * 하단 버튼 (아이콘 + 이름)
	 * */
	private class BottomBtn {
		/**
		 * -1 marks a colour not yet read. If a resource colour is exactly -1 (opaque white as an
		 * int), the cache never fills and the resource is read again on every call.
		 */
		private int nameOnColorCache = -1;
		private int nameOffColorCache = -1;
		public ImageView icon;
		public TextView name;
		private int iconOffResId;
		private int iconOnResId;
		
		public BottomBtn(ImageView icon, TextView name, int iconOffResId, int iconOnResId) {
			this.icon = icon;
			this.name = name;
			this.iconOffResId = iconOffResId;
			this.iconOnResId = iconOnResId;
		}
		
		/**
		 * On shows the on drawable at full alpha, off shows the off drawable at 0.3 alpha, and the
		 * label colour follows the state.
		 */
		public void setState(boolean isOn) {
			if (isOn) {
				icon.setImageResource(iconOnResId);
				icon.setAlpha(1.0F);
			} else {
				icon.setImageResource(iconOffResId);
				icon.setAlpha(0.3F);
			}
			name.setTextColor(getNameColor(isOn));
		}
		
		// 이름 색상은 처음 한 번만 리소스에서 읽어 둔다.
		private int getNameColor(boolean isOn) {
			int color;
			if (isOn) {
				// The colour is read from resources the first time it is needed and reused for
				// later state changes.
				if (this.nameOnColorCache == -1) {
					this.nameOnColorCache = PlayActivity2.this.getResources().getColor(R.color.play_view_layout2_category_btn_text_on);
				}
				color = this.nameOnColorCache;
			} else {
				if (nameOffColorCache == -1) {
					nameOffColorCache = PlayActivity2.this.getResources().getColor(R.color.play_view_layout2_category_btn_text_off);
				}
				color = nameOffColorCache;
			}
			return color;
		}
	}
	
	
	/**
	 * GIF 첫 프레임을 꺼내 흐리게 만든다.
	 * */
	class ExtractGif extends AsyncTask<String, Void, Bitmap> {
		/**
		 * The decoder is created per run in doInBackground; the progress dialog field is not
		 * assigned in this class.
		 */
		GifDecoder gifDecoder = null;
		ProgressDialog progressDialog = null;
		
		@Override
		protected Bitmap doInBackground(String... params) {
			// A null path skips decoding and returns null.
			if (params[0] != null) {
				gifDecoder = new GifDecoder();
				try {
					gifDecoder.read(new FileInputStream(params[0]));
				} catch (FileNotFoundException e) {
					LOG.printStackTrace(e);
					// A missing file marks the task cancelled, so onCancelled runs instead of
					// onPostExecute.
					cancel(false);
					return null;
				}
				// Only the first frame is blurred; a GIF with no frames, a null frame or a blur
				// failure returns null.
				if (gifDecoder.getFrameCount() > 0) {
					Bitmap frame = gifDecoder.getFrame(0);
					if (frame != null) {
						Bitmap bitmap;
						try {
							// Radius 10 gives a 21-entry stack window, 10 pixels on each side of
							// the centre.
							bitmap = fastblur(frame, 10);
						} catch (Exception e) {
							return null;
						}
						if (bitmap != null) {
							return bitmap;
						}
						return null;
					}
					return null;
				}
			}
			return null;
		}
		
		// 가로, 세로 방향으로 스택 블러를 적용한다.
		public Bitmap fastblur(Bitmap source, int radius) throws Exception {
			// Works on a mutable copy so the decoder's frame is not changed; the copy is made
			// before the radius check.
			Bitmap bitmap = source.copy(source.getConfig(), true);
			// A radius below 1 returns null, which doInBackground passes on as no result.
			if (radius < 1) {
				return null;
			}
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int pixelCount = width * height;
			// All pixels are read into one ARGB int array, row by row, with stride equal to the
			// width.
			int[] pix = new int[pixelCount];
			Log.e("pix", width + " " + height + " " + pix.length);
			bitmap.getPixels(pix, 0, width, 0, 0, width, height);
			int widthMax = width - 1;
			int heightMax = height - 1;
			// div is the window size 2r+1, for example 21 for radius 10.
			int div = radius + radius + 1;
			// The horizontal pass writes its red, green and blue results into these arrays, and
			// the vertical pass reads them back.
			int[] red = new int[pixelCount];
			int[] green = new int[pixelCount];
			int[] blue = new int[pixelCount];
			// vmin holds the clamped index of the pixel entering the window; it is sized for the
			// longer side so both passes can share it.
			int[] vmin = new int[Math.max(width, height)];
			// The triangle weights r+1-|k| add up to (r+1)^2, and divSum squared is that total.
			// For radius 10 it is 121; dv has 121*256 = 30976 entries, dv[i] = i/121, and the
			// largest possible sum 255*121 = 30855 maps to 255.
			int divSum = div + 1 >> 1;
			int divSumSq = divSum * divSum;
			int dvLength = divSumSq * 256;
			int[] dv = new int[dvLength];
			for (int i = 0; i < dvLength; i++) {
				dv[i] = i / divSumSq;
			}
			// Ring buffer of the div pixels in the window, one RGB triple per slot, reused by
			// every row and column.
			int[][] stack = new int[div][3];
			int radiusPlusOne = radius + 1;
			int yi = 0;
			int yw = 0;
			// Horizontal pass: each row starts with a full weighted window and then slides it one
			// pixel right per step.
			for (int y = 0; y < height; y++) {
				int rSum = 0;
				int gSum = 0;
				int bSum = 0;
				int rOutSum = 0;
				int gOutSum = 0;
				int bOutSum = 0;
				int rInSum = 0;
				int gInSum = 0;
				int bInSum = 0;
				for (int k = -radius; k <= radius; k++) {
					// Offsets left of the row reuse pixel 0, and offsets past the right edge reuse
					// the last pixel, so edges are padded with their own colour.
					int pixel = pix[yi + Math.min(widthMax, Math.max(k, 0))];
					int[] entry = stack[k + radius];
					entry[0] = (pixel & 0xff0000) >> 16;
					entry[1] = (pixel & 0xff00) >> 8;
					entry[2] = pixel & 0xff;
					int weight = radiusPlusOne - Math.abs(k);
					rSum += entry[0] * weight;
					gSum += entry[1] * weight;
					bSum += entry[2] * weight;
					// Entries right of the centre go into the in-sums; the centre and the entries
					// left of it go into the out-sums.
					if (k > 0) {
						rInSum += entry[0];
						gInSum += entry[1];
						bInSum += entry[2];
					} else {
						rOutSum += entry[0];
						gOutSum += entry[1];
						bOutSum += entry[2];
					}
				}
				int stackPointer = radius;
				for (int x = 0; x < width; x++) {
					// Looks up the averaged channel value for this pixel before the window moves.
					red[yi] = dv[rSum];
					green[yi] = dv[gSum];
					blue[yi] = dv[bSum];
					// Subtracting the out-sum lowers each left-side and centre entry's weight by
					// one, the first half of moving the window one step.
					int rNext = rSum - rOutSum;
					int gNext = gSum - gOutSum;
					int bNext = bSum - bOutSum;
					// This slot holds the pixel leaving the window on the left; it is removed from
					// the out-sum and refilled with the entering pixel.
					int[] entry = stack[(stackPointer - radius + div) % div];
					int rOut = rOutSum - entry[0];
					int gOut = gOutSum - entry[1];
					int bOut = bOutSum - entry[2];
					if (y == 0) {
						// The entering index x+r+1, capped at the last column, is the same for
						// every row, so it is computed on row 0 and reused.
						vmin[x] = Math.min(x + radius + 1, widthMax);
					}
					int pixel = pix[yw + vmin[x]];
					entry[0] = (pixel & 0xff0000) >> 16;
					entry[1] = (pixel & 0xff00) >> 8;
					entry[2] = pixel & 0xff;
					int rIn = rInSum + entry[0];
					int gIn = gInSum + entry[1];
					int bIn = bInSum + entry[2];
					// Adding the in-sum plus the new pixel raises the right-side weights by one
					// and gives the new entry weight 1, which completes the step.
					rSum = rNext + rIn;
					gSum = gNext + gIn;
					bSum = bNext + bIn;
					// Moving the pointer makes the next slot the new centre, whose value moves
					// from the in-sums to the out-sums.
					stackPointer++;
					stackPointer %= div;
					int[] next = stack[stackPointer % div];
					rOutSum = rOut + next[0];
					gOutSum = gOut + next[1];
					bOutSum = bOut + next[2];
					rInSum = rIn - next[0];
					gInSum = gIn - next[1];
					bInSum = bIn - next[2];
					yi++;
				}
				// yw is the start of the next row in pix, and yi continues from it because both
				// advance by width per row.
				yw += width;
			}
			// Vertical pass over the horizontal results, one column at a time, writing the final
			// colours back into pix.
			for (int x = 0; x < width; x++) {
				int k = -radius;
				// yp starts r rows above the top; Math.max(0, yp) clamps those entries to row 0.
				int yp = k * width;
				int rSum = 0;
				int gSum = 0;
				int bSum = 0;
				int rOutSum = 0;
				int gOutSum = 0;
				int bOutSum = 0;
				int rInSum = 0;
				int gInSum = 0;
				int bInSum = 0;
				for (; k <= radius; k++) {
					int index = Math.max(0, yp) + x;
					int[] entry = stack[k + radius];
					entry[0] = red[index];
					entry[1] = green[index];
					entry[2] = blue[index];
					int weight = radiusPlusOne - Math.abs(k);
					rSum += red[index] * weight;
					gSum += green[index] * weight;
					bSum += blue[index] * weight;
					if (k > 0) {
						rInSum += entry[0];
						gInSum += entry[1];
						bInSum += entry[2];
					} else {
						rOutSum += entry[0];
						gOutSum += entry[1];
						bOutSum += entry[2];
					}
					// yp stops moving at the last row, so in images shorter than the radius the
					// lower offsets repeat the last row; for example, height 5 and radius 10 use
					// row 4 for offsets 4 to 10.
					if (k < heightMax) {
						yp += width;
					}
				}
				int pixelIndex = x;
				int stackPointer = radius;
				for (int y = 0; y < height; y++) {
					// Keeps the source alpha byte and replaces only the RGB bytes with the
					// averaged values.
					pix[pixelIndex] = pix[pixelIndex] & ~0xffffff | dv[rSum] << 16 | dv[gSum] << 8 | dv[bSum];
					int rNext = rSum - rOutSum;
					int gNext = gSum - gOutSum;
					int bNext = bSum - bOutSum;
					int[] entry = stack[(stackPointer - radius + div) % div];
					int rOut = rOutSum - entry[0];
					int gOut = gOutSum - entry[1];
					int bOut = bOutSum - entry[2];
					if (x == 0) {
						// Stores the entering row as an offset already multiplied by width,
						// computed on column 0 and reused by the other columns.
						vmin[y] = Math.min(y + radiusPlusOne, heightMax) * width;
					}
					int index = vmin[y] + x;
					entry[0] = red[index];
					entry[1] = green[index];
					entry[2] = blue[index];
					int rIn = rInSum + entry[0];
					int gIn = gInSum + entry[1];
					int bIn = bInSum + entry[2];
					rSum = rNext + rIn;
					gSum = gNext + gIn;
					bSum = bNext + bIn;
					stackPointer++;
					stackPointer %= div;
					int[] next = stack[stackPointer];
					rOutSum = rOut + next[0];
					gOutSum = gOut + next[1];
					bOutSum = bOut + next[2];
					rInSum = rIn - next[0];
					gInSum = gIn - next[1];
					bInSum = bIn - next[2];
					pixelIndex += width;
				}
			}
			Log.e("pix", width + " " + height + " " + pix.length);
			// Writes the blurred pixels into the mutable copy, which is returned; the source frame
			// is left as it was.
			bitmap.setPixels(pix, 0, width, 0, 0, width, height);
			return bitmap;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Calls cancel again from inside onCancelled, after the task is already marked
			// cancelled.
			cancel(true);
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Only calls the superclass; the blurred bitmap is not shown or stored by this class.
			super.onPostExecute(bitmap);
		}
	}

}
