/*
 * Lists the device's JPEG and PNG images grouped by folder, with an "all images" row first, and
 * opens a detail screen for the folder that is tapped. Loading starts the first time the window
 * gains focus, or in onResume after a pause. It runs through SetGalleryListTask, which shows a
 * progress dialog, waits briefly off the main thread, and then builds GalleryListAdapter, which
 * queries MediaStore. Tapping a row puts that folder's items into the ContentsBridgeClass cache
 * before GalleryDetailActivity starts. In gather mode, an incoming intent carrying a picked-image
 * list rebuilds a removable thumbnail strip, and at least two picks are needed to continue.
 * Scrolling pauses thumbnail decoding, and onDestroy recycles bitmaps and clears the shared cache.
 */
package com.quasatia.gif.maker;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylemex.makegif.holder.GalleryViewHolder;
import com.sylemex.makegif.model.ContentsBridgeClass;
import com.sylemex.makegif.model.GatherImageItem;
import com.sylemex.makegif.model.MediaModel;
import com.sylemex.makegif.model.ParcelGatherImage;
import com.sylemex.makegif.util.CommonUtil;
import com.sylemex.makegif.util.Constants;
import com.sylemex.makegif.util.LOG;
import com.sylemex.makegif.util.LocaleHelper;
import com.sylemex.makegif.util.MakeGifUtil;
import com.sylemex.module.gcm.CommonUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class GalleryActivity extends ListActivity implements AbsListView.OnScrollListener {

	private static final String TAG = "###" + GalleryActivity.class.getSimpleName() + "###";
	/**
	 * Static, so it outlives the activity instance. getView nulls it right after handing it to a
	 * row, so onDestroy recycles it only if a bitmap is still left in it.
	 */
	private static Bitmap thumbBitmap = null;
	private ListView listView;
	Context context;
	Activity activity;

	private Button backBtn;
	private Button makeGatherImgBtn;
	private LinearLayout gatherImgUseMainLayout;
	private LinearLayout gatherImgUseContentLayout;
	private TextView gatherImgUseText;
	/**
	 * Read once in init from the launching intent. When false, the gather button and strip views
	 * are never looked up and stay null.
	 */
	private boolean isGatherImg = false;
	/**
	 * Null until an incoming intent supplies a list. The make button refuses to proceed with fewer
	 * than two entries.
	 */
	private ArrayList<ParcelGatherImage> parcelGatherImgList = null;

	private GalleryListAdapter galleryListAdapter = null;

	/**
	 * Set in onPause and consumed in onResume, so the folder list is re-queried only on returning
	 * to the screen, not on first start.
	 */
	private boolean isPause = false;
	/**
	 * Read by getView: while true, rows skip thumbnail decoding and hide their image.
	 */
	private boolean isScrolling = false;
	/**
	 * Guards onWindowFocusChanged so the initial load runs once, even though focus can change many
	 * times.
	 */
	private boolean isLoadData = false;

	private SetGalleryListTask galleryListTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;
		context = this;


		String languageCode = CommonUtilities.getKeyValue(getApplicationContext(), "make_gif_pref_language_code");
		if (languageCode != null && !Locale.getDefault().toString().trim().equals(languageCode)) {
			MakeGifUtil.changeLocale(this, languageCode);
			LOG.d(TAG, "language code = " + languageCode);
		}

		setContentView(R.layout.gallery_view_layout);

		init();
		CyAdBannerInit();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Every context this activity uses is wrapped by LocaleHelper with the locale held in
		// Constants.g_strlocale.
		super.attachBaseContext(LocaleHelper.setLocale(newBase, Constants.g_strlocale));
	}
	FrameLayout bannerLayout;
	/**
	 * Only looks up the banner container and keeps it in bannerLayout.
	 */
	public void CyAdBannerInit() {

		bannerLayout = (FrameLayout) findViewById(R.id.bannerLayout);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		CommonUtil.d(TAG, "onNewIntent!! is gather image = " + intent.getBooleanExtra("IS_GATHER_IMAGE", false));
		CommonUtil.d(TAG, "onNewIntent!! is gallery detail = " + intent.getBooleanExtra("IS_GALLERY_DETAIL", false));


		if (intent.getBooleanExtra("IS_GATHER_IMAGE", false)) {
			CommonUtil.d(TAG, "gather image!!");

			if (gatherImgUseMainLayout != null) {
				CommonUtil.d(TAG, "gather image if!!");

				if (parcelGatherImgList != null) {
					parcelGatherImgList.clear();
					gatherImgUseContentLayout.removeAllViews();
					gatherImgUseText.setText("0");
					CommonUtil.d(TAG, "parcelGatherImgList clear!!");
				}

				if (intent.getBooleanExtra("IS_GALLERY_DETAIL", false)) {
					parcelGatherImgList = intent.getParcelableArrayListExtra("PARCEL_GATHER_IMAGE_LIST");
					if (parcelGatherImgList != null) {

						int size = parcelGatherImgList.size();
						for (int i = 0; i < size; i++) {
							CommonUtil.d(TAG, "gather image for!!");

							// One strip item per picked image. The image view is tagged with its
							// parcel so a tap can remove that exact entry from the list.
							final GatherImageItem gatherImgItem = new GatherImageItem(getApplicationContext());

							final LinearLayout gatherThumbMainLayout = (LinearLayout) gatherImgItem.findViewById(R.id.gallery_gather_image_item_main_layout);
							final ImageView gatherThumbImg = (ImageView) gatherImgItem.findViewById(R.id.gallery_gather_image_item_thumbnail_imageview);
							gatherThumbImg.setTag(parcelGatherImgList.get(i));
							gatherThumbImg.setImageBitmap(parcelGatherImgList.get(i).getThumbImageData());

							// The outer layout is tagged with the whole item, so a tap removes the
							// item's view from the strip and not just the inner layout.
							gatherThumbMainLayout.setTag(gatherImgItem);
							gatherThumbMainLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									if (gatherImgUseContentLayout != null) {
										parcelGatherImgList.remove(gatherThumbImg.getTag());
										gatherImgUseContentLayout.removeView((View) gatherThumbMainLayout.getTag());
										// The counter follows the strip's child count. For
										// example, with 3 thumbnails, tapping one leaves 2
										// children and shows "2".
										gatherImgUseText.setText((Integer.toString(gatherImgUseContentLayout.getChildCount())));
									}
									// With one pick or none left, the button goes back to the
									// drawable used when there are too few picks to continue.
									if (parcelGatherImgList.size() <= 1) {
										makeGatherImgBtn.setBackgroundResource(R.drawable.btn_moum);
									}
								}
							});

							if (gatherImgUseContentLayout != null) {
								gatherImgUseContentLayout.addView(gatherImgItem);
							}
						}
						gatherImgUseText.setText(Integer.toString(size));

						// For example, 3 received picks show "3" and the active button drawable; 1
						// pick shows the other drawable.
						if (parcelGatherImgList.size() >= 2) {
							makeGatherImgBtn.setBackgroundResource(R.drawable.gallery_gather_image_btn);
						} else if (parcelGatherImgList.size() <= 1) {
							makeGatherImgBtn.setBackgroundResource(R.drawable.btn_moum);
						}
					}
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (!isPause) {
			isPause = true;
		}

		if (isFinishing() && Build.VERSION.SDK_INT >= 14) {
			overridePendingTransition(R.anim.hold, R.anim.slide_down_from_top);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (isPause) {
			isPause = false;
			if (galleryListAdapter != null) {
				galleryListAdapter.getFolderInfo();
				galleryListAdapter.notifyDataSetChanged();
			} else {
				galleryListTask = new SetGalleryListTask();
				if (Build.VERSION.SDK_INT >= 11) {
					// The serial executor runs tasks one at a time, in submission order, on API
					// 11+.
					galleryListTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
				} else {
					galleryListTask.execute();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (parcelGatherImgList != null && parcelGatherImgList.size() > 0) {

			int size = parcelGatherImgList.size();
			for (int i = 0; i < size; i++) {
				if (parcelGatherImgList.get(i) != null
						&& parcelGatherImgList.get(i).getThumbImageData() != null
						&& !parcelGatherImgList.get(i).getThumbImageData().isRecycled()) {
					parcelGatherImgList.get(i).getThumbImageData().recycle();
					parcelGatherImgList.get(i).setThumbImageData(null);
				}
			}
			parcelGatherImgList.clear();
			parcelGatherImgList = null;
		}

		if (galleryListAdapter != null && galleryListAdapter.mBucketList != null) {
			galleryListAdapter.mBucketList.clear();
			galleryListAdapter.mBucketList = null;
		}

		if (galleryListAdapter != null && galleryListAdapter.mDataList != null) {
			galleryListAdapter.mDataList.clear();
			galleryListAdapter.mDataList = null;
		}

		if (ContentsBridgeClass.getInstance().getCache() != null) {
			ContentsBridgeClass.getInstance().getCache().clear();
			ContentsBridgeClass.getInstance().setCache(null);
		}

		if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
			thumbBitmap.recycle();
			thumbBitmap = null;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The back button finishes the activity. Gather controls are wired only in gather mode; the
	 * list view gets scroll and click handling in every mode.
	 */
	private void init() {

		backBtn = (Button)  findViewById(R.id.gallery_view_top_bar_back_button);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg) {
				finish();
			}
		});

		isGatherImg = getIntent().getBooleanExtra("IS_GATHER_IMAGE", false);
		if (isGatherImg) {
			makeGatherImgBtn = (Button) findViewById(R.id.gallery_view_top_bar_make_gather_image_button);
			makeGatherImgBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Fewer than two picks, or none received yet, shows a toast and stops.
					if(parcelGatherImgList == null || parcelGatherImgList.size() <= 1){
						CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_gallery_toast_select_more_than_two));
						return;
					}

					Intent intent = new Intent(GalleryActivity.this, GatherImageEditActivity.class);
					// CLEAR_TOP with SINGLE_TOP reuses an existing edit screen on the back stack
					// instead of stacking a new one.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putParcelableArrayListExtra("PARCEL_GATHER_IMAGE_LIST", parcelGatherImgList);
					startActivity(intent);
				}
			});
			makeGatherImgBtn.setVisibility(View.VISIBLE);

			gatherImgUseMainLayout = (LinearLayout) findViewById(R.id.gallery_view_gather_image_use_main_layout);
			gatherImgUseText = (TextView) findViewById(R.id.gallery_view_gather_image_use_select_text_03);
			gatherImgUseContentLayout = (LinearLayout) findViewById(R.id.gallery_view_gather_image_use_select_image_content_layout);

			if (!gatherImgUseMainLayout.isShown()) {
				gatherImgUseMainLayout.setVisibility(View.VISIBLE);
			}
		}

		listView = (ListView) findViewById(android.R.id.list);
		listView.setOnScrollListener(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				CommonUtil.e(TAG, "listView item click!!");
				// Rows exist only once SetGalleryListTask has set the adapter, so the adapter is
				// available whenever a row can be clicked.
				galleryListAdapter.clickItemAction(position);
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && !isLoadData) {
			isLoadData = true;

			if (galleryListTask != null) {
				galleryListTask = null;
			}
			galleryListTask = new SetGalleryListTask();
			if (Build.VERSION.SDK_INT >= 11) {
				galleryListTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			} else {
				galleryListTask.execute();
			}
		}
	}

	@Override
	public void onScroll(AbsListView absListView, int i, int i2, int i3) {

	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		switch (scrollState) {
			case SCROLL_STATE_FLING:
				CommonUtil.d(TAG, "SCROLL_STATE_FLING");
				isScrolling = true;
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				CommonUtil.d(TAG, "SCROLL_STATE_TOUCH_SCROLL");
				isScrolling = true;
				break;
			case SCROLL_STATE_IDLE:
				isScrolling = false;
				galleryListAdapter.notifyDataSetChanged();
				break;
		}
	}

	/**
	 * Row 0 is the "all images" entry and every later row is one folder. mBucketList holds those
	 * rows, and mDataList holds every image whose file exists, in query order.
	 */
	class GalleryListAdapter extends BaseAdapter {

		final String TAG = "###" + GalleryListAdapter.class.getSimpleName() + "###";
		ArrayList<String> folderList = new ArrayList<String>();
		ArrayList<MediaModel> mBucketList;
		ArrayList<MediaModel> mDataList;
		ContentResolver resolver;
		HashMap<String, Integer> folderImgCnt = new HashMap<String, Integer>();
		HashMap<String, ArrayList<String>> folderImgId = new HashMap<String, ArrayList<String>>();
		HashMap<String, ArrayList<String>> folderImgData = new HashMap<String, ArrayList<String>>();
		HashMap<String, String> folderThumbImgData = new HashMap<String, String>();

		boolean isLoading = false;
		BitmapFactory.Options options = new BitmapFactory.Options();

		public GalleryListAdapter() {
			super();
			resolver = getContentResolver();
			// A sample size of 1 keeps the micro thumbnail at full resolution.
			options.inSampleSize = 1;

			// The MediaStore query runs during construction. Since the task builds the adapter in
			// onPostExecute, this runs on the main thread.
			getFolderInfo();
		}

		@Override
		public int getCount() {
			return mBucketList.size();
		}

		@Override
		public Object getItem(int position) {
			return mBucketList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			CommonUtil.i(TAG, "getView()");

			View rowView = view;
			GalleryViewHolder viewHolder;
			final MediaModel item = (MediaModel) getItem(position);

			isLoading = true;

			if (rowView == null) {
				viewHolder = new GalleryViewHolder();

				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.gallery_view_item_layout, null);
				viewHolder.thumbNail = (ImageView) rowView.findViewById(R.id.gallery_view_item_content_imageview);
				viewHolder.folderTitle = (TextView) rowView.findViewById(R.id.gallery_view_item_content_textview);

				rowView.setTag(viewHolder);
			} else {
				viewHolder = (GalleryViewHolder) rowView.getTag();
			}

			long imgId = item.getId();
			String imgData = item.getFile().toString();

			if (!isScrolling) {

				try {
					// The id is the folder's first image in query order, which is its most
					// recently modified one because of the DATE_MODIFIED DESC ordering.
					thumbBitmap = MediaStore.Images.Thumbnails.getThumbnail(resolver, imgId, MediaStore.Images.Thumbnails.MICRO_KIND, options);
					ExifInterface exif = new ExifInterface(imgData);
					int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
					int exifDegree = CommonUtil.exifOrientationToDegrees(orientation);

					// EXIF orientation from the file path is turned into degrees and applied, so
					// thumbnails display upright.
					thumbBitmap = CommonUtil.rotate(thumbBitmap, exifDegree);
				} catch (IOException e) {
					LOG.printStackTrace(e);
				}
				if (thumbBitmap != null) {
					viewHolder.thumbNail.setImageBitmap(thumbBitmap);
					thumbBitmap = null;
				} else {
					viewHolder.thumbNail.setImageResource(R.drawable.icon);
				}

				GalleryActivity.this.setProgressBarIndeterminateVisibility(false);

				viewHolder.thumbNail.setVisibility(View.VISIBLE);
			} else {
				GalleryActivity.this.setProgressBarIndeterminateVisibility(true);

				viewHolder.thumbNail.setVisibility(View.INVISIBLE);
				viewHolder.thumbNail.setImageResource(0);

			}
			// For example, a folder named Camera with 12 images reads "Camera (12)".
			viewHolder.folderTitle.setText(item.getBucketName() + " (" + item.getCount() + ")");

			return rowView;
		}

		/**
		 * Gather state travels with the intent only in gather mode, and the picked list only when
		 * it is non-empty. The folder's items go through the shared cache instead of the intent.
		 */
		public final void clickItemAction(int position) {

			CommonUtil.d(TAG, "clickItemAction() position = " + position);

			Intent intent = new Intent(GalleryActivity.this, GalleryDetailActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			if (isGatherImg) {
				intent.putExtra("IS_GATHER_IMAGE", true);
				if (parcelGatherImgList != null && parcelGatherImgList.size() > 0) {
					intent.putParcelableArrayListExtra("PARCEL_GATHER_IMAGE_LIST", parcelGatherImgList);
				}
			}

			// Reset first so a stale list from an earlier tap is never left in the cache.
			ContentsBridgeClass.getInstance().setCache(null);
			// Row 0 passes the full mDataList plus a FOLDER_NAME extra. Other rows pass only the
			// matching images, with no folder name.
			if (position == 0) {
				ContentsBridgeClass.getInstance().setCache(mDataList);
				intent.putExtra("FOLDER_NAME", mBucketList.get(0).getBucketName());
			} else {
				ContentsBridgeClass.getInstance().setCache(filterByBucket((MediaModel) galleryListAdapter.getItem(position)));
			}
			startActivity(intent);

			if (Build.VERSION.SDK_INT >= 14) {
				overridePendingTransition(R.anim.slide_up_from_bottom, R.anim.hold);
			}
		}

		/**
		 * Rebuilds both lists from one query, ordered by lowercased folder name and then newest
		 * first. For example, files c1, c2 in Camera and d1 in Download give mDataList of 3, rows
		 * Camera(2, cover c1) and Download(1), and then the total row (3) inserted at index 0.
		 */
		private void getFolderInfo() {
			try {
				mBucketList = new ArrayList<MediaModel>();
				mDataList = new ArrayList<MediaModel>();
				HashMap<String, Integer> bucketMap = new HashMap<String, Integer>();
				final String[] FILE_PROJECTION = {BaseColumns._ID, Media.DATA, Media.DISPLAY_NAME, Media.SIZE, Media.DATE_MODIFIED, Media.BUCKET_DISPLAY_NAME};

				final String SELECTION = Media.MIME_TYPE + "=? OR " + Media.MIME_TYPE + "=?";
				String[] SELECT_ARG = {"image/jpeg", "image/png"};

				final String ORDER_BY = "lower(" + Media.BUCKET_DISPLAY_NAME + ") ASC, " + Media.DATE_MODIFIED + " DESC";

				Uri fileUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

				Cursor fileCursor = getContentResolver().query(fileUri, FILE_PROJECTION, SELECTION, SELECT_ARG, ORDER_BY);
				try {

				// A null or empty cursor leaves both lists empty, so no total row is added and
				// getCount returns 0.
				if (fileCursor == null || !fileCursor.moveToFirst()) {
				} else {
					do {
						MediaModel item = new MediaModel(getApplicationContext());
						item.setId(fileCursor.getLong(fileCursor.getColumnIndex(BaseColumns._ID)));
						item.setFile(fileCursor.getString(fileCursor.getColumnIndex(Media.DATA)));
						item.setBucketName(fileCursor.getString(fileCursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME)));

						if (!item.getFile().exists()) {
							// In a do-while, continue jumps to the moveToNext condition, so the
							// cursor still advances past the missing file.
							continue;
						}
						mDataList.add(item);

						if (bucketMap.containsKey(item.getBucketName())) {
							int index = bucketMap.get(item.getBucketName());
							MediaModel mediaModel = mBucketList.get(index);
							mediaModel.setCount(mediaModel.getCount() + 1);
						} else {
							MediaModel mediaModel = new MediaModel(getApplicationContext());
							mediaModel.setId(item.getId());
							mediaModel.setFile(item.getFile());
							mediaModel.setBucketName(item.getBucketName());
							mediaModel.setCount(1);

							// The size is read before add, so it equals the index the new folder
							// row will occupy.
							bucketMap.put(mediaModel.getBucketName(), mBucketList.size());
							mBucketList.add(mediaModel);
						}


					} while (fileCursor.moveToNext());
				}
				} finally {
					if (fileCursor != null) {
						fileCursor.close();
					}
				}
				bucketMap.clear();

				// The total row reuses the first folder's cover image and counts every kept file.
				if (mBucketList.size() > 0) {
					MediaModel mediaModel = new MediaModel(GalleryActivity.this);
					mediaModel.setId(mBucketList.get(0).getId());
					mediaModel.setFile(mBucketList.get(0).getFile());
					mediaModel.setBucketName(getString(R.string.text_gallery_total_image_folder_title));
					mediaModel.setCount(mDataList.size());

					mBucketList.add(0, mediaModel);
				}
			} catch (Exception e) {
				LOG.printStackTrace(e);
			}
		}

		/**
		 * Linear scan comparing folder names, keeping query order, so images stay newest first
		 * within the folder.
		 */
		private ArrayList<MediaModel> filterByBucket(MediaModel item) {
			ArrayList<MediaModel> filtered = new ArrayList<MediaModel>();
			int N = mDataList.size();
			for (int i = 0; i < N; i++) {
				if (mDataList.get(i).getBucketName().equals(item.getBucketName())) {
					filtered.add(mDataList.get(i));
				}
			}
			return filtered;
		}
	}

	/**
	 * The background step only sleeps 300 ms and returns 0. The real loading happens in
	 * onPostExecute on the main thread, while the dialog is showing.
	 */
	class SetGalleryListTask extends AsyncTask<Void, Void, Integer> {
		ProgressDialog progressDialog = null;

		@Override
		protected Integer doInBackground(Void... voids) {

			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return 0;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			dismissDialog();
			this.cancel(true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
		}

		@Override
		protected void onPostExecute(Integer integer) {
			super.onPostExecute(integer);

			if (integer == -1) {
				cancel(false);
			} else {

				// Each run builds a fresh adapter, which re-queries MediaStore, and replaces the
				// list's adapter.
				galleryListAdapter = new GalleryListAdapter();
				listView.setAdapter(galleryListAdapter);
				galleryListAdapter.notifyDataSetChanged();
				dismissDialog();
			}
		}

		/**
		 * The dialog is reused if it already exists. The custom layout is set after show,
		 * replacing the default content; if showing fails, the reference is dropped.
		 */
		private void showDialog() {
			try {
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(GalleryActivity.this);
				}
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				progressDialog.setContentView(R.layout.progress_dialog_with_text);
			} catch (Exception e) {
				LOG.printStackTrace(e);
				progressDialog = null;
			}
		}

		/**
		 * The reference is cleared after dismissal, so the next showDialog creates a new dialog.
		 */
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
