/*
 * Arranges the picked photos into a chosen grid layout, lets the user swap photos by long-press
 * dragging, and saves the arranged grid as a PNG. The image paths arrive as a parcel list in the
 * launching intent. On the first window focus, SetTempletTask calls setTemplet, which inflates the
 * layout, fills its slots with EXIF-rotated bitmaps and rebuilds the layout thumbnail strip
 * through setTempletList. A long press on a slot is detected by touchListener with a delayed
 * Runnable and creates a floating copy in the WindowManager; dispatchTouchEvent moves it with
 * doDragView and drops it with setNullDragView, which swaps two slots' images and path tags.
 * Saving starts from the ad close callback and runs in MakeGatherImage, which snapshots the grid,
 * writes it and opens the player screen.
 */
package com.quasatia.gif.maker;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ad.AdMaster;
import com.sylemex.makegif.model.ParcelGatherImage;
import com.sylemex.makegif.model.TempletItem;
import com.sylemex.makegif.util.CommonUtil;
import com.sylemex.makegif.util.Constants;
import com.sylemex.makegif.util.LOG;
import com.sylemex.makegif.util.LocaleHelper;
import com.sylemex.makegif.util.MakeGifUtil;
import com.sylemex.makegif.view.ImgViewTouch;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Drag state (pressed slot, floating copy, highlighted cells) lives in fields further down and is
 * only meaningful between performLongClick and setNullDragView; touch routing depends on
 * isLongClick being reset by the up or cancel that ends a drag.
 */
