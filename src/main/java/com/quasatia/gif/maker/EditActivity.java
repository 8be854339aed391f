/*
 * Loads frames from one of three sources chosen by intent extras (a GIF decoded frame by frame,
 * picked local images, or camera capture files) into captureBitmapList, then previews them with
 * AnimationTask, a background loop that publishes one frame at a time to playGifImgView. In the
 * thumbnail panel the user can exclude frames, reverse the order, set the frame rate and apply
 * BitmapFilter styles to all frames in place. Saving waits for the interstitial ad to close, then
 * MakeGifTask encodes the kept frames into a time-named GIF and opens PlayActivity2. Loader tasks
 * replace captureBitmapList before playback starts. onDestroy cancels each task it holds before
 * releasing frames.
 */
package com.quasatia.gif.maker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.Ragnarok.BitmapFilter;

import com.ad.AdMaster;
import com.sylemex.makegif.model.ThumbNailItem;
import com.sylemex.makegif.util.CommonUtil;
import com.sylemex.makegif.util.Constants;
import com.sylemex.makegif.util.GifEncoder;
import com.sylemex.makegif.util.LOG;
import com.sylemex.makegif.util.MakeGifUtil;
import com.sylemex.makegif.util.MediaScanning;
import com.waynejo.androidndkgif.GifDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Acts as its own listener for clicks, the reverse check box, the frame-rate seek bar and touches
 * on the three bottom buttons; onTouch only changes highlighting, and onClick does the navigation.
 */
