/*
 * Runs a portrait camera screen that collects camera preview frames into a buffer and turns them
 * into rotated JPEG files for EditActivity. In auto mode, startCaptureProcess schedules
 * CaptureTimerTask on a Timer every selectCaptureTime / selectCaptureCnt ms, and each tick asks
 * the camera for one preview frame. In manual mode, each capture-button press asks for a single
 * frame. onPreviewFrame passes frames to convertPreviewData or convertOnShotPreviewData, which
 * append them to captureOutputStreams and start CapImageBufferSavineTask to compress them while
 * isCapture stays true. When capture ends, a CAMERA_HANDLER_TASK_KEY_CAPTURE_BTN message starts
 * TrimUpBitmapTask, which decodes the frames, rotates them by the direction saved when the shot
 * began, writes files and opens EditActivity, while an OrientationEventListener keeps the static
 * direction fields current and turns the on-screen buttons to match.
 */
package com.quasatia.gif.maker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sylemex.makegif.dialog.ResolutionPopupDialog;
import com.sylemex.makegif.util.CommonUtil;
import com.sylemex.makegif.util.Constants;
import com.sylemex.makegif.util.LOG;
import com.sylemex.makegif.util.MakeGifUtil;
import com.sylemex.makegif.view.AngledButton;
import com.sylemex.makegif.view.AngledTextView;
import com.sylemex.makegif.view.CaptureButton;
import com.sylemex.makegif.view.CustomSurfaceView;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CameraActivity3 extends BaseActivity implements
		SurfaceHolder.Callback, Camera.PreviewCallback,Camera.PictureCallback,
		View.OnClickListener {

	private static final String TAG = "###"
			+ CameraActivity3.class.getSimpleName() + "###";

	public static final String SLIDE_RIGHT_ANIMATION = "SLIDE_RIGHT_ANIMATION";

	/**
	 * Total length of an auto burst in milliseconds. With DEFAULT_CAPTURE_COUNT of 10 frames, the
	 * timer period in startCaptureProcess is 5000 / 10 = 500 ms.
	 */
	private static final long DEFAULT_CAPTURE_TIME = 5000;
	private static final int DEFAULT_CAPTURE_COUNT = 10;

	/**
	 * The what value of the one message changeUIHandler acts on. Sending it resets the shutter
	 * sign and starts TrimUpBitmapTask, so it marks the end of a capture in both modes.
	 */
	private static final int CAMERA_HANDLER_TASK_KEY_CAPTURE_BTN 			= 10;
	/**
	 * Direction codes written by the orientation listener. NORTH and SOUTH pair with the vertical
	 * orientation code and EAST and WEST with the horizontal one. TrimUpBitmapTask turns the
	 * direction into a rotation angle and the orientation into the capture_file_horizontal extra.
	 */
	public static final int CAMERA_SHOT_DIRECTION_NORTH 	= 1;
	public static final int CAMERA_SHOT_DIRECTION_EAST	 	= 2;
	public static final int CAMERA_SHOT_DIRECTION_SOUTH 	= 3;
	public static final int CAMERA_SHOT_DIRECTION_WEST 		= 4;
	public static final int CAMERA_SHOT_DIRECTION_UNKNOWN 	= 99;
	public static final int CAMERA_SHOT_ORIENTATION_VERTICAL 	= 0;
	public static final int CAMERA_SHOT_ORIENTATION_HORIZONTAL 	= 1;
	
	/**
	 * Static, so these survive the activity instance. bitmap holds the frame TrimUpBitmapTask is
	 * working on, and tempBitmap holds the intermediate result inside getRotatedBitmap. onDestroy
	 * recycles both if they are still alive.
	 */
	private static Bitmap bitmap = null;
	private static Bitmap tempBitmap = null;

	/**
	 * Live device direction, shared between the listener callback and the capture start methods.
	 * iCurCameraDirectionPrev is the value from the previous change, so the listener can tell how
	 * far the screen turned.
	 */
	private static int	iCurCameraOrientation 		= CAMERA_SHOT_ORIENTATION_VERTICAL;
	private static int	iCurCameraDirection 			= CAMERA_SHOT_DIRECTION_NORTH;
	private static int	iCurCameraDirectionPrev 		= CAMERA_SHOT_DIRECTION_NORTH;
	/**
	 * Snapshot of the live direction taken when a capture starts. Because the rotation in
	 * TrimUpBitmapTask reads these, turning the phone during a burst does not change how the
	 * already captured frames are rotated.
	 */
	private static int 	iShotCameraDirection;
	private static int 	iShotCameraOrientation;
	
	
	public int tempCnt = 0;

	private Activity activity = null;
	private Context context = null;
	private OrientationEventListener orientationlistener = null;

	/**
	 * Opened in surfaceCreated and changeCameraFacing, and released in surfaceDestroyed and on
	 * every failure path, so most callers check it for null first.
	 */
	private Camera mCamera = null;
	private SurfaceHolder holder = null;
	private SurfaceView surfaceView = null;
	private boolean isPreview = false;

	private CaptureButton captureBtn = null;
	/**
	 * Changed only after Camera.open succeeds in openCamera. It decides the mirror flip in
	 * getRotatedBitmap and whether flash and autofocus are tried.
	 */
	private int currentFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
	CaptureTimerTaskOnShot captureTimerTaskOnShot = null;

	private ImageView capturingSignImage = null;
	private ImageView imageHelpPoint = null;

	private RelativeLayout bottomBtnsLayout = null;

	private RelativeLayout captureCntVerticalSeekBarLayout = null;
	private SeekBar captureCntVerticalSeekBar = null;
	private ImageView captureCntVerticalSeekBarLayoutPoint = null;
	private SeekBar captureCntVerticalSeekBarHelper = null;

	private RelativeLayout captureTimeVerticalSeekBarLayout = null;
	private SeekBar captureTimeVerticalSeekBar = null;
	private ImageView captureTimeVerticalSeekBarLayoutPoint = null;
	private SeekBar captureTimeVerticalSeekBarHelper = null;

	private RelativeLayout bannerLayoutRegion = null;
	
	private RelativeLayout layoutHelpRegion = null;
	private LinearLayout layoutHelpAutoCamera = null;
	private LinearLayout layoutHelpManualCamera = null;

	private RelativeLayout maxCntWarringMessage = null;

	/**
	 * Created together with captureOutputStreams on the first frame of a capture, and run on the
	 * serial executor, so later serial tasks wait for it.
	 */
	CapImageBufferSavineTask sampleTask = null;

	/**
	 * Buffer of captured frames. It stays null until the first frame arrives, and TrimUpBitmapTask
	 * sets it back to null when it is done, so the next capture starts with a new buffer and a new
	 * saver task.
	 */
	MakeStreamsBuffer captureOutputStreams = null;

	private AdView adView = null;
	private Button btnADClose = null;
	private Button btnCameraHelpClose = null;
	
	private AngledButton btnCameraFacing = null;
	private ImageButton btnCameraFacingBase = null;
	private AngledButton btnImageResolution = null;
	private ImageButton btnImageResolutionBase = null;
	private AngledButton btnFlashLight = null;
	private ImageButton btnFlashLightBase = null;
	
	private AngledButton btnCaptureCnt = null;
	private ImageButton btnCaptureCntBase = null;
	private AngledButton btnCaptureCnt2 = null;
	private ImageButton btnCaptureCnt2Base = null;
	private AngledButton btnCaptureTime = null;
	private ImageButton btnCaptureTimeBase = null;

	private AngledButton btnCaptureClose = null;
	private ImageButton btnCaptureCloseBase = null;
	private AngledButton btnCaptureSave = null;
	private ImageButton btnCaptureSaveBase = null;

	private AnimationDrawable blinkSaveButton = null;
	
	
	/**
	 * Paths of the JPEG files TrimUpBitmapTask writes, in capture order. The list is passed whole
	 * to EditActivity as capture_file_list.
	 */
	private ArrayList<String> captureFileList = null;

	/**
	 * Preference file and keys read and written through CommonUtil. The help key stores whether
	 * the user asked not to see the mode help again.
	 */
	private static final String CUSTOM_PREF_NAME = "make_gif";
	private static final String CUSTOM_PREF_CAPTURE_MODE_HELP = "make_gif_pref_capture_mode_help";
	private static final String CUSTOM_PREF_SAVE_KEY = "make_gif_pref_save_key";
	private static final String CUSTOM_PREF_SELETED_FRAME_CNT = "make_gif_pref_seleted_frame_cnt";
	private static final String CUSTOM_PREF_SELETED_TIME_CNT = "make_gif_pref_seleted_time_cnt";

	/**
	 * True while frames are being collected. It gates onPreviewFrame, the setting buttons, back
	 * and close, and it is read by the Timer thread and by CapImageBufferSavineTask, whose loop
	 * ends once it turns false.
	 */
	private boolean isCapture = false;
	/**
	 * True only while changeCameraFacing swaps cameras, so a tap on the preview does not start
	 * autofocus on a camera that is being replaced.
	 */
	private boolean isCameraFacing = false;
	/**
	 * Target frame count for auto mode, computed as count seekbar progress + 10. It ranges from 10
	 * (progress 0) to 200 (progress 190).
	 */
	private int selectCaptureCnt = DEFAULT_CAPTURE_COUNT;
	private int shotCaptureCnt = 0;
	/**
	 * Burst length in ms. Each step of the time seekbar changes it by 500 ms, so progress p means
	 * 5000 + 500 * p ms.
	 */
	private long selectCaptureTime = DEFAULT_CAPTURE_TIME;
	/**
	 * Auto-mode frames received so far. setCaptureCount increments it, and CaptureTimerTask
	 * compares it with selectCaptureCnt to decide when to stop.
	 */
	private int currentCaptureCnt = 0;
	private long beforeCaptureTime = 0;
	/**
	 * Last time-seekbar progress, kept so onProgressChanged can apply only the difference to
	 * selectCaptureTime.
	 */
	private int beforeProgress = 0;
	/**
	 * Manual-mode frames taken. startCaptureOnShot refuses a new shot once this reaches 200.
	 */
	private int currentOnShotCaptureCnt = 0;
	/**
	 * Mirrors the capture button's checked state. It starts true because init checks the button,
	 * and it selects which convert method onPreviewFrame calls.
	 */
	private boolean isAutoMode = true;

	private Handler changeUIHandler = null;
	private Timer captureTimer = null;
	private CaptureTimerTask captureTimerTask = null;
	private TrimUpBitmapTask trimUpBitmapTask = null;

	private View customSeekbarThumbView = null;
	private TextView customSeekbarThumbValueText = null;
	private TextView customSeekbarThumbDescText = null;

	private FrameLayout btnCaptureCntLayout 	= null;
	private TextView  btnCaptureCnt2Text 		= null;
	private FrameLayout btnCaptureCnt2Layout 	= null;
	private AngledTextView  btnCaptureCntText 	= null;
	
	private FrameLayout btnCaptureTimeLayout 	= null;
	private AngledTextView  btnCaptureTimeText	= null;
	private FrameLayout btnCaptureSaveLayout 	= null;

	
	/*
	 * (non-Javadoc) onCreate.
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		// The screen is locked to portrait, so the device direction comes from the orientation
		// sensor listener below, not from configuration changes.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// A start transition is set first. When the SLIDE_RIGHT_ANIMATION extra is true, a second
		// call replaces it with the end transition pair.
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

		if (getIntent() != null
				&& getIntent()
						.getBooleanExtra(SLIDE_RIGHT_ANIMATION, false)) {
			overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
		}

		super.onCreate(savedInstanceState);

		// set Content view
		this.setContentView(R.layout.camera_view_layout3);
		this.activity = this;

		this.context = this;

		// Full screen, and the screen stays on for the whole capture session.
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// findView & init;
		this.init();

		// The static direction fields may still hold values from an earlier instance, so they are
		// reset to upright before the listener starts.
		iCurCameraOrientation = CAMERA_SHOT_ORIENTATION_VERTICAL;
		iCurCameraDirection = CAMERA_SHOT_DIRECTION_NORTH;
		iCurCameraDirectionPrev = iCurCameraDirection;

		// 카메라 레이아웃 전체적으로 방향 잡는 부분
		if(Build.VERSION.SDK_INT>11)
		{
			// Created only when SDK_INT is above 11. On older devices the direction stays NORTH
			// and the buttons do not turn.
			orientationlistener = new android.view.OrientationEventListener(this) {
				@Override
				public void onOrientationChanged(int orientation) {
					// 센서 값 구분
					if(orientation == android.view.OrientationEventListener.ORIENTATION_UNKNOWN)
					{
						// An unknown orientation, as when the device lies flat, leaves the current
						// direction unchanged.
						return;
					}

					android.view.Display display = CameraActivity3.this.getWindowManager().getDefaultDisplay();
					// Only ROTATION_0 updates the direction, which matches the portrait lock. The
					// other rotations only log.
					switch (display.getRotation()) {
						case android.view.Surface.ROTATION_0:
							// Each direction has a 40 or 41 degree band, and readings in the gaps
							// between bands leave the last direction in place. For example, 15 or
							// 345 gives NORTH, 90 gives EAST, and 45 changes nothing, so small
							// wobbles near a boundary do not flip the buttons.
							if ((orientation >= 0 && orientation <= 20)
									|| (orientation >= (360-21) && orientation <= 359)) {	// North
								iCurCameraOrientation = CAMERA_SHOT_ORIENTATION_VERTICAL;
								iCurCameraDirection = CAMERA_SHOT_DIRECTION_NORTH;
							} else if (
									orientation >= 70 && orientation <= 110) {	// East
								iCurCameraOrientation = CAMERA_SHOT_ORIENTATION_HORIZONTAL;
								iCurCameraDirection = CAMERA_SHOT_DIRECTION_EAST;
							} else if (
									orientation >= 160 && orientation <= 200) {	// South
								iCurCameraOrientation = CAMERA_SHOT_ORIENTATION_VERTICAL;
								iCurCameraDirection = CAMERA_SHOT_DIRECTION_SOUTH;
							} else if (
									orientation >= 250 && orientation <= 290) {	// West
								iCurCameraOrientation = CAMERA_SHOT_ORIENTATION_HORIZONTAL;
								iCurCameraDirection = CAMERA_SHOT_DIRECTION_WEST;
							}
							break;
						case android.view.Surface.ROTATION_90:
							Log.i(TAG, "changed ROTATION_90 - " + orientation);
							break;
						case android.view.Surface.ROTATION_180:
							Log.i(TAG, "changed ROTATION_180 - " + orientation);
							break;
						case android.view.Surface.ROTATION_270:
							Log.i(TAG, "changed ROTATION_270 - " + orientation);
							break;
						default:
							break;
					}
					
					
					// Buttons are rotated only when the direction actually changes, and the
					// previous direction is updated at the end of this block.
					if (iCurCameraDirectionPrev != iCurCameraDirection) {
						float rotateDegree = 90f;
						LOG.i(TAG
								, "화면 위치가 바뀜 : PREV : "
										+ iCurCameraDirectionPrev
										+ ", CUR : " + iCurCameraDirection);

						// A turn to the opposite side rotates by 180 degrees in the negative direction.
						boolean isIncreasePositive = false;
						
						// Maps each turn to a size and sign. A turn to a neighbouring direction is
						// 90 degrees and a turn to the opposite one is 180. For example, NORTH to
						// WEST is +90, NORTH to EAST is -90, and NORTH to SOUTH is -180. The sign
						// is passed to CommonUtil.rotateButton as 1 or -1.
						if(iCurCameraDirectionPrev == CAMERA_SHOT_DIRECTION_NORTH) {
							if(iCurCameraDirection == CAMERA_SHOT_DIRECTION_EAST) {
								// TO EAST
								isIncreasePositive = false;
							}else if(iCurCameraDirection == CAMERA_SHOT_DIRECTION_WEST) {
								// TO WEST
								isIncreasePositive = true;
							}else {
								// TO SOUTH
								isIncreasePositive = false;
								rotateDegree = 180f;
							}
						}else if(iCurCameraDirectionPrev == CAMERA_SHOT_DIRECTION_EAST) {
							if(iCurCameraDirection == CAMERA_SHOT_DIRECTION_SOUTH) {
								// TO SOUTH
								isIncreasePositive = false;
							}else if(iCurCameraDirection == CAMERA_SHOT_DIRECTION_NORTH) {
								// TO NORTH
								isIncreasePositive = true;
							}else {
								// TO WEST
								isIncreasePositive = false;
								rotateDegree = 180f;
							}
						}else if(iCurCameraDirectionPrev == CAMERA_SHOT_DIRECTION_SOUTH) {
							if(iCurCameraDirection == CAMERA_SHOT_DIRECTION_WEST) {
								// TO WEST
								isIncreasePositive = false;
							}else if(iCurCameraDirection == CAMERA_SHOT_DIRECTION_EAST) {
								// TO EAST
								isIncreasePositive = true;
							}else {
								// TO NORTH
								isIncreasePositive = false;
								rotateDegree = 180f;
							}
						}else if(iCurCameraDirectionPrev == CAMERA_SHOT_DIRECTION_WEST) {
							if(iCurCameraDirection == CAMERA_SHOT_DIRECTION_NORTH) {
								// TO NORTH
								isIncreasePositive = false;
							}else if(iCurCameraDirection == CAMERA_SHOT_DIRECTION_SOUTH) {
								// TO SOUTH
								isIncreasePositive = true;
							}else {
								// TO EAST
								isIncreasePositive = false;
								rotateDegree = 180f;
							}
						}

						// The angle returned by rotateButton is stored back with setAngle, so the
						// next turn starts from where this one ended. Each end listener clears the
						// animation once it finishes.
						if(isIncreasePositive) {
							btnCaptureClose.setAngle(CommonUtil.rotateButton(btnCaptureClose
									, btnCaptureClose.getAngle(), rotateDegree, 1, new Animation.AnimationListener() {
										
										@Override
										public void onAnimationStart(Animation animation) {
										}
										
										@Override
										public void onAnimationRepeat(Animation animation) {
										}
										
										@Override
										public void onAnimationEnd(Animation animation) {
											btnCaptureClose.clearAnimation();
										}
									}));

							btnCameraFacing.setAngle(CommonUtil.rotateButton(btnCameraFacing
									, btnCameraFacing.getAngle(), rotateDegree, 1, new Animation.AnimationListener() {
										
										@Override
										public void onAnimationStart(Animation animation) {
										}
										
										@Override
										public void onAnimationRepeat(Animation animation) {
										}
										
										@Override
										public void onAnimationEnd(Animation animation) {
											btnCameraFacing.clearAnimation();
										}
									}));

							btnImageResolution.setAngle(CommonUtil.rotateButton(btnImageResolution
									, btnImageResolution.getAngle(), rotateDegree, 1, new Animation.AnimationListener() {
										
										@Override
										public void onAnimationStart(Animation animation) {
										}
										
										@Override
										public void onAnimationRepeat(Animation animation) {
										}
										
										@Override
										public void onAnimationEnd(Animation animation) {
											btnImageResolution.clearAnimation();
										}
									}));

							btnFlashLight.setAngle(CommonUtil.rotateButton(btnFlashLight
									, btnFlashLight.getAngle(), rotateDegree, 1, new Animation.AnimationListener() {
										
										@Override
										public void onAnimationStart(Animation animation) {
										}
										
										@Override
										public void onAnimationRepeat(Animation animation) {
										}
										
										@Override
										public void onAnimationEnd(Animation animation) {
											btnFlashLight.clearAnimation();
										}
									}));

							// Both branches of isAutoMode turn the same views, including the
							// buttons hidden in the current mode, so after a mode switch the newly
							// shown buttons already face the same way as the rest.
							if(isAutoMode) {
								btnCaptureCnt.setAngle(CommonUtil.rotateButton(btnCaptureCnt
										, btnCaptureCnt.getAngle(), rotateDegree, 1, new Animation.AnimationListener() {
											
											@Override
											public void onAnimationStart(Animation animation) {
											}
											
											@Override
											public void onAnimationRepeat(Animation animation) {
											}
											
											@Override
											public void onAnimationEnd(Animation animation) {
												btnCaptureCnt.clearAnimation();
											}
										}));
	
								btnCaptureTime.setAngle(CommonUtil.rotateButton(btnCaptureTime
										, btnCaptureTime.getAngle(), rotateDegree, 1, new Animation.AnimationListener() {
											
											@Override
											public void onAnimationStart(Animation animation) {
											}
											
											@Override
											public void onAnimationRepeat(Animation animation) {
											}
											
											@Override
											public void onAnimationEnd(Animation animation) {
												btnCaptureTime.clearAnimation();
											}
										}));
	
								
								// The count and time labels turn by half the angle, so a 90 degree
								// turn moves them 45 degrees and a 180 degree turn moves them 90.
								btnCaptureTimeText.setAngle(CommonUtil.rotateButton(btnCaptureTimeText
										, btnCaptureTimeText.getAngle(), rotateDegree / 2, 1, new Animation.AnimationListener() {
									
									@Override
									public void onAnimationStart(Animation animation) {
									}
									
									@Override
									public void onAnimationRepeat(Animation animation) {
									}
									
									@Override
									public void onAnimationEnd(Animation animation) {
										btnCaptureTimeText.clearAnimation();
									}
								}));
								
								
								btnCaptureCntText.setAngle(CommonUtil.rotateButton(btnCaptureCntText
										, btnCaptureCntText.getAngle(), rotateDegree / 2, 1, new Animation.AnimationListener() {
											
											@Override
											public void onAnimationStart(Animation animation) {
											}
											
											@Override
											public void onAnimationRepeat(Animation animation) {
											}
											
											@Override
											public void onAnimationEnd(Animation animation) {
												btnCaptureCntText.clearAnimation();
											}
										}));
								
								
								btnCaptureCnt2.setAngle(CommonUtil.rotateButton(btnCaptureCnt2
										, btnCaptureCnt2.getAngle(), rotateDegree, 1, new Animation.AnimationListener() {
											
											@Override
											public void onAnimationStart(Animation animation) {
											}
											
											@Override
											public void onAnimationRepeat(Animation animation) {
											}
											
											@Override
											public void onAnimationEnd(Animation animation) {
												btnCaptureCnt2.clearAnimation();
											}
										}));
	
								btnCaptureSave.setAngle(CommonUtil.rotateButton(btnCaptureSave
										, btnCaptureSave.getAngle(), rotateDegree, 1, new Animation.AnimationListener() {
											
											@Override
											public void onAnimationStart(Animation animation) {
											}
											
											@Override
											public void onAnimationRepeat(Animation animation) {
											}
											
											@Override
											public void onAnimationEnd(Animation animation) {
												btnCaptureSave.clearAnimation();
											}
										}));
								
							
							}else {
								btnCaptureCnt.setAngle(CommonUtil.rotateButton(btnCaptureCnt
										, btnCaptureCnt.getAngle(), rotateDegree, 1, new Animation.AnimationListener() {
											
											@Override
											public void onAnimationStart(Animation animation) {
											}
											
											@Override
											public void onAnimationRepeat(Animation animation) {
											}
											
											@Override
											public void onAnimationEnd(Animation animation) {
												btnCaptureCnt.clearAnimation();
											}
										}));
	
								btnCaptureTime.setAngle(CommonUtil.rotateButton(btnCaptureTime
										, btnCaptureTime.getAngle(), rotateDegree, 1, new Animation.AnimationListener() {
											
											@Override
											public void onAnimationStart(Animation animation) {
											}
											
											@Override
											public void onAnimationRepeat(Animation animation) {
											}
											
											@Override
											public void onAnimationEnd(Animation animation) {
												btnCaptureTime.clearAnimation();
											}
										}));
	
								
								btnCaptureTimeText.setAngle(CommonUtil.rotateButton(btnCaptureTimeText
										, btnCaptureTimeText.getAngle(), rotateDegree / 2, 1, new Animation.AnimationListener() {
									
									@Override
									public void onAnimationStart(Animation animation) {
									}
									
									@Override
									public void onAnimationRepeat(Animation animation) {
									}
									
									@Override
									public void onAnimationEnd(Animation animation) {
										btnCaptureTimeText.clearAnimation();
									}
								}));
								
								
								btnCaptureCntText.setAngle(CommonUtil.rotateButton(btnCaptureCntText
										, btnCaptureCntText.getAngle(), rotateDegree / 2, 1, new Animation.AnimationListener() {
											
											@Override
											public void onAnimationStart(Animation animation) {
											}
											
											@Override
											public void onAnimationRepeat(Animation animation) {
											}
											
											@Override
											public void onAnimationEnd(Animation animation) {
												btnCaptureCntText.clearAnimation();
											}
										}));
								
								
								btnCaptureCnt2.setAngle(CommonUtil.rotateButton(btnCaptureCnt2
										, btnCaptureCnt2.getAngle(), rotateDegree, 1, new Animation.AnimationListener() {
											
											@Override
											public void onAnimationStart(Animation animation) {
											}
											
											@Override
											public void onAnimationRepeat(Animation animation) {
											}
											
											@Override
											public void onAnimationEnd(Animation animation) {
												btnCaptureCnt2.clearAnimation();
											}
										}));
	
								btnCaptureSave.setAngle(CommonUtil.rotateButton(btnCaptureSave
										, btnCaptureSave.getAngle(), rotateDegree, 1, new Animation.AnimationListener() {
											
											@Override
											public void onAnimationStart(Animation animation) {
											}
											
											@Override
											public void onAnimationRepeat(Animation animation) {
											}
											
											@Override
											public void onAnimationEnd(Animation animation) {
												btnCaptureSave.clearAnimation();
											}
										}));
							}
						}else {
							btnCaptureClose.setAngle(CommonUtil.rotateButton(btnCaptureClose
									, btnCaptureClose.getAngle(), rotateDegree, -1, new Animation.AnimationListener() {
										
										@Override
										public void onAnimationStart(Animation animation) {
										}
										
										@Override
										public void onAnimationRepeat(Animation animation) {
										}
										
										@Override
										public void onAnimationEnd(Animation animation) {
											btnCaptureClose.clearAnimation();
										}
									}));

							btnCameraFacing.setAngle(CommonUtil.rotateButton(btnCameraFacing
									, btnCameraFacing.getAngle(), rotateDegree, -1, new Animation.AnimationListener() {
										
										@Override
										public void onAnimationStart(Animation animation) {
										}
										
										@Override
										public void onAnimationRepeat(Animation animation) {
										}
										
										@Override
										public void onAnimationEnd(Animation animation) {
											btnCameraFacing.clearAnimation();
										}
									}));

							btnImageResolution.setAngle(CommonUtil.rotateButton(btnImageResolution
									, btnImageResolution.getAngle(), rotateDegree, -1, new Animation.AnimationListener() {
										
										@Override
										public void onAnimationStart(Animation animation) {
										}
										
										@Override
										public void onAnimationRepeat(Animation animation) {
										}
										
										@Override
										public void onAnimationEnd(Animation animation) {
											btnImageResolution.clearAnimation();
										}
									}));

							btnFlashLight.setAngle(CommonUtil.rotateButton(btnFlashLight
									, btnFlashLight.getAngle(), rotateDegree, -1, new Animation.AnimationListener() {
										
										@Override
										public void onAnimationStart(Animation animation) {
										}
										
										@Override
										public void onAnimationRepeat(Animation animation) {
										}
										
										@Override
										public void onAnimationEnd(Animation animation) {
											btnFlashLight.clearAnimation();
										}
									}));

							if(isAutoMode) {
								btnCaptureCnt.setAngle(CommonUtil.rotateButton(btnCaptureCnt, btnCaptureCnt.getAngle(), rotateDegree, -1
										, new Animation.AnimationListener() {
											
											@Override
											public void onAnimationStart(Animation animation) {
											}
											
											@Override
											public void onAnimationRepeat(Animation animation) {
											}
											
											@Override
											public void onAnimationEnd(Animation animation) {
												btnCaptureCnt.clearAnimation();
											}
										}));
	
								btnCaptureTime.setAngle(CommonUtil.rotateButton(btnCaptureTime
										, btnCaptureTime.getAngle(), rotateDegree, -1, new Animation.AnimationListener() {
											
											@Override
											public void onAnimationStart(Animation animation) {
											}
											
											@Override
											public void onAnimationRepeat(Animation animation) {
											}
											
											@Override
											public void onAnimationEnd(Animation animation) {
												btnCaptureTime.clearAnimation();
											}
										}));
	
								
								btnCaptureTimeText.setAngle(CommonUtil.rotateButton(btnCaptureTimeText
										, btnCaptureTimeText.getAngle(), rotateDegree / 2, -1, new Animation.AnimationListener() {
									
									@Override
									public void onAnimationStart(Animation animation) {
									}
									
									@Override
									public void onAnimationRepeat(Animation animation) {
									}
									
									@Override
									public void onAnimationEnd(Animation animation) {
										btnCaptureTimeText.clearAnimation();
									}
								}));
								
								
								btnCaptureCntText.setAngle(CommonUtil.rotateButton(btnCaptureCntText
										, btnCaptureCntText.getAngle(), rotateDegree / 2, -1, new Animation.AnimationListener() {
											
											@Override
											public void onAnimationStart(Animation animation) {
											}
											
											@Override
											public void onAnimationRepeat(Animation animation) {
											}
											
											@Override
											public void onAnimationEnd(Animation animation) {
												btnCaptureCntText.clearAnimation();
											}
										}));
								
								
								btnCaptureCnt2.setAngle(CommonUtil.rotateButton(btnCaptureCnt2
										, btnCaptureCnt2.getAngle(), rotateDegree, -1, new Animation.AnimationListener() {
											
											@Override
											public void onAnimationStart(Animation animation) {
											}
											
											@Override
											public void onAnimationRepeat(Animation animation) {
											}
											
											@Override
											public void onAnimationEnd(Animation animation) {
												btnCaptureCnt2.clearAnimation();
											}
										}));
	
								btnCaptureSave.setAngle(CommonUtil.rotateButton(btnCaptureSave
										, btnCaptureSave.getAngle(), rotateDegree, -1, new Animation.AnimationListener() {
											
											@Override
											public void onAnimationStart(Animation animation) {
											}
											
											@Override
											public void onAnimationRepeat(Animation animation) {
											}
											
											@Override
											public void onAnimationEnd(Animation animation) {
												btnCaptureSave.clearAnimation();
											}
										}));
								
							}else {
								btnCaptureCnt.setAngle(CommonUtil.rotateButton(btnCaptureCnt
										, btnCaptureCnt.getAngle(), rotateDegree, -1, new Animation.AnimationListener() {
											
											@Override
											public void onAnimationStart(Animation animation) {
											}
											
											@Override
											public void onAnimationRepeat(Animation animation) {
											}
											
											@Override
											public void onAnimationEnd(Animation animation) {
												btnCaptureCnt.clearAnimation();
											}
										}));

								btnCaptureTime.setAngle(CommonUtil.rotateButton(btnCaptureTime
										, btnCaptureTime.getAngle(), rotateDegree, -1, new Animation.AnimationListener() {
											
											@Override
											public void onAnimationStart(Animation animation) {
											}
											
											@Override
											public void onAnimationRepeat(Animation animation) {
											}
											
											@Override
											public void onAnimationEnd(Animation animation) {
												btnCaptureTime.clearAnimation();
											}
										}));

								
								btnCaptureTimeText.setAngle(CommonUtil.rotateButton(btnCaptureTimeText
										, btnCaptureTimeText.getAngle(), rotateDegree / 2, -1, new Animation.AnimationListener() {
									
									@Override
									public void onAnimationStart(Animation animation) {
									}
									
									@Override
									public void onAnimationRepeat(Animation animation) {
									}
									
									@Override
									public void onAnimationEnd(Animation animation) {
										btnCaptureTimeText.clearAnimation();
									}
								}));
								
								
								btnCaptureCntText.setAngle(CommonUtil.rotateButton(btnCaptureCntText
										, btnCaptureCntText.getAngle(), rotateDegree / 2, -1, new Animation.AnimationListener() {
											
											@Override
											public void onAnimationStart(Animation animation) {
											}
											
											@Override
											public void onAnimationRepeat(Animation animation) {
											}
											
											@Override
											public void onAnimationEnd(Animation animation) {
												btnCaptureCntText.clearAnimation();
											}
										}));
								
								
								btnCaptureCnt2.setAngle(CommonUtil.rotateButton(btnCaptureCnt2
										, btnCaptureCnt2.getAngle(), rotateDegree, -1, new Animation.AnimationListener() {
											
											@Override
											public void onAnimationStart(Animation animation) {
											}
											
											@Override
											public void onAnimationRepeat(Animation animation) {
											}
											
											@Override
											public void onAnimationEnd(Animation animation) {
												btnCaptureCnt2.clearAnimation();
											}
										}));

								
								btnCaptureSave.setAngle(CommonUtil.rotateButton(btnCaptureSave
										, btnCaptureSave.getAngle(), rotateDegree, -1, new Animation.AnimationListener() {
											
											@Override
											public void onAnimationStart(Animation animation) {
											}
											
											@Override
											public void onAnimationRepeat(Animation animation) {
											}
											
											@Override
											public void onAnimationEnd(Animation animation) {
												btnCaptureSave.clearAnimation();
											}
										}));

								
							}
						}
						
						// Stored only after every rotation has been started, so the next change is
						// measured from this direction.
						iCurCameraDirectionPrev = iCurCameraDirection;
					}
				}
			};
	
			// The listener is enabled only when the device can report orientation. onResume
			// repeats the same check.
			if (orientationlistener.canDetectOrientation()) {
				orientationlistener.enable();
			}
		}
		
		// The auto-mode help is shown on start unless the user chose not to see it again, which
		// the help-close dialog saves.
		if(!CommonUtil.getBooleanKeyValue(this.getApplicationContext(), CUSTOM_PREF_NAME, CUSTOM_PREF_CAPTURE_MODE_HELP, false)) {
			showCameraHelp(0);
		}
	}

	
	
	@Override
	protected void onResume() {
		super.onResume();
		LOG.i(TAG, "onResume()");
		// Re-enables the sensor listener that onPause turned off.
		if (null != orientationlistener && orientationlistener.canDetectOrientation()) {
			orientationlistener.enable();
		}
		// surfaceDestroyed removes this activity as a holder callback, so it is added back here to
		// receive the next surfaceCreated and surfaceChanged.
		if (null != holder) {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		LOG.i(TAG, "onPause()");
		super.onPause();
		// The listener is disabled on pause. onResume enables it again.
		if (null != orientationlistener) {
			if (orientationlistener.canDetectOrientation()) {
				orientationlistener.disable();
			}
		}

		if (isFinishing()) {
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LOG.d(TAG, "onConfigurationChanged");
	}

	@Override
	protected void onUserLeaveHint() {
		// Leaving through the home key finishes the activity, so a paused camera screen is not
		// kept in the back stack.
		super.onUserLeaveHint(); 
		finish();
	}

	@Override
	public void onBackPressed() {

		// The first back press only closes an open count or time panel. During a capture, back is
		// ignored, and otherwise the activity finishes.
		if (null != captureCntVerticalSeekBarLayout
				&& captureCntVerticalSeekBarLayout.isShown()) {
			captureCntVerticalSeekBarLayout.setVisibility(View.GONE);
			captureCntVerticalSeekBarLayoutPoint.setVisibility(View.GONE);
			captureTimeVerticalSeekBarLayout.setVisibility(View.GONE);
			captureTimeVerticalSeekBarLayoutPoint.setVisibility(View.GONE);
			maxCntWarringMessage.setVisibility(View.GONE);
			captureCntVerticalSeekBarHelper.setVisibility(View.GONE);
			captureTimeVerticalSeekBarHelper.setVisibility(View.GONE);
			return;
		}

		if (null != captureTimeVerticalSeekBarLayout
				&& captureTimeVerticalSeekBarLayout.isShown()) {
			captureCntVerticalSeekBarLayout.setVisibility(View.GONE);
			captureCntVerticalSeekBarLayoutPoint.setVisibility(View.GONE);
			captureTimeVerticalSeekBarLayout.setVisibility(View.GONE);
			captureTimeVerticalSeekBarLayoutPoint.setVisibility(View.GONE);
			maxCntWarringMessage.setVisibility(View.GONE);
			captureCntVerticalSeekBarHelper.setVisibility(View.GONE);
			captureTimeVerticalSeekBarHelper.setVisibility(View.GONE);
			return;
		}

		if (isCapture) {
			return;
		}

		finish();
	}

	@Override
	protected void onDestroy() {

		// The static bitmaps outlive this instance, so they are recycled and cleared here.
		if (null != bitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}

		if (null != tempBitmap && !tempBitmap.isRecycled()) {
			tempBitmap.recycle();
			tempBitmap = null;
		}

		if (null != captureTimer) {
			if (null != captureTimerTask) {
				// Clearing isCapture also ends the loop in CapImageBufferSavineTask, which runs
				// only while it is true.
				if (isCapture) {
					isCapture = false;
				}
				if (null != changeUIHandler) {
					changeUIHandler.removeCallbacks(captureTimerTask);
				}
				captureTimer.cancel();
				captureTimerTask.cancel();
				captureTimer.purge();
				captureTimer = null;
				captureTimerTask = null;
			}
		}

		if (null != trimUpBitmapTask) {
			trimUpBitmapTask.cancel(true);
			trimUpBitmapTask = null;
		}

		orientationlistener = null;

		// Cancels background work that may still reference captureOutputStreams and this activity.
		if (null != sampleTask) {
			sampleTask.cancel(true);
			sampleTask = null;
		}

		if (null != captureTimerTaskOnShot) {
			captureTimerTaskOnShot.cancel(true);
			captureTimerTaskOnShot = null;
		}

		super.onDestroy();
		
		LOG.i(TAG, "onDestroy");
	}

	@Override
	public void finish() {
		// Every finish, including those on error paths, plays the end transition.
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	/**
	 * findView & init;
	 */
	public void init() {
		// Sets up views, the surface holder, seekbars and click handlers. It is called from
		// onCreate after setContentView, and it needs this.context to be set already, because the
		// display lookup uses it.
		captureFileList = new ArrayList<String>();
		surfaceView = (CustomSurfaceView) findViewById(R.id.fragment_camera_surfaceview_of_camera);
		surfaceView.setSoundEffectsEnabled(false);
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		try {
			holder = surfaceView.getHolder();

			// The holder is fixed to the full display size. Before SDK 13 the size comes from the
			// older getWidth/getHeight calls, and afterwards from getSize.
			if(android.os.Build.VERSION.SDK_INT<13) {
				// 디스플레이 해상도에 카메라 설정
				holder.setFixedSize(display.getWidth(), display.getHeight());
				
				LOG.e("설정된 width : " + display.getWidth() + " height : " + display.getHeight());
			}else {
				Point size = new Point();
				display.getSize(size);
				holder.setFixedSize(size.x, size.y);

				LOG.e("설정된 width : " + size.x + " height : " + size.y);
			}
			// A 32-bit RGBA surface is used above SDK 11, and RGB_888 otherwise.
			holder.setFormat(android.os.Build.VERSION.SDK_INT > 11 ? PixelFormat.RGBA_8888 : PixelFormat.RGB_888);
			holder.addCallback(CameraActivity3.this);
			 // Push buffers are requested only below SDK 11, where a camera preview surface needs
			 // that type.
			 if(Build.VERSION.SDK_INT<11) {
			   holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			 }
		} catch (Exception e) {
			LOG.printStackTrace(e);
		}

		// This thumb view is never attached to a window. getCustomSeekbarThumb measures it and
		// draws it into a bitmap each time its texts change.
		customSeekbarThumbView = LayoutInflater.from(this).inflate(
				R.layout.custom_seekbar_thumb, null, false);
		customSeekbarThumbValueText = (TextView) customSeekbarThumbView
				.findViewById(R.id.custom_seekbar_thumb_value_text);
		customSeekbarThumbDescText = (TextView) customSeekbarThumbView
				.findViewById(R.id.custom_seekbar_thumb_desc_text);

		maxCntWarringMessage = (RelativeLayout) findViewById(R.id.fragment_camera_frame_cnt_layout);

		captureCntVerticalSeekBarLayout = (RelativeLayout) findViewById(R.id.fragment_camera_capture_count_seekbar_layout);
		captureCntVerticalSeekBar = (SeekBar) findViewById(R.id.fragment_camera_capture_count_seekbar);
		captureCntVerticalSeekBarLayoutPoint = (ImageView) findViewById(R.id.fragment_camera_capture_count_seekbar_layout_point);
		captureCntVerticalSeekBarHelper = (SeekBar) findViewById(R.id.fragment_camera_capture_count_seekbar_helper);

		captureTimeVerticalSeekBarLayout = (RelativeLayout) findViewById(R.id.fragment_camera_capture_time_seekbar_layout);
		captureTimeVerticalSeekBar = (SeekBar) findViewById(R.id.fragment_camera_capture_time_seekbar);
		captureTimeVerticalSeekBarLayoutPoint = (ImageView) findViewById(R.id.fragment_camera_capture_time_seekbar_layout_point);
		captureTimeVerticalSeekBarHelper = (SeekBar) findViewById(R.id.fragment_camera_capture_time_seekbar_helper);

		bottomBtnsLayout = (RelativeLayout) findViewById(R.id.fragment_camera_bottom_buttons_layout);
		bannerLayoutRegion = (RelativeLayout) findViewById(R.id.bannerLayoutRegion);
		
		// help region.
		layoutHelpRegion = (RelativeLayout) findViewById(R.id.layoutHelpRegion);
		layoutHelpAutoCamera = (LinearLayout) findViewById(R.id.layoutHelpAutoCamera);
		layoutHelpManualCamera = (LinearLayout) findViewById(R.id.layoutHelpManualCamera);
		btnCameraHelpClose = (Button) findViewById(R.id.btnCameraHelpClose);
		btnCameraHelpClose.setOnClickListener(this);
		
		imageHelpPoint = (ImageView) findViewById(R.id.ImageHelpPoint);
		
		// Ad close button.
		btnADClose = (Button) findViewById(R.id.btnADClose);
		btnADClose.setOnClickListener(this);

		btnCameraFacing = (AngledButton) findViewById(R.id.btnCameraFacing);
		btnImageResolution = (AngledButton) findViewById(R.id.btnImageResolution);
		btnFlashLight = (AngledButton) findViewById(R.id.btnFlashLight);

		btnCaptureCnt = (AngledButton) findViewById(R.id.btnCaptureCnt);
		btnCaptureCnt2 = (AngledButton) findViewById(R.id.btnCaptureCnt2);
		btnCaptureTime = (AngledButton) findViewById(R.id.btnCaptureTime);
		
		btnCaptureClose = (AngledButton) findViewById(R.id.btnCaptureClose);
		btnCaptureSave = (AngledButton) findViewById(R.id.btnCaptureSave);					

		btnCameraFacingBase = (ImageButton) findViewById(R.id.btnCameraFacingBase);
		btnImageResolutionBase = (ImageButton) findViewById(R.id.btnImageResolutionBase);
		btnFlashLightBase = (ImageButton) findViewById(R.id.btnFlashLightBase);

		btnCaptureCntBase = (ImageButton) findViewById(R.id.btnCaptureCntBase);
		btnCaptureCnt2Base = (ImageButton) findViewById(R.id.btnCaptureCnt2Base);
		btnCaptureTimeBase = (ImageButton) findViewById(R.id.btnCaptureTimeBase);
		
		btnCaptureCloseBase = (ImageButton) findViewById(R.id.btnCaptureCloseBase);
		btnCaptureSaveBase = (ImageButton) findViewById(R.id.btnCaptureSaveBase);
		
		
		btnCaptureCntLayout = (FrameLayout) findViewById(R.id.btnCaptureCntLayout);
		btnCaptureCnt2Layout = (FrameLayout) findViewById(R.id.btnCaptureCnt2Layout);
		btnCaptureTimeLayout = (FrameLayout) findViewById(R.id.btnCaptureTimeLayout);
		btnCaptureSaveLayout = (FrameLayout) findViewById(R.id.btnCaptureSaveLayout);
		
		btnCaptureCntText = (AngledTextView) findViewById(R.id.btnCaptureCntText);
		btnCaptureCnt2Text = (TextView) findViewById(R.id.btnCaptureCnt2Text);
		btnCaptureTimeText = (AngledTextView) findViewById(R.id.btnCaptureTimeText);
		
		
		

		btnCaptureCnt2Base.setOnClickListener(this); /* 촬영한 사진 갯수 버튼 기능 */
		btnCaptureCloseBase.setOnClickListener(this); /* 취소 기능 */
		btnCaptureSaveBase.setOnClickListener(this); /* 저장 기능 */
		
		
		
		// The helper seekbars consume every touch, so they act only as displays that copy the main
		// seekbar's progress and show the custom thumb.
		captureTimeVerticalSeekBarHelper
				.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});

		captureCntVerticalSeekBarHelper
				.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});

		// 촬영 해상도 선택
		btnImageResolutionBase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A stored resolution of -1, meaning nothing saved yet, is treated as 1. The popup
				// writes 0, 1 or 2 and swaps the resolution icon to match.
				int mFrameSize = CommonUtil.getIntKeyValue(CameraActivity3.this.getApplicationContext(), CUSTOM_PREF_NAME, CUSTOM_PREF_SAVE_KEY, -1);
				mFrameSize = mFrameSize < 0 ? 1 : mFrameSize;
				
				ResolutionPopupDialog dlg = new ResolutionPopupDialog(CameraActivity3.this.context, mFrameSize, new ResolutionPopupDialog.OnPopupDialogSelectListener() {
					@Override
					public void onSmall() { // 제일 작게 By 왼쪽
						CommonUtil.setKeyValue(CameraActivity3.this.getApplicationContext(), CUSTOM_PREF_NAME, CUSTOM_PREF_SAVE_KEY, 0);
						if (null != btnImageResolution) {		
							btnImageResolution.setBackgroundResource(R.drawable.button_camera_image_size_small);
							btnImageResolution.invalidate();
						}
					}
					@Override
					public void onMedium() {  //중간 By 가운데
						CommonUtil.setKeyValue(CameraActivity3.this.getApplicationContext(), CUSTOM_PREF_NAME, CUSTOM_PREF_SAVE_KEY, 1);
						if (null != btnImageResolution) {
							btnImageResolution.setBackgroundResource(R.drawable.button_camera_image_size_medium);
							btnImageResolution.invalidate();
						}
					}
					@Override
					public void onLarge() {  // 제일 크게 By 오른쪽
						CommonUtil.setKeyValue(CameraActivity3.this.getApplicationContext(), CUSTOM_PREF_NAME, CUSTOM_PREF_SAVE_KEY, 2);
						if (null != btnImageResolution) {						
							btnImageResolution.setBackgroundResource(R.drawable.button_camera_image_size_large);
							btnImageResolution.invalidate();
						}
					}
				});
				dlg.show();

								
			}
		});

		// Applies the saved resolution icon at start-up, with the same -1 to 1 default. A stored
		// value outside 0 to 2 leaves the icon from the layout.
		int mFrameSize = CommonUtil.getIntKeyValue(getApplicationContext(), CUSTOM_PREF_NAME, CUSTOM_PREF_SAVE_KEY, -1);
		mFrameSize = mFrameSize < 0 ? 1 : mFrameSize;
		switch (mFrameSize) {
		case 0: {
			btnImageResolution.setBackgroundResource(R.drawable.button_camera_image_size_small);
			btnImageResolution.invalidate();
			break;
		}
		case 1: {
			btnImageResolution.setBackgroundResource(R.drawable.button_camera_image_size_medium);
			btnImageResolution.invalidate();
			break;
		}
		case 2: {
			btnImageResolution.setBackgroundResource(R.drawable.button_camera_image_size_large);
			btnImageResolution.invalidate();
			break;
		}
		default:
			break;
		}

		captureBtn = (CaptureButton) findViewById(R.id.fragment_camera_capture_button);

		// Checked means auto mode, which is why isAutoMode starts true.
		captureBtn.setChecked(true);
		captureBtn.disableClick();
		captureBtn.fixate(false);

		capturingSignImage = (ImageView) findViewById(R.id.ivCameraCaptureSign);
		
		
		// Even a null listener makes the layout clickable, so taps on the bottom bar are consumed
		// instead of reaching the preview below.
		bottomBtnsLayout.setOnClickListener(null);

		btnCaptureCntText.setText(Integer.toString(selectCaptureCnt));
		btnCaptureCntBase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The count panel toggles. Opening it closes the time panel first, and nothing
				// happens during a capture.
				if (isCapture) {
					return;
				}

				if (null != captureTimeVerticalSeekBarLayout
						&& captureTimeVerticalSeekBarLayout.isShown()) {
					captureTimeVerticalSeekBarLayout.setVisibility(View.GONE);
					captureTimeVerticalSeekBarLayoutPoint.setVisibility(View.GONE);
					captureTimeVerticalSeekBarHelper.setVisibility(View.GONE);
				}

				if (null != captureCntVerticalSeekBarLayout
						&& captureCntVerticalSeekBarLayout.isShown()) {
					captureCntVerticalSeekBarLayout.setVisibility(View.GONE);
					captureCntVerticalSeekBarLayoutPoint.setVisibility(View.GONE);
					captureCntVerticalSeekBarHelper.setVisibility(View.GONE);
					maxCntWarringMessage.setVisibility(View.GONE);
				} else if (null != captureCntVerticalSeekBarLayout
						&& !captureCntVerticalSeekBarLayout.isShown()) {
					captureCntVerticalSeekBarLayout.setVisibility(View.VISIBLE);
					captureCntVerticalSeekBarLayoutPoint.setVisibility(View.VISIBLE);
					captureCntVerticalSeekBarHelper.setVisibility(View.VISIBLE);
					
					// The warning message appears for counts above 50, the same rule
					// onProgressChanged uses.
					if (selectCaptureCnt > 50) {
						maxCntWarringMessage.setVisibility(View.VISIBLE);
					} else {
						maxCntWarringMessage.setVisibility(View.GONE);
					}
					
					initCustomSeekbarThumbDescText("Sheets");
					setCustomSeekbarThumbValueText(Integer	.toString(selectCaptureCnt));
					captureCntVerticalSeekBarHelper.setThumb(getCustomSeekbarThumb());
					captureCntVerticalSeekBarHelper.setProgress(captureCntVerticalSeekBar.getProgress());

					// Opening the panel discards any frames already buffered, so a new burst does
					// not resume with a count chosen before.
					if (null != captureOutputStreams	&& captureOutputStreams.size() > 0) {
						captureOutputStreams.clear();
						btnCaptureCntText.setText(Integer.toString(selectCaptureCnt));
						btnCaptureTimeText.setText(Float.toString(selectCaptureTime / 1000F));
						currentCaptureCnt = 0;
					}
				}

			}
		});

		btnCaptureCnt2Text.setText(Integer.toString(shotCaptureCnt));
		btnCaptureTimeText.setText(Float.toString(selectCaptureTime / 1000F));
		btnCaptureTimeBase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCapture) {
					return;
				}

				if (null != captureCntVerticalSeekBarLayout
						&& captureCntVerticalSeekBarLayout.isShown()) {
					captureCntVerticalSeekBarLayout.setVisibility(View.GONE);
					captureCntVerticalSeekBarLayoutPoint.setVisibility(View.GONE);
					captureCntVerticalSeekBarHelper.setVisibility(View.GONE);
					maxCntWarringMessage.setVisibility(View.GONE);
				}

				if (null != captureTimeVerticalSeekBarLayout
						&& captureTimeVerticalSeekBarLayout.isShown()) {
					captureTimeVerticalSeekBarLayout.setVisibility(View.GONE);
					captureTimeVerticalSeekBarLayoutPoint.setVisibility(View.GONE);
					captureTimeVerticalSeekBarHelper.setVisibility(View.GONE);
					maxCntWarringMessage.setVisibility(View.GONE);
				} else if (null != captureTimeVerticalSeekBarLayout
						&& !captureTimeVerticalSeekBarLayout.isShown()) {
					captureTimeVerticalSeekBarLayout.setVisibility(View.VISIBLE);
					captureTimeVerticalSeekBarLayoutPoint.setVisibility(View.VISIBLE);
					captureTimeVerticalSeekBarHelper.setVisibility(View.VISIBLE);
					maxCntWarringMessage.setVisibility(View.GONE);
					setCustomSeekbarThumbValueText(Float.toString(selectCaptureTime	/ 1000F));
					initCustomSeekbarThumbDescText("Seconds");
					captureTimeVerticalSeekBarHelper.setThumb(getCustomSeekbarThumb());
					captureTimeVerticalSeekBarHelper.setProgress(captureTimeVerticalSeekBar.getProgress());

					if (null != captureOutputStreams && captureOutputStreams.size() > 0) {
						captureOutputStreams.clear();
						btnCaptureTimeText.setText(Float.toString(selectCaptureTime / 1000F));
						btnCaptureCntText.setText(Integer.toString(selectCaptureCnt));
						currentCaptureCnt = 0;
					}
				}

			}
		});

		// Switching cameras needs at least two cameras and no running capture. The button's
		// selected state toggles after every switch attempt.
		btnCameraFacingBase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LOG.d(TAG, "number of camera = " + Camera.getNumberOfCameras());
				if (Camera.getNumberOfCameras() <= 1) {
					return;
				}

				if (isCapture) {
					return;
				}

				changeCameraFacing();
				if (!btnCameraFacing.isSelected()) {
					btnCameraFacing.setSelected(true);
				} else {
					btnCameraFacing.setSelected(false);
				}
			}
		});

		btnFlashLightBase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCapture) {
					return;
				}

				// Flash is offered only on the back camera.
				if (currentFacing != Camera.CameraInfo.CAMERA_FACING_BACK) {
					return;
				}

				
				// changeCameraFlash returns 1 when the torch was turned on and 2 when it was
				// turned off. A 0 means no change, and the icon stays as it is.
				int nCameraFlash = changeCameraFlash();
				switch (nCameraFlash) {
				case 1:
					btnFlashLight.setBackgroundResource(R.drawable.icon_flash_1_2);
					break;
				case 2:					
					btnFlashLight.setBackgroundResource(R.drawable.icon_flash_1_1);
					break;
				}
			}
		});

		captureBtn.setOnChangeAttemptListener(new CaptureButton.OnChangeAttemptListener() {

			// A press first closes any open panel and stops there. Otherwise the argument picks
			// auto (true) or manual (false) capture, and nothing starts without an open camera.
			@Override
			public void onClicked(boolean paramBoolean) {
				
				// 빈공간 누르면 사라지라고
				if(captureCntVerticalSeekBarLayout.isShown() || captureTimeVerticalSeekBarLayout.isShown()) {
					captureCntVerticalSeekBarLayout.setVisibility(View.GONE);
					captureCntVerticalSeekBarLayoutPoint.setVisibility(View.GONE);
					captureTimeVerticalSeekBarLayout.setVisibility(View.GONE);
					captureTimeVerticalSeekBarLayoutPoint.setVisibility(View.GONE);
					maxCntWarringMessage.setVisibility(View.GONE);
					captureCntVerticalSeekBarHelper.setVisibility(View.GONE);
					captureTimeVerticalSeekBarHelper.setVisibility(View.GONE);
					return;
				}
				
				
				// TRUE면 auto // FALSE면 MANUAL
				if (paramBoolean) {
					// Auto capture on the back camera in FOCUS_MODE_AUTO focuses first. The burst
					// starts inside the focus callback after a 500 ms sleep on the callback's
					// thread. The front camera and other focus modes start at once.
					LOG.w(TAG, "자동촬영 클릭 : isCapture : " + isCapture);
					if (!isCapture) {
						if (null != mCamera) {
							if (currentFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {

								LOG.d(TAG, 
										"getFocusMode = " + mCamera.getParameters().getFocusMode());
								if (mCamera.getParameters().getFocusMode()
										.equals(Camera.Parameters.FOCUS_MODE_AUTO)) {
									LOG.d(TAG, "FOCUS_MODE_AUTO!");
									try {
										captureBtn.setClickable(false);
										captureBtn.fixate(true);
										// The button is made unclickable while focus runs and
										// clickable again when the callback has started the burst.
										mCamera.autoFocus(new Camera.AutoFocusCallback() {

											@Override
											public void onAutoFocus(
													boolean bResultFocus,
													Camera camResultCam) {
												try {
													Thread.sleep(500);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
												startCaptureProcess();

												captureBtn.setClickable(true);
												return;
											}
										});
									} catch (Exception e) {
										// If autoFocus throws, the button is released and the
										// burst starts without focus.
										LOG.printStackTrace(e);
										captureBtn.setClickable(true);
										captureBtn.fixate(false);
										startCaptureProcess();
									}
								} else {
									startCaptureProcess();
								}
							} else {
								startCaptureProcess();
							}
						}
					} else {
						// 캡처가 끝나야 다시 처리할 수 있습니다.
						Toast.makeText(context,
								getString(R.string.text_capture_is_running), Toast.LENGTH_SHORT).show();
					}

				} else {
					// Every path in manual mode calls startCaptureOnShot without autofocus. A
					// press while a shot is still pending does nothing.
					LOG.w(TAG, "수동촬영 클릭 : isCapture : "+ isCapture);
					if (!isCapture) {
						if (null != mCamera) {
							if (currentFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
								LOG.d(TAG, "getFocusMode = "
										+ mCamera.getParameters()
												.getFocusMode());
								if (mCamera.getParameters()
										.getFocusMode()
										.equals(Camera.Parameters.FOCUS_MODE_AUTO)) {
									LOG.d(TAG, "FOCUS_MODE_AUTO!");
									try {
										captureBtn.setClickable(false);
										captureBtn.fixate(true);
										
										// 캡처 부분.
										startCaptureOnShot();
										
										captureBtn.setClickable(true);
									} catch (Exception e) {
										LOG.printStackTrace(e);
										captureBtn.setClickable(true);
										captureBtn.fixate(false);
										startCaptureOnShot();
									}
								} else {
									startCaptureOnShot();
								}
							} else {
								startCaptureOnShot();
							}
						}
					}
				}
			}

			@Override
			public void onChangeAttempted(boolean isAuto) {
			}
		});

		captureBtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					// Mode change. isAutoMode is updated and the help for the new mode is shown if
					// not turned off. Panels close, and the change is refused with a toast while a
					// capture runs.
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						LOG.e(TAG, "모드 변경됨, 현재모드 : " + (isChecked ? "자동모드"
								: "수동모드"));
						isAutoMode = isChecked;
						
						boolean hasShowCameraHelp = CommonUtil.getBooleanKeyValue(CameraActivity3.this.getApplicationContext(), CUSTOM_PREF_NAME
								, CUSTOM_PREF_CAPTURE_MODE_HELP, false);
						if(isAutoMode) {
							if(!hasShowCameraHelp) {
								showCameraHelp(0);
							}
						} else {
							if(!hasShowCameraHelp) {
								showCameraHelp(1);
							}
						}
						
						
						if (null != captureCntVerticalSeekBarLayout
								&& captureCntVerticalSeekBarLayout.isShown()
								|| null != captureTimeVerticalSeekBarLayout
										&& captureTimeVerticalSeekBarLayout
												.isShown()) {
							captureCntVerticalSeekBarLayout
									.setVisibility(View.GONE);
							captureCntVerticalSeekBarLayoutPoint
									.setVisibility(View.GONE);
							captureTimeVerticalSeekBarLayout
									.setVisibility(View.GONE);
							captureTimeVerticalSeekBarLayoutPoint
									.setVisibility(View.GONE);
							maxCntWarringMessage.setVisibility(View.GONE);
							captureCntVerticalSeekBarHelper
									.setVisibility(View.GONE);
							captureTimeVerticalSeekBarHelper
									.setVisibility(View.GONE);
						}

						
						if (isCapture) {
							Toast.makeText(context,
									getString(R.string.text_capture_is_running) ,
									Toast.LENGTH_SHORT).show();
							return;
						}

						
						// Switching to auto drops frames taken in manual mode and resets the
						// manual counter and save icon.
						if (isChecked) {
							currentOnShotCaptureCnt = 0;
							if (null != captureOutputStreams) {
								captureOutputStreams.clear();
							}
							btnCaptureCnt2Text.setText(String.valueOf(currentOnShotCaptureCnt));
							btnCaptureSave.setBackgroundResource(R.drawable.icon_save_1_1);
						}

						// Auto mode shows the count and time buttons, and manual mode shows the
						// frame counter and save buttons instead.
						if (isChecked) {
							btnCaptureCntLayout.setVisibility(View.VISIBLE);
							btnCaptureTimeLayout.setVisibility(View.VISIBLE);
							btnCaptureCntLayout.invalidate();
							btnCaptureTimeLayout.invalidate();
							
							btnCaptureCnt2Layout.setVisibility(View.GONE);
							btnCaptureSaveLayout.setVisibility(View.GONE);
							btnCaptureCnt2Layout.invalidate();
							btnCaptureSaveLayout.invalidate();
						} else {
							btnCaptureCntLayout.setVisibility(View.GONE);
							btnCaptureTimeLayout.setVisibility(View.GONE);
							btnCaptureCntLayout.invalidate();
							btnCaptureTimeLayout.invalidate();
							
							btnCaptureCnt2Layout.setVisibility(View.VISIBLE);
							btnCaptureSaveLayout.setVisibility(View.VISIBLE);
							btnCaptureCnt2Layout.invalidate();
							btnCaptureSaveLayout.invalidate();
						}

						LOG.i(TAG,"btnCaptureCntLayout visible : "	+ btnCaptureCntLayout.isShown());
						LOG.i(TAG,"btnCaptureTimeLayout visible : "	+ btnCaptureTimeLayout.isShown());
						LOG.i(TAG,"btnCaptureCnt2Layout visible : "	+ btnCaptureCnt2Layout.isShown());
						LOG.i(TAG,"btnCaptureSaveLayout visible : "	+ btnCaptureSaveLayout.isShown());
					}
				});

		captureCntVerticalSeekBarLayout.setOnClickListener(null);
		// Progress 0 to 190 maps to 10 to 200 frames. The progress is set before the listener is
		// attached, so selectCaptureCnt keeps its default of 10.
		captureCntVerticalSeekBar.setMax(10 + 180);
		captureCntVerticalSeekBar.setProgress(10 - 10);
		captureCntVerticalSeekBarHelper.setMax(captureCntVerticalSeekBar.getMax());
		captureCntVerticalSeekBarHelper.setProgress(10 - 10);
		captureCntVerticalSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// When a drag ends, larger counts force a minimum burst length by raising
						// the time seekbar, which adds 500 ms per step through its own listener.
						// For example, 42 frames with time progress 3 moves progress to 18, adding
						// 15 * 500 ms for 14000 ms, or about 333 ms per frame.
						if (selectCaptureCnt >= 25) {
							if (selectCaptureCnt >= 40 && captureTimeVerticalSeekBar.getProgress() <= 17) {
								captureTimeVerticalSeekBar.setProgress(18);
							}else if (selectCaptureCnt >= 35 && captureTimeVerticalSeekBar.getProgress() <= 13) {
								captureTimeVerticalSeekBar.setProgress(14);
							}else if (selectCaptureCnt >= 30 && captureTimeVerticalSeekBar.getProgress() <= 9) {
								captureTimeVerticalSeekBar.setProgress(10);
							}else if (selectCaptureCnt >= 25 && captureTimeVerticalSeekBar.getProgress() <= 5) {
								captureTimeVerticalSeekBar.setProgress(6);
							}
						}
					}
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						LOG.d(TAG, "progress = " + progress);

						// Every change is saved to preferences and shown both on the button label
						// and on the helper seekbar's thumb.
						selectCaptureCnt = progress + 10;
						btnCaptureCntText.setText(Integer.toString(selectCaptureCnt));

						if (selectCaptureCnt > 50) {
							maxCntWarringMessage.setVisibility(View.VISIBLE);
						} else {
							maxCntWarringMessage.setVisibility(View.GONE);
						}
						CommonUtil 
								.setKeyValue(
										CameraActivity3.this.getApplicationContext(),
										CUSTOM_PREF_NAME,
										CUSTOM_PREF_SELETED_FRAME_CNT,
										selectCaptureCnt);
						
						setCustomSeekbarThumbValueText(Integer  .toString(selectCaptureCnt));
						captureCntVerticalSeekBarHelper	.setThumb(getCustomSeekbarThumb());
						captureCntVerticalSeekBarHelper	.setProgress(captureCntVerticalSeekBar  .getProgress());
					}

				});

		captureTimeVerticalSeekBarLayout.setOnClickListener(null);
		// Progress 0 to 190 maps to 5 to 100 seconds. The release rule below is the same as on the
		// count seekbar, so dragging time below the minimum for the current count is undone on
		// release.
		captureTimeVerticalSeekBar.setMax(10 + 180);
		captureTimeVerticalSeekBar.setProgress(10 - 10);
		captureTimeVerticalSeekBarHelper.setMax(captureTimeVerticalSeekBar
				.getMax());
		captureTimeVerticalSeekBarHelper.setProgress(10 - 10);
		captureTimeVerticalSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						if (selectCaptureCnt >= 25) {
							if (selectCaptureCnt >= 40 && captureTimeVerticalSeekBar.getProgress() <= 17) {
								captureTimeVerticalSeekBar.setProgress(18);
							}else if (selectCaptureCnt >= 35 && captureTimeVerticalSeekBar.getProgress() <= 13) {
								captureTimeVerticalSeekBar.setProgress(14);
							}else if (selectCaptureCnt >= 30 && captureTimeVerticalSeekBar.getProgress() <= 9) {
								captureTimeVerticalSeekBar.setProgress(10);
							}else if (selectCaptureCnt >= 25 && captureTimeVerticalSeekBar.getProgress() <= 5) {
								captureTimeVerticalSeekBar.setProgress(6);
							}
						}
					}
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						LOG.d(TAG, "progress = " + progress);
						LOG.d(TAG, "beforeProgress = " + beforeProgress
								+ "|| progress" + progress);
						// Only the difference from the last progress is applied. For example,
						// moving from 4 to 7 adds 3 * 500 = 1500 ms, and moving back to 2
						// subtracts 2500 ms.
						if (beforeProgress < progress) {
							if (progress <= (captureTimeVerticalSeekBar.getMax())) {
								selectCaptureTime += (progress - beforeProgress) * 500;
							}
						} else {
							if (progress >= 0) {
								selectCaptureTime -= ((beforeProgress - progress) * 500);
							}
						}
						LOG.d(TAG, "selectCaptureTime = "
								+ selectCaptureTime);

						btnCaptureTimeText.setText(Float.toString(selectCaptureTime / 1000F));
						beforeProgress = progress;
						beforeCaptureTime = selectCaptureTime;

						// Stored as whole milliseconds, which always fits because the value is at
						// most 100000.
						CommonUtil.setKeyValue(CameraActivity3.this.getApplicationContext(), CUSTOM_PREF_NAME,
								CUSTOM_PREF_SELETED_TIME_CNT, (int) selectCaptureTime);

						setCustomSeekbarThumbValueText(Float.toString(selectCaptureTime / 1000F));
						captureTimeVerticalSeekBarHelper.setThumb(getCustomSeekbarThumb());
						captureTimeVerticalSeekBarHelper.setProgress(progress);
					}
				});

		
		// A tap on the preview runs autofocus on the back camera, but only when no capture or
		// camera switch is in progress.
		surfaceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isCapture && !isCameraFacing) {
					if (currentFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
						if (null != mCamera) {
							try {
								LOG.d(TAG, 
										"getFocusMode = "
												+ mCamera.getParameters()
														.getFocusMode());
								if (mCamera.getParameters()
										.getFocusMode()
										.equals(Camera.Parameters.FOCUS_MODE_AUTO)) {
									LOG.d(TAG, "FOCUS_MODE_AUTO!");
									mCamera.autoFocus(new Camera.AutoFocusCallback() {
										@Override
										public void onAutoFocus(boolean bResultFocus, Camera camResultCam) {
											return;
										}
									});
								}
							} catch (Exception e) {
								LOG.printStackTrace(e);
							}
						}
					}
				}
			}
		});

		// Created on the main thread, so messages sent from the Timer thread or by the save button
		// are handled there.
		changeUIHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == CAMERA_HANDLER_TASK_KEY_CAPTURE_BTN) {
					capturingSignImage.setImageResource(R.drawable.icon_shutter_1_1);
					capturingSignImage.clearAnimation();
					try {
						// The one-second pause runs on the main thread before trimming begins.
						Thread.sleep(1000);
					} catch (Exception e) {
					}
					trimUpBitmapTask = new TrimUpBitmapTask();
					if (android.os.Build.VERSION.SDK_INT >= 11) {
						// The serial executor queues TrimUpBitmapTask behind
						// CapImageBufferSavineTask, whose loop ends because isCapture is already
						// false when this message is sent.
						trimUpBitmapTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
					} else {
						trimUpBitmapTask.execute(new Void[0]);
					}
				}
			}
		};

		// With a single camera the facing button is hidden. Its click handler also checks this.
		if (Camera.getNumberOfCameras() <= 1) {
			btnCameraFacing.setVisibility(View.GONE);
		}
	}

	/**
	 * Mode 0 shows the auto help and mode 1 the manual help. Any other value only shows the
	 * pointer image.
	 */
	public void showCameraHelp(int helpMode) {
			
		imageHelpPoint.setVisibility(View.VISIBLE);
		
		switch(helpMode) {
		case 0 :
			layoutHelpRegion.setVisibility(View.VISIBLE);
			layoutHelpAutoCamera.setVisibility(View.VISIBLE);
			layoutHelpManualCamera.setVisibility(View.GONE);
			btnCameraHelpClose.setVisibility(View.VISIBLE);
			break;
		case 1:
			layoutHelpRegion.setVisibility(View.VISIBLE);
			layoutHelpAutoCamera.setVisibility(View.GONE);
			layoutHelpManualCamera.setVisibility(View.VISIBLE);
			btnCameraHelpClose.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Hides only the help views that are currently shown, and the pointer image in every case.
	 */
	public void hideCameraHelp() {
		imageHelpPoint.setVisibility(View.GONE);
		if(null != layoutHelpAutoCamera && layoutHelpAutoCamera.isShown()) {
			layoutHelpAutoCamera.setVisibility(View.GONE);
		}
		if(null != layoutHelpManualCamera && layoutHelpManualCamera.isShown()) {
			layoutHelpManualCamera.setVisibility(View.GONE);
		}
		if(null != btnCameraHelpClose && btnCameraHelpClose.isShown()) {
			btnCameraHelpClose.setVisibility(View.GONE);
		}
		if(null != layoutHelpRegion && layoutHelpRegion.isShown()) {
			layoutHelpRegion.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {

		// Shared click handler for the help close, ad close, frame counter, save and close buttons
		// registered in init.
		switch (v.getId()) {
		case R.id.btnADClose: {	// Ad Close button	
			if (null != btnADClose) {
				btnADClose.setVisibility(View.GONE);
				btnADClose.invalidate();
			}

			if (null != bannerLayoutRegion) {
				bannerLayoutRegion.setVisibility(View.GONE);
				bannerLayoutRegion.invalidate();
			}
		}
		break;
		case R.id.btnCameraHelpClose:
		{			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setMessage(getString(R.string.text_help_nomore_show));
			
			builder.setPositiveButton(R.string.dialog_text_positive_button, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Choosing the positive answer saves the flag that stops the help from showing
					// on start and on mode change.
					CommonUtil.setKeyValue(getApplicationContext(), CUSTOM_PREF_NAME, CUSTOM_PREF_CAPTURE_MODE_HELP, true);
					hideCameraHelp();
				}
			});
			
			builder.setNegativeButton(R.string.dialog_text_negative_button, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					hideCameraHelp();
				}
			});
			
			builder.show();
		}
			break;
		// In manual mode this clears the collected frames, resets the counter to 0 and restores
		// the static save icon.
		case R.id.btnCaptureCnt2Base:
			currentOnShotCaptureCnt = 0;
			if (null != captureOutputStreams) {
				captureOutputStreams.clear();
			}
			btnCaptureCnt2Text.setText(String.valueOf(currentOnShotCaptureCnt));
			btnCaptureSave.setBackgroundResource(R.drawable.icon_save_1_1);			
			break;
		case R.id.btnCaptureSaveBase:
			// Saving works only in manual mode with at least two frames. Clearing isCapture ends
			// the saver loop before the handler message starts trimming.
			if (!isAutoMode) {
				if (captureOutputStreams != null && captureOutputStreams.size() >= 2) {
					isCapture = false;
					changeUIHandler.sendEmptyMessage(CAMERA_HANDLER_TASK_KEY_CAPTURE_BTN);
					return;
				} else {
					return;
				}
			} else {
				return;
			}
			
			
		case R.id.btnCaptureCloseBase:	// 엑스버튼
			
			// As with back, an open panel is closed first. The screen closes only when no capture
			// is running.
			if (null != captureCntVerticalSeekBarLayout && captureCntVerticalSeekBarLayout.isShown()) {
				captureCntVerticalSeekBarLayout.setVisibility(View.GONE);
				captureCntVerticalSeekBarLayoutPoint.setVisibility(View.GONE);
				captureTimeVerticalSeekBarLayout.setVisibility(View.GONE);
				captureTimeVerticalSeekBarLayoutPoint.setVisibility(View.GONE);
				maxCntWarringMessage.setVisibility(View.GONE);
				captureCntVerticalSeekBarHelper.setVisibility(View.GONE);
				captureTimeVerticalSeekBarHelper.setVisibility(View.GONE);
				return;
			}

			if (null != captureTimeVerticalSeekBarLayout && captureTimeVerticalSeekBarLayout.isShown()) {
				captureCntVerticalSeekBarLayout.setVisibility(View.GONE);
				captureCntVerticalSeekBarLayoutPoint.setVisibility(View.GONE);
				captureTimeVerticalSeekBarLayout.setVisibility(View.GONE);
				captureTimeVerticalSeekBarLayoutPoint.setVisibility(View.GONE);
				maxCntWarringMessage.setVisibility(View.GONE);
				captureCntVerticalSeekBarHelper.setVisibility(View.GONE);
				captureTimeVerticalSeekBarHelper.setVisibility(View.GONE);
				return;
			}

			if (!isCapture) {
				finish();
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Takes one manual frame by asking for the next preview frame. convertOnShotPreviewData stores
	 * it and clears isCapture again.
	 */
	public void startCaptureOnShot() {
		if (currentOnShotCaptureCnt >= 200) {
			Toast.makeText(context, getString(R.string.text_capture_count_exceed), Toast.LENGTH_LONG).show();
			return;
		}

		// The direction is captured at the moment of the shot, so it decides how the frames are
		// rotated.
		iShotCameraOrientation = iCurCameraOrientation;
		iShotCameraDirection = iCurCameraDirection;
		isCapture = true;

		Animation flickerAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flicker_onetime);
		flickerAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		flickerAnimation.setFillAfter(true);
		capturingSignImage.clearAnimation();
		capturingSignImage.setImageResource(R.drawable.icon_shutter_1_2);
		capturingSignImage.startAnimation(flickerAnimation);

		if (null != mCamera && isCapture) {
			if (currentOnShotCaptureCnt < 200) {
				LOG.i(TAG, "OneShotPreview!! currentOnShotCaptureCnt = " + currentOnShotCaptureCnt);
				try {
					// Only the next preview frame reaches onPreviewFrame, which makes each press
					// add exactly one frame.
					mCamera.setOneShotPreviewCallback(this);
				} catch (Exception e) {
				}
			} else {
				currentOnShotCaptureCnt = 0;
				isCapture = false;
				changeUIHandler.sendEmptyMessage(CAMERA_HANDLER_TASK_KEY_CAPTURE_BTN);
				captureBtn.fixate(false);
			}
		}
	}

	/**
	 * Starts an auto burst. The timer's first tick runs at once, and then it runs every
	 * selectCaptureTime / selectCaptureCnt ms. For example, 5000 / 10 gives 500 ms and 14000 / 42
	 * gives 333 ms.
	 */
	public void startCaptureProcess() {
		iShotCameraOrientation = iCurCameraOrientation;
		iShotCameraDirection = iCurCameraDirection;
		isCapture = true;

		// A still scheduled task is cancelled before a new timer is started.
		boolean cancel = false;
		if (null != captureTimer && null != captureTimerTask) {
			captureTimer.cancel();
			captureTimer.purge();
			cancel = captureTimerTask.cancel();
			if (cancel) {
				// A second cancel on the same task returns false, so cancel is false whichever way
				// the first call went, and the schedule call below always runs.
				cancel = captureTimerTask.cancel();
			}
			captureTimer = null;
			captureTimerTask = null;
		}

		captureTimer = new Timer();
		captureTimerTask = new CaptureTimerTask();

		// A partly filled buffer sets the starting count to its current size, so the timer asks
		// only for the frames still missing.
		if (null != captureOutputStreams && captureOutputStreams.size() < selectCaptureCnt) {
			currentCaptureCnt = 0;
			currentCaptureCnt = captureOutputStreams.size();
			LOG.d(TAG, "currentCaptureCnt = " + currentCaptureCnt);
		}

		// Count and time settings are locked while the burst runs, and stopCaptureProcess unlocks
		// them.
		btnCaptureCntBase.setClickable(false);
		btnCaptureCntBase.setEnabled(false);
		btnCaptureTimeBase.setClickable(false);
		btnCaptureTimeBase.setEnabled(false);

		if (!cancel) {
			captureTimer.scheduleAtFixedRate(captureTimerTask, 0, selectCaptureTime / selectCaptureCnt);
		}

		capturingSignImage.setImageResource(R.drawable.icon_shutter_1_2);
		capturingSignImage.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flicker_infinite));
		capturingSignImage.setVisibility(View.VISIBLE);
	}

	/**
	 * Stops an auto burst: it clears isCapture, tears down the timer, resets the shutter sign and
	 * re-enables the setting buttons. It leaves the buffered frames in place.
	 */
	public void stopCaptureProcess() {
		isCapture = false;

		if (null != captureTimer) {
			if (null != captureTimerTask) {
				if (null != changeUIHandler) {
					changeUIHandler.removeCallbacks(captureTimerTask);
				}
				captureTimer.cancel();
				captureTimerTask.cancel();
				captureTimer.purge();
				captureTimer = null;
				captureTimerTask = null;
			}
		}

		capturingSignImage.setImageResource(R.drawable.icon_shutter_1_1);
		capturingSignImage.clearAnimation();

		btnCaptureCntBase.setClickable(true);
		btnCaptureCntBase.setEnabled(true);
		btnCaptureTimeBase.setClickable(true);
		btnCaptureTimeBase.setEnabled(true);

		LOG.d(TAG, "captureOutputStreams.size() = "
				+ (null != captureOutputStreams ? captureOutputStreams.size() : 0));
	}

	/**
	 * Compresses one preview frame, in the camera's current preview size and format, to a
	 * full-frame JPEG at quality 100.
	 */
	private byte[] ConvertYuvToJpeg(byte[] data, Camera camera) {

		Camera.Parameters parameters = camera.getParameters();
		int nWidth = parameters.getPreviewSize().width;
		int nHeight = parameters.getPreviewSize().height;

		YuvImage yuvImage = new YuvImage(data, parameters.getPreviewFormat(), nWidth, nHeight, null);
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		Rect rect = new Rect(0, 0, nWidth, nHeight);
		yuvImage.compressToJpeg(rect, 100, outputStream);

		byte[] jpegData = outputStream.toByteArray();
		MakeGifUtil.ClearBuffer(outputStream);

		return jpegData;
	}

	/**
	 * Stores one auto-mode frame. The buffer and its saver task are created lazily on the first
	 * frame. Frames that arrive after the target count is reached are dropped.
	 */
	public synchronized void convertPreviewData(byte[] byteData) {

		if (!isCapture) {
			return;
		}

		if (null == captureOutputStreams) {
			captureOutputStreams = new MakeStreamsBuffer(context);
			sampleTask = new CapImageBufferSavineTask();
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				sampleTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			} else {
				sampleTask.execute();
			}
		}

		if (captureOutputStreams.size() >= selectCaptureCnt) {
			return;
		}

		// Size and format are read from the current camera parameters, so they describe the frame
		// the preview just delivered.
		Camera.Parameters parameters = mCamera.getParameters();
		int nWidth = parameters.getPreviewSize().width;
		int nHeight = parameters.getPreviewSize().height;
		int iFormat = parameters.getPreviewFormat();

		LOG.e("convertPreviewData  width : " + nWidth + " height : " + nHeight
				+ " format : " + iFormat);

		try {
			// If appending throws, setCaptureCount is skipped, so a failed frame is not counted
			// and the timer asks for another one.
			captureOutputStreams.AddFileNmae(-1, byteData, nWidth, nHeight,
					iFormat);

			setCaptureCount(null);
		} catch (Exception e) {
		}
		LOG.d(TAG, "convertPreviewData complete");
	}

	/**
	 * Stores one manual frame. Unlike convertPreviewData, it has no count cap here, because
	 * startCaptureOnShot enforces the 200 limit.
	 */
	public synchronized void convertOnShotPreviewData(byte[] byteData) {

		if (!isCapture) {
			return;
		}

		if (null == captureOutputStreams) {
			captureOutputStreams = new MakeStreamsBuffer(context);
			sampleTask = new CapImageBufferSavineTask();
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				sampleTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			} else {
				sampleTask.execute();
			}
		}

		Camera.Parameters parameters = mCamera.getParameters();
		int nWidth = parameters.getPreviewSize().width;
		int nHeight = parameters.getPreviewSize().height;
		int iFormat = parameters.getPreviewFormat();

		LOG.e("convertPreviewData  width : " + nWidth + " height : "
				+ nHeight + " format : " + iFormat);

		captureOutputStreams.AddFileNmae(-1, byteData, nWidth, nHeight, iFormat);

		currentOnShotCaptureCnt++;
		btnCaptureCnt2Text.setText(String.valueOf(currentOnShotCaptureCnt));
		
		// Clearing isCapture lets the saver loop in CapImageBufferSavineTask end. Because the
		// buffer already exists, later shots append without starting a new saver.
		isCapture = false;
		captureBtn.fixate(false);
		LOG.d(TAG, "convertOnShotPreviewData complete : "	+ currentOnShotCaptureCnt);

		// From two frames on, the save button blinks using the animation drawable set as its
		// background, since a GIF needs at least two frames.
		if (captureOutputStreams != null && captureOutputStreams.size() >= 2) {
			btnCaptureSave.setBackgroundResource(R.drawable.save_blink);
			blinkSaveButton = (AnimationDrawable) btnCaptureSave.getBackground();
			blinkSaveButton.start();
			
		} else {
			btnCaptureSave.setBackgroundResource(R.drawable.icon_save_1_1);
		}
	}

	/**
	 * Counts one stored auto frame. The bitmap parameter is not read.
	 */
	public void setCaptureCount(final Bitmap bitmap) {
		// The label holds the number of frames still to take and is parsed back as an int. For a
		// target of 10, it goes from 10 down to 0 after ten frames.
		btnCaptureCntText.setText(Integer.toString(Integer.parseInt(btnCaptureCntText.getText().toString()) - 1));

		if (null != captureOutputStreams
				&& captureOutputStreams.size() >= selectCaptureCnt
				&& btnCaptureCntText.getText().toString().equals("0")) {

			// Once the label reaches 0 and the buffer is past the target, the last entry is
			// removed, so the buffer does not hold more frames than were asked for.
			if (captureOutputStreams.size() > selectCaptureCnt) {
				captureOutputStreams.remove(captureOutputStreams.size() - 1);
				LOG.d(TAG, "Handler remove !! captureList remove !!");
			}
		}

		currentCaptureCnt++;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {

		if (isCapture) {
			// The delivered buffer is handed back to the camera for reuse before the frame is
			// stored. Frames that arrive when no capture is running are ignored.
			mCamera.addCallbackBuffer(data);
			if (isAutoMode) {
				convertPreviewData(data);
			} else {
				convertOnShotPreviewData(data);
			}
			LOG.d(TAG, "onPreviewFrame");
		}

	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		LOG.d(TAG, "surfaceCreated");
		// A new surface always opens the back camera, so a front camera chosen earlier is not
		// restored after the surface is recreated.
		openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
		if (null != mCamera) {
			try {
				mCamera.setPreviewDisplay(holder);
				isPreview = true;
			} catch (IOException e) {
				LOG.printStackTrace(e);
				
				// If the preview cannot be attached, the camera is released and the screen closes
				// with an error toast.
				if (null != mCamera) {
					mCamera.setPreviewCallback(null);
					mCamera.release();
					mCamera = null;
				}
				
				CommonUtil.viewToast(this.getApplicationContext(), getString(R.string.toast_error_text_camera_fail_01), Toast.LENGTH_SHORT);
				finish();
			} catch (Exception e) {
				LOG.printStackTrace(e);
				CommonUtil.viewToast(this.getApplicationContext(), getString(R.string.toast_error_text_camera_fail_01), Toast.LENGTH_SHORT);
				finish();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		LOG.d(TAG, "surfaceChanged");
		if (mCamera != null) {
			try {
				// Sets the preview orientation and callbacks, picks a preview size with fallbacks,
				// and starts the preview. If every attempt fails, the screen closes.
				int rotation = getWindowManager().getDefaultDisplay()
						.getRotation();
				int degrees = 0;
				switch (rotation) {
				case Surface.ROTATION_0:
					degrees = 0;
					break;
				case Surface.ROTATION_90:
					degrees = 90;
					break;
				case Surface.ROTATION_180:
					degrees = 180;
					break;
				case Surface.ROTATION_270:
					degrees = 270;
					break;
				}
				// The display rotation is turned into a preview rotation. For example, ROTATION_0
				// gives (90 - 0 + 360) % 360 = 90, ROTATION_90 gives 0, and ROTATION_270 gives
				// 180.
				int result = (90 - degrees + 360) % 360;

				mCamera.setDisplayOrientation(result);
				
				mCamera.setPreviewCallbackWithBuffer(this);
				mCamera.setPreviewDisplay(holder);

			} catch (IOException e) {
				if (mCamera != null) {
					mCamera.setPreviewCallback(null);
					mCamera.release();
					mCamera = null;
				}

				LOG.printStackTrace(e);
				CommonUtil.viewToast(this.getApplicationContext(), getString(R.string.toast_error_text_camera_fail_01), Toast.LENGTH_SHORT);
				finish();
				return;
			}

			Camera.Parameters parameters = mCamera.getParameters();
			List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();

			
			// Autofocus is set only when the camera lists it. The shutter and tap handlers check
			// for exactly this mode before calling autoFocus.
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null) {
				if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				}
			} else {
				LOG.d(TAG, "focus is null ");
			}

			List<String> flashModes = parameters.getSupportedFlashModes();
			if (flashModes == null) {
				LOG.d(TAG, "flash is null ");
			}

			
			// The aspect tolerance starts at 0.05 and widens to 0.07 when hasPermanentMenuKey()
			// reports false.
			double fRatio = (0.05);
			if (Build.VERSION.SDK_INT >= 14) {
				boolean hasHardwareMenuKey = !ViewConfiguration
						.get(this.getApplicationContext())
						.hasPermanentMenuKey();
				if (hasHardwareMenuKey) {
					fRatio = (0.07);
				}
			}
			
			
			
			// The size comes from the surface's width and height as passed to this callback.
			Camera.Size optimalSize = getOptimalPreviewSize(
					supportedPreviewSizes, width, height, fRatio);
			try {
				parameters.setPreviewSize(optimalSize.width, optimalSize.height);

				
				LOG.e("화면 비율 계산 width : " + optimalSize.width + " height : " + optimalSize.height + " " +((1.0f * optimalSize.width) / optimalSize.height));

				// 실제로 카메라 화면 설정 부분
				mCamera.setParameters(parameters);
				mCamera.startPreview();

				isPreview = true;

			} catch (RuntimeException e) {
				LOG.printStackTrace(e);

				LOG.e(TAG, "RuntimeException 1st!!");

				// If the camera rejects the size, the choice is repeated with a wider tolerance of
				// 0.1, and then once more with 0.05.
				Camera.Size smallSize = getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), width, height, 0.1);
				parameters.setPreviewSize(smallSize.width, smallSize.height);
				try {
					mCamera.setParameters(parameters);
					mCamera.startPreview();

					isPreview = true;

				} catch (RuntimeException e2) {
					LOG.printStackTrace(e2);

					LOG.e(TAG, "RuntimeException 2nd!!");

					Camera.Size smallSize2 = getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), width, height, 0.05);
					parameters.setPreviewSize(smallSize2.width, smallSize2.height);
					try {
						mCamera.setParameters(parameters);
						mCamera.startPreview();

						isPreview = true;

					} catch (Exception e3) {
						LOG.printStackTrace(e3);

						LOG.e(TAG, "Exception (e3)!!");

						// When every attempt fails, the camera is released here. The check below
						// then shows the error toast and finishes.
						if (null != mCamera) {
							mCamera.stopPreview();
							mCamera.setPreviewCallback(null);
							mCamera.release();
							mCamera = null;
						}

						isPreview = false;
					}
				}
			} catch (Exception e) {
				LOG.printStackTrace(e);

				LOG.e(TAG, "Exception (e)!!");

				if (null != mCamera) {
					mCamera.stopPreview();
					mCamera.setPreviewCallback(null);
					mCamera.release();
					mCamera = null;
				}

				isPreview = false;
			}

			// startPreview is called again here when the camera is still open, even after a
			// successful start above.
			if (mCamera != null) {
				mCamera.startPreview();
			} else {
				CommonUtil.viewToast(this.getApplicationContext(), getString(R.string.toast_error_text_camera_fail_01), Toast.LENGTH_SHORT);
				finish();
			}
		}
	}

	/**
	 * Stops any running burst, releases the camera and clears the buffer, so a later
	 * surfaceCreated starts from a new camera.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stopping the timer and clearing isCapture prevents ticks from reaching a released
		// camera.
		// Read once: the last tick on the timer thread may null the fields meanwhile.
		Timer timer = captureTimer;
		CaptureTimerTask timerTask = captureTimerTask;
		if (timer != null && timerTask != null) {
			if (isCapture) {
				isCapture = false;
			}
			if (null != changeUIHandler) {
				changeUIHandler.removeCallbacks(timerTask);
			}
			timer.cancel();
			timerTask.cancel();
			timer.purge();
			captureTimer = null;
			captureTimerTask = null;
		}

		if (null != mCamera) {
			try {
				// Reads the flash mode from a parameters copy before the camera is released, and
				// any exception is only logged.
				Camera.Parameters p = mCamera.getParameters();
				if (null != p) {
					if (null != p.getFlashMode()) {
						mCamera.getParameters().setFlashMode(
								Camera.Parameters.FLASH_MODE_OFF);
					}
				}
			} catch (Exception e) {
				LOG.printStackTrace(e);
			}
			// Removing the callback means later surface events on this holder no longer reach this
			// activity until onResume adds it again.
			holder.removeCallback(this);
			mCamera.stopPreview();
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}

		// Buffered frames are dropped along with the surface.
		if (null != captureOutputStreams) {
			captureOutputStreams.clear();
		}
	}

	/**
	 * Picks the preview size whose height is closest to the target height,
	 * preferring sizes whose aspect ratio lies within the tolerance.
	 * 
	 * @param sizes
	 *            : supported preview sizes.
	 * @param nWidth
	 *            : target width.
	 * @param nHeight
	 *            : target height.
	 * @param fRatio
	 *            : aspect ratio tolerance.
	 * @return optimalSize : output, null if sizes is null.
	 */
	public Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int nWidth,
			int nHeight, double fRatio) {

		// The target ratio is height over width of the surface, while each candidate uses width
		// over height. A portrait surface of 1080x1920 (target 1.778) therefore matches a
		// 1920x1080 camera size (1.778), and then 1920x1080 beats 1280x720 because its height is
		// closer to 1920. An empty list returns null.
		final double ASPECT_TOLERANCE = fRatio;
		double targetRatio = (double) nHeight / nWidth;
		if (sizes == null)
			return null;

		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		int targetHeight = nHeight;

		double currentTargetRatio = 0.0;
		double currentMinDiff = Double.MAX_VALUE;

		// Try to find an size match aspect ratio and size
		for (Camera.Size size : sizes) {
			// Only sizes whose ratio lies within the tolerance take part in this first pass. The
			// second pass ignores the ratio and runs only when none qualified.
			currentTargetRatio = (double) size.width / size.height;

			if (Math.abs(currentTargetRatio - targetRatio) > ASPECT_TOLERANCE)
				continue;

			if (Math.abs(size.height - targetHeight) < currentMinDiff) {
				optimalSize = size;
				currentMinDiff = Math.abs(size.height - targetHeight);
			}
		}

		// Cannot find the one match the aspect ratio, ignore the requirement
		if (optimalSize == null) {
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		return optimalSize;
	}

	/**
	 * Background version of the one-shot request in startCaptureOnShot. It asks for the next
	 * preview frame, or at 200 frames resets the counter and ends the capture through the handler.
	 * onDestroy cancels it if one is held.
	 */
	public class CaptureTimerTaskOnShot extends AsyncTask<Void, Void, Void> {

		public CaptureTimerTaskOnShot() {
		}

		@Override
		protected Void doInBackground(Void... params) {

			if (null != mCamera && isCapture) {
				if (currentOnShotCaptureCnt < 200) {
					
					LOG.i(TAG, "OneShotPreview!! currentOnShotCaptureCnt = "	+ currentOnShotCaptureCnt);
					try {
						mCamera.setOneShotPreviewCallback(CameraActivity3.this);
					} catch (Exception e) {
					}
					
				} else {
					currentOnShotCaptureCnt = 0;
					isCapture = false;
					changeUIHandler.sendEmptyMessage(CAMERA_HANDLER_TASK_KEY_CAPTURE_BTN);
					captureBtn.fixate(false);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	public class CaptureTimerTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer thread at the fixed rate set in startCaptureProcess.
			if (null != mCamera && isCapture) {
				// currentCaptureCnt grows only when a frame arrives, so a tick whose frame has not
				// come yet simply repeats the request. The number of ticks can therefore be higher
				// than the number of frames.
				if (currentCaptureCnt < selectCaptureCnt) {
					LOG.i(TAG, "OneShotPreview!! currentCaptureCnt = "
							+ currentCaptureCnt);
					try {
						if (CameraActivity3.this != null) {
							mCamera.setOneShotPreviewCallback(CameraActivity3.this);
						} else {
							LOG.i(TAG, "ERROR OneShotPreview!! currentCaptureCnt = "+ currentCaptureCnt);
						}
					} catch (Exception e) {
					}
				} else {
					// Reads captureTimer once, because other methods on the main thread can set
					// the field to null at the same time.
					Timer timer = captureTimer;
					if (null != timer) {
						timer.cancel();
						timer.purge();
					}
					cancel();
					captureTimer = null;
					captureTimerTask = null;
					currentCaptureCnt = 0;
					// isCapture is cleared before the message is sent, so the saver loop can end
					// before the queued TrimUpBitmapTask runs.
					isCapture = false;

					changeUIHandler.sendEmptyMessage(CAMERA_HANDLER_TASK_KEY_CAPTURE_BTN);
				}
			}
		}
	}

	/**
	 * Turns the buffered frames into rotated JPEG files while a progress dialog is shown, then
	 * opens EditActivity. A result of -1 means nothing usable was made, and the screen simply
	 * closes.
	 */
	public class TrimUpBitmapTask extends AsyncTask<Void, Void, Integer> {

		ProgressDialog mProgressDialog = null;

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Show Progess Dialog.
			this.showDialog();
		}

		/**
		 * Show dialog.
		 */
		private void showDialog() {
			// Any failure while showing the dialog is logged and leaves mProgressDialog null, so
			// dismissDialog then does nothing.
			try {
				if (null == mProgressDialog) {
					mProgressDialog = new ProgressDialog(CameraActivity3.this);
				}
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						LOG.d(TAG, "progress dialog cancel!!");
						// Cancelling the dialog asks the task to stop without interrupting it, and
						// onCancelled then dismisses the dialog.
						TrimUpBitmapTask.this.cancel(false);
					}
				});

				mProgressDialog.show();
				mProgressDialog.setContentView(R.layout.progress_dialog);
			} catch (Exception e) {
				LOG.printStackTrace(e);
				mProgressDialog = null;
			}
		}

		/**
		 * Dismiss dialog.
		 */
		private void dismissDialog() {
			try {
				if (null != mProgressDialog && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			} catch (Exception e) {
				LOG.printStackTrace(e);
				mProgressDialog = null;
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Integer doInBackground(Void... params) {
			int nResult = 0;

			if (null != captureOutputStreams && captureOutputStreams.size() > 0) {
				int nSize = captureOutputStreams.size();
				for (int i = 0; i < nSize; i++) {
					try {
						// Before each frame is read, this waits in 10 ms steps until the saver
						// task is finished or the buffer reports end data. The saver sets end data
						// as its last step.
						while (!(sampleTask.getStatus() == AsyncTask.Status.FINISHED)) {
							if (captureOutputStreams.getEndData()) {
								break;
							} else {
								
								Thread.sleep(10);
							}
						}

						// The saver is cancelled once trimming has begun. Its onCancelled also
						// marks end data.
						sampleTask.cancel(true);
						bitmap = CommonUtil.getScaledBitmap("", 0,
								captureOutputStreams.get(i));
						// A mutable ARGB_8888 copy is taken before rotating. A null result from
						// getScaledBitmap throws here and goes to the catch below.
						bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
						if (null != bitmap) {
							// North is rotated 90 degrees, south 270 degrees and east 180 degrees.
							// West matches no case and keeps the bitmap as decoded.
							switch (iShotCameraDirection) {
							case CAMERA_SHOT_DIRECTION_NORTH:
								bitmap = getRotatedBitmap(CameraActivity3.this.getApplicationContext(), currentFacing, bitmap, 90f);
								break;
							case CAMERA_SHOT_DIRECTION_SOUTH:
								bitmap = getRotatedBitmap(CameraActivity3.this.getApplicationContext(), currentFacing, bitmap, 270f);
								break;
							case CAMERA_SHOT_DIRECTION_EAST:
								bitmap = getRotatedBitmap(CameraActivity3.this.getApplicationContext(), currentFacing, bitmap, 180f);
								break;
								
							}
						} else {
							break;
						}

						if (null != bitmap) {

							// Files go into Constants.TEMP_PATH, which is created if missing. Each
							// is named after the current time in milliseconds.
							File file = new File(Constants.TEMP_PATH);
							if (!file.exists()) {
								file.mkdirs();
							}
							String strFilePath = file.getPath() + "/"
									+ String.valueOf(System.currentTimeMillis())
									+ ".jpg";
							file = new File(strFilePath);

							FileOutputStream fout = null;
							try {
								fout = new FileOutputStream(file);
								// Each frame is scaled to a height of 640 before being written as
								// a quality-100 JPEG.
								CommonUtil.resizeBitmapByHeight(bitmap, 640).compress(Bitmap.CompressFormat.JPEG, 100, fout); 
							} catch (Exception e) {
								LOG.printStackTrace(e);
							} finally {
								try {
									fout.close();
								} catch (Exception e) {
									LOG.printStackTrace(e);
								}
							}

							captureFileList.add(file.toString());
						} else {
							break;
						}
					} catch (Exception e) {
						LOG.printStackTrace(e);
					}
				}

				// The result depends only on the last bitmap. When the loop stopped on a null
				// bitmap, the whole result becomes -1.
				if (null == bitmap) {
					return -1;
				}
			} else {
				nResult = -1;
			}

			// The buffer is dropped here, so the next capture creates a new one and a new saver
			// task.
			captureOutputStreams = null;

			return nResult;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onCancelled()
		 */
		@Override
		protected void onCancelled() {
			// Cancelling also drops the buffer and closes the dialog.
			super.onCancelled();
			this.dismissDialog();
			captureOutputStreams = null;
			this.cancel(true);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			this.dismissDialog();

			if (result != -1) {
				Intent intent = new Intent(CameraActivity3.this, EditActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putStringArrayListExtra("capture_file_list", captureFileList);
				
				// East and West shots count as horizontal, and North and South as vertical, based
				// on the orientation snapshot taken when the capture started.
				if(iShotCameraOrientation == CAMERA_SHOT_ORIENTATION_VERTICAL) {
					intent.putExtra("capture_file_horizontal", false);
				}else {
					intent.putExtra("capture_file_horizontal", true);
				}
				
				CameraActivity3.this.startActivity(intent);
				CameraActivity3.this.finish();
			} else {
				CameraActivity3.this.finish();
			}
		}
	}

	/**
	 * Background saver that writes each buffered frame as a JPEG at the file path the buffer gave
	 * it. It runs on the serial executor while isCapture is true and marks end data when done.
	 */
	public class CapImageBufferSavineTask extends AsyncTask<Object, Void, Integer> {

		ProgressDialog mProgressDialog = null;
		/**
		 * Set by onCancelled to break the loop even while isCapture is still true.
		 */
		boolean m_bEnd = false;

		public CapImageBufferSavineTask() {
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Integer doInBackground(Object... params) {
			int ressult = 0;
			int i = 0;

			while (isCapture) {
				// Polls entry i. A null item means that frame has not arrived yet, so i stays the
				// same and the loop sleeps 10 ms before trying again.
				MakeStreamsBuffer.ImageDataItem item = captureOutputStreams.getEx(i);
				
				if(m_bEnd) {
					break;
				}
				
				if (null != item) {
					// An item without bytes in memory keeps the raw frame in its file. The bytes
					// are read, the file is deleted and recreated, and the frame is written back
					// to the same path as JPEG.
					if (null == item.imageData) {
						File file = new File(item.strFileNmae);
						FileInputStream in = null;
						FileOutputStream fOutput = null;

						try {
							in = new FileInputStream(file);
							// The whole file is read into an array of its length.
							byte[] img = new byte[(int) file.length()];
							in.read(img);

							if (file.exists()) {
								file.delete();
							}

							fOutput = new FileOutputStream(item.strFileNmae);

							YuvImage yuvimage = new YuvImage(img, item.format,
									item.width, item.height, null);

							Rect rect = new Rect(0, 0, item.width, item.height);
							yuvimage.compressToJpeg(rect, 100, fOutput);
							i++;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							if (in != null) {
								try {
									in.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							if (fOutput != null) {
								try {
									fOutput.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}

					} else {
						// An item with bytes in memory is compressed to its file path, and
						// dataClear(i) then lets the buffer release that entry's data.
						File file = new File(item.strFileNmae);
						FileOutputStream fOutput = null;
						try {
							if (file.exists()) {
								file.delete();
							}

							fOutput = new FileOutputStream(item.strFileNmae);

							YuvImage yuvimage = new YuvImage(item.imageData,
									item.format, item.width, item.height, null);
							Rect rect = new Rect(0, 0, item.width, item.height);
							yuvimage.compressToJpeg(rect, 100, fOutput);

							captureOutputStreams.dataClear(i);
							// i advances only after a successful write, so a frame that failed is
							// tried again on the next pass.
							i++;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							if (fOutput != null) {
								try {
									fOutput.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}

				try {
					Thread.sleep(10);
				} catch (Exception e) {
				}
			}

			m_bEnd = false;
			// Marks end data, which releases the wait loop in TrimUpBitmapTask.
			captureOutputStreams.setEndData();

			return ressult;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onCancelled()
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Setting m_bEnd and end data lets both this loop and the trim task's wait loop stop.
			m_bEnd = true;
			this.cancel(true);
			
			captureOutputStreams.setEndData();
		}
	}

	public void CyAdBannerInit() {
	}

	/**
	 * Returns the bitmap turned by degrees, mirrored first for the front camera. For example, 90
	 * degrees turns a 640x480 frame into 480x640. The input is recycled when a new bitmap is made,
	 * and null is returned on OutOfMemoryError.
	 */
	public static Bitmap getRotatedBitmap(Context context, int iCameraFacing, Bitmap bitmap, float degrees) {
		try {
			Matrix matrix = new Matrix();

			// The matrix scales x by -1, which mirrors the front camera's frame left to right
			// before the rotation.
			if (iCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				Matrix flip_matrix = new Matrix();
				flip_matrix.setValues(new float[] { -1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f });
				matrix.postConcat(flip_matrix);
			}

			matrix.postRotate(degrees);
			tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

			// When createBitmap returns the source itself, nothing is recycled and the source is
			// returned.
			if (bitmap != tempBitmap) {
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}

				bitmap = tempBitmap.copy(Bitmap.Config.ARGB_8888, true);
				if (!tempBitmap.isRecycled()) {
					tempBitmap.recycle();
				}
			}

			return bitmap;
		} catch (OutOfMemoryError oe) {
			LOG.e(TAG, "getRotatedBitmap OutOfMemoryError = " + oe.getMessage());
		}

		return null;
	}

	/**
	 * Opens the first camera whose facing matches. If none matches, mCamera and currentFacing stay
	 * as they were, so callers check mCamera for null afterwards.
	 */
	private void openCamera(int nCameraOpen) {
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int numberOfCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == nCameraOpen) {
				try {
					mCamera = Camera.open(i);	
					
					currentFacing = nCameraOpen;
					
					break;
				} catch (RuntimeException e) {
					// An open failure releases any camera that is held, shows an error toast and
					// finishes the screen.
					LOG.e(TAG, "Camera failed to open: " + e.getLocalizedMessage());
					if (null != mCamera) {
						mCamera.setPreviewCallback(null);
						mCamera.release();
						mCamera = null;
					}
					CommonUtil.viewToast(this.getApplicationContext(), getString(R.string.toast_error_text_camera_fail_02), Toast.LENGTH_SHORT);
					finish();
				}
				break;
			}
		}
	}

	/**
	 * Releases the current camera, opens the one with the other facing, and sets up its preview
	 * with the same size fallbacks as surfaceChanged. isCameraFacing is true for the whole switch.
	 */
	private void changeCameraFacing() {
		isCameraFacing = true;
		if (null != mCamera) {
			mCamera.stopPreview();
			
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}

		// 카메라 facing변경시
		if (currentFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Any facing other than front is treated as back, so the back camera switches to
			// front.
			openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
		} else {
			openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
		}
		// If no camera opened, the switch stops with no camera and no preview.
		if (null == mCamera) {
			isCameraFacing = false;
			return;
		}

		try {
			int rotation = getWindowManager().getDefaultDisplay().getRotation();
			int degrees = 0;
			switch (rotation) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
			}
			// Uses the same rotation formula as surfaceChanged, for example 90 in portrait.
			int result = (90 - degrees + 360) % 360;

			mCamera.setDisplayOrientation(result);
			mCamera.setPreviewDisplay(holder);

		} catch (IOException e) {
			LOG.printStackTrace(e);

			if (null != mCamera) {
				mCamera.setPreviewCallback(null);
				mCamera.release();
				mCamera = null;
			}

			CommonUtil.viewToast(this.getApplicationContext(), getString(R.string.toast_error_text_camera_fail_02), Toast.LENGTH_SHORT);
			finish();
			isCameraFacing = false;
			return;
		}

		Camera.Parameters parameters = mCamera.getParameters();
		List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();

		double fRatio = (0.05);
		if (Build.VERSION.SDK_INT >= 14) {
			boolean hasHardwareMenuKey = !ViewConfiguration.get(getApplicationContext()).hasPermanentMenuKey();
			if (hasHardwareMenuKey) {
				fRatio = (0.07);
			}
		}
		// The sizes come from the surface view's current size, not from a surfaceChanged callback.
		Camera.Size optimalSize = getOptimalPreviewSize(supportedPreviewSizes,
				surfaceView.getWidth(), surfaceView.getHeight(), fRatio);
		// On the first try only the parameters are applied. The preview starts in the check after
		// these try blocks.
		try {
			parameters.setPreviewSize(optimalSize.width, optimalSize.height);
			mCamera.setParameters(parameters);

		} catch (RuntimeException e) {
			LOG.printStackTrace(e);

			LOG.e(TAG, "RuntimeException 1st!!");

			Camera.Size smallSize = getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), surfaceView.getWidth(), surfaceView.getHeight(), 0.1);
			parameters.setPreviewSize(smallSize.width, smallSize.height);
			try {
				mCamera.setParameters(parameters);
				mCamera.startPreview();

				isPreview = true;

			} catch (RuntimeException e2) {
				LOG.printStackTrace(e2);

				LOG.e(TAG, "RuntimeException 2nd!!");

				Camera.Size smallSize2 = getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), surfaceView.getWidth(), surfaceView.getHeight(), 0.05);
				parameters.setPreviewSize(smallSize2.width, smallSize2.height);
				try {
					mCamera.setParameters(parameters);
					mCamera.startPreview();

					isPreview = true;

				} catch (Exception e3) {
					LOG.printStackTrace(e3);

					LOG.e(TAG, "Exception (e3)!!");

					if (null != mCamera) {
						mCamera.stopPreview();
						mCamera.setPreviewCallback(null);
						mCamera.release();
						mCamera = null;
					}

					isPreview = false;
				}
			}
		} catch (Exception e) {
			LOG.printStackTrace(e);

			LOG.i(TAG, "Failed to set camera preview.");

			if (null != mCamera) {
				mCamera.stopPreview();
				mCamera.setPreviewCallback(null);
				mCamera.release();
				mCamera = null;
			}
		}

		// When every size failed, the camera is already released, and the screen closes with an
		// error toast.
		if (mCamera != null) {
			mCamera.startPreview();
		} else {
			CommonUtil.viewToast(this.getApplicationContext(), getString(R.string.toast_error_text_camera_fail_02), Toast.LENGTH_SHORT);
			finish();
		}

		// Cleared on every path except the early return on an IOException, which clears it before
		// returning.
		isCameraFacing = false;
	}

	/**
	 * Toggles the torch and returns 1 when it turned on and 2 when it turned off. It returns 0
	 * when there is no camera, when fewer than two flash modes are listed, or when the current
	 * mode is neither off nor torch. In that last case the parameters are still written back.
	 */
	public int changeCameraFlash() {
		int n = 0;
		if (null != mCamera) {
			try {
				Camera.Parameters p = mCamera.getParameters();

				List<String> flashModes = p.getSupportedFlashModes();
				if (null == flashModes || flashModes.size() <= 1) {
					return 0;
				}

				String flashMode = p.getFlashMode();
				if (null != flashMode) {
					if (flashMode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
						p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
						n = 1;
					} else if (flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
						p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						n = 2;
					}

					mCamera.setParameters(p);
				}
			} catch (Exception e) {
				LOG.printStackTrace(e);
			}
		}

		return n;
	}

	/**
	 * Renders the off-screen thumb view into a bitmap drawable. Callers set the value and
	 * description texts first, because the drawing captures whatever text the view holds at that
	 * moment.
	 */
	private Drawable getCustomSeekbarThumb() {
		// The view is measured with no size limit, so the bitmap is exactly as large as the texts
		// need.
		customSeekbarThumbView.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		Bitmap bitmapThumb = Bitmap.createBitmap(
				customSeekbarThumbView.getMeasuredWidth(),
				customSeekbarThumbView.getMeasuredHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmapThumb);
		customSeekbarThumbView.layout(0, 0,
				customSeekbarThumbView.getMeasuredWidth(),
				customSeekbarThumbView.getMeasuredHeight());
		customSeekbarThumbView.draw(canvas);
		Drawable thumbDrawable = new BitmapDrawable(this.getResources(),
				bitmapThumb);
		return thumbDrawable;
	}

	/**
	 * Only changes the text. The new value appears on a seekbar after getCustomSeekbarThumb is
	 * called again and the result is set as the thumb.
	 */
	private void setCustomSeekbarThumbValueText(String text) {
		customSeekbarThumbValueText.setText(text);
	}

	private void initCustomSeekbarThumbDescText(String text) {
		customSeekbarThumbDescText.setText(text);
	}
}