public class GatherImageEditActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "###" + GatherImageEditActivity.class.getSimpleName() + "###";

	/**
	 * Given an interstitial in onCreate, released and set to null in onDestroy; the save button
	 * relies on its close callback to start the save.
	 */
	private AdMaster adMaster = new AdMaster();

	private ImageButton backBtn;
	private Button templetBtn;
	private Button editBtn;
	private Button saveBtn;

	private LinearLayout viewContentsLayout;
	private LinearLayout viewTouchImageContentLayout;
	private LinearLayout templetContentLayout;

	/**
	 * Kept so onDestroy can cancel a template build still in flight.
	 */
	private SetTempletTask setTempletTask = null;
	/**
	 * Replaced on each save press; kept so onDestroy can cancel it.
	 */
	private MakeGatherImage makeGatherImage = null;

	/**
	 * Picked images from the intent; item i fills slot i of the current layout, and the list size
	 * selects which layout family setTemplet uses. onDestroy recycles each item's thumbnail
	 * bitmap.
	 */
	private ArrayList<ParcelGatherImage> parcelGatherImgList = null;
	/**
	 * Slot views of the inflated layout, in the order of their lookup tags; after setTemplet each
	 * slot's tag holds its image path, which the drag swap and the reloads read back. Rebuilt,
	 * with old bitmaps recycled, on every layout change.
	 */
	private ArrayList<ImgViewTouch> imgViewTouchList = null;					// 꼬옥 이미지뷰 리스트로!!

	/**
	 * Index into the layout array for the current image count; starts at 0 to match the first
	 * build, and lets a click on the current layout's thumbnail do nothing.
	 */
	private int currentTempletNum = 0;

	/**
	 * Set on the first focus gain so the template build runs once, although focus changes again
	 * later, for example when a progress dialog opens or closes.
	 */
	private boolean isLoadData = false;

	/**
	 * True when launched from the gallery detail screen; decides whether the top-bar back button
	 * reopens the gallery with the folder name and image list.
	 */
	private boolean isGalleryDetail = false;
	private String galleryTitleStr = "";


	/**
	 * Sits in front of all touch routing. While a long-press drag is active it feeds raw screen
	 * coordinates to doDragView and returns without calling super, so slot views receive nothing.
	 * The up or cancel that ends the drag clears isLongClick first and is therefore passed on
	 * normally; without a drag, every event goes to super unchanged.
	 */
	@Override public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
			CommonUtil.e(TAG, "outside!!");

		}

		boolean isDestroy = false;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (isLongClick) {
				CommonUtil.e(TAG, "long click down!!");
			}

			CommonUtil.e(TAG, "long click down!!");
			// Only used as the return value while a drag is active, where true reports the event
			// as consumed.
			isDestroy = true;
		}

		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			if (isLongClick) {
				CommonUtil.e(TAG, "long click move!!");
				// Raw coordinates are screen positions, the same space as the WindowManager params
				// and the cell bounds that doDragView compares against.
				doDragView((int) ev.getRawX(), (int) ev.getRawY());
			}

			isDestroy = true;
		}

		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			if (isLongClick) {
				// Cleared before setNullDragView so the check below routes this final event to
				// super.
				isLongClick = false;
				setNullDragView();
			}

			isDestroy = false;
		}

		if (isLongClick) {
			return isDestroy;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	/** Onclick **/
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.gather_image_edit_view_top_bar_save_button:
				// onClickedSaveBtn runs only when AdMaster invokes the close callback registered
				// here, not on the click itself.
				adMaster.setOnCloseInterstitialAd(new Function0<Unit>() {
					@Override
					public Unit invoke() {
						onClickedSaveBtn();
						return null;
					}
				}).setOnOpenedInterstitialAd(null).showInterstitialAd(0);

				break;
			case R.id.gather_image_edit_view_edit_area_edit_button:
				break;
			case R.id.gather_image_edit_view_edit_area_templet_button:
				break;
			case R.id.gather_image_edit_view_top_bar_back_button:
				if(isGalleryDetail){
					// CLEAR_TOP with SINGLE_TOP brings an existing gallery instance on the back
					// stack to the front and delivers these extras to it, instead of stacking a
					// new one.
					Intent intent = new Intent(GatherImageEditActivity.this, GalleryActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("IS_GALLERY_DETAIL", isGalleryDetail);
					intent.putExtra("IS_GATHER_IMAGE", true);
					intent.putExtra("FOLDER_NAME", galleryTitleStr);
					intent.putParcelableArrayListExtra("PARCEL_GATHER_IMAGE_LIST", parcelGatherImgList);
					startActivity(intent);
				}
				// Runs in both branches, so the top-bar back button always closes this screen.
				finish();

				break;
			default:
				break;
		}
	}

	/**
	 * A fresh task is needed for each press because an AsyncTask instance can execute only once.
	 */
	private void onClickedSaveBtn() {
		makeGatherImage = new MakeGatherImage();
		// executeOnExecutor exists only from API 11; the thread pool keeps this task from queuing
		// behind other AsyncTasks on the default serial executor.
		if (Build.VERSION.SDK_INT>= 11){
			makeGatherImage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			makeGatherImage.execute();
		}
	}



	/** Override **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.gather_image_edit_view_layout);

		// Must follow setContentView because it looks up views in this layout; the slots are
		// filled later, on the first window focus.
		init();

		adMaster.createInterstitialAd(getBaseContext(), 0, null, null);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context with the locale from Constants.g_strlocale before any resources
		// are read, so every resource lookup in this activity uses that locale.
		super.attachBaseContext(LocaleHelper.setLocale(newBase, Constants.g_strlocale));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onDestroy() {
		// Releases what the screen holds: the pending long-press Runnable, a floating drag view
		// still in the WindowManager, the bitmaps of items and slots, both tasks and the ad
		// object. The floating view must be removed explicitly because WindowManager views are not
		// children of the activity layout.
		super.onDestroy();

		removeLongPressCallback();
		if (dragImgView != null) {
			isLongClick = false;
			_windowManager.removeView(dragImgView);
			dragImgView = null;
		}

		// Null or already recycled thumbnails are skipped, so recycle is not called twice on one
		// bitmap.
		if (parcelGatherImgList != null && !parcelGatherImgList.isEmpty()) {
			int size = parcelGatherImgList.size();
			for (int i = 0; i < size; i++) {
				if (parcelGatherImgList.get(i).getThumbImageData() != null && !parcelGatherImgList.get(i).getThumbImageData().isRecycled()) {
					parcelGatherImgList.get(i).getThumbImageData().recycle();
					parcelGatherImgList.get(i).setThumbImageData(null);
				}
			}
			parcelGatherImgList.clear();
			parcelGatherImgList = null;
		}

		// Slots are detached before their bitmaps are recycled below.
		if (viewTouchImageContentLayout != null && viewTouchImageContentLayout.getChildCount() > 0) {
			viewTouchImageContentLayout.removeAllViews();
		}

		// The BitmapDrawable cast relies on slot drawables coming from the setImageBitmap calls in
		// this class.
		if (imgViewTouchList != null && !imgViewTouchList.isEmpty()) {
			int size = imgViewTouchList.size();
			for (int i = 0; i < size; i++) {
				if (imgViewTouchList.get(i) != null && imgViewTouchList.get(i).getDrawable() != null && ((BitmapDrawable)imgViewTouchList.get(i).getDrawable()).getBitmap() != null && !((BitmapDrawable)imgViewTouchList.get(i).getDrawable()).getBitmap().isRecycled()) {
					((BitmapDrawable)imgViewTouchList.get(i).getDrawable()).getBitmap().recycle();
					imgViewTouchList.set(i, null);
				}
			}
			imgViewTouchList.clear();
			imgViewTouchList = null;
		}

		if (viewContentsLayout != null) {
			viewContentsLayout.destroyDrawingCache();
		}

		// cancel(true) may interrupt a running background thread, such as SetTempletTask's sleep;
		// the task then ends in onCancelled.
		if (setTempletTask != null) {
			setTempletTask.cancel(true);
			setTempletTask = null;
		}

		if (makeGatherImage != null) {
			makeGatherImage.cancel(true);
			makeGatherImage = null;
		}

		if (adMaster != null) {
			adMaster.onDestroy();
			adMaster = null;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Applied after super.finish so this exit animation replaces the default; the back button,
		// onBackPressed and a finished save all leave through here.
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	@Override
	public void onBackPressed() {
		// System back only closes the screen; unlike the top-bar back button, it never reopens the
		// gallery.
		finish();
	}

	/** init **/
	@SuppressLint("ClickableViewAccessibility")
	private void init() {
		// Created on the main thread, so the long-press Runnable posted to it also runs there and
		// can build and add views; it handles no messages of its own.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

			}
		};

		// Distance in pixels a finger may move before touchListener treats the press as a move and
		// drops the pending long press.
		mTouchSlop = ViewConfiguration.get(getApplicationContext()).getScaledTouchSlop();

		// Params for the floating drag copy: TOP|LEFT gravity makes x and y offsets from the
		// top-left, matching raw touch coordinates; WRAP_CONTENT sizes the window to the snapshot;
		// TRANSLUCENT keeps its transparent background.
		_windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		_windowParams = new WindowManager.LayoutParams();
		_windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		_windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		_windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		_windowParams.format = PixelFormat.TRANSLUCENT;
		_windowParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

		backBtn = (ImageButton) findViewById(R.id.gather_image_edit_view_top_bar_back_button);
		saveBtn = (Button) findViewById(R.id.gather_image_edit_view_top_bar_save_button);

		templetBtn = (Button) findViewById(R.id.gather_image_edit_view_edit_area_templet_button);
		editBtn = (Button) findViewById(R.id.gather_image_edit_view_edit_area_edit_button);

		backBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);

		templetBtn.setOnClickListener(this);
		editBtn.setOnClickListener(this);

		templetContentLayout = (LinearLayout) findViewById(R.id.gather_image_edit_view_edit_area_templet_content_layout);
		viewContentsLayout =  (LinearLayout) findViewById(R.id.gather_image_edit_view_content_layout);

		viewTouchImageContentLayout = (LinearLayout) findViewById(R.id.gather_image_edit_view_content);

		// FOLDER_NAME is read only in the gallery case; otherwise galleryTitleStr stays empty and
		// is not sent.
		isGalleryDetail = getIntent().getBooleanExtra("IS_GALLERY_DETAIL", false);
		if(isGalleryDetail){
			galleryTitleStr = getIntent().getStringExtra("FOLDER_NAME");
		}

		// May be null; onWindowFocusChanged then starts no template build and the grid stays
		// empty.
		parcelGatherImgList = getIntent().getParcelableArrayListExtra("PARCEL_GATHER_IMAGE_LIST");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// The first build waits for the first focus gain; isLoadData stops later focus changes
		// from repeating it.
		if (hasFocus && !isLoadData) {
			isLoadData = true;

			if (parcelGatherImgList != null) {
				CommonUtil.d(TAG, "parcelGatherImgList.size() = " + parcelGatherImgList.size());

				if (setTempletTask != null) {
					setTempletTask = null;
				}

				setTempletTask = new SetTempletTask();
				if (Build.VERSION.SDK_INT >= 11) {
					setTempletTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					setTempletTask.execute();
				}
			}
		}
	}

	/**
	 * Returns the image at this path, loaded through CommonUtil's scaled loader and rotated by its
	 * EXIF orientation (normal if the tag is absent), converted to degrees by CommonUtil. Any
	 * exception, such as an unreadable file, is logged and yields null, which leaves the slot
	 * without an image.
	 */
	private Bitmap checkImageRotate(String url) {
		try {
			ExifInterface exif = new ExifInterface(url);
			int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			int rotate = CommonUtil.exifOrientationToDegrees(exifOrientation);
			return CommonUtil.rotate(CommonUtil.getScaledBitmapForGather(url, 1, null), rotate);
		} catch (Exception e) {
			LOG.printStackTrace(e);
			return null;
		}
	}

	/** setTemplet **/
	private void setTemplet(int count, int num) {
		// Rebuilds the grid for count images using layout num. It clears the old slots and
		// recycles their bitmaps, refreshes the thumbnail strip, inflates templetArr[num], finds
		// each slot by its string tag and fills slot i with item i. SetTempletTask calls it with
		// num 0, and thumbnail clicks call it with the tapped index; count must not exceed the
		// list size, and num must index the array for count.
		currentTempletNum = num;

		// The old layout is detached before its bitmaps are recycled, so nothing on screen still
		// draws them.
		if (viewTouchImageContentLayout != null && viewTouchImageContentLayout.getChildCount() > 0) {
			viewTouchImageContentLayout.removeAllViews();
		}

		if (imgViewTouchList != null && !imgViewTouchList.isEmpty()) {
			int size = imgViewTouchList.size();
			for (int i = 0; i < size; i++) {
				if (imgViewTouchList.get(i) != null && imgViewTouchList.get(i).getDrawable() != null && ((BitmapDrawable)imgViewTouchList.get(i).getDrawable()).getBitmap() != null && !((BitmapDrawable)imgViewTouchList.get(i).getDrawable()).getBitmap().isRecycled()) {
					((BitmapDrawable)imgViewTouchList.get(i).getDrawable()).getBitmap().recycle();
					imgViewTouchList.set(i, null);
				}
			}
			imgViewTouchList.clear();
			imgViewTouchList = null;
		}

		// Null means no layouts exist for this count, and nothing is rebuilt.
		int[] templetArr = MakeGifUtil.getTemplet(count);
		if (templetArr != null) {
			// Rebuilt on every call, including a thumbnail click that only changes num.
			setTempletList(templetArr, count);

			if (imgViewTouchList == null) {
				imgViewTouchList = new ArrayList<ImgViewTouch>();
			}

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with the content layout as parent for its layout params but not attached,
			// so the slots are filled before the addView at the end.
			View contentView = inflater.inflate(templetArr[num], viewTouchImageContentLayout, false);

			// Each branch does the same three steps for its count: look up the slots by the
			// per-count tag strings, replace each slot's tag with the matching item's image data,
			// then load that path through checkImageRotate and attach touchListener. With 3 items,
			// for example, slots 0, 1 and 2 receive items 0, 1 and 2.
			if (count == 2) {
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_2_01)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_2_02)));

				// From here on, the lookup tag is gone and getTag returns the image data, read
				// back with toString as a file path by the loads below and by the swap in
				// setNullDragView.
				imgViewTouchList.get(0).setTag(parcelGatherImgList.get(0).getImageData());
				imgViewTouchList.get(1).setTag(parcelGatherImgList.get(1).getImageData());

				imgViewTouchList.get(0).setImageBitmap(checkImageRotate(imgViewTouchList.get(0).getTag().toString()));
				imgViewTouchList.get(1).setImageBitmap(checkImageRotate(imgViewTouchList.get(1).getTag().toString()));

				imgViewTouchList.get(0).setOnTouchListener(touchListener);
				imgViewTouchList.get(1).setOnTouchListener(touchListener);
			} else if (count == 3) {
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_3_01)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_3_02)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_3_03)));

				imgViewTouchList.get(0).setTag(parcelGatherImgList.get(0).getImageData());
				imgViewTouchList.get(1).setTag(parcelGatherImgList.get(1).getImageData());
				imgViewTouchList.get(2).setTag(parcelGatherImgList.get(2).getImageData());

				imgViewTouchList.get(0).setImageBitmap(checkImageRotate(imgViewTouchList.get(0).getTag().toString()));
				imgViewTouchList.get(1).setImageBitmap(checkImageRotate(imgViewTouchList.get(1).getTag().toString()));
				imgViewTouchList.get(2).setImageBitmap(checkImageRotate(imgViewTouchList.get(2).getTag().toString()));

				imgViewTouchList.get(0).setOnTouchListener(touchListener);
				imgViewTouchList.get(1).setOnTouchListener(touchListener);
				imgViewTouchList.get(2).setOnTouchListener(touchListener);
			} else if (count == 4) {
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_4_01)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_4_02)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_4_03)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_4_04)));

				imgViewTouchList.get(0).setTag(parcelGatherImgList.get(0).getImageData());
				imgViewTouchList.get(1).setTag(parcelGatherImgList.get(1).getImageData());
				imgViewTouchList.get(2).setTag(parcelGatherImgList.get(2).getImageData());
				imgViewTouchList.get(3).setTag(parcelGatherImgList.get(3).getImageData());

				imgViewTouchList.get(0).setImageBitmap(checkImageRotate(imgViewTouchList.get(0).getTag().toString()));
				imgViewTouchList.get(1).setImageBitmap(checkImageRotate(imgViewTouchList.get(1).getTag().toString()));
				imgViewTouchList.get(2).setImageBitmap(checkImageRotate(imgViewTouchList.get(2).getTag().toString()));
				imgViewTouchList.get(3).setImageBitmap(checkImageRotate(imgViewTouchList.get(3).getTag().toString()));

				imgViewTouchList.get(0).setOnTouchListener(touchListener);
				imgViewTouchList.get(1).setOnTouchListener(touchListener);
				imgViewTouchList.get(2).setOnTouchListener(touchListener);
				imgViewTouchList.get(3).setOnTouchListener(touchListener);
			} else if (count == 5) {
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_5_01)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_5_02)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_5_03)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_5_04)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_5_05)));

				imgViewTouchList.get(0).setTag(parcelGatherImgList.get(0).getImageData());
				imgViewTouchList.get(1).setTag(parcelGatherImgList.get(1).getImageData());
				imgViewTouchList.get(2).setTag(parcelGatherImgList.get(2).getImageData());
				imgViewTouchList.get(3).setTag(parcelGatherImgList.get(3).getImageData());
				imgViewTouchList.get(4).setTag(parcelGatherImgList.get(4).getImageData());

				imgViewTouchList.get(0).setImageBitmap(checkImageRotate(imgViewTouchList.get(0).getTag().toString()));
				imgViewTouchList.get(1).setImageBitmap(checkImageRotate(imgViewTouchList.get(1).getTag().toString()));
				imgViewTouchList.get(2).setImageBitmap(checkImageRotate(imgViewTouchList.get(2).getTag().toString()));
				imgViewTouchList.get(3).setImageBitmap(checkImageRotate(imgViewTouchList.get(3).getTag().toString()));
				imgViewTouchList.get(4).setImageBitmap(checkImageRotate(imgViewTouchList.get(4).getTag().toString()));

				imgViewTouchList.get(0).setOnTouchListener(touchListener);
				imgViewTouchList.get(1).setOnTouchListener(touchListener);
				imgViewTouchList.get(2).setOnTouchListener(touchListener);
				imgViewTouchList.get(3).setOnTouchListener(touchListener);
				imgViewTouchList.get(4).setOnTouchListener(touchListener);
			} else if (count == 6) {
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_6_01)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_6_02)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_6_03)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_6_04)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_6_05)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_6_06)));

				imgViewTouchList.get(0).setTag(parcelGatherImgList.get(0).getImageData());
				imgViewTouchList.get(1).setTag(parcelGatherImgList.get(1).getImageData());
				imgViewTouchList.get(2).setTag(parcelGatherImgList.get(2).getImageData());
				imgViewTouchList.get(3).setTag(parcelGatherImgList.get(3).getImageData());
				imgViewTouchList.get(4).setTag(parcelGatherImgList.get(4).getImageData());
				imgViewTouchList.get(5).setTag(parcelGatherImgList.get(5).getImageData());

				imgViewTouchList.get(0).setImageBitmap(checkImageRotate(imgViewTouchList.get(0).getTag().toString()));
				imgViewTouchList.get(1).setImageBitmap(checkImageRotate(imgViewTouchList.get(1).getTag().toString()));
				imgViewTouchList.get(2).setImageBitmap(checkImageRotate(imgViewTouchList.get(2).getTag().toString()));
				imgViewTouchList.get(3).setImageBitmap(checkImageRotate(imgViewTouchList.get(3).getTag().toString()));
				imgViewTouchList.get(4).setImageBitmap(checkImageRotate(imgViewTouchList.get(4).getTag().toString()));
				imgViewTouchList.get(5).setImageBitmap(checkImageRotate(imgViewTouchList.get(5).getTag().toString()));

				imgViewTouchList.get(0).setOnTouchListener(touchListener);
				imgViewTouchList.get(1).setOnTouchListener(touchListener);
				imgViewTouchList.get(2).setOnTouchListener(touchListener);
				imgViewTouchList.get(3).setOnTouchListener(touchListener);
				imgViewTouchList.get(4).setOnTouchListener(touchListener);
				imgViewTouchList.get(5).setOnTouchListener(touchListener);
			} else if (count == 7) {
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_7_01)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_7_02)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_7_03)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_7_04)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_7_05)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_7_06)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_7_07)));

				imgViewTouchList.get(0).setTag(parcelGatherImgList.get(0).getImageData());
				imgViewTouchList.get(1).setTag(parcelGatherImgList.get(1).getImageData());
				imgViewTouchList.get(2).setTag(parcelGatherImgList.get(2).getImageData());
				imgViewTouchList.get(3).setTag(parcelGatherImgList.get(3).getImageData());
				imgViewTouchList.get(4).setTag(parcelGatherImgList.get(4).getImageData());
				imgViewTouchList.get(5).setTag(parcelGatherImgList.get(5).getImageData());
				imgViewTouchList.get(6).setTag(parcelGatherImgList.get(6).getImageData());

				imgViewTouchList.get(0).setImageBitmap(checkImageRotate(imgViewTouchList.get(0).getTag().toString()));
				imgViewTouchList.get(1).setImageBitmap(checkImageRotate(imgViewTouchList.get(1).getTag().toString()));
				imgViewTouchList.get(2).setImageBitmap(checkImageRotate(imgViewTouchList.get(2).getTag().toString()));
				imgViewTouchList.get(3).setImageBitmap(checkImageRotate(imgViewTouchList.get(3).getTag().toString()));
				imgViewTouchList.get(4).setImageBitmap(checkImageRotate(imgViewTouchList.get(4).getTag().toString()));
				imgViewTouchList.get(5).setImageBitmap(checkImageRotate(imgViewTouchList.get(5).getTag().toString()));
				imgViewTouchList.get(6).setImageBitmap(checkImageRotate(imgViewTouchList.get(6).getTag().toString()));

				imgViewTouchList.get(0).setOnTouchListener(touchListener);
				imgViewTouchList.get(1).setOnTouchListener(touchListener);
				imgViewTouchList.get(2).setOnTouchListener(touchListener);
				imgViewTouchList.get(3).setOnTouchListener(touchListener);
				imgViewTouchList.get(4).setOnTouchListener(touchListener);
				imgViewTouchList.get(5).setOnTouchListener(touchListener);
				imgViewTouchList.get(6).setOnTouchListener(touchListener);
			} else if (count == 8) {
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_8_01)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_8_02)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_8_03)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_8_04)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_8_05)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_8_06)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_8_07)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_8_08)));

				imgViewTouchList.get(0).setTag(parcelGatherImgList.get(0).getImageData());
				imgViewTouchList.get(1).setTag(parcelGatherImgList.get(1).getImageData());
				imgViewTouchList.get(2).setTag(parcelGatherImgList.get(2).getImageData());
				imgViewTouchList.get(3).setTag(parcelGatherImgList.get(3).getImageData());
				imgViewTouchList.get(4).setTag(parcelGatherImgList.get(4).getImageData());
				imgViewTouchList.get(5).setTag(parcelGatherImgList.get(5).getImageData());
				imgViewTouchList.get(6).setTag(parcelGatherImgList.get(6).getImageData());
				imgViewTouchList.get(7).setTag(parcelGatherImgList.get(7).getImageData());

				imgViewTouchList.get(0).setImageBitmap(checkImageRotate(imgViewTouchList.get(0).getTag().toString()));
				imgViewTouchList.get(1).setImageBitmap(checkImageRotate(imgViewTouchList.get(1).getTag().toString()));
				imgViewTouchList.get(2).setImageBitmap(checkImageRotate(imgViewTouchList.get(2).getTag().toString()));
				imgViewTouchList.get(3).setImageBitmap(checkImageRotate(imgViewTouchList.get(3).getTag().toString()));
				imgViewTouchList.get(4).setImageBitmap(checkImageRotate(imgViewTouchList.get(4).getTag().toString()));
				imgViewTouchList.get(5).setImageBitmap(checkImageRotate(imgViewTouchList.get(5).getTag().toString()));
				imgViewTouchList.get(6).setImageBitmap(checkImageRotate(imgViewTouchList.get(6).getTag().toString()));
				imgViewTouchList.get(7).setImageBitmap(checkImageRotate(imgViewTouchList.get(7).getTag().toString()));

				imgViewTouchList.get(0).setOnTouchListener(touchListener);
				imgViewTouchList.get(1).setOnTouchListener(touchListener);
				imgViewTouchList.get(2).setOnTouchListener(touchListener);
				imgViewTouchList.get(3).setOnTouchListener(touchListener);
				imgViewTouchList.get(4).setOnTouchListener(touchListener);
				imgViewTouchList.get(5).setOnTouchListener(touchListener);
				imgViewTouchList.get(6).setOnTouchListener(touchListener);
				imgViewTouchList.get(7).setOnTouchListener(touchListener);
			} else if (count == 9) {
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_9_01)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_9_02)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_9_03)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_9_04)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_9_05)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_9_06)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_9_07)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_9_08)));
				imgViewTouchList.add((ImgViewTouch) contentView.findViewWithTag(getString(R.string.gather_image_templet_content_9_09)));

				imgViewTouchList.get(0).setTag(parcelGatherImgList.get(0).getImageData());
				imgViewTouchList.get(1).setTag(parcelGatherImgList.get(1).getImageData());
				imgViewTouchList.get(2).setTag(parcelGatherImgList.get(2).getImageData());
				imgViewTouchList.get(3).setTag(parcelGatherImgList.get(3).getImageData());
				imgViewTouchList.get(4).setTag(parcelGatherImgList.get(4).getImageData());
				imgViewTouchList.get(5).setTag(parcelGatherImgList.get(5).getImageData());
				imgViewTouchList.get(6).setTag(parcelGatherImgList.get(6).getImageData());
				imgViewTouchList.get(7).setTag(parcelGatherImgList.get(7).getImageData());
				imgViewTouchList.get(8).setTag(parcelGatherImgList.get(8).getImageData());

				imgViewTouchList.get(0).setImageBitmap(checkImageRotate(imgViewTouchList.get(0).getTag().toString()));
				imgViewTouchList.get(1).setImageBitmap(checkImageRotate(imgViewTouchList.get(1).getTag().toString()));
				imgViewTouchList.get(2).setImageBitmap(checkImageRotate(imgViewTouchList.get(2).getTag().toString()));
				imgViewTouchList.get(3).setImageBitmap(checkImageRotate(imgViewTouchList.get(3).getTag().toString()));
				imgViewTouchList.get(4).setImageBitmap(checkImageRotate(imgViewTouchList.get(4).getTag().toString()));
				imgViewTouchList.get(5).setImageBitmap(checkImageRotate(imgViewTouchList.get(5).getTag().toString()));
				imgViewTouchList.get(6).setImageBitmap(checkImageRotate(imgViewTouchList.get(6).getTag().toString()));
				imgViewTouchList.get(7).setImageBitmap(checkImageRotate(imgViewTouchList.get(7).getTag().toString()));
				imgViewTouchList.get(8).setImageBitmap(checkImageRotate(imgViewTouchList.get(8).getTag().toString()));

				imgViewTouchList.get(0).setOnTouchListener(touchListener);
				imgViewTouchList.get(1).setOnTouchListener(touchListener);
				imgViewTouchList.get(2).setOnTouchListener(touchListener);
				imgViewTouchList.get(3).setOnTouchListener(touchListener);
				imgViewTouchList.get(4).setOnTouchListener(touchListener);
				imgViewTouchList.get(5).setOnTouchListener(touchListener);
				imgViewTouchList.get(6).setOnTouchListener(touchListener);
				imgViewTouchList.get(7).setOnTouchListener(touchListener);
				imgViewTouchList.get(8).setOnTouchListener(touchListener);
			}

			// Attached only after every slot is filled.
			viewTouchImageContentLayout.addView(contentView);
		}
	}

	/** setTempletList **/
	private void setTempletList(int[] templetArr, final int count) {
		// Fills the strip with one TempletItem per layout for this count, each showing the
		// thumbnail resource at the same index. Each item stores its index in the thumbnail's tag
		// and, when clicked, rebuilds the grid with that layout unless it is already the current
		// one.
		if (templetContentLayout != null && templetContentLayout.getChildCount() > 0) {
			templetContentLayout.removeAllViews();
		}

		int templetLength = templetArr.length;
		for (int i = 0; i < templetLength; i++) {
			TempletItem templetItem = new TempletItem(getApplicationContext());

			final LinearLayout mainLayout = (LinearLayout) templetItem.findViewById(R.id.gather_image_templet_view_item_main_layout);
			final ImageView thumbnailImgView = (ImageView) templetItem.findViewById(R.id.gather_image_templet_view_item_thumbnail_imageview);
			final ImageView markImgView = (ImageView) templetItem.findViewById(R.id.gather_image_templet_view_item_mark_imageview);

			// Every item but the last gets a 17 dp right margin, so spacing appears only between
			// items; with three layouts, items 0 and 1 get it and item 2 does not.
			if (i < templetLength -1) {
				LinearLayout.LayoutParams mainParam = (LinearLayout.LayoutParams)mainLayout.getLayoutParams();
				mainParam.rightMargin = CommonUtil.dipToint(getApplicationContext(), 17);
			}

			// The index is stored in the tag as an Integer and parsed back from its string form on
			// click.
			thumbnailImgView.setTag(i);
			thumbnailImgView.setImageResource(MakeGifUtil.getTempletImgResource(count)[i]);

			mainLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same index: nothing is rebuilt, so the current bitmaps and any swapped
					// arrangement are kept.
					if (currentTempletNum == Integer.parseInt(thumbnailImgView.getTag().toString())) {
						// current
					} else {
						setTemplet(count, Integer.parseInt(thumbnailImgView.getTag().toString()));
					}
				}
			});

			templetContentLayout.addView(templetItem);


		}
	}


	/** Drag **/
	final private View.OnTouchListener touchListener = new View.OnTouchListener() {
		boolean istouch = false;

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Shared by every slot, it only arms or disarms the long press and returns false, so
			// the slot view still gets each event for its own handling. A down stores the raw
			// position and the pressed view and posts CheckForLongPress. A move beyond the touch
			// slop, an up or a cancel before the timeout removes it, so only a press held still
			// starts a drag.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mLastMotionX = event.getRawX();
					mLastMotionY = event.getRawY();

					// Only y is kept and x stays 0; doMakeDragview uses this point for the copy's
					// first position, which stays hidden until the first move puts it under the
					// finger.
					_touchPosition.set(0, (int) mLastMotionY);
					mHasPerformedLongPress = false;

					postCheckForLongClick(0);
					// Stored in the static field that performLongClick reads when the timer fires.
					view = v;

					break;

				case MotionEvent.ACTION_MOVE:
					float x = event.getRawX();
					float y = event.getRawY();

					// Example: with a slop of 24 px, a down at (300, 500) and a move to (310, 530)
					// give deltas 10 and 30; since 30 ≥ 24, the long press is cancelled.
					final int deltaX = Math.abs((int) (mLastMotionX - x));
					final int deltaY = Math.abs((int) (mLastMotionY - y));

					if (deltaX >= mTouchSlop
							|| deltaY >= mTouchSlop) {
						if (!mHasPerformedLongPress) {
							removeLongPressCallback();
						}
					}
					break;

				case MotionEvent.ACTION_UP:
					if (!mHasPerformedLongPress) {
						removeLongPressCallback();

						// Only a short press clears the pressed view; after a long press, it stays
						// set until setNullDragView clears it.
						if (view != null) {
							view = null;
						}
					}
					break;

				case MotionEvent.ACTION_CANCEL:
					if (!mHasPerformedLongPress) {
						removeLongPressCallback();
					}
					break;
			}

			return false;
		}
	};


	private static final int LONGPRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();

	/**
	 * Static, so it belongs to the class rather than to one activity instance; holds the slot
	 * pressed last.
	 */
	private static View view;
	/**
	 * One Runnable is reused for every press, so removeCallbacks with it removes whichever check
	 * is pending.
	 */
	private CheckForLongPress mPendingCheckForLongPress;
	private int mTouchSlop;
	private Handler mHandler;
	/**
	 * True once the long press has fired for the current press; touchListener then leaves the
	 * already-run callback alone.
	 */
	private boolean mHasPerformedLongPress;

	private float lastMotioinX = 0;
	private float mLastMotionX = 0;
	private float mLastMotionY = 0;

	/**
	 * Schedules CheckForLongPress after the system long-press timeout minus delay. touchListener
	 * passes 0, so with a 500 ms timeout the drag starts 500 ms after the finger goes down, unless
	 * something removes the callback first.
	 */
	private void postCheckForLongClick(int delay) {
		mHasPerformedLongPress = false;

		if (mPendingCheckForLongPress == null) {
			mPendingCheckForLongPress = new CheckForLongPress();
		}

		mHandler.postDelayed(mPendingCheckForLongPress,
				ViewConfiguration.getLongPressTimeout() - delay);
	}

	/**
	 * Does nothing before the first press has created the Runnable; otherwise it removes any
	 * pending run.
	 */
	private void removeLongPressCallback() {
		if (mPendingCheckForLongPress != null) {
			mHandler.removeCallbacks(mPendingCheckForLongPress);
		}
	}

	/**
	 * Runs on the main thread through mHandler; performLongClick returns true, so the flag is set
	 * whenever this runs.
	 */
	class CheckForLongPress implements Runnable {
		@Override
		public void run() {
			if (performLongClick()) {
				mHasPerformedLongPress = true;
			}
		}
	}

	// ===========================================================
	// Interfaces
	// ===========================================================

	public interface OnDragListener {
		void drag(int x, int y);
	}

	public interface OnDropListener {
		void drop(int x, int y);
	}

	private static final int SHOW_PRESS = 1;
	private static final int LONG_PRESS = 0;
	private static final int TAP = 3;
	private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();

	/**
	 * Switches touch routing into drag mode before building the floating copy, so the next move
	 * reaches doDragView. If the slot has no drawable, no copy is made, and doDragView and
	 * setNullDragView return at their null checks until the up resets isLongClick.
	 */
	public boolean performLongClick() {
		isLongClick = true;
		doMakeDragview(view);
		return true;
	}

	// ===========================================================
	// Fields
	// ===========================================================
	private static Drawable drawable;

	/**
	 * Screen point of the press that started the drag; touchListener sets only its y.
	 */
	private Point _touchPosition = new Point(0, 0); // point of touch
	/**
	 * Half the pressed slot's width and height, so the floating copy is centred on the finger.
	 */
	private Point _touchPositionOffset = new Point(0, 0); // offset point of touch

	private OnDropListener _onDropListener; // the drop listener
	private WindowManager _windowManager; // the window manager
	private WindowManager.LayoutParams _windowParams; // the layout parameters

	/**
	 * The floating copy while a drag is active, null otherwise; its tag holds the original slot
	 * view, which doDragView and setNullDragView read back.
	 */
	private ImageView dragImgView;

	private static Bitmap bitmap;

	/**
	 * Drag-mode switch read by dispatchTouchEvent; performLongClick sets it, and an up, a cancel
	 * or onDestroy clears it.
	 */
	private boolean isLongClick = false;

	public void setOnDropListener(OnDropListener onDropListener) {
		_onDropListener = onDropListener;
	}

	/**
	 * Builds the floating copy of the pressed slot: it dims the slot's drawable, takes a bitmap
	 * from the slot's drawing cache, puts an ImageView showing it into the WindowManager at the
	 * stored touch point, and hides the copy until the first move.
	 */
	private void doMakeDragview(View mImageView) {
		ImageView iv;
		// Transparency the original dragging view
		CommonUtil.d(TAG, "view = " + mImageView);
		ImgViewTouch imgViewTouch = (ImgViewTouch) mImageView;
		drawable = imgViewTouch.getDrawable();
		if (drawable == null) {
			return;
		}
		// The alpha is set on the slot's own drawable, so the snapshot taken next is dimmed too;
		// setNullDragView restores 255.
		drawable.setAlpha(150);
		imgViewTouch.postInvalidate();

		mImageView.buildDrawingCache();
		bitmap = Bitmap.createBitmap(mImageView.getDrawingCache());
		iv = new ImageView(this);
		iv.setBackgroundColor(Color.TRANSPARENT);
		iv.setImageBitmap(bitmap);

		mImageView.destroyDrawingCache();

		// Example: a 400×300 slot gives an offset of (200, 150), so a finger at (500, 800) puts
		// the copy's top-left at (300, 650).
		_touchPositionOffset.x = (int) (mImageView.getWidth() * 0.50);
		_touchPositionOffset.y = (int) (mImageView.getHeight() * 0.50);

		_windowParams.x = _touchPosition.x - _touchPositionOffset.x;
		_windowParams.y = _touchPosition.y - _touchPositionOffset.y;

		// Added to the window, not to the activity layout, so it floats over every view and has to
		// be removed with removeView later.
		_windowManager.addView(iv, _windowParams);

		dragImgView = iv;

		// The tag links the copy to its original slot for the swap on drop.
		dragImgView.setTag(mImageView); // 원본
		dragImgView.setVisibility(View.INVISIBLE);

	}



	/**
	 * Cells currently under the finger, shown highlighted; setNullDragView takes the first entry
	 * as the drop target. Entries are added and removed as the finger enters and leaves cells.
	 */
	private ArrayList<LinearLayout> changeDragItemLayoutList = null;

	@SuppressLint("ResourceType")
	private void doDragView(int xx, int yy) {
		if (dragImgView == null) {
			return;
		}

		View thisView = (View) dragImgView.getTag();

		// Hides the original slot and shows the copy; repeating this on later moves changes
		// nothing.
		thisView.setVisibility(View.INVISIBLE);
		dragImgView.setVisibility(View.VISIBLE);

		_windowParams.x = xx - _touchPositionOffset.x;
		_windowParams.y = yy - _touchPositionOffset.y;

		_windowManager.updateViewLayout(dragImgView, _windowParams);

		if (changeDragItemLayoutList == null) {
			changeDragItemLayoutList = new ArrayList<LinearLayout>();
		}

		// Level one is the layout added by setTemplet; the casts here require template roots and
		// cells to be LinearLayouts.
		int leveloneChildCount = viewTouchImageContentLayout.getChildCount();
		LOG.d(TAG, "viewTouchImageContentLayout child count = " + leveloneChildCount);

		int[] position = new int[2];
		Rect rect = new Rect();

		for (int i = 0; i < leveloneChildCount; i++) {
			View levelOneView = viewTouchImageContentLayout.getChildAt(i);
			int leveltwoCount = ((LinearLayout)levelOneView).getChildCount();

			for (int j = 0; j < leveltwoCount; j++) {
				View leveltwoView = ((LinearLayout)levelOneView).getChildAt(j);

				// The parents tag marks a container whose children are walked instead of being
				// treated as a cell.
				if (leveltwoView.getTag() != null && leveltwoView.getTag().equals(getString(R.string.gather_image_templet_content_parents))) {
					LOG.d(TAG, "getTag = parents_layout!");
					if (leveltwoView instanceof LinearLayout) {
						int viewItemLen = ((LinearLayout) leveltwoView).getChildCount();
						for (int k = 0; k < viewItemLen; k++) {
							View viewItem = ((LinearLayout) leveltwoView).getChildAt(k);

							if (viewItem.getTag() != null && viewItem.getTag().equals(getString(R.string.gather_image_templet_content_parents))) {
								LOG.d(TAG, "getTag = parents_layout!");

								if (viewItem instanceof LinearLayout) {
									int childViewItemLen = ((LinearLayout) viewItem).getChildCount();
									for (int l = 0; l < childViewItemLen; l++) {
										View childViewItem = ((LinearLayout) viewItem).getChildAt(l);

										childViewItem.getGlobalVisibleRect(rect);
										// findViewById searches the cell and its descendants, so
										// the cell holding the dragged slot is never highlighted
										// as its own target.
										if (childViewItem.findViewById(thisView.getId()) == null) {
											childViewItem.getLocationOnScreen(position);

											int positionValX = CommonUtil.toViewRawXY(childViewItem, 0);
											int positionValY = CommonUtil.toViewRawXY(childViewItem, 1);
											LOG.d(TAG, "positionValX = " + positionValX);
											LOG.d(TAG, "positionValY = " + positionValY);

											LOG.d(TAG, "$x = " + xx + " || $y = " + yy);
											// The bounds are inclusive: for a cell at (100, 200)
											// sized 300×400, a finger at (250, 500) highlights it
											// and one at (401, 500) resets it to white.
											if (xx >= positionValX && xx <= positionValX + childViewItem.getWidth()
													&& yy >= positionValY && yy <= positionValY + childViewItem.getHeight()) {
												childViewItem.setBackgroundColor(Color.parseColor("#f25646"));
												// The contains check keeps the list free of
												// duplicates while the finger stays in one cell
												// across many moves.
												if (!changeDragItemLayoutList.contains(childViewItem)) {
													changeDragItemLayoutList.add((LinearLayout) childViewItem);
												}

												LOG.e(TAG, "List add view!! now count = " + changeDragItemLayoutList.size());
											} else {
												childViewItem.setBackgroundColor(Color.WHITE);
												if (changeDragItemLayoutList.contains(childViewItem)) {
													changeDragItemLayoutList.remove((LinearLayout) childViewItem);
												}

												LOG.e(TAG, "List remove view!! now count = " + changeDragItemLayoutList.size());
											}
										}
									}
								}
							} else {
								viewItem.getGlobalVisibleRect(rect);
								if (viewItem.findViewById(thisView.getId()) == null) {
									viewItem.getLocationOnScreen(position);

									int positionValX = CommonUtil.toViewRawXY(viewItem, 0);
									int positionValY = CommonUtil.toViewRawXY(viewItem, 1);
									LOG.d(TAG, "positionValX = " + positionValX);
									LOG.d(TAG, "positionValY = " + positionValY);

									LOG.d(TAG, "$x = " + xx + " || $y = " + yy);
									if (xx >= positionValX && xx <= positionValX + viewItem.getWidth()
											&& yy >= positionValY && yy <= positionValY + viewItem.getHeight()) {
										viewItem.setBackgroundColor(Color.parseColor("#f25646"));
										if (!changeDragItemLayoutList.contains(viewItem)) {
											changeDragItemLayoutList.add((LinearLayout) viewItem);
										}

										LOG.e(TAG, "List add view!! now count = " + changeDragItemLayoutList.size());
									} else {
										viewItem.setBackgroundColor(Color.WHITE);
										if (changeDragItemLayoutList.contains(viewItem)) {
											changeDragItemLayoutList.remove((LinearLayout) viewItem);
										}

										LOG.e(TAG, "List remove view!! now count = " + changeDragItemLayoutList.size());
									}
								}
							}
						}
					}
				} else {
					LOG.d(TAG, "getTag = null!");
					leveltwoView.getGlobalVisibleRect(rect);
					if (leveltwoView.findViewById(thisView.getId()) == null) {
						leveltwoView.getLocationOnScreen(position);

						int positionValX = CommonUtil.toViewRawXY(leveltwoView, 0);
						int positionValY = CommonUtil.toViewRawXY(leveltwoView, 1);
						LOG.d(TAG, "positionValX = " + positionValX);
						LOG.d(TAG, "positionValY = " + positionValY);

						LOG.d(TAG, "$x = " + xx + " || $y = " + yy);
						if (xx >= positionValX && xx <= positionValX + leveltwoView.getWidth()
								&& yy >= positionValY && yy <= positionValY + leveltwoView.getHeight()) {
							leveltwoView.setBackgroundColor(Color.parseColor("#f25646"));
							if (!changeDragItemLayoutList.contains(leveltwoView)) {
								changeDragItemLayoutList.add((LinearLayout) leveltwoView);
							}

							CommonUtil.e(TAG, "List add view!! now count = " + changeDragItemLayoutList.size());
						} else {
							leveltwoView.setBackgroundColor(Color.WHITE);
							if (changeDragItemLayoutList.contains(leveltwoView)) {
								changeDragItemLayoutList.remove((LinearLayout) leveltwoView);
							}

							LOG.e(TAG, "List remove view!! now count = " + changeDragItemLayoutList.size());
						}
					}
				}
			}
		}
	}

	/**
	 * Ends the drag. If a highlighted cell's first child is a slot, the dragged slot and that slot
	 * exchange images and path tags, each bitmap being recycled and reloaded from the other's
	 * path. Then every cell background is reset to white, the original slot is shown again at full
	 * alpha, and the floating copy's bitmap is recycled and its view removed from the window.
	 */
	private void setNullDragView() {
		if (dragImgView != null) {

			if (changeDragItemLayoutList != null && changeDragItemLayoutList.size() > 0) {
				// Only the first highlighted cell counts; its first child's id is matched against
				// each slot's id, so a cell whose first child is not a slot causes no swap.
				int leveloneChildCount = imgViewTouchList.size();
				for (int i = 0; i <leveloneChildCount; i++) {
					// Example: dropping the slot showing A on the cell of the slot showing B
					// leaves the dragged slot showing B and the target showing A, with tags
					// exchanged, so a later drag or save uses the new order.
					if (changeDragItemLayoutList.get(0).getChildAt(0).getId() == imgViewTouchList.get(i).getId()) {
						ImgViewTouch dragOriginimg = (ImgViewTouch) dragImgView.getTag();

						if(((BitmapDrawable)(dragOriginimg.getDrawable())).getBitmap() != null && !((BitmapDrawable)(dragOriginimg.getDrawable())).getBitmap().isRecycled()){
							((BitmapDrawable)(dragOriginimg.getDrawable())).getBitmap().recycle();
						}

						// Neither tag has changed yet, so each reload reads the other slot's
						// original path.
						dragOriginimg.setImageBitmap(checkImageRotate(imgViewTouchList.get(i).getTag().toString()));

						if(((BitmapDrawable)(imgViewTouchList.get(i).getDrawable())).getBitmap() != null && !((BitmapDrawable)(imgViewTouchList.get(i).getDrawable())).getBitmap().isRecycled()){
							((BitmapDrawable)(imgViewTouchList.get(i).getDrawable())).getBitmap().recycle();
						}

						imgViewTouchList.get(i).setImageBitmap(checkImageRotate(dragOriginimg.getTag().toString()));

						// The dragged slot's path is kept before its tag is overwritten, so the
						// two tags can be exchanged.
						String tmpStr = dragOriginimg.getTag().toString();

						dragOriginimg.setTag(imgViewTouchList.get(i).getTag().toString());
						imgViewTouchList.get(i).setTag(tmpStr);

						dragOriginimg.postInvalidate();
						dragImgView.postInvalidate();

						// Cleared after a swap so the next drag starts with no target left over.
						changeDragItemLayoutList.clear();
						break;
					}
				}
			}

			// Same tree walk as doDragView, resetting every cell to white whether or not a swap
			// happened.
			int leveloneChildCount = viewTouchImageContentLayout.getChildCount();
			for (int i = 0; i < leveloneChildCount; i++) {
				View levelOneView = viewTouchImageContentLayout.getChildAt(i);
				int leveltwoCount = ((LinearLayout)levelOneView).getChildCount();

				for (int j = 0; j < leveltwoCount; j++) {
					View leveltwoView = ((LinearLayout)levelOneView).getChildAt(j);

					if (leveltwoView.getTag() != null && leveltwoView.getTag().equals(getString(R.string.gather_image_templet_content_parents))) {
						LOG.d(TAG, "getTag = parents_layout!");
						if (leveltwoView instanceof LinearLayout) {
							int viewItemLen = ((LinearLayout) leveltwoView).getChildCount();
							for (int k = 0; k < viewItemLen; k++) {
								View viewItem = ((LinearLayout) leveltwoView).getChildAt(k);

								if (viewItem.getTag() != null && viewItem.getTag().equals(getString(R.string.gather_image_templet_content_parents))) {
									if (viewItem instanceof LinearLayout) {
										int childViewItemLen = ((LinearLayout) viewItem).getChildCount();
										for (int l = 0; l < childViewItemLen; l++) {
											View childViewItem = ((LinearLayout) viewItem).getChildAt(l);
											childViewItem.setBackgroundColor(Color.WHITE);
										}
									}
								} else {
									viewItem.setBackgroundColor(Color.WHITE);
								}
							}
						}
					} else {
						leveltwoView.setBackgroundColor(Color.WHITE);
					}
				}
			}


			ImgViewTouch img = (ImgViewTouch) dragImgView.getTag();

			drawable = img.getDrawable();
			// Undoes the dimming from doMakeDragview on whatever drawable the slot now holds.
			drawable.setAlpha(255);
			img.postInvalidate();

			img.setVisibility(View.VISIBLE);

			if(((BitmapDrawable)dragImgView.getDrawable()).getBitmap() != null && !((BitmapDrawable)dragImgView.getDrawable()).getBitmap().isRecycled()){
				((BitmapDrawable)dragImgView.getDrawable()).getBitmap().recycle();
			}

			// With dragImgView null, the drag counts as over for doDragView and for the next call
			// here.
			_windowManager.removeView(dragImgView);
			dragImgView = null;

			if (view != null) {
				view = null;
			}
		}
	}

	/** MakeGatherImage **/
	class MakeGatherImage extends AsyncTask<Void, Void, Integer> {
		/**
		 * Saves the grid as a PNG: onPreExecute shows a cancellable dialog and takes the snapshot,
		 * doInBackground writes the file, and onPostExecute announces it to the media scanner and
		 * opens PlayActivity2. Any cancel, from a write failure or from the dialog, makes
		 * AsyncTask call onCancelled instead of onPostExecute, which deletes the file.
		 */
		ProgressDialog progressDialog = null;
		boolean isCancel = false;
		/**
		 * Result of compress; false cancels the task.
		 */
		boolean isCreateSuccess = true;

		File gatherImgFile;
		/**
		 * Taken in onPreExecute on the main thread, where views may be drawn; doInBackground only
		 * compresses it.
		 */
		Bitmap tempBitmap;

		@Override
		protected Integer doInBackground(Void... voids) {
			// If the folder cannot be created, opening the stream below throws
			// FileNotFoundException, which cancels the task.
			File imageFileFolder = new File(Constants.GATHER_IMAGE_SAVE_PATH);
			if (!imageFileFolder.exists()) {
				imageFileFolder.mkdirs();
			}

			CommonUtil.d(TAG, "folder path = " + imageFileFolder.getPath());

			CommonUtil.d(TAG, "folder path = " + imageFileFolder.getPath());
			// The name is the current local time as yyyyMMddHHmmss, fourteen digits down to the
			// second.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
			Date date = new Date(System.currentTimeMillis());

			gatherImgFile = new File("/" + imageFileFolder.getPath() + "/" + dateFormat.format(date) + ".png");
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(gatherImgFile);
				// PNG is lossless, so the quality value does not change the output; compress
				// returns false when the bitmap could not be written.
				isCreateSuccess = tempBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

				if (!isCreateSuccess) {
					// cancel(false) lets this method finish but routes the end to onCancelled,
					// where the file is deleted.
					cancel(false);
				}
			} catch (FileNotFoundException e) {
				LOG.printStackTrace(e);

				cancel(false);
			} catch (IOException e) {
				LOG.printStackTrace(e);

				cancel(false);
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						LOG.printStackTrace(e);
						cancel(false);
					}
				}
			}

			// Always 0; success or failure is carried by the cancelled state, not by this value.
			return 0;
		}

		@Override
		protected void onCancelled() {
			// Runs on the main thread in place of onPostExecute after any cancel: it closes the
			// dialog and deletes a partly or fully written file.
			super.onCancelled();
			dismissDialog();

			isCancel = false;

			if (gatherImgFile.exists()) {
				gatherImgFile.delete();
				LOG.d(TAG, "gif file is delete!!");
			}

			cancel(true);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();

			// The image is whatever the slot container currently draws, bitmaps and cell
			// backgrounds together.
			viewTouchImageContentLayout.buildDrawingCache();			// for png scrap
			tempBitmap = Bitmap.createBitmap(viewTouchImageContentLayout.getDrawingCache());
		}

		@Override
		protected void onPostExecute(Integer integer) {
			super.onPostExecute(integer);

			// doInBackground never returns -1, so this branch runs whenever the task finishes
			// without being cancelled.
			if (integer != -1) {
				dismissDialog();

				try {
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + gatherImgFile.getCanonicalPath())));
				} catch (IOException e) {
					e.printStackTrace();
				}


				// The player gets the file path under uri plus local-data and gathered-image
				// flags; this screen then finishes, so back from the player does not return here.
				Intent playIntent = new Intent(GatherImageEditActivity.this, PlayActivity2.class);
				playIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

				playIntent.putExtra("IS_LOCAL_DATA", true);
				playIntent.putExtra("IS_GATHER_IMAGE", true);
				playIntent.putExtra("uri", gatherImgFile.getPath());
				startActivity(playIntent);

				finish();


			} else {
				cancel(false);
			}
		}

		/** progressDialog **/
		private void showDialog() {
			// One dialog per task. Its cancel listener sets isCancel and cancels the task, which
			// leads to onCancelled. A failure while showing is logged and leaves progressDialog
			// null, and the save continues without a dialog.
			try {
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(GatherImageEditActivity.this);
				}

				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						CommonUtil.d(TAG, "progress dialog cancel!!");

						isCancel = true;
						cancel(false);
					}
				});
				// Blocks only touches outside the dialog; back still cancels it, and with it the
				// save.
				progressDialog.setCanceledOnTouchOutside(false);

				progressDialog.show();
				// Called after show so the custom layout replaces the dialog's default content.
				progressDialog.setContentView(R.layout.progress_dialog_with_text);

			} catch (Exception e) {
				LOG.printStackTrace(e);
				progressDialog = null;
			}
		}

		private void dismissDialog() {
			try {
				// Dismisses only a showing dialog, then drops the reference; errors are logged and
				// the reference is dropped anyway.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			} catch (Exception e) {
				LOG.printStackTrace(e);
				progressDialog = null;
			}
		}
	}


	/** SetTempletTask **/
	class SetTempletTask extends AsyncTask<Void, Void, Integer> {
		/**
		 * Shows a dialog, waits 300 ms on a pool thread, then builds the first layout on the main
		 * thread; unlike the save dialog, this one has no cancel listener.
		 */
		ProgressDialog progressDialog = null;

		@Override
		protected Integer doInBackground(Void... voids) {
			try {
				// An interrupt from cancel(true) in onDestroy ends the sleep early; it is printed
				// and the list check still runs.
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// A null list cancels the task, so onCancelled closes the dialog and no layout is
			// built.
			if (parcelGatherImgList != null) {
				return 0;
			} else {
				cancel(false);
				return -1;
			}
		}

		@Override
		protected void onCancelled() {
			// Closes the dialog when the list check failed or onDestroy cancelled the task.
			super.onCancelled();
			dismissDialog();

			cancel(true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
		}

		@Override
		protected void onPostExecute(Integer integer) {
			super.onPostExecute(integer);

			if (integer != -1) {
				CommonUtil.d(TAG, "parcelGatherImgList.size() = " + parcelGatherImgList.size());

				// Builds layout 0 of the family for the list size; with 4 images, the first
				// 4-image layout is shown and filled.
				setTemplet(parcelGatherImgList.size(), 0);

				// An empty slot list means no slots were filled, for example for a count with no
				// matching branch in setTemplet.
				if (imgViewTouchList == null || imgViewTouchList.size() <= 0) {
					cancel(false);
				}
			} else {
				cancel(false);
			}

			// Dismissed only after setTemplet, so the dialog stays up while the bitmaps are
			// decoded on the main thread.
			dismissDialog();
		}

		/** progressDialog **/
		private void showDialog() {
			try {
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(GatherImageEditActivity.this);
				}

				// Outside touches cannot close it; back still can, which only hides it, since no
				// cancel listener is set.
				progressDialog.setCanceledOnTouchOutside(false);

				progressDialog.show();
				progressDialog.setContentView(R.layout.progress_dialog_with_text);

			} catch (Exception e) {
				LOG.printStackTrace(e);
				progressDialog = null;
			}
		}

		private void dismissDialog() {
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			} catch (Exception e) {
				LOG.printStackTrace(e);
				progressDialog = null;
			}
		}
	}

}