public class EditActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

	/**
	 * Values stored in iSubMenu so the top-bar back and save handlers know which panel is open:
	 * SCENE for the edit (thumbnail) panel, FILTER for the filter panel.
	 */
	public static final int FILTER = 2;
	public static final int SCENE = 1;

	private final static String TAG = "###" + EditActivity.class.getSimpleName() + "###";

	/**
	 * Decoder for the GIF named by the "uri" extra, created by ReMakeGifTask; its frames are
	 * copied into captureBitmapList.
	 */
	private GifDecoder gifDecoderEx;
	/** 재가공과 로컬 이미지 정보를 담는 변수 */
	private int localMakeImageErrorIndex = -1;
	/**
	 * Set from the IS_REMAKE extra. When true, the GIF decode path wins over the other two sources
	 * in onCreate and loadNormalImages; together with isLocalData it decides the back-button icon
	 * and where the exit dialog leads.
	 */
	private boolean isReMake = false;

	// 로컬 이미지 가공 여부
	private boolean isLocalData = false;

	// 메인 변수 선언
	private Context context;
	private ImageView playGifImgView;
	private SeekBar frameSeekBar;
	private TextView frameValueText;
	private Button backBtn;
	private Button saveBtn;
	private CheckBox reverseCheckBox;
	private LinearLayout thumbNailContentLayout;
	/**
	 * Working frames, one mutable bitmap per frame, in source order. Loaders replace the whole
	 * list, filters overwrite its entries in place, and AnimationTask and MakeGifTask read it from
	 * background threads. Index i here is the same i used in blockIndex, blockSelIndex and
	 * ivIndecies.
	 */
	private ArrayList<Bitmap> captureBitmapList = null;
	/**
	 * Source file paths for the local and camera paths. Camera files stay on disk until
	 * clearTempFolder deletes them in onDestroy, so loadNormalImages can reload them until then.
	 */
	private ArrayList<String> captureFileList = null;
	private Dialog dialog;
	/**
	 * Indices of frames the user has excluded; AnimationTask skips them in playback and
	 * MakeGifTask leaves them out of the GIF. It survives closing the thumbnail panel.
	 */
	private Set<Integer> blockIndex = null;
	/**
	 * Indices of kept frames in ascending order, rebuilt each time the thumbnail panel opens;
	 * entry k is the frame that is labelled k+1, or the mirrored number when reversed.
	 */
	private Vector<Integer> blockSelIndex = null;
	private int iPrevFrame;

	// 애니메이션 전용 변수
	public AnimationTask animTask;

	private boolean mIsPlayingGif = false;
	private boolean mPaused = false;
	/**
	 * Set just before a loader's onCancelled runs on an error, so onCancelled shows an error toast
	 * and finishes instead of only closing the dialog; onCancelled clears it again.
	 */
	private boolean isBitmapNull = false;
	/**
	 * Scratch reference to the bitmap most recently built by a loader. Being static it is not tied
	 * to one activity instance, so onDestroy recycles it and sets it back to null.
	 */
	private static Bitmap bitmap = null;

	// GIF 병합 전용 변수
	public boolean isAttachedThumnail;
	/**
	 * Inflates one filter item view per preview bitmap in setFilterPreview.
	 */
	public LayoutInflater inflater;

	// Task 전용 변수
	private ReMakeGifTask reMakeGifTask = null;
	/**
	 * Running task references, kept so onDestroy can cancel each one.
	 */
	private SetImageDataTask setImageDataTask = null;
	private SetCameraDataTask setCameraDataTask = null;
	private MakeGifTask makeGifTask = null;
	private setFilterPreview filterPreviw = null;
	private setFilterGif filterGifTask = null;

	// Thread, Mutex 전용 변수
	private Thread thread = null;
	private final Handler mHandler = new Handler();
	/**
	 * Shows mTmpBitmap when posted to mHandler, skipping a null or recycled bitmap so a released
	 * frame is not drawn.
	 */
	private final Runnable mUpdateResults = new Runnable(){
		public void run(){
			if(mTmpBitmap != null && !mTmpBitmap.isRecycled()){
				playGifImgView.setImageBitmap(mTmpBitmap);
			}
		}
	};
	private Bitmap mTmpBitmap;
	private final Object mPauseLock = new Object();

	// 하단 버튼 관련 변수
	private boolean isEditMode;	// 화면 애니메이션
	/**
	 * Panel currently shown by ShowLayoutBottom; back press and the top-bar buttons hand it to
	 * HideLayoutBottom to close the same panel.
	 */
	private View lastView;

	private boolean isMedium = false;
	
	private RelativeLayout edit_view_top_bar_main_layout, edit_view_top_bar_sub_layout;
	private LinearLayout edit_view_gif_bottom_menu, edit_view_gif_bottom_bar, edit_view_main_scrollview_child_layout;

	private LinearLayout edit_view_menu_filter, edit_view_menu_filter_list;
	private LinearLayout edit_view_menu_frame, edit_view_menu_frame_list;

	private Button edit_view_top_bar_back_button2;
	private ImageButton edit_view_top_bar_save_button2;
	private TextView edit_view_top_bar_title_textview, edit_view_top_bar_title_textview2;

	private Button btnMagic, btnTone, btnSubClose, btnSubOK;
	private Button btnText, btnSticker, btnFrame;

	/**
	 * SCENE or FILTER, set when a panel opens.
	 */
	private int iSubMenu;

	private BottomBtn bbHome, bbEdit, bbFilter;

	private RelativeLayout btnHome, btnEdit, btnFilter;

	private TextView txSubTitle;

	/**
	 * Holds Home, Edit and Filter in that order; onTouchDown selects by positions 0, 1 and 2, so
	 * the order must match.
	 */
	private ArrayList<BottomBtn> bottomBtns = null;

	/**
	 * Index label of each thumbnail, added in frame order by AttachThumnail so position i holds
	 * frame i's label; refreshIvIndex looks labels up by frame index through blockSelIndex.
	 */
	private ArrayList<TextView> ivIndecies = null;

	/**
	 * Interstitial ad helper, prepared at startup, shown before a save and released in onDestroy.
	 */
	private AdMaster adMaster = new AdMaster();
	
	/**
	 * Order matters: the block sets and init() must exist before any loader task runs, because the
	 * tasks and later the thumbnail panel use them. The source is chosen with remake first, then
	 * local data, then camera captures.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		// Keeps the screen on while the user edits and while loading or encoding runs.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.edit_view_layout2);

		CommonUtil.d(TAG, "onCreate");

		context = this;
		inflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);

		blockIndex = new HashSet<Integer>();
		blockSelIndex = new Vector<Integer>();

		isReMake =
				getIntent().getBooleanExtra("IS_REMAKE", false);

		isLocalData =
				getIntent().getBooleanExtra("IS_LOCAL_DATA", false);

		init();

		ivIndecies = new ArrayList<TextView>();

		//전면배너 생성
		adMaster.createInterstitialAd(context, 0, null, null);
		
		// On Honeycomb and later SERIAL_EXECUTOR runs the loaders one after another, so a reload
		// waits for any earlier load still running.
		if(isReMake){
			reMakeGifTask = new ReMakeGifTask();
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				reMakeGifTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, getIntent().getStringExtra("uri"));
			} else {
				reMakeGifTask.execute(getIntent().getStringExtra("uri"));
			}
		}else if(isLocalData){
			// For local images nothing starts when the list is missing or empty, so the screen
			// stays without frames.
			captureFileList = getIntent().getStringArrayListExtra("LOCAL_IMAGE_DATA");
			if(captureFileList != null && captureFileList.size() > 0){
				setImageDataTask = new SetImageDataTask();
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					setImageDataTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, captureFileList);
				} else {
					setImageDataTask.execute(captureFileList);
				}
			}
		}else{
			LOG.d(TAG, "get captureFileList");
			captureFileList =
					getIntent().getExtras().getStringArrayList("capture_file_list");
			if(captureFileList != null && captureFileList.size() > 0){
				setCameraDataTask = new SetCameraDataTask();
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					setCameraDataTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, captureFileList);
				} else {
					setCameraDataTask.execute(captureFileList);
				}
			}
		}
	}

	/**
	 * Reruns the source load chosen in onCreate, rebuilding captureBitmapList from the GIF or the
	 * files. The filter panel calls it from its back button and from the item with id 99, so any
	 * filter already written into the frames is replaced by freshly loaded originals.
	 */
	public void loadNormalImages(){
		if(isReMake){
			reMakeGifTask = new ReMakeGifTask();
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				reMakeGifTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, getIntent().getStringExtra("uri"));
			} else {
				reMakeGifTask.execute(getIntent().getStringExtra("uri"));
			}
		}else{
			if(isLocalData){
				captureFileList = getIntent().getStringArrayListExtra("LOCAL_IMAGE_DATA");
				if(captureFileList != null && captureFileList.size() > 0){
					setImageDataTask = new SetImageDataTask();
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						setImageDataTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, captureFileList);
					} else {
						setImageDataTask.execute(captureFileList);
					}
				}
			}else{
				LOG.d(TAG, "get captureFileList");
				captureFileList =
						getIntent().getExtras().getStringArrayList("capture_file_list");
				if(captureFileList != null && captureFileList.size() > 0){
					setCameraDataTask = new SetCameraDataTask();
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						setCameraDataTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, captureFileList);
					} else {
						setCameraDataTask.execute(captureFileList);
					}
				}
			}
		}
	}

	/**
	 * Starts playback: a new task when there is none or the old one has stopped, otherwise the
	 * running loop is only unpaused. An AsyncTask can run only once, so a stopped task is replaced
	 * rather than restarted. THREAD_POOL_EXECUTOR keeps this long-running loop out of the serial
	 * queue the loaders use, which it would otherwise hold for as long as it plays.
	 */
	public void startAnimationTask(){
		if(animTask == null){
			animTask = new AnimationTask();
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				animTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				animTask.execute();
			}
		}else{
			if(!animTask.isPlaying()){
				animTask = new AnimationTask();
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					animTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					animTask.execute();
				}
			}else{
				animTask.Resume();
			}
		}
	}

	public void resumeAniamtionTask(){
		if(animTask != null && animTask.isPlaying()){
			animTask.Resume();
		}
	}

	public void stopAnimationTask(){
	}

	/**
	 * Only sets a flag; the background loop notices it at its next check and then waits in 200 ms
	 * sleeps.
	 */
	public void pauseAnimationTask(){
		if(animTask != null && animTask.isPlaying()){
			animTask.Pause();
		}
	}

	/**
	 * Resumes a loop that onPause paused; a task that has already ended is left alone.
	 */
	protected void onResume() {
		super.onResume();
		resumeAniamtionTask();
	}

	protected void onPause() {
		super.onPause();
		pauseAnimationTask();
	}

	/**
	 * Tasks are cancelled with interrupt before any bitmaps are released, so a loop sleeping
	 * between frames leaves through its interrupt handler.
	 */
	protected void onDestroy() {
		stopAnimationTask();
		if(reMakeGifTask != null){
			reMakeGifTask.cancel(true);
			reMakeGifTask = null;
		}
		if(setImageDataTask != null){
			setImageDataTask.cancel(true);
			setImageDataTask = null;
		}
		if(setCameraDataTask != null){
			setCameraDataTask.cancel(true);
			setCameraDataTask = null;
		}
		if(makeGifTask != null){
			makeGifTask.cancel(true);
			makeGifTask = null;
		}
		if(animTask != null){
			animTask.cancel(true);
			animTask = null;
		}
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
			bitmap = null;
		}
		// A preview task that has not finished may still be filtering the cached source, so it
		// is only recycled once that task is done; the reference is dropped either way.
		if(bmpFilterOrigin != null && !bmpFilterOrigin.isRecycled()
				&& (filterPreviw == null || filterPreviw.getStatus() == AsyncTask.Status.FINISHED))
		{
			bmpFilterOrigin.recycle();
		}
		bmpFilterOrigin = null;
		if(filterPreviw != null)
		{
			filterPreviw.cancel(true);
			filterPreviw = null;
		}
		if(filterGifTask != null)
		{
			filterGifTask.cancel(true);
			filterGifTask = null;
		}
		// Releases the working frames through MakeGifUtil, then deletes camera capture files.
		MakeGifUtil.clearCaptureList(captureBitmapList);
		clearTempFolder();
		if (adMaster != null) {
			adMaster.onDestroy();
			adMaster = null;
		}
		super.onDestroy();
	}

	/**
	 * Every exit, whichever path calls finish, plays the end transition.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	/**
	 * Inside a panel, back closes it and detaches thumbnails if the edit panel was open; the
	 * filter panel closes here without reloading the frames, unlike its top-bar back button.
	 * Outside a panel it asks before leaving.
	 */
	public void onBackPressed(){
		CommonUtil.d(TAG, "onBackPressed");

		if(isEditMode){

			if (lastView != null)
			{
				ShowEditTabTop();
				HideLayoutBottom(lastView);
				isEditMode = false;

				if (isAttachedThumnail) {
					DetachThumnail();
					isAttachedThumnail = false;
				}
			}
		}else{
			showFinishEditPopup();
		}

	}

	/**
	 * Binds views and listeners; onCreate calls it before any task starts.
	 */
	public void init(){
		backBtn = (Button) findViewById(R.id.edit_view_top_bar_back_button);
		// A re-made GIF that is not local data shows a home icon here, matching the exit dialog,
		// which returns to MainActivity in that case.
		if(!isLocalData && isReMake){
			backBtn.setBackgroundResource(R.drawable.common_home_btn);
		}
		saveBtn = (Button) findViewById(R.id.edit_view_top_bar_save_button);
		playGifImgView = (ImageView) findViewById(R.id.edit_view_gif_imageview);
		playGifImgView.setColorFilter(android.R.color.background_light);
		frameSeekBar = (SeekBar) findViewById(R.id.edit_view_set_frame_seek_bar);
		frameValueText = (TextView) findViewById(R.id.edit_view_set_frame_seek_bar_textview_02);
		reverseCheckBox = (CheckBox) findViewById(R.id.edit_view_set_reverse_checkbox);
		thumbNailContentLayout = (LinearLayout) findViewById(R.id.edit_view_thumbnail_image_contents_layout);

		backBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		// Progress 0 to 29 stands for 1 to 30 frames per second; onProgressChanged adds one, so
		// progress 7 means 8 fps.
		frameSeekBar.setMax(29);
		frameSeekBar.setOnSeekBarChangeListener(this);
		CommonUtil.d(TAG, "frameSeekBar.getProgress() = " + frameSeekBar.getProgress());
		reverseCheckBox.setOnCheckedChangeListener(this);

		btnHome = (RelativeLayout)findViewById(R.id.btnHome);
		btnEdit = (RelativeLayout)findViewById(R.id.btnEdit);
		btnFilter = (RelativeLayout)findViewById(R.id.btnFilter);

		btnText = (Button)findViewById(R.id.btnText);
		// Text, sticker and frame are struck through; tapping them only shows a toast.
		btnText.setPaintFlags(btnText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		btnSticker = (Button)findViewById(R.id.btnSticker);
		btnSticker.setPaintFlags(btnSticker.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		btnFrame = (Button)findViewById(R.id.btnFrame);
		btnFrame.setPaintFlags(btnFrame.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		btnTone = (Button)findViewById(R.id.btnTone);
		btnMagic = (Button)findViewById(R.id.btnMagic);

		// Each BottomBtn receives its off icon before its on icon.
		bbHome = new BottomBtn( (ImageView)findViewById(R.id.btnHome_icon), (TextView)findViewById(R.id.btnHome_text), R.drawable.icon_home_1_1, R.drawable.icon_home_1_2);
		bbEdit = new BottomBtn( (ImageView)findViewById(R.id.btnEdit_icon), (TextView)findViewById(R.id.btnEdit_text), R.drawable.icon_main_1_1, R.drawable.icon_main_1_2);
		bbFilter = new BottomBtn( (ImageView)findViewById(R.id.btnFilter_icon), (TextView)findViewById(R.id.btnFilter_text), R.drawable.icon_filter_1_1, R.drawable.icon_filter_1_2);
		bottomBtns = new ArrayList<BottomBtn>();
		bottomBtns.add(bbHome);
		bottomBtns.add(bbEdit);
		bottomBtns.add(bbFilter);

		btnHome.setOnClickListener(this);
		btnEdit.setOnClickListener(this);
		btnFilter.setOnClickListener(this);

		btnText.setOnClickListener(this);
		btnSticker.setOnClickListener(this);
		btnFrame.setOnClickListener(this);
		btnTone.setOnClickListener(this);
		btnMagic.setOnClickListener(this);

		// Touch listeners only drive highlighting: down lights the pressed button, up or cancel
		// turns all three off.
		btnHome.setOnTouchListener(this);
		btnEdit.setOnTouchListener(this);
		btnFilter.setOnTouchListener(this);

		edit_view_top_bar_main_layout = (RelativeLayout)findViewById(R.id.edit_view_top_bar_main_layout);
		edit_view_top_bar_sub_layout = (RelativeLayout)findViewById(R.id.edit_view_top_bar_sub_layout);

		edit_view_gif_bottom_bar = (LinearLayout)findViewById(R.id.edit_view_gif_bottom_bar);
		edit_view_gif_bottom_menu = (LinearLayout)findViewById(R.id.edit_view_gif_bottom_menu);
		edit_view_main_scrollview_child_layout = (LinearLayout)findViewById(R.id.edit_view_main_scrollview_child_layout);

		edit_view_top_bar_back_button2 = (Button)findViewById(R.id.edit_view_top_bar_back_button2);
		edit_view_top_bar_back_button2.setOnClickListener(this);

		edit_view_top_bar_title_textview2 = (TextView)findViewById(R.id.edit_view_top_bar_title_textview2);
		edit_view_top_bar_title_textview2.setOnClickListener(this);

		edit_view_top_bar_save_button2 = (ImageButton)findViewById(R.id.edit_view_top_bar_save_button2);
		edit_view_top_bar_save_button2.setOnClickListener(this);

		edit_view_menu_filter = (LinearLayout)findViewById(R.id.edit_view_menu_filter);
		edit_view_menu_filter_list = (LinearLayout)findViewById(R.id.edit_view_menu_filter_list);
		edit_view_menu_frame = (LinearLayout)findViewById(R.id.edit_view_menu_frame);
		edit_view_menu_frame_list = (LinearLayout)findViewById(R.id.edit_view_menu_frame_list);

		edit_view_top_bar_title_textview = (TextView)findViewById(R.id.edit_view_top_bar_title_textview);
	}

	/**
	 * Decodes each path, turns it upright from its EXIF orientation and scales it to one shared
	 * size taken from the first image, adding mutable ARGB_8888 copies to captureBitmapList.
	 * Failures record a 1-based position in localMakeImageErrorIndex, and at the end
	 * setImageDataTask is cancelled for the error path. Returns true only when the first image is
	 * landscape with its width more than its height by at least 10 pixels, which makes
	 * SetImageDataTask swap the preview's layout width and height.
	 */
	private boolean setLocalImgData(ArrayList<String> files){
		boolean isDirtyWidth = false;
		int localImgWidth = 0, localImgHeight = 0;

		if(files != null && files.size() > 0){
			if(captureBitmapList == null){
				captureBitmapList = new ArrayList<Bitmap>();
			}
			int fileLength = files.size();
			for(int i = 0; i < fileLength; i++){
				// A null result stops the loop at once; frames loaded so far stay in the list.
				bitmap = CommonUtil.getScaledBitmap(files.get(i), 1, null);

				LOG.d(TAG, "bitmap = " + bitmap);
				if(bitmap == null){
					LOG.d(TAG, "create scaled bitmap error!");
					localMakeImageErrorIndex = i + 1;
					break;
				}

				try {
					// ExifInterface : 이미지 정보를 읽어들인다.
					ExifInterface exif = new ExifInterface(files.get(i));
					int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

					// The EXIF orientation becomes a rotation in degrees for CommonUtil.rotate.
					int degrees = CommonUtil.exifOrientationToDegrees(orientation);

					bitmap = CommonUtil.rotate(bitmap, degrees);
					if(bitmap != null){
						// 첫 이미지의 비율로 전체 이미지 크기를 정합니다. (긴 쪽을 640 으로)
						if(i == 0){
							int lastWidth = bitmap.getWidth();
							int lastHeight = bitmap.getHeight();

							// Target size from the first image, long side 640. 1920x1080 is
							// landscape by 840, so width 640 and height 1080 * 640 / 1920 = 360.
							// 1005x1000 differs by only 5, so it is handled like portrait: height
							// 640, width 1005 * 0.64 = 643. 1080x1920 gives 360x640.
							if(lastWidth > lastHeight){
								if((lastWidth - lastHeight) >= 10){
									localImgWidth = 640;
									localImgHeight = (int)((float)lastHeight * ((float)localImgWidth / (float)lastWidth));
									isDirtyWidth = true;
								}else{
									localImgHeight = 640;
									localImgWidth = (int)((float)lastWidth * ((float)localImgHeight / (float)lastHeight));
								}
							}else{
								localImgHeight = 640;
								localImgWidth = (int)((float)lastWidth * ((float)localImgHeight / (float)lastHeight));
							}
						}

						// Every image, the first included, is scaled separately in x and y to the
						// shared size, so a later image with another aspect ratio is stretched
						// rather than cropped; a 1080x1920 image after a 1920x1080 first image
						// comes out 640x360.
						Matrix m = new Matrix();
						float sx = ((float)localImgWidth / (float)bitmap.getWidth());
						float sy = ((float)localImgHeight / (float)bitmap.getHeight());
						m.postScale(sx, sy);

						Bitmap convertBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
						// The scaled result is copied into a mutable ARGB_8888 bitmap, so later
						// steps can draw on it.
						bitmap = convertBitmap.copy(Bitmap.Config.ARGB_8888, true);
						captureBitmapList.add(bitmap);
					}else{
						LOG.d(TAG, "rotate error bitmap is null!");
						localMakeImageErrorIndex = i + 1;
						break;
					}
				} catch (IOException e) {
					// An exception, unlike a null bitmap, does not stop the loop: the position is
					// recorded and the next file is tried, so a later failure overwrites an
					// earlier position.
					LOG.printStackTrace(e);
					localMakeImageErrorIndex = i + 1;
					bitmap = null;
				} catch(OutOfMemoryError e) {
					LOG.e(TAG, "setLocalImgData OutOfMemoryError = " + e.getLocalizedMessage());
					localMakeImageErrorIndex = i + 1;
					bitmap = null;
				} catch(Exception e) {
					LOG.printStackTrace(e);
					localMakeImageErrorIndex = i + 1;
					bitmap = null;
				}
			}

			// A null result breaks the loop with bitmap null, and an earlier failure followed by a
			// later success still leaves its recorded position, so either counts here. Cancelling
			// with isBitmapNull set makes onCancelled show the error and finish, and
			// onPostExecute does not run.
			if(bitmap == null || localMakeImageErrorIndex != -1){
				if(setImageDataTask != null){
					isBitmapNull = true;
					setImageDataTask.cancel(false);
				}
			}
		}else{
			// No paths at all takes the same error route.
			if(setImageDataTask != null){
				isBitmapNull = true;
				setImageDataTask.cancel(false);
			}
		}
		return isDirtyWidth;
	}

	/**
	 * Adds one thumbnail per frame for the first nSize frames, marking excluded ones, and appends
	 * each kept index to blockSelIndex in ascending order. It relies on DetachThumnail having
	 * emptied blockSelIndex and ivIndecies since the last call; otherwise indices and labels would
	 * repeat.
	 */
	public void AttachThumnail(int nSize)
	{
		LOG.w(TAG, "thumnail size = " + nSize);
		if(blockIndex == null){
			blockIndex = new HashSet<Integer>();
		}

		if(blockSelIndex == null){
			blockSelIndex = new Vector<Integer>();
		}

		for (int i = 0; i < nSize; i++)
		{
			ThumbNailItem v = new ThumbNailItem(getApplicationContext());

			RelativeLayout ivThumnailLayout =
					(RelativeLayout)v.findViewById(R.id.edit_view_item_thumnail_layout);

			final ImageView ivThumnail =
					(ImageView)v.findViewById(R.id.edit_view_item_thumbnail_image);

			final ImageView ivMark =
					(ImageView)v.findViewById(R.id.edit_view_item_thumbnail_mark);

			final TextView ivIndex = (TextView)v.findViewById(R.id.edit_view_item_thumbnail_index);

			final int index = i;


			// The tag stores the frame index; the click listener reads it back once into cIndex.
			ivThumnail.setTag(index);
			ivThumnail.setImageBitmap(captureBitmapList.get((Integer)ivThumnail.getTag()));


			ivIndecies.add(ivIndex);
			// Built in loop order, so blockSelIndex starts sorted; removeBlockIndex keeps it
			// sorted later.
			if (!blockIndex.contains(i)) blockSelIndex.add(i);

			ivThumnailLayout.setVisibility(View.VISIBLE);

			ivThumnailLayout.setOnClickListener(new View.OnClickListener() {
				final int cIndex = (Integer)ivThumnail.getTag();

				@Override
				public void onClick(View v) {
					CommonUtil.d(TAG, "click thumnail index = " + cIndex);

					// The mark's visibility is the toggle state: a shown mark means the frame is
					// kept, so the tap excludes it and dims it to 20% opacity; a hidden mark
					// restores it.
					if (ivMark.isShown()) {
						addBlockIndex(cIndex);
						ivMark.setVisibility(View.INVISIBLE);
						ivIndex.setVisibility(View.INVISIBLE);
						ivThumnail.setAlpha(0.2f);
					}
					else
					{
						removeBlockIndex(cIndex);
						ivMark.setVisibility(View.VISIBLE);
						ivIndex.setVisibility(View.VISIBLE);
						ivThumnail.setAlpha(1f);
					}

					// Labels are renumbered after every toggle so kept frames stay numbered 1 to n
					// in play order.
					boolean checked = reverseCheckBox.isChecked();
					refreshIvIndex(checked);
				}
			});

			// Frames excluded earlier come back with mark and label hidden.
			if(blockIndex.contains(i)){
				ivMark.setVisibility(View.INVISIBLE);
				ivIndex.setVisibility(View.INVISIBLE);
			}
			thumbNailContentLayout.addView(v);
		}

		boolean checked = reverseCheckBox.isChecked();
		refreshIvIndex(checked);
		CommonUtil.d(TAG, "thumbNailContentLayout getChildCount = " + thumbNailContentLayout.getChildCount());
	}

	/**
	 * Writes play-order numbers onto the kept frames' labels. With blockSelIndex [0, 2, 3],
	 * forward gives frames 0, 2 and 3 the labels 1, 2, 3; reversed starts at the list size and
	 * counts down, giving 3, 2, 1 to match the reversed playback.
	 */
	private void refreshIvIndex(boolean checked)
	{
		int nIndex = 1;

		if (checked)
			nIndex = blockSelIndex.size();

		for (int i = 0; i < blockSelIndex.size(); i ++)
		{
			ivIndecies.get(blockSelIndex.get(i)).setText(Integer.toString(nIndex));

			if (checked)
				nIndex --;
			else
				nIndex ++;
		}
	}

	/**
	 * Removes the thumbnail views and clears labels and blockSelIndex, but keeps blockIndex, so
	 * exclusions still apply to playback and saving and are shown again on the next
	 * AttachThumnail.
	 */
	public void DetachThumnail(){
		if(thumbNailContentLayout != null){
			thumbNailContentLayout.removeAllViewsInLayout();
			thumbNailContentLayout.invalidate();
		}
		ivIndecies.clear();
		blockSelIndex.clear();
	}

	/**
	 * Synchronized with isBlockedIndex because the animation thread reads the set while the UI
	 * thread edits it.
	 */
	public synchronized void addBlockIndex(int index){
		blockIndex.add(index);
		// The cast makes Vector.remove drop the value index rather than the element at that
		// position; with [2, 5] and index 5, remove(5) without the cast would address position 5.
		blockSelIndex.remove((Integer)index);
	}

	/**
	 * Called from AnimationTask's background loop for each frame it considers.
	 */
	private synchronized boolean isBlockedIndex(int index){
		return blockIndex.contains(index);
	}

	/**
	 * Unexcludes a frame and inserts it into blockSelIndex at its ascending position. With [1, 4,
	 * 6] and index 5, the pair 4 and 6 brackets it, so it goes in at position 2, giving [1, 4, 5,
	 * 6]. An index at or below the first entry goes to the front, one above the last entry is
	 * appended, and an empty list receives it at position 0 because the loop does not run.
	 */
	public synchronized void removeBlockIndex(int index){
		blockIndex.remove(index);

		// 선택된 인덱스 목록에서 오름차순 위치를 찾아 다시 넣습니다.
		int i= 0;
		for (i = 0; i < blockSelIndex.size(); i++)
		{
			int i1 = blockSelIndex.get(i);
			int i2;

			if (i == (blockSelIndex.size() -1))
				i2 = -1;
			else
				i2 = blockSelIndex.get(i+1);

			// Only at the first entry can the new index go in front of everything.
			if (index <= i1 && i == 0)
				break;
			// The last entry was reached without a bracket, so the index is appended after it.
			if (i2 == -1)
			{
				i += 1;
				break;
			}

			if (i1 <= index && index <= i2)
			{
				i += 1;
				break;
			}


		}

		blockSelIndex.insertElementAt(index, i);
	}

	/**
	 * Deletes camera capture files only; local picks are left in place, and the GIF path does not
	 * fill captureFileList.
	 */
	private void clearTempFolder() {
		if(!isLocalData){
			if(captureFileList != null){
				for(String path : captureFileList){
					File f = new File(path);
					f.delete();
				}
			}
		}
	}

	// 종료 확인 팝업
	private void showFinishEditPopup() {
		try{
			AlertDialog.Builder builder = null;
			// API 11 and later use the Builder constructor that also takes a theme argument.
			if(Build.VERSION.SDK_INT >= 11){
				builder = new AlertDialog.Builder(this, 2);
			}else{
				builder = new AlertDialog.Builder(this);
			}
			builder.setMessage(getString(R.string.text_edit_select_finish_edit_dialog_title));

			builder.setPositiveButton(getString(R.string.dialog_text_positive_button),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// This test reduces to isLocalData: local picks, re-made or not, just close
					// this screen.
					if((isLocalData && !isReMake) || (isLocalData && isReMake)){
						finish();
					}else{
						// A re-made GIF that is not local returns to MainActivity, clearing
						// activities above it; camera captures return to CameraActivity3 with the
						// slide-right extra.
						if(!isLocalData && isReMake){	// 재가공
							Intent intent = new Intent(EditActivity.this, MainActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
							finish();
						}else{		// 카메라 가공
							Intent intent = new Intent(EditActivity.this, CameraActivity3.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.putExtra("SLIDE_RIGHT_ANIMATION", true);
							startActivity(intent);
							finish();
						}

					}
				}
			});
			builder.setNegativeButton(getString(R.string.dialog_text_negative_button),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}catch(Exception e){
			LOG.printStackTrace(e);
		}
	}

	// 메인 상단의 Title 부분 보여주기 및 변경
	public void ShowEditTabTop() {
		int id = getResources().getIdentifier("edit_show_top", "anim", context.getPackageName());
		Animation anim = AnimationUtils.loadAnimation(context, id);
		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation arg0) {
			}
			public void onAnimationRepeat(Animation arg0) {}
			public void onAnimationStart(Animation arg0) {}
		});
		// Puts back the default title that HideEditTabTop replaced.
		edit_view_top_bar_title_textview.setText(R.string.text_edit_title);
	}

	public void HideEditTabTop(String strTitle) {
		int id = getResources().getIdentifier("edit_hide_top", "anim", context.getPackageName());
		Animation anim = AnimationUtils.loadAnimation(context, id);
		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation arg0) {
				edit_view_top_bar_main_layout.setVisibility(View.GONE);
			}
			public void onAnimationRepeat(Animation arg0) {}
			public void onAnimationStart(Animation arg0) {}
		});
		// Shows the panel's own title, passed in from onClick.
		edit_view_top_bar_title_textview.setText(strTitle);
	}

	// 메인 하단의 Tab 부분 보여주기
	public void ShowEditTabBottom() {
		// The bar is kept INVISIBLE while its show animation runs and set VISIBLE when the
		// animation ends.
		int id = getResources().getIdentifier("edit_show_bottom", "anim", context.getPackageName());
		Animation anim = AnimationUtils.loadAnimation(context, id);
		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation arg0) {
				edit_view_gif_bottom_bar.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation arg0) {}
			public void onAnimationStart(Animation arg0) {}
		});
		edit_view_gif_bottom_bar.setVisibility(View.INVISIBLE);
		edit_view_gif_bottom_bar.startAnimation(anim);
	}

	public void HideEditTabBottom() {
		int id = getResources().getIdentifier("edit_hide_bottom", "anim", context.getPackageName());
		Animation anim = AnimationUtils.loadAnimation(context, id);
		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation arg0) {
				edit_view_gif_bottom_bar.setVisibility(View.GONE);
			}

			public void onAnimationRepeat(Animation arg0) {}
			public void onAnimationStart(Animation arg0) {}
		});
		// Hidden at once; the end callback sets GONE again.
		edit_view_gif_bottom_bar.setVisibility(View.GONE);
		edit_view_gif_bottom_bar.startAnimation(anim);
	}

	// 메인 하단의 Menu 부분 보여주기
	public void ShowLayoutBottom(View v) {

		// Remembered so a later back or save can close the same panel.
		lastView = v;
		int id = getResources().getIdentifier("tabhost_show", "anim", context.getPackageName());
		Animation anim = AnimationUtils.loadAnimation(context, id);

		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation arg0) {

			}
			public void onAnimationRepeat(Animation arg0) {}
			public void onAnimationStart(Animation arg0) {}
		});

		// The main bottom menu gives way to the panel while it is open.
		edit_view_gif_bottom_menu.setVisibility(View.GONE);

		v.setVisibility(View.VISIBLE);
		v.startAnimation(anim);
	}

	/**
	 * Reverse of ShowLayoutBottom: the main menu returns with the same tabhost_show animation and
	 * the panel is removed from layout.
	 */
	public void HideLayoutBottom(View v) {
		int id = getResources().getIdentifier("tabhost_show", "anim", context.getPackageName());
		Animation anim = AnimationUtils.loadAnimation(context, id);
		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation arg0) {}
			public void onAnimationRepeat(Animation arg0) {}
			public void onAnimationStart(Animation arg0) {}
		});

		edit_view_gif_bottom_menu.setVisibility(View.VISIBLE);
		edit_view_gif_bottom_menu.startAnimation(anim);

		v.setVisibility(View.GONE);
	}

	/**
	 * Reverse toggling updates the thumbnail marks, the seek bar style and the numbering; playback
	 * needs no call here because AnimationTask reads the check box at the start of each pass.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView.getId() == R.id.edit_view_set_reverse_checkbox){
			// Zero when the thumbnail panel is closed, so then only styling and numbering change.
			int childCount = thumbNailContentLayout.getChildCount();
			LOG.d(TAG, "thmbnail main layout childe count = " + childCount);
			if(isChecked){
				for(int i = 0; i < childCount; i++){
					((ImageView)thumbNailContentLayout.getChildAt(i)
							.findViewById(R.id.edit_view_item_thumnail_layout)
							.findViewById(R.id.edit_view_item_thumbnail_mark))
							.setImageResource(R.drawable.icon_numbering_1_2);
				}
			}else{
				for(int i = 0; i < childCount; i++){
					((ImageView)thumbNailContentLayout.getChildAt(i)
							.findViewById(R.id.edit_view_item_thumnail_layout)
							.findViewById(R.id.edit_view_item_thumbnail_mark))
							.setImageResource(R.drawable.icon_numbering_1_1);
				}
			}
			setUiByGifPlayCycle(isChecked);
			refreshIvIndex(isChecked);
		}
	}

	private void setUiByGifPlayCycle(boolean isReverse) {
		if(isReverse){
			frameValueText.setTextColor(getResources().getColor(R.color.edit_gif_layout_edit_gif_fps_reverse_value_text));
			frameSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.myprogress_horizon_reverse));
			frameSeekBar.setThumb(getResources().getDrawable(R.drawable.gauge_2_1));
		}else{
			frameValueText.setTextColor(getResources().getColor(R.color.edit_gif_layout_edit_gif_fps_value_text));
			frameSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.myprogress_horizon));
			frameSeekBar.setThumb(getResources().getDrawable(R.drawable.gauge_1_1));
		}
	}

	/**
	 * Loads local images through setLocalImgData. In the result, element 0 is the landscape flag
	 * from setLocalImgData and element 1 is 0 when any frame loaded, -1 otherwise.
	 */
	class SetImageDataTask extends AsyncTask<ArrayList<String>, Void, Object[]>{
		ProgressDialog progressDialog = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Playback is paused because captureBitmapList is about to be replaced.
			pauseAnimationTask();
			showDialog();
		}

		@Override
		protected Object[] doInBackground(ArrayList<String>... params) {
            try{
                // The one-second delay comes before any work. An interrupt from cancel(true)
                // during it ends the task before loading.
                Thread.sleep(1000);
            }catch(Exception e){
                return null;
            }
			Object[] result = new Object[2];

			if(params[0] != null){
				if(captureBitmapList == null){
					captureBitmapList = new ArrayList<Bitmap>();
				}else if(captureBitmapList.size() > 0){
					MakeGifUtil.clearCaptureList(captureBitmapList);
					captureBitmapList = new ArrayList<Bitmap>();
				}

				// Cleared so an error position left from an earlier load does not cancel this one.
				localMakeImageErrorIndex = -1;
				result[0] = setLocalImgData(params[0]);
			}

			result[1] = ((captureBitmapList != null && captureBitmapList.size() > 0) ? 0 : -1);
			return result;
		}

		@Override
		protected void onPostExecute(Object[] result) {
			super.onPostExecute(result);

			if(((Integer) result[1]).intValue() != -1){
				if(!isReMake){
					if((Boolean)result[0]){
						// The constructor takes width then height, so passing height then width
						// swaps the view's size for a landscape first image; a view laid out 300
						// wide and 400 high becomes 400 wide and 300 high, centred below the
						// background layout with a 10 dp top margin.
						RelativeLayout.LayoutParams params =
								new RelativeLayout.LayoutParams(
										playGifImgView.getLayoutParams().height,
										playGifImgView.getLayoutParams().width);

						params.topMargin = CommonUtil.dipToint(getApplicationContext(), 10);
						params.addRule(RelativeLayout.CENTER_IN_PARENT);
						params.addRule(RelativeLayout.BELOW, R.id.edit_view_gif_imageview_alpha_bg_layout);

						playGifImgView.setLayoutParams(params);
					}
				}

				startAnimationTask();
			}else{
				// No frames: the error path is entered by hand, since this task was not cancelled.
				isBitmapNull = true;
				this.onCancelled();
			}
			// The preview is made visible on either path.
			playGifImgView.setVisibility(View.VISIBLE);
			dismissDialog();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			dismissDialog();
			if(isBitmapNull){
				isBitmapNull = false;
				String errorText = "";
				if(localMakeImageErrorIndex != -1){
					StringBuilder sb = new StringBuilder();
					sb.append("( ");
					sb.append(String.valueOf(localMakeImageErrorIndex));
					sb.append(" )");
					sb.append("\n");
					errorText = sb.toString();
				}
				StringBuilder sb = new StringBuilder();
				sb.append(errorText);
				sb.append(getString(R.string.text_edit_error_not_use_select_image).toString());
				CommonUtil.viewToast(getApplicationContext(),
						sb.toString(), 2000);
				sb = null;
				finish();
			}
			this.cancel(true);
			resumeAniamtionTask();
		}

		/**
		 * The custom layout is applied after show(); any failure leaves progressDialog null so
		 * dismissDialog does nothing.
		 */
		private void showDialog(){
			try{
				if(progressDialog == null){
					progressDialog = new ProgressDialog(EditActivity.this);
				}
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				progressDialog.setContentView(R.layout.progress_dialog_with_text);
			}catch(Exception e){
				LOG.printStackTrace(e);
				progressDialog = null;
			}
		}

		private void dismissDialog(){
			try{
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
					progressDialog = null;
				}
			}catch(Exception e){
				LOG.printStackTrace(e);
				progressDialog = null;
			}
		}
	}

	/**
	 * Returning false leaves the event unconsumed, so the click listener still receives the tap.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
				onTouchDown(v);
		break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			onTouchUp(v);
		break;
		}
		return false;
	}

	/**
	 * Pressing one of the three bottom buttons lights only that one.
	 */
	private void onTouchDown(View v) {

		switch(v.getId())
		{
		case R.id.btnHome:
			selectOnBottomBtn(0);
			break;
		case R.id.btnEdit:
			selectOnBottomBtn(1);
			break;
		case R.id.btnFilter:
			selectOnBottomBtn(2);
			break;
		}

	}

	private void onTouchUp(View v) {

		switch(v.getId())
		{

		case R.id.btnHome:
		case R.id.btnEdit:
		case R.id.btnFilter:
			allOffBottomBtns();
			break;

		}
	}

	/**
	 * Preview loop. doInBackground cycles through captureBitmapList while isPlaying is true,
	 * publishing each kept frame and sleeping frameDelay ms, and onProgressUpdate shows it on the
	 * UI thread. Pause and Resume only flip mPaused; Terminate, cancel or an interrupt ends the
	 * loop.
	 */
	public class AnimationTask extends AsyncTask<Void, Bitmap, Void>{
		/**
		 * Polling interval while paused.
		 */
		private final int THREAD_SLEEP_TIME = 200; // 200ms
		// 기본 프레임은 초당 8장 : 125ms
		private final int DEFAULT_FRAME = 8;

		/**
		 * Frames per second; 0 means not yet set, so onPreExecute applies the default.
		 */
		private int frame = 0;
		/**
		 * Milliseconds between frames, 1000 / frame with integer division: 8 fps gives 125, 30 fps
		 * gives 33, 7 fps gives 142.
		 */
		private int frameDelay = 0;

		/**
		 * True from onPreExecute until the loop ends; startAnimationTask and the lifecycle methods
		 * check it to choose between resuming and replacing the task.
		 */
		private boolean isPlaying;

		/**
		 * Separate from the activity's own mPaused field; only this task's flag controls the loop.
		 */
		private boolean mPaused;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// ReMakeGifTask calls setFrameRate before execute so the GIF's own speed survives
			// here; tasks started by startAnimationTask arrive with frame 0 and get 8 fps.
			if(frame <= 0){
				setFrameRate(DEFAULT_FRAME);
				if(frameSeekBar != null){
					frameSeekBar.setProgress(DEFAULT_FRAME - 1);
				}
			}

			isPlaying = true;
		}

		public void Resume(){
			mPaused = false;
		}

		public void Pause(){
			mPaused = true;
		}

		public void Terminate(){
			isPlaying = false;
		}

		/**
		 * Clamps zero or negative rates to 1 and keeps the seek bar and its label in step.
		 * onProgressChanged also calls it while playing, and the next sleep uses the new delay.
		 */
		public void setFrameRate(int frame){
			if(frame <= 0){
				frame = 1;
			}
			this.frame = frame;
			this.frameDelay = (int) Math.floor(1000 / frame);

			if(frameSeekBar != null){
				frameSeekBar.setProgress(this.frame - 1);
			}
			if(frameValueText != null){
				frameValueText.setText(Integer.toString(this.frame));
			}
		}

		public int getFrameRate(){
			return this.frame;
		}

		public boolean isPlaying(){
			return isPlaying;
		}

		/**
		 * Runs on the UI thread; a frame recycled in the meantime, for example by onDestroy, is
		 * skipped.
		 */
		protected void onProgressUpdate(Bitmap... p) {
			super.onProgressUpdate(p);
			if(p != null && p.length > 0){
				if(p[0].isRecycled() == false)
				{
					playGifImgView.setImageBitmap(p[0]);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			isPlaying = false;
		}

		/**
		 * Each pass of the outer loop first waits out any pause, rereads the list size, then walks
		 * the frames forward or backward according to the check box. A pause in the middle of a
		 * pass breaks back to the outer loop, which then waits; an interrupt during any sleep ends
		 * the task.
		 */
		protected Void doInBackground(Void... p) {
			while(isPlaying){
				// 엑티비티가 백그라운드 상태인 경우에는 Mutex 객체처럼
				// WEIT 타고 있어야 돼
				while(mPaused){
					// While paused the thread polls every 200 ms; an interrupt here ends the task.
					try {
						Thread.sleep(THREAD_SLEEP_TIME);
					} catch (Exception e) {
						LOG.printStackTrace(e);
						mPaused = false;
						isPlaying = false;
						return null;
					}
				}
				// An empty list ends playback; startAnimationTask must be called again once frames
				// are loaded.
				int captureSize = captureBitmapList.size();
				LOG.d(TAG, "captureBitmapList.size() = " + captureSize);
				if(captureSize <= 0){
					LOG.d(TAG, "captureBitmapList 크기가 작아서 나갑니다. : "+ captureSize);
					mPaused = false;
					isPlaying = false;
					return null;
				}

				// Direction is read once per pass, so a change takes effect after the current
				// cycle.
				if(reverseCheckBox.isChecked()){
					// Reverse walks i from the size down to 1 and shows frame i-1, so 4 frames
					// play as 3, 2, 1, 0.
					for(int i = captureSize; i > 0; i--){
						if (blockIndex == null) {
							if (captureBitmapList != null
									&& captureBitmapList.size() != 0) {
								if(!mPaused){
									publishProgress(captureBitmapList.get(i-1));
									try {
										Thread.sleep(frameDelay);
									} catch (InterruptedException e) {
										LOG.printStackTrace(e);
										mPaused = false;
										isPlaying = false;
										return null;
									}
								}else{
									break;
								}
							} else {
								break;
							}
						} else {
							// Excluded frames cost no time: with frames 1 and 2 of 4 excluded, a
							// forward pass shows 0 then 3, each followed by one delay.
							if (isBlockedIndex(i - 1)) {
								continue;
							} else {
								if (captureBitmapList != null
										&& captureBitmapList.size() != 0) {
									if(!mPaused){
										publishProgress(captureBitmapList.get(i - 1));
										try {
											Thread.sleep(frameDelay);
										} catch (InterruptedException e) {
											LOG.printStackTrace(e);
											mPaused = false;
											isPlaying = false;
											return null;
										}
									}else{
										break;
									}
								} else {
									break;
								}
							}
						}
					}
				}else{
					for(int i = 0; i < captureSize; i++){
						if (blockIndex == null) {
							if (captureBitmapList != null
									&& captureBitmapList.size() != 0) {
								if(!mPaused){
									publishProgress(captureBitmapList.get(i));
									try {
										Thread.sleep(frameDelay);
									} catch (InterruptedException e) {
										LOG.printStackTrace(e);
										mPaused = false;
										isPlaying = false;
										return null;
									}
								}else{
									break;
								}
							} else {
								break;
							}
						} else {
							if (isBlockedIndex(i)) {
								continue;
							} else {
								if (captureBitmapList != null
										&& captureBitmapList.size() != 0) {
									if(!mPaused){
										publishProgress(captureBitmapList.get(i));
										try {
											Thread.sleep(frameDelay);
										} catch (InterruptedException e) {
											LOG.printStackTrace(e);
											mPaused = false;
											isPlaying = false;
											return null;
										}
									}else{
										break;
									}
								} else {
									break;
								}
							}
						}
					}
				}
			}

			LOG.e(TAG, "애니메이션 태스크 끝남");
			return null;
		}

		/**
		 * Marks the task stopped so startAnimationTask builds a new one.
		 */
		protected void onPostExecute(Void r) {
			super.onPostExecute(r);
			isPlaying = false;
		}
	}

	// 비트맵 파싱 및 로딩 전용 태스크
	class ReMakeGifTask extends AsyncTask<String, Void, Integer>{
		ProgressDialog progressDialog = null;
		/**
		 * Frames per second from the GIF's first frame delay, handed to the new AnimationTask.
		 */
		int frame;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pauseAnimationTask();
			showDialog();
		}

		@Override
		protected Integer doInBackground(String... params) {

            try{
                // Same one-second delay; an interrupt from cancel(true) ends the task here.
                Thread.sleep(1000);
            }catch(Exception e){
                return -1;
            }

			int status = -1;
			if(params[0] != null){

				gifDecoderEx = new GifDecoder();
				gifDecoderEx.load(params[0]);
				// A GIF with no frames leaves status -1; the dialog closes and nothing plays.
				if(gifDecoderEx.frameNum() > 0){
					if(captureBitmapList == null){
						captureBitmapList = new ArrayList<Bitmap>();
					}else{
						MakeGifUtil.clearCaptureList(captureBitmapList);
						captureBitmapList = new ArrayList<Bitmap>();
					}

					int lengthFrame = gifDecoderEx.frameNum();
					for(int i = 0; i < lengthFrame; i++){
						Bitmap bitmapExt = gifDecoderEx.frame(i);
						// Each decoded frame is copied into a mutable ARGB_8888 bitmap held by
						// captureBitmapList.
						captureBitmapList.add(bitmapExt.copy(Bitmap.Config.ARGB_8888, true));
					}

					// 첫 프레임의 지연 시간으로 초당 프레임 수를 구합니다.
					int delay = 0;
					// Only the first frame's delay is used, in milliseconds. 100 gives 10 fps and
					// 40 gives 25; a delay over 1000, such as 1500, divides to 0 and is raised to
					// 1, as is a delay of 0 or less.
					delay = gifDecoderEx.delay(0);
					if(delay > 0){
						frame = 1000 / delay;
					}else{
						frame = 1;
					}
					if(frame <= 0){
						frame = 1;
					}
					LOG.d(TAG, "frame = " + frame);
					status = 0;
				}
			}else{
				// No uri: cancelling means onCancelled runs instead of onPostExecute.
				this.cancel(false);
			}
			return status;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			dismissDialog();
			resumeAniamtionTask();
			this.cancel(true);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			// Mirrors startAnimationTask but sets the GIF's rate first. A loop that is still
			// playing is only resumed and keeps the rate it already had.
			if(result.intValue() != -1){
				if(animTask == null){
					animTask = new AnimationTask();
					animTask.setFrameRate(frame);
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						animTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						animTask.execute();
					}
				}else{
					if(!animTask.isPlaying()){
						animTask = new AnimationTask();
						animTask.setFrameRate(frame);
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							animTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							animTask.execute();
						}
					}else{
						animTask.Resume();
					}
				}

			}

			dismissDialog();

		}

		private void showDialog(){
			try{
				if(progressDialog == null){
					progressDialog = new ProgressDialog(EditActivity.this);
				}
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				progressDialog.setContentView(R.layout.progress_dialog_with_text);
			}catch(Exception e){
				LOG.printStackTrace(e);
				progressDialog = null;
			}
		}

		private void dismissDialog(){
			try{
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
					progressDialog = null;
				}
			}catch(Exception e){
				LOG.printStackTrace(e);
				progressDialog = null;
			}
		}
	}

	/**
	 * Called from the ad's close callback. Rejects an empty frame list, then requires at least two
	 * kept frames: with 5 frames, 4 or 5 exclusions show the toast and 3 or fewer pass. The stored
	 * save type, with -1 read as 0, picks a case that differs only in isMedium; values other than
	 * 0, 1, 2 and 9 start no encoding. Each case pauses playback before MakeGifTask runs.
	 */
	private void onClickedSaveBtn(){
		if(blockIndex != null && captureBitmapList != null){
			LOG.e("저장버튼 클릭! blockIndex size : " + blockIndex.size() + ", captureBitmapList size : " + captureBitmapList.size());
		}

		if(captureBitmapList == null || captureBitmapList.size() == 0){
			Toast.makeText(getApplicationContext(),"Image load failed. please restart this app.", Toast.LENGTH_LONG).show();
			return;
		}

		if( (blockIndex != null) && ( (blockIndex.size() == captureBitmapList.size()) || (blockIndex.size() == (captureBitmapList.size() - 1)) ) ){
			CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_edit_toast_select_more_than_two));
			return;
		}

		int makeGifSavedType =
				CommonUtil.getIntKeyValue(getApplicationContext(), "make_gif", "make_gif_pref_save_key", -1);

		if(makeGifSavedType < 0){
			makeGifSavedType  = 0;
		}

		switch(makeGifSavedType){
			case 0:
				isMedium = true;

				if(animTask != null && animTask.isPlaying()){
					animTask.Pause();
				}
				makeGifTask = new MakeGifTask();
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					makeGifTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					makeGifTask.execute();
				}
				break;
			case 1:
				isMedium = false;

				if(animTask != null && animTask.isPlaying()){
					animTask.Pause();
				}
				makeGifTask = new MakeGifTask();
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					makeGifTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					makeGifTask.execute();
				}
				break;
			case 2:
				isMedium = false;

				if(animTask != null && animTask.isPlaying()){
					animTask.Pause();
				}
				makeGifTask = new MakeGifTask();
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					makeGifTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					makeGifTask.execute();
				}
				break;
			case 9:
				isMedium = false;

				if(animTask != null && animTask.isPlaying()){
					animTask.Pause();
				}
				makeGifTask = new MakeGifTask();
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					makeGifTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					makeGifTask.execute();
				}
				break;
		}
	}

	// GIF 파일 생성 및 저장을 위한 태스크
	class MakeGifTask extends AsyncTask<Void, Integer, Void>{
		/**
		 * Set by showDialog; its progress is also checked by the encode loops, which stop once it
		 * reaches its maximum.
		 */
		ProgressDialog progressDialog = null;
		/**
		 * Output file, deleted on cancel or failure.
		 */
		File gifFile = null;
		String gifUri = "";
		/**
		 * Set by the progress dialog's cancel listener; the encode loops check it before each
		 * frame.
		 */
		boolean isCancel = false;

		MediaScannerConnection mediaScannerConnection = null;
		MediaScannerConnection.MediaScannerConnectionClient mediaScannerConnectionClient = null;

		/**
		 * Stream for the encoder used when encoding speed is 0; the other encoder is given gifUri
		 * directly.
		 */
		OutputStream os = null;
		GifEncoder javaEncoder = null;
		GifEncoder nativeEncoder = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
		}

		/**
		 * Removes the partial file, closes the stream-based encoder and its stream, and clears
		 * makeGifTask.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if(gifFile != null && gifFile.exists()){
				gifFile.delete();
				LOG.d(TAG, "gif file is delete!!");
			}
			CommonUtil.getIntKeyValue(getApplicationContext(), "make_gif", "make_gif_pref_encoding_speed", -1);

			if(javaEncoder != null){
				try {
					javaEncoder.finish();
					os.close();
				} catch (IOException e) {
					LOG.printStackTrace(e);
				}catch(Exception e){
					LOG.printStackTrace(e);
				}
			}
			dismissDialog();
			this.cancel(true);
			makeGifTask = null;
		}

		/**
		 * Builds a file named after the current time as yyyyMMddHHmmss.gif in
		 * Constants.GIF_SAVE_PATH, creating the folder if needed, reads the save size and encoder
		 * choice from preferences, then adds each kept frame in play order with progress updates.
		 */
		@Override
		protected Void doInBackground(Void... params) {

			File file = new File(Constants.GIF_SAVE_PATH);
			if(!file.exists()){
				file.mkdirs();
			}
		    LOG.d(TAG, "Gif folder path = " + file.getPath());

		    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		    Date currentTime = new Date(System.currentTimeMillis());
		    String curDate = sdf.format(currentTime);

		    StringBuilder sb = new StringBuilder();
		    sb.append("/");
		    sb.append(file.getPath());
		    sb.append("/");
		    sb.append(curDate);
		    sb.append(".gif");

		    gifFile = new File(sb.toString());

		    if(gifFile != null){
		    	gifUri = gifFile.getPath();
		    	LOG.d(TAG, "Gif file path = " + gifUri);
		    }

		    // A missing preference is stored as 1 here, so a first save of non-local frames uses
		    // height 512 even though onClickedSaveBtn read the same -1 as 0.
		    int makeGifSavedType =
					CommonUtil.getIntKeyValue(getApplicationContext(), "make_gif", "make_gif_pref_save_key", -1);

			if(makeGifSavedType == -1){
				CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_pref_save_key", 1);
				makeGifSavedType = 1;
			}

			// Local picks always use type 9: frames go in as loaded, with no height resize.
			if(isLocalData){
				makeGifSavedType = 9;
			}

			int encodingSpeed =
					CommonUtil.getIntKeyValue(getApplicationContext(), "make_gif", "make_gif_pref_encoding_speed", -1);

			// A missing encoding speed is stored as 0; 0 selects the stream-based encoder, any
			// other value the path-based one.
			if(encodingSpeed == -1){
				CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_pref_encoding_speed", 0);
				encodingSpeed = 0;
			}

			if(encodingSpeed == 0){
				os = null;
				try{
					os = new FileOutputStream(gifFile);

					javaEncoder = new GifEncoder();
					javaEncoder.start(os);

					javaEncoder.setRepeat(0);
					// The rate comes from the label the seek bar keeps up to date, so the GIF uses
					// the number the user sees.
					javaEncoder.setFrameRate(Integer.parseInt(frameValueText.getText().toString()));
					javaEncoder.setQuality(2);

					LOG.d(TAG, "frameValueText.getText() = " + frameValueText.getText().toString());

					int size = captureBitmapList.size();
					int blockSize = (blockIndex == null) ? 0 : blockIndex.size() ;

					// blockSize was taken just before, so it is 0 when no set existed.
					if (blockIndex == null) blockIndex = new HashSet<Integer>();
					LOG.d(TAG, "size = " + size + " || blockSize = " + blockSize);

					if(reverseCheckBox.isChecked()){
						int k = 0;
						for(int i = size; i > 0; i--){
							// Stops when the dialog was cancelled or its progress already stands
							// at the maximum of 100.
							if(isCancel || progressDialog.getProgress() == progressDialog.getMax()){
								break;
							}
							LOG.d(TAG, "reverse i = " + i);
							if(blockIndex.contains(i-1)){
								continue;
							}else{
								LOG.d(TAG, "[reverse] not block!");
							    // Heights by type: 2 resizes to 576, 1 to 512, 0 to 384, and 9
							    // keeps the frame as it is.
							    if(makeGifSavedType == 9){
									javaEncoder.addFrame(captureBitmapList.get(i-1));
									LOG.d(TAG, "album!");
							    }else if(makeGifSavedType == 2){
									javaEncoder.addFrame(CommonUtil.resizeBitmapByHeight2(captureBitmapList.get(i-1), 576));
									LOG.d(TAG, "large!");
							    }else if(makeGifSavedType == 1){
							    	javaEncoder.addFrame(CommonUtil.resizeBitmapByHeight2(captureBitmapList.get(i-1), 512));
							    	LOG.d(TAG, "medium!");
							    }else if(makeGifSavedType == 0){
							    	javaEncoder.addFrame(CommonUtil.resizeBitmapByHeight2(captureBitmapList.get(i-1), 384));
							    	LOG.d(TAG, "small!");
							    }

							    // Progress is computed from k, the count of kept frames already
							    // added before this one: 5 frames with 1 excluded leave 4, so k =
							    // 0 to 3 publishes 0, 25, 50, 75.
							    int progress = (int)((float)k / (float)(size - blockSize) * 100);
							    publishProgress(progress);
							    k++;
							}
						}
					}else{
						int k = 0;
						for(int i = 0; i < size; i++){
							if(isCancel || progressDialog.getProgress() == progressDialog.getMax()){
								break;
							}
							LOG.d(TAG, "forward i = " + i);
							if(blockIndex.contains(i)){
								continue;
							}else{
								LOG.d(TAG, "[forward] not block!");
								if(makeGifSavedType == 9){
									javaEncoder.addFrame(captureBitmapList.get(i));
									LOG.d(TAG, "album!");
								}else if(makeGifSavedType == 2){
									javaEncoder.addFrame(CommonUtil.resizeBitmapByHeight2(captureBitmapList.get(i), 576));
									LOG.d(TAG, "large!");
								}else if(makeGifSavedType == 1){
									javaEncoder.addFrame(CommonUtil.resizeBitmapByHeight2(captureBitmapList.get(i), 512));
									LOG.d(TAG, "medium!");
								}else if(makeGifSavedType == 0){
									javaEncoder.addFrame(CommonUtil.resizeBitmapByHeight2(captureBitmapList.get(i), 384));
									LOG.d(TAG, "small!");
								}

								int progress = (int)((float)k / (float)(size - blockSize) * 100);
								publishProgress(progress);
								k++;
							}
						}
					}
					javaEncoder.finish();
				}catch(Exception e){
					LOG.printStackTrace(e);
					if(gifFile != null && gifFile.exists()){
						gifFile.delete();
						LOG.d(TAG, "[finally] gif file is delete!!");
					}
					if(javaEncoder != null){
						try {
							javaEncoder.finish();
							os.close();
						} catch (Exception e1) {
							LOG.printStackTrace(e1);
						}
					}
				}
			}else{
				try{
					nativeEncoder = new GifEncoder();
					// This encoder receives the file path instead of a stream.
					nativeEncoder.start(gifUri);
					nativeEncoder.setRepeat(0);
					nativeEncoder.setFrameRate(Integer.parseInt(frameValueText.getText().toString()));
					nativeEncoder.setQuality(2);

					LOG.d(TAG, "frameValueText.getText() = " + frameValueText.getText().toString());

					int size = captureBitmapList.size();
					int blockSize = (blockIndex == null) ? 0 : blockIndex.size() ;

					LOG.d(TAG, "size = " + size + " || blockSize = " + blockSize);

					if(reverseCheckBox.isChecked()){
						int k = 0;
						for(int i = size; i > 0; i--){
							if(isCancel || progressDialog.getProgress() == progressDialog.getMax()){
								break;
							}
							LOG.d(TAG, "reverse i = " + i);
							// This loop checks blockIndex for null itself instead of creating the
							// set.
							if(blockIndex != null && !blockIndex.contains(i-1)){
								LOG.d(TAG, "[reverse] not block!");
								if(makeGifSavedType == 9){
									nativeEncoder.addFrame(captureBitmapList.get(i-1));
									LOG.d(TAG, "album!");
								}else if(makeGifSavedType == 2){
									nativeEncoder.addFrame(CommonUtil.resizeBitmapByHeight2(captureBitmapList.get(i-1), 576));
									LOG.d(TAG, "large!");
								}else if(makeGifSavedType == 1){
									nativeEncoder.addFrame(CommonUtil.resizeBitmapByHeight2(captureBitmapList.get(i-1), 512));
									LOG.d(TAG, "medium!");
								}else if(makeGifSavedType == 0){
									nativeEncoder.addFrame(CommonUtil.resizeBitmapByHeight2(captureBitmapList.get(i-1), 384));
									LOG.d(TAG, "small!");
								}

								int progress = (int)((float)k / (float)(size - blockSize) * 100);
								publishProgress(progress);
								k++;
							}
						}
					}else{
						int k = 0;
						for(int i = 0; i < size; i++){
							if(isCancel || progressDialog.getProgress() == progressDialog.getMax()){
								break;
							}
							LOG.d(TAG, "forward i = " + i);
							if(blockIndex != null && !blockIndex.contains(i)){
								LOG.d(TAG, "[forward] not block!");
								if(makeGifSavedType == 9){
									nativeEncoder.addFrame(captureBitmapList.get(i));
									LOG.d(TAG, "album!");
								}else if(makeGifSavedType == 2){
									nativeEncoder.addFrame(CommonUtil.resizeBitmapByHeight2(captureBitmapList.get(i), 576));
									LOG.d(TAG, "large!");
								}else if(makeGifSavedType == 1){
									nativeEncoder.addFrame(CommonUtil.resizeBitmapByHeight2(captureBitmapList.get(i), 512));
									LOG.d(TAG, "medium!");
								}else if(makeGifSavedType == 0){
									nativeEncoder.addFrame(CommonUtil.resizeBitmapByHeight2(captureBitmapList.get(i), 384));
									LOG.d(TAG, "small!");
								}

								int progress = (int)((float)k / (float)(size - blockSize) * 100);
								publishProgress(progress);
								k++;
							}
						}
					}

					nativeEncoder.finish();
				}catch(Exception e){
					LOG.printStackTrace(e);
					if(gifFile != null && gifFile.exists()){
						gifFile.delete();
						LOG.d(TAG, "[finally] gif file is delete!!");
					}
					if(nativeEncoder != null){
						try {
							nativeEncoder.finish();
						} catch (Exception e1) {
							LOG.printStackTrace(e1);
						}
					}
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dismissDialog();

			if(!this.isCancelled() && !isCancel && gifFile.exists()){
				Intent intent = new Intent(EditActivity.this, PlayActivity2.class);

				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("IS_INTENT_EDIT", true);
				intent.putExtra("IS_LOCAL_DATA", isLocalData);
				intent.putExtra("uri", gifUri);

				new MediaScanning(context, gifFile.getAbsolutePath());
				startActivity(intent);
				finish();
			}else{
				if(gifFile != null && gifFile.exists()){
					gifFile.delete();
					LOG.d(TAG, "gif file is delete!!");
				}
				Toast.makeText(getApplicationContext(), "Failed to save the GIF.", Toast.LENGTH_LONG).show();
				resumeAniamtionTask();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Called on the UI thread with the percentage published by the encode loop.
			progressDialog.setProgress(values[0]);
		}

		/**
		 * Horizontal bar from 0 to 100. Cancelling it sets isCancel and calls cancel(false), so
		 * the encode loop stops at its next check and onCancelled deletes the partial file;
		 * playback resumes at once.
		 */
		private void showDialog(){
			try{
				progressDialog = CommonUtil.getProgressDialog(context, true);
				progressDialog.setMax(100);
				progressDialog.setMessage(getString(R.string.dialog_text_message_01));
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						LOG.d(TAG, "progress dialog cancel!!");
						isCancel = true;
						cancel(false);
						if(animTask != null && animTask.isPlaying()){
							animTask.Resume();
						}
						dialog.dismiss();
					}
				});
				progressDialog.show();
			}catch(Exception e){
				LOG.printStackTrace(e);
				progressDialog = null;
			}
		}

		private void dismissDialog(){
			try{
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
					progressDialog = null;
				}
			}catch(Exception e){
				LOG.printStackTrace(e);
				progressDialog = null;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Home leaves the editor for MainActivity, clearing activities above it.
		case R.id.btnHome:
			Intent intent = new Intent(EditActivity.this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.edit_view_top_bar_back_button:
			showFinishEditPopup();
			break;

		case R.id.btnEdit:
			// Opens the thumbnail panel only once frames exist and no other panel is open.
			if (!isEditMode && captureBitmapList != null)
			{
				HideEditTabTop(getString(R.string.text_edit_edit_title));
				ShowLayoutBottom(edit_view_main_scrollview_child_layout);
				lastView = edit_view_main_scrollview_child_layout;

				AttachThumnail(captureBitmapList.size());
				isAttachedThumnail = true;

				isEditMode = true;
				iSubMenu = SCENE;
			}
			break;

		case R.id.btnFilter:
			// The filter panel needs at least one frame, because previews are built from frame 0.
			if (!isEditMode && captureBitmapList != null && captureBitmapList.size() > 0)
			{
				HideEditTabTop(getString(R.string.text_edit_filter_title));
				ShowLayoutBottom(edit_view_menu_filter);
				lastView = edit_view_menu_filter;
				isEditMode = true;
				iSubMenu = FILTER;

				// The preview task gets frame 0 and the activity's filter id list; its results
				// come back in the same order as the ids.
				filterPreviw = new setFilterPreview();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					filterPreviw.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, captureBitmapList.get(0), filterList);
				} else {
					filterPreviw.execute(captureBitmapList.get(0), filterList);
				}
			}
			break;

		case R.id.btnText:
			Toast.makeText(context, getString(R.string.toast_text_ready_to_service), Toast.LENGTH_SHORT).show();
			break;

		case R.id.btnSticker:
			Toast.makeText(context, getString(R.string.toast_text_ready_to_service), Toast.LENGTH_SHORT).show();
			break;

		case R.id.btnFrame:
			Toast.makeText(context, getString(R.string.toast_text_ready_to_service), Toast.LENGTH_SHORT).show();
			break;

		// Closing a panel with back: the edit panel drops its thumbnails, the filter panel reloads
		// the original frames so an applied filter is undone.
		case R.id.edit_view_top_bar_back_button2:
			if (isEditMode)
			{
				ShowEditTabTop();
				HideLayoutBottom(lastView);
				isEditMode = false;


				switch(iSubMenu)
				{
				case SCENE:
				{
					if (isAttachedThumnail) {
						DetachThumnail();
						isAttachedThumnail = false;
					}
				}
				break;

				case FILTER:
				{
					loadNormalImages();
				}
				break;
				}
			}


			break;

		// Closing with save keeps changes: thumbnails are detached but filtered frames stay in
		// captureBitmapList.
		case R.id.edit_view_top_bar_save_button2:
			if (isEditMode)
			{
				ShowEditTabTop();
				HideLayoutBottom(lastView);
				isEditMode = false;

				switch(iSubMenu)
				{
				case SCENE:
				{
					if (isAttachedThumnail) {
						DetachThumnail();
						isAttachedThumnail = false;
					}
				}
				break;
				}
			}

			break;

		// Saving starts from the ad's close callback; the callback returns null for its Unit
		// result.
		case R.id.edit_view_top_bar_save_button:
			// 전면 광고가 닫히면 저장을 시작합니다.
			adMaster.setOnCloseInterstitialAd(new Function0<Unit>(){
				@Override
				public Unit invoke() {
					onClickedSaveBtn();
					return null;
				}
			}).setOnOpenedInterstitialAd(null).showInterstitialAd(0);
			break;

		}
	}

	/**
	 * Turns all three off, then lights the one at iType (0 Home, 1 Edit, 2 Filter).
	 */
	private void selectOnBottomBtn(int iType)
	{
		if (bottomBtns == null)
			return;

		allOffBottomBtns();

		bottomBtns.get(iType).setState(true);
	}

	private void allOffBottomBtns()
	{
		if (bottomBtns == null)
			return;

		for (int i = 0; i < bottomBtns.size(); i++)
			bottomBtns.get(i).setState(false);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * The label always follows the bar, since MakeGifTask reads it; the running loop's delay
	 * changes only while a task is playing.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int f = progress+1;
		frameValueText.setText(Integer.toString(f));
		LOG.i(TAG, "ProgressBar Change : " + f);
		if(animTask != null && animTask.isPlaying()){
			animTask.setFrameRate(f);
		}
	}

	/**
	 * Pairs a bottom icon and label with their off and on icons; label colors are read from
	 * resources on first use and cached.
	 */
	private class BottomBtn {
		/**
		 * -1 means not yet read; a color whose int value is -1 is simply read again on each call.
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
		 * On shows the on icon at full opacity, off shows the off icon at 30%.
		 */
		public void setState(boolean isOn) {
			if (isOn) {
				icon.setImageResource(iconOnResId);
				icon.setAlpha(1.0f);
			} else {
				icon.setImageResource(iconOffResId);
				icon.setAlpha(0.3f);
			}
			name.setTextColor(getNameColor(isOn));
		}

		private int getNameColor(boolean isOn) {
			int color;
			if (isOn) {
				if (nameOnColorCache == -1) {
					nameOnColorCache = getResources().getColor(R.color.play_view_layout2_category_btn_text_on);
				}
				color = nameOnColorCache;
			} else {
				if (nameOffColorCache == -1) {
					nameOffColorCache = getResources().getColor(R.color.play_view_layout2_category_btn_text_off);
				}
				color = nameOffColorCache;
			}
			return color;
		}
	}

	/**
	 * Applies one BitmapFilter style to every frame of the list it is given, replacing each entry,
	 * with a progress dialog shown and playback paused meanwhile. The list passed in is
	 * captureBitmapList itself, so playback then shows the filtered frames, and a second filter is
	 * applied on top of the first until loadNormalImages reloads the originals.
	 */
	class setFilterGif extends AsyncTask<Object, Integer, Void>
	{
		private ArrayList<Bitmap> originBitmapList;
		private int iSetFilter;
		private int iTotalPercent;
		private ProgressDialog pBar;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(animTask != null && animTask.isPlaying()){
				animTask.Pause();
			}
			originBitmapList = null;
			iSetFilter = -1;
			iTotalPercent = 0;

			pBar = CommonUtil.getProgressDialog(context, true);
			pBar.setMessage(getString(R.string.dialog_text_message_01));
			pBar.setMax(100);
			pBar.setProgress(iTotalPercent);
			pBar.show();
		}

		@Override
		protected Void doInBackground(Object... params) {
			Bitmap newBitmap;

			// params[0] is the frame list and params[1] the filter id.
			if(params != null && params[0] != null){

				// 배열에 담겨져 있는 각각의 이미지에 필터를 적용시켜줍니다.
				originBitmapList = (ArrayList<Bitmap>)params[0];
				iSetFilter = (Integer) params[1];

				// Integer step per frame: 3 frames step 33 and end at 99; more than 100 frames
				// step 0, so the bar stays at 0.
				int iOnePercent = Math.abs(100 / originBitmapList.size());
				try {
					// An exception ends the loop and cancels the task, so onCancelled tells the
					// user. Frames before it stay filtered and the rest are left as they were.
					for (int i = 0; i < originBitmapList.size(); i++)
					{
						newBitmap = applyStyle(originBitmapList.get(i), iSetFilter);
						originBitmapList.set(i, newBitmap);

						iTotalPercent += iOnePercent;
						if (iTotalPercent > 100)
							iTotalPercent = 100;

						publishProgress(iTotalPercent);
					}
				}
				catch (Exception ex)
				{
					LOG.printStackTrace(ex);
					cancel(false);
				}
			}
			return null;
		}

		/**
		 * Also reached when applyStyle throws, after the loop has cancelled the task.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();

			if(pBar != null && pBar.isShowing()){
				pBar.dismiss();
				pBar = null;
			}

			Toast.makeText(context, "취소되었습니다.", Toast.LENGTH_LONG).show();
			if(animTask != null && animTask.isPlaying()){
				animTask.Resume();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			if(values == null || values.length == 0)
				return;

			if(pBar != null && pBar.isShowing()){
				pBar.setProgress(values[0]);
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if(pBar != null && pBar.isShowing()){
				pBar.dismiss();
				pBar = null;
			}

			if(animTask != null && animTask.isPlaying()){
				animTask.Resume();
			}
		}

		/**
		 * Chooses BitmapFilter arguments by filter id; 99 returns the input itself and ids without
		 * a case use the one-argument call.
		 */
		private Bitmap applyStyle(Bitmap bitmap, int nFilter)
		{
			Bitmap resultBitmap = bitmap;
			switch (nFilter) {
				case 3:
					resultBitmap = BitmapFilter.changeStyle(bitmap, 3, 5);
					break;
				case 4:
					resultBitmap = BitmapFilter.changeStyle(bitmap, 4, 5);
					break;
				case 5:
					resultBitmap = BitmapFilter.changeStyle(bitmap, 5, 200, 100, 50);
					break;
				case 6:
					resultBitmap = BitmapFilter.changeStyle(bitmap, 6, 10);
					break;
				// Arguments derived from frame size: a 300x200 frame gives 100, 100 and 150.
				case 12:
					int nWidth = bitmap.getWidth();
					int nHeight = bitmap.getHeight();
					resultBitmap = BitmapFilter.changeStyle(bitmap, 12, nWidth / 3, nHeight / 2, nWidth / 2);
					break;
				// Width / 2 * 0.95, so 142.5 for a 300-wide frame.
				case 13:
					resultBitmap = BitmapFilter.changeStyle(bitmap, 13, (double) bitmap.getWidth() / 2.0 * 95.0 / 100.0);
					break;
				case 15:
					resultBitmap = BitmapFilter.changeStyle(bitmap, 15, 1.2);
					break;
				case 16:
					resultBitmap = BitmapFilter.changeStyle(bitmap, 16, 0.6);
					break;
				case 18:
					resultBitmap = BitmapFilter.changeStyle(bitmap, 18, 10, 1);
					break;
				case 99:
					// 원본은 그대로 둡니다.
					break;
				default:
					resultBitmap = BitmapFilter.changeStyle(bitmap, nFilter);
					break;
			}

			LOG.e(TAG, "filtered : " + nFilter + ", size : " + resultBitmap.getWidth() + "," + resultBitmap.getHeight());

			return resultBitmap;
		}
	}

	/**
	 * Draws the basic01 drawable over every frame in the given list, scaled to frame 0's size,
	 * writing straight into the frame bitmaps through a Canvas. Its applyStyle matches
	 * setFilterGif's.
	 */
	class setFrameGif extends AsyncTask<Object, Integer, Void>
	{
		private ArrayList<Bitmap> originBitmapList;
		private Bitmap bmpFrame;
		private int iSetFilter;
		private int iTotalPercent;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(animTask != null && animTask.isPlaying()){
				animTask.Pause();
			}
			originBitmapList = null;
			iSetFilter = -1;
			iTotalPercent = 0;
		}

		@Override
		protected Void doInBackground(Object... params) {
			Canvas canvas;

			if(params != null && params[0] != null){

				// 배열에 담겨져 있는 각각의 이미지 위에 프레임 이미지를 그려줍니다.
				originBitmapList = (ArrayList<Bitmap>)params[0];

				for(int i = 0; i < originBitmapList.size(); i++)
				{
					// setConfig and the Canvas both need a mutable bitmap; the loaders store
					// mutable ARGB_8888 copies.
					originBitmapList.get(i).setConfig(Bitmap.Config.ARGB_8888);
					canvas = new Canvas(originBitmapList.get(i));

					// The overlay is decoded and copied anew for each frame.
					bmpFrame = BitmapFactory.decodeResource(getResources(), R.drawable.basic01);
					bmpFrame = bmpFrame.copy(Bitmap.Config.ARGB_8888, true);

					Matrix m = new Matrix();
					// The scale always comes from frame 0, so every frame gets the overlay at
					// frame 0's size.
					float nScaleX = (float)originBitmapList.get(0).getWidth() /(float) bmpFrame.getWidth();
					float nScaleY = (float)originBitmapList.get(0).getHeight() /(float) bmpFrame.getHeight();
					m.postScale(nScaleX,  nScaleY);

					canvas.drawBitmap(bmpFrame, m, null);
					canvas.save();
				}
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			Toast.makeText(context, "취소되었습니다.", Toast.LENGTH_LONG).show();
			if(animTask != null && animTask.isPlaying()){
				animTask.Resume();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(animTask != null && animTask.isPlaying()){
				animTask.Resume();
			}
		}

		private Bitmap applyStyle(Bitmap bitmap, int nFilter)
		{
			Bitmap resultBitmap = bitmap;
			switch (nFilter) {
				case 3:
					resultBitmap = BitmapFilter.changeStyle(bitmap, 3, 5);
					break;
				case 4:
					resultBitmap = BitmapFilter.changeStyle(bitmap, 4, 5);
					break;
				case 5:
					resultBitmap = BitmapFilter.changeStyle(bitmap, 5, 200, 100, 50);
					break;
				case 6:
					resultBitmap = BitmapFilter.changeStyle(bitmap, 6, 10);
					break;
				case 12:
					int nWidth = bitmap.getWidth();
					int nHeight = bitmap.getHeight();
					resultBitmap = BitmapFilter.changeStyle(bitmap, 12, nWidth / 3, nHeight / 2, nWidth / 2);
					break;
				case 13:
					resultBitmap = BitmapFilter.changeStyle(bitmap, 13, (double) bitmap.getWidth() / 2.0 * 95.0 / 100.0);
					break;
				case 15:
					resultBitmap = BitmapFilter.changeStyle(bitmap, 15, 1.2);
					break;
				case 16:
					resultBitmap = BitmapFilter.changeStyle(bitmap, 16, 0.6);
					break;
				case 18:
					resultBitmap = BitmapFilter.changeStyle(bitmap, 18, 10, 1);
					break;
				case 99:
					// 원본은 그대로 둡니다.
					break;
				default:
					resultBitmap = BitmapFilter.changeStyle(bitmap, nFilter);
					break;
			}

			LOG.e(TAG, "filtered : " + nFilter + ", size : " + resultBitmap.getWidth() + "," + resultBitmap.getHeight());

			return resultBitmap;
		}

	}

	// 필터 목록 (99 는 원본)
	public int[] filterList = {
			99, 16, 1, 10, 13, 19, 4, 5, 9, 6, 8, 2, 17, 11, 7, 3, 12, 14
	};

	/**
	 * Small preview source made from frame 0 and reused across tasks; being static it outlives one
	 * activity instance, which is why onDestroy handles it.
	 */
	private static Bitmap bmpFilterOrigin = null;
	/**
	 * Builds one preview bitmap per filter id from the cached source, then fills the filter menu
	 * with one item per result. Tapping an item filters all frames through setFilterGif, or for id
	 * 99 reloads the originals.
	 */
	class setFilterPreview extends AsyncTask<Object, Void, ArrayList<Bitmap>>
	{
		ArrayList<Bitmap> filteredBitmapList;
		Bitmap originBmp = null;
		/**
		 * Set from params[1]; onPostExecute reads filterList[i] for result i, so ids and results
		 * stay paired by position.
		 */
		int[] filterList = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			filteredBitmapList = new ArrayList<Bitmap>();
		}

		@Override
		protected ArrayList<Bitmap> doInBackground(Object... params) {

			if(params != null && params[0] != null)
			{
				originBmp = (Bitmap) params[0];
				// Built once from the first frame as a 60dp square and reused for every later
				// preview. Previews therefore keep showing that frame as it was then, even after
				// filters change it. It is read once, because onDestroy may drop the field.
				Bitmap source = bmpFilterOrigin;
				if (source == null)
					bmpFilterOrigin = source = Bitmap.createScaledBitmap (originBmp, CommonUtil.dipToint(context, 60), CommonUtil.dipToint(context, 60), true);

				filterList = (int[]) params[1];
				for (int i = 0; i < filterList.length; i++)
				{
					// One entry is added to filteredBitmapList per id, in list order.
					applyStyle(source, filterList[i]);
				}
				return filteredBitmapList;
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<Bitmap> result) {
			super.onPostExecute(result);

			// Old items are removed first, so reopening the panel does not duplicate them.
			if(result != null && result.size()  > 0)
			{
				LOG.e(TAG, "Bitmap Result size : " + result.size());

				if (edit_view_menu_filter_list != null)
				{
					edit_view_menu_filter_list.removeAllViewsInLayout();
					edit_view_menu_filter_list.invalidate();
				}

				for (int i =0; i < result.size(); i++)
				{
					final View filterView = inflater.inflate(R.layout.edit_view_filter_item, null);
					// Captured per item so each click uses its own id.
					final int filterID = filterList[i];

					filterView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (filterID == 99)
								loadNormalImages();
							else {
								// Runs on the current frames, whatever earlier clicks left in
								// them.
								filterGifTask = new setFilterGif();
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
									filterGifTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, captureBitmapList, filterID);
								} else {
									filterGifTask.execute(captureBitmapList, filterID);
								}
							}
						}
					});

					ImageView ivFilteredImage = (ImageView)filterView.findViewById(R.id.ivFilteredImage);
					TextView txFilteredText = (TextView)filterView.findViewById(R.id.txFilteredText);

					ivFilteredImage.setImageBitmap(result.get(i));
					txFilteredText.setText(CommonUtil.getFilterName(context, filterID));

					edit_view_menu_filter_list.addView(filterView);
				}
			}
		}

		/**
		 * Same id-to-argument mapping as setFilterGif, but the result is added to
		 * filteredBitmapList; for id 99 that is the cached source itself.
		 */
		private void applyStyle(Bitmap bitmap, int nFilter)
		{
			switch (nFilter) {
				case 3:
					bitmap = BitmapFilter.changeStyle(bitmap, 3, 5);
					break;
				case 4:
					bitmap = BitmapFilter.changeStyle(bitmap, 4, 5);
					break;
				case 5:
					bitmap = BitmapFilter.changeStyle(bitmap, 5, 200, 100, 50);
					break;
				case 6:
					bitmap = BitmapFilter.changeStyle(bitmap, 6, 10);
					break;
				case 12:
					int nWidth = bitmap.getWidth();
					int nHeight = bitmap.getHeight();
					bitmap = BitmapFilter.changeStyle(bitmap, 12, nWidth / 3, nHeight / 2, nWidth / 2);
					break;
				case 13:
					bitmap = BitmapFilter.changeStyle(bitmap, 13, (double) bitmap.getWidth() / 2.0 * 95.0 / 100.0);
					break;
				case 15:
					bitmap = BitmapFilter.changeStyle(bitmap, 15, 1.2);
					break;
				case 16:
					bitmap = BitmapFilter.changeStyle(bitmap, 16, 0.6);
					break;
				case 18:
					bitmap = BitmapFilter.changeStyle(bitmap, 18, 10, 1);
					break;
				case 99:
					// 원본은 그대로 둡니다.
					break;
				default:
					bitmap = BitmapFilter.changeStyle(bitmap, nFilter);
					break;
			}

			LOG.e(TAG, "filtered : " + nFilter + ", size : " + bitmap.getWidth() + "," + bitmap.getHeight());

			filteredBitmapList.add(bitmap);
		}

	}

	// 촬영된 정보를 가져오는 태스크
	class SetCameraDataTask extends AsyncTask<ArrayList<String>, Void, Integer>{
		/**
		 * Loads camera captures. Each file becomes a mutable ARGB_8888 bitmap at its own size; a
		 * file that cannot be decoded clears every frame and the task returns -1, which
		 * onPostExecute turns into an error toast and finish. Out-of-memory and other exceptions
		 * skip only that file.
		 */
		ProgressDialog progressDialog = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pauseAnimationTask();
			showDialog();
		}

		/**
		 * Resumes any paused loop and, on the error path, shows the capture error and closes the
		 * screen.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			resumeAniamtionTask();
			dismissDialog();
			if(isBitmapNull){
				isBitmapNull = false;
				CommonUtil.viewToast(getApplicationContext(),
						getString(R.string.text_edit_error_not_use_capture_image), 2000);
				finish();
			}
			this.cancel(true);
		}

		@Override
		protected Integer doInBackground(ArrayList<String>... params) {
            try{
                Thread.sleep(1000);
            }catch(Exception e){
                return -1;
            }

			if(params[0] != null){
				LOG.d(TAG, "params[0] size = " + params[0].size());

				if(captureBitmapList == null){
					captureBitmapList = new ArrayList<Bitmap>();
				}else{
					MakeGifUtil.clearCaptureList(captureBitmapList);
					captureBitmapList = new ArrayList<Bitmap>();
				}

				// Reads the field captureFileList, the same list passed in as params[0].
				for(String path : captureFileList){
					try{
						BitmapDrawable bmpDrawable = (BitmapDrawable)BitmapDrawable.createFromPath(path);
						if(bmpDrawable != null){
							bitmap = bmpDrawable.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
							// Scaling to its own width and height keeps the size unchanged.
							bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
							captureBitmapList.add(bitmap);
						}else{
							// A missing or undecodable file clears what loaded so far, so the
							// result becomes -1.
							MakeGifUtil.clearCaptureList(captureBitmapList);
							break;
						}
					}catch(OutOfMemoryError e){
						LOG.e(TAG, "SetCameraDataTask OutOfMemoryError = " + e.getLocalizedMessage());
					}catch(Exception e){
						LOG.printStackTrace(e);
					}
				}
			}

			// 0 with at least one frame, -1 otherwise.
			return ((captureBitmapList != null && captureBitmapList.size() > 0) ? 0 : -1);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			if(result.intValue() != -1){
				if(captureBitmapList != null && captureBitmapList.size() > 0){
					startAnimationTask();
				}else{
					isBitmapNull = true;
					this.onCancelled();
				}
			}else{
				// The error path is entered by hand, since the task itself was not cancelled.
				isBitmapNull = true;
				this.onCancelled();
			}
			// The preview is made visible on either path.
			playGifImgView.setVisibility(View.VISIBLE);
			dismissDialog();
		}

		private void showDialog(){
			try{
				if(progressDialog == null){
					progressDialog = new ProgressDialog(EditActivity.this);
				}
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				progressDialog.setContentView(R.layout.progress_dialog_with_text);
			}catch(Exception e){
				LOG.printStackTrace(e);
				progressDialog = null;
			}
		}

		private void dismissDialog(){
			try{
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
					progressDialog = null;
				}
			}catch(Exception e){
				LOG.printStackTrace(e);
				progressDialog = null;
			}
		}
	}
}
