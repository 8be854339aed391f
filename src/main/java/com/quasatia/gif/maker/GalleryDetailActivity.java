/*
 * Shows a grid of the images in one folder, taken from the media list that ContentsBridgeClass
 * caches, and lets the user pick images in one of two modes set by the IS_GATHER_IMAGE extra. In
 * marking mode each tap numbers the image in selection order, and the make button sends the chosen
 * file paths to EditActivity. In gather mode each tap adds a small thumbnail tile to a strip, up
 * to nine; the list goes on to GatherImageEditActivity, or back to GalleryActivity on back. init
 * starts GetThumbNailList, which fills galleryDetailItemsList off the UI thread; its onPostExecute
 * then calls updateUI to attach the adapter. onDestroy and the background loop share that list
 * under a lock on the activity, and the static thumbBitmap is a scratch bitmap used by both the
 * click handler and the adapter.
 */
package com.quasatia.gif.maker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Thumbnails;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylemex.makegif.holder.GalleryDetailViewHolder;
import com.sylemex.makegif.model.ContentsBridgeClass;
import com.sylemex.makegif.model.GalleryDetailItem;
import com.sylemex.makegif.model.GatherImageItem;
import com.sylemex.makegif.model.MediaModel;
import com.sylemex.makegif.model.ParcelGatherImage;
import com.sylemex.makegif.util.BitmapText;
import com.sylemex.makegif.util.CommonUtil;
import com.sylemex.makegif.util.Constants;
import com.sylemex.makegif.util.LOG;
import com.sylemex.makegif.util.LocaleHelper;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The activity is its own listener for the two top-bar buttons, for grid scroll state and for grid
 * item taps.
 */
public class GalleryDetailActivity extends BaseActivity implements OnClickListener, OnScrollListener, OnItemClickListener {
	
	private static final String TAG = "###" + GalleryDetailActivity.class.getSimpleName() + "###";

	Activity activity;
	Context context;
	private ContentResolver resolver		= null;
	/**
	 * Set once in init from the intent. It decides the mode for every tap and whether getView
	 * draws number badges.
	 */
	private boolean isGatherImg				= false;
	/**
	 * Static scratch bitmap, written by onItemClick and getView. onDestroy recycles it if it is
	 * still set.
	 */
	private static Bitmap thumbBitmap		= null;
	
	private Button backBtn, makeGifOrGatherImgBtn;
	private RelativeLayout allCancelBtnLayout;
    private Button allCancelBtn;
	private TextView topBarTitle;
	
	private GridView gridView;
	private GalleryDetailAdapter galleryDetailAdapter		= null;
	private GetThumbNailList getThumbNailList 				= null;
	private ArrayList<GalleryDetailItem> galleryDetailItemsList;
	private ArrayList<MediaModel> mMediaModelList;
	/**
	 * Grid positions of marked items, in the order they were marked. An item's markedId is its
	 * index in this list, and its badge shows that index plus one.
	 */
	private ArrayList<Integer> markedItemPositionList 			= null;
	/**
	 * Images gathered in gather mode. It arrives from the intent, grows on item taps, shrinks when
	 * a tile is tapped, and is passed on in outgoing intents.
	 */
	private ArrayList<ParcelGatherImage> parcelGatherImgList 	= null;
	FrameLayout bannerLayout;
	
	
	private LinearLayout gatherImgUseMainLayout;
	private TextView gatherImgUseText;
	private LinearLayout gatherImgUseContentLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_detail_view_layout);
		
		activity			= this;
		context			= this;
		
		init();
		CyAdBannerInit();
	}
	
	@Override
	protected void attachBaseContext(Context newBase)
	{
		super.attachBaseContext(LocaleHelper.setLocale(newBase, Constants.g_strlocale));
	}

	public void CyAdBannerInit()
	{
		bannerLayout = (FrameLayout) findViewById(R.id.bannerLayout);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(isFinishing()) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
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
	}
	
	@Override
    protected void onDestroy() {
    	
		// cancel(false) does not interrupt a running doInBackground. If that loop reaches the list
		// after the lock block below has nulled it, the loop stops and the task returns -1.
		if(getThumbNailList != null) {
			getThumbNailList.cancel(false);
		}
		
		if(parcelGatherImgList != null && parcelGatherImgList.size() > 0) {
			for(int i=0, size=parcelGatherImgList.size(); i<size; i++) {
				// Each gathered image owns its thumbnail bitmap, so each one is recycled here and
				// its reference dropped before the list is cleared.
				if(parcelGatherImgList.get(i).getThumbImageData() != null && 
						!parcelGatherImgList.get(i).getThumbImageData().isRecycled()) {
					parcelGatherImgList.get(i).getThumbImageData().recycle();
					parcelGatherImgList.get(i).setThumbImageData(null);
				}
			}
			
			parcelGatherImgList.clear();
			parcelGatherImgList = null;
		}
		
		// Uses the same monitor that getThumbNailData holds while appending. Each add either
		// finishes before the list is cleared or finds the list null and stops.
		synchronized(this) {
			if(galleryDetailItemsList != null && galleryDetailItemsList.size() > 0) {
				galleryDetailItemsList.clear();
				galleryDetailItemsList = null;
			}
		}

		// Drops the folder's media list from the shared singleton so it is not kept after this
		// screen closes.
		if(ContentsBridgeClass.getInstance().getCache() != null) {
			ContentsBridgeClass.getInstance().setCache(null);
		}

		if(thumbBitmap != null && !thumbBitmap.isRecycled()) {
			thumbBitmap.recycle();
			thumbBitmap = null;
		}
		
    	super.onDestroy();
    }
	
	@Override
	public void onBackPressed() {
		
		// In gather mode, going back reopens GalleryActivity with the current selection, so
		// gathered images are kept across the return.
		if(isGatherImg) {
			setGatherImgIntent();
		}
		finish();
	}
	
	private void init() {
		
		resolver			= getContentResolver();
		// Filled by the screen that opened this one. If it is null, the title is left empty and
		// the background task adds no items, so the grid shows nothing.
		mMediaModelList		= ContentsBridgeClass.getInstance().getCache();
		
		isGatherImg			= getIntent().getBooleanExtra("IS_GATHER_IMAGE", false);
		
		if(isGatherImg) {
			gatherImgUseMainLayout 			= (LinearLayout) findViewById(R.id.gallery_detail_view_gather_image_use_main_layout);
			gatherImgUseText				= (TextView) findViewById(R.id.gallery_detail_view_gather_image_use_select_text_03);
			gatherImgUseContentLayout		= (LinearLayout) findViewById(R.id.gallery_detail_view_gather_image_use_select_image_contents_layout);
			
			if(!gatherImgUseMainLayout.isShown()) {
				gatherImgUseMainLayout.setVisibility(View.VISIBLE);
			}
			
			if(parcelGatherImgList == null) {
				parcelGatherImgList	= getIntent().getParcelableArrayListExtra("PARCEL_GATHER_IMAGE_LIST");
			}
		}
		
		backBtn							= (Button) findViewById(R.id.gallery_detail_view_top_bar_back_button);
		makeGifOrGatherImgBtn			= (Button) findViewById(R.id.gallery_detail_view_top_bar_make_gif_or_gather_image_button);
		topBarTitle						= (TextView) findViewById(R.id.gallery_detail_view_top_bar_title_textview);
		
		if(mMediaModelList != null) {
			String bucketName = getIntent().getStringExtra("FOLDER_NAME");
			
			// The FOLDER_NAME extra is used when present and non-empty; otherwise the title falls
			// back to the bucket name of the first media model.
			if(bucketName == null || bucketName.equals("")) {
				topBarTitle.setText(mMediaModelList.get(0).getBucketName());	
			} else {
				topBarTitle.setText(bucketName);
			}
		} else {
			topBarTitle.setText("");
		}
		
		
		if(isGatherImg) {
			// The button art shows whether there are enough images to go on: btn_moum when fewer
			// than two are gathered (for example one incoming image), gallery_gather_image_btn for
			// two or more.
			if(parcelGatherImgList == null || parcelGatherImgList.size() < 2) {
				makeGifOrGatherImgBtn.setBackgroundResource(R.drawable.btn_moum);
			} else {
				makeGifOrGatherImgBtn.setBackgroundResource(R.drawable.gallery_gather_image_btn);
			}
		} else {
			// The clear-all button exists only in marking mode.
			allCancelBtnLayout    			= (RelativeLayout)findViewById(R.id.gallery_detail_view_all_cancel_button_layout);
            allCancelBtn                    = (Button)findViewById(R.id.gallery_detail_view_all_cancel_button);
            
            allCancelBtnLayout.setVisibility(View.VISIBLE);
            allCancelBtn.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				
    				// Unmarks each marked item through its stored grid position, resets its
    				// markedId to -1, then empties the list. Since the list is then empty, the
    				// size check below holds and the button art reverts.
    				int size = markedItemPositionList.size();
    				
    				for(int i =0; i<size; i++) {
    					galleryDetailAdapter.getItem(markedItemPositionList.get(i)).setMarked(false);
    					galleryDetailAdapter.getItem(markedItemPositionList.get(i)).setMarkedId(-1);
    				}
    				
    				markedItemPositionList.clear();
    				galleryDetailAdapter.notifyDataSetChanged();

    				if(markedItemPositionList.size() <= 1) {
    	        		makeGifOrGatherImgBtn.setBackgroundResource(R.drawable.btn_um);
    	        		
    	            }
    			}
    		});
		}

		backBtn.setOnClickListener(this);
		makeGifOrGatherImgBtn.setOnClickListener(this);
		
		// These lists are created after the clear-all listener is set, but that listener only
		// reads markedItemPositionList when tapped, by which time the list exists.
		markedItemPositionList		= new ArrayList<Integer>();
		galleryDetailItemsList		= new ArrayList<GalleryDetailItem>();
		gridView 					= (GridView) findViewById(R.id.gallery_detail_view_gridview);
		
		gridView.setOnScrollListener(this);
		gridView.setOnItemClickListener(this);
		
		// Screens at least 750 pixels wide get 20dp of spacing between grid columns.
		if(getResources().getDisplayMetrics().widthPixels >= 750) {
			gridView.setHorizontalSpacing(CommonUtil.dipToint(getApplicationContext(), 20));
		}

		if(getThumbNailList == null) {
			getThumbNailList = new GetThumbNailList();
		}
		
		// On API 11 and later the task runs on the thread pool rather than the serial default
		// executor.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getThumbNailList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mMediaModelList);	
		} else {
			getThumbNailList.execute(mMediaModelList);	
		}
	}
	
	private void setGatherImgIntent() {
		
		Intent intent = new Intent(this, GalleryActivity.class);
		// With CLEAR_TOP and SINGLE_TOP, an existing GalleryActivity in the back stack is brought
		// back and receives these extras, rather than a new copy being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("IS_GALLERY_DETAIL", true);
		intent.putExtra("IS_GATHER_IMAGE", true);
		intent.putExtra("FOLDER_NAME", topBarTitle.getText());
		intent.putParcelableArrayListExtra("PARCEL_GATHER_IMAGE_LIST", parcelGatherImgList);
		startActivity(intent);
	}
	
	private void getThumbNailData() {
		
		// A missing cache is treated as zero items.
		int size = (mMediaModelList != null) ? mMediaModelList.size() : 0;
		
		CommonUtil.d(TAG, "getThumbNailData() mMediaModelList size = " + size);
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		
		for(int i=0; i<size; i++) {
			// Each media model becomes an unmarked item (markedId -1) holding its media id and
			// file path. Grid positions therefore match the indices in the cache.
			GalleryDetailItem item = new GalleryDetailItem(
					mMediaModelList.get(i).getId(), mMediaModelList.get(i).getFile().toString(), false, -1);
			// The lock is taken per item, so onDestroy can null the list between adds; the loop
			// then breaks instead of adding to a list that is gone.
			synchronized(this) {
				if(galleryDetailItemsList == null) {
					break;
				}
				galleryDetailItemsList.add(item);
			}
		}
	}
	
	private void updateUI() {
		
		// Runs on the UI thread once the list is fully built. The adapter keeps the same list
		// reference, so later changes made through galleryDetailItemsList show up after
		// notifyDataSetChanged.
		galleryDetailAdapter = new GalleryDetailAdapter(this, galleryDetailItemsList);
		gridView.setAdapter(galleryDetailAdapter);
		
		if(isGatherImg) {
			CommonUtil.d(TAG, "updateUI is gather image!!");
			if(parcelGatherImgList != null) {
				int size = parcelGatherImgList.size();
				
				for(int i=0; i<size; i++) {
					
					// Rebuilds the strip from the incoming images, one tile each with its stored
					// thumbnail. The image view is tagged with its ParcelGatherImage so a tap
					// removes the matching entry from the list, and the main layout is tagged with
					// the tile so the same tap removes the tile from the strip.
					final GatherImageItem item 		= new GatherImageItem(getApplicationContext());
					final LinearLayout gatherThumbMainLayout	= (LinearLayout) item.findViewById(R.id.gallery_gather_image_item_main_layout);
					final ImageView gatherThumbImg	= (ImageView) item.findViewById(R.id.gallery_gather_image_item_thumbnail_imageview);
					
					gatherThumbImg.setTag(parcelGatherImgList.get(i));
					gatherThumbImg.setImageBitmap(parcelGatherImgList.get(i).getThumbImageData());
					
					gatherThumbMainLayout.setTag(item);
					gatherThumbMainLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(gatherImgUseContentLayout != null) {
								parcelGatherImgList.remove(gatherThumbImg.getTag());
								gatherImgUseContentLayout.removeView((View) gatherThumbMainLayout.getTag());
								gatherImgUseText.setText(Integer.toString(gatherImgUseContentLayout.getChildCount()));
							}
						}
					});
					
					if(gatherImgUseContentLayout != null) {
						gatherImgUseContentLayout.addView(item);
					}
					
				}
				
				// The counter text is the number of tiles currently in the strip.
				gatherImgUseText.setText(Integer.toString(gatherImgUseContentLayout.getChildCount()));
			} else {
				// With no incoming list, an empty one is created so that onItemClick can append to
				// it.
				parcelGatherImgList	= new ArrayList<ParcelGatherImage>();
			}
		}
	}
	
	/**
	 * Maps marked positions to file paths in selection order. For example, positions [5, 2]
	 * produce the path of item 5 and then the path of item 2.
	 */
	private ArrayList<String> addMarkedImgData() {
		
		ArrayList<String> list = new ArrayList<String>();
		
		int size = markedItemPositionList.size();
		
		for(int i=0; i<size; i++) {
			list.add(galleryDetailItemsList.get((int)markedItemPositionList.get(i)).getImgData());
			CommonUtil.d(TAG, "image data = " + galleryDetailItemsList.get((int)markedItemPositionList.get(i)).getImgData());
		}
		
		return list;
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
		case R.id.gallery_detail_view_top_bar_back_button: {
			
			if(isGatherImg) {
				setGatherImgIntent();
			}
			finish();
			break;
		}
		case R.id.gallery_detail_view_top_bar_make_gif_or_gather_image_button: {
			
			if(isGatherImg) {
				// At least two gathered images are required. A null list is not rejected here.
				if(parcelGatherImgList != null && parcelGatherImgList.size() <= 1) {
					CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_gallery_toast_select_more_than_two));
					return;
				}
				
				// Hands the gathered list to GatherImageEditActivity and closes this screen.
				Intent intent = new Intent(this, GatherImageEditActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("IS_GALLERY_DETAIL", true);
				intent.putExtra("FOLDER_NAME", topBarTitle.getText());
				intent.putParcelableArrayListExtra("PARCEL_GATHER_IMAGE_LIST", parcelGatherImgList);
				startActivity(intent);
				finish();
				
			} else {
				// Marking mode needs at least two marks. The paths are sent with IS_LOCAL_DATA,
				// and this screen stays open underneath.
				if(markedItemPositionList.size() < 2) {
	        		CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_gallery_toast_select_more_than_two));
	        		return;
	            }
				
				Intent intent = new Intent(this, EditActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("IS_LOCAL_DATA", true);
				intent.putStringArrayListExtra("LOCAL_IMAGE_DATA", addMarkedImgData());
				startActivity(intent);
			}
			
			break;
		}
		default:	break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		// The scroll position is only logged; loading is driven by scroll state instead.
		CommonUtil.d(TAG, "SonScroll firstVisibleItem = " + firstVisibleItem);
		CommonUtil.d(TAG, "SonScroll visibleItemCount = " + visibleItemCount);
		CommonUtil.d(TAG, "SonScroll totalItemCount = " + totalItemCount);
	}
	
	/**
	 * Read by getView: while it is true, rows are bound without loading a thumbnail.
	 */
	private boolean isScrolling = false;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		switch(scrollState)
		{
		case OnScrollListener.SCROLL_STATE_IDLE:
			
			isScrolling = false;
			// When the grid comes to rest, every visible row is rebound, so rows left blank during
			// scrolling now load their thumbnails.
			galleryDetailAdapter.notifyDataSetChanged();
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			
			CommonUtil.d(TAG, "SCROLL_STATE_TOUCH_SCROLL");
			isScrolling = true;
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			
			CommonUtil.d(TAG, "SCROLL_STATE_FLING");
			isScrolling = true;
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		
		GalleryDetailAdapter sa = (GalleryDetailAdapter) a.getAdapter();
		GalleryDetailItem rowData = sa.getItem(position);
		
		if(!isGatherImg) {
			boolean isMarked = rowData.isMarked();
			
			CommonUtil.e(TAG, "onItemClick rowData imgId = " + rowData.getImgId());
			
			// Unmarking removes the position, then shifts later marks down so the numbers stay
			// contiguous. For example, with A=0, B=1 and C=2, unmarking B (onMarkedId 1) turns C's
			// 2 into 1, so the badges read 1 and 2.
			if(isMarked) {
				int onMarkedId = rowData.getMarkedId();
				
				rowData.setMarked(false);
				rowData.setMarkedId(-1);
				
				CommonUtil.d(TAG, "before positionList Count = " + markedItemPositionList.size());
				removeMarkedItem(position);
				CommonUtil.d(TAG, "after positionList Count = " + markedItemPositionList.size());
				
				for(int i=0, size=markedItemPositionList.size(); i<size; i++) {
					int markingId = galleryDetailItemsList.get((int)markedItemPositionList.get(i)).getMarkedId();
					
					if(markingId > onMarkedId) {
						galleryDetailItemsList.get((int)markedItemPositionList.get(i)).setMarkedId(markingId - 1);
					}
				}
				
				// With fewer than two marks left, the button reverts to the disabled-looking
				// btn_um art.
				if(markedItemPositionList.size() <= 1) {
	        		makeGifOrGatherImgBtn.setBackgroundResource(R.drawable.btn_um);
	        		
	            }
				
			} else {
				// Decodes the file at one-eighth size only to check that it is a readable image; a
				// null result shows a toast and nothing is marked. The bitmap is recycled a few
				// lines below.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 8;
				
				thumbBitmap = null;
				thumbBitmap = BitmapFactory.decodeFile(rowData.getImgData(), options);
				
				if(thumbBitmap == null) {
					CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_gallery_toast_not_valid_image));	
					return;
				}
				
				// Only the first image picked is checked for orientation. It is rotated by its
				// EXIF tag before width and height are compared.
				if(markedItemPositionList.size() == 0) {
					try {
						ExifInterface exifInterface = new ExifInterface(rowData.getImgData());

						Integer orientation = exifInterface
								.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
						
						int rotatedegree = CommonUtil.exifOrientationToDegrees(orientation);
						thumbBitmap = CommonUtil.rotate(thumbBitmap, rotatedegree);
					} catch (IOException e) {
						e.printStackTrace();
					}

					// Warn when the first selected image is landscape
					if(thumbBitmap.getWidth() > thumbBitmap.getHeight()) {
						// Measured on the one-eighth decode. For example, a 4000×3000 file decodes
						// to about 500×375; the difference of 125 triggers the warning, while
						// near-square images differing by under 10 pixels do not.
						if((thumbBitmap.getWidth() - thumbBitmap.getHeight()) >= 10) {
							CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_gallery_toast_select_image_landscape));
						}
					}
				}
				
				if(!thumbBitmap.isRecycled()) {
					thumbBitmap.recycle();
					thumbBitmap = null;
				}
				
				// Selection stops at 200 marks; beyond that the tap shows a toast and leaves the
				// item unmarked, after the validity check has already run.
				if(markedItemPositionList.size() >= 200) {
	        		CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_gallery_toast_select_limit_over_50));
	        		return;
	        	}
				
				rowData.setMarked(true);
				
				addMarkedItem(position);
				// addMarkedItem runs first, so the new markedId is the item's index in the list:
				// the first mark gets 0 and its badge shows 1.
				rowData.setMarkedId(markedItemPositionList.size() - 1);
				
				// Two or more marks switch the button to the make-GIF art.
				if(markedItemPositionList.size() >= 2) {
	            	makeGifOrGatherImgBtn.setBackgroundResource(R.drawable.gallery_detail_make_gif_btn);
	            } 
			}
			
			// Writes the item back and refreshes the grid so its badge is redrawn.
			galleryDetailItemsList.set(position, rowData);
			sa.notifyDataSetChanged();
			
		} else {
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 8;
			
			thumbBitmap = null;
			thumbBitmap = BitmapFactory.decodeFile(rowData.getImgData(), options);
			
			if(thumbBitmap == null) {
				CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_gallery_toast_not_valid_image));
				return;
			}
			
			if(!thumbBitmap.isRecycled()) {
				thumbBitmap.recycle();
				thumbBitmap = null;
			}
			
			// Gather mode caps the strip at nine images. The cap is checked after the validity
			// decode.
			if(parcelGatherImgList != null && parcelGatherImgList.size() >= 9) {
        		CommonUtil.viewToast(getApplicationContext(), getString(R.string.text_gallery_toast_select_limit_over_9));
        		return;
        	}
			
			// The tile image is the MediaStore micro thumbnail for the media id, rotated by EXIF.
			// If EXIF reading fails, the thumbnail stays unrotated.
			options.inSampleSize = 1;
			thumbBitmap = MediaStore.Images.Thumbnails.getThumbnail(resolver,
					rowData.getImgId(), Thumbnails.MICRO_KIND, options);
			try {
				ExifInterface exifInterface = new ExifInterface(rowData.getImgData());
				Integer orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

				int rotatedegree = CommonUtil.exifOrientationToDegrees(orientation);
				thumbBitmap = CommonUtil.rotate(thumbBitmap, rotatedegree);
			} catch(Exception e) {

			}

			// The ParcelGatherImage holds the thumbnail bitmap, and onDestroy recycles it from
			// there.
			final ParcelGatherImage perpageImg = 
					new ParcelGatherImage(rowData.getImgId(), rowData.getImgData(), thumbBitmap);
			
			final GatherImageItem item 		= new GatherImageItem(getApplicationContext());
			final LinearLayout gatherThumbMainLayout	= (LinearLayout) item.findViewById(R.id.gallery_gather_image_item_main_layout);
			final ImageView gatherThumbImg	= (ImageView) item.findViewById(R.id.gallery_gather_image_item_thumbnail_imageview);
			
			gatherThumbImg.setTag(perpageImg);
			gatherThumbImg.setImageBitmap(thumbBitmap);
			
			gatherThumbMainLayout.setTag(item);
			// Works like the tile listener in updateUI, but also reverts the button art once one
			// or no images remain.
			gatherThumbMainLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(gatherImgUseContentLayout != null) {
						parcelGatherImgList.remove(gatherThumbImg.getTag());
						gatherImgUseContentLayout.removeView((View) gatherThumbMainLayout.getTag());
						gatherImgUseText.setText(Integer.toString(gatherImgUseContentLayout.getChildCount()));
						CommonUtil.d(TAG, "onItemClick parcelGatherImgList = " + parcelGatherImgList.size());
						if(parcelGatherImgList.size() <= 1) {
			        		makeGifOrGatherImgBtn.setBackgroundResource(R.drawable.btn_moum);
			        	}
					}
				}
			});

			parcelGatherImgList.add(perpageImg);
			
			if(gatherImgUseContentLayout != null) {
				gatherImgUseContentLayout.addView(item);
			}
			
			// Refreshes the counter from the strip's child count after the new tile is added.
			gatherImgUseText.setText(Integer.toString(gatherImgUseContentLayout.getChildCount()));
			
			if(parcelGatherImgList.size() >= 2) {
            	makeGifOrGatherImgBtn.setBackgroundResource(R.drawable.gallery_gather_image_btn);
            } 
		}
	}
	
	/**
	 * Synchronized on the activity, the same monitor used by onDestroy and getThumbNailData.
	 */
	private synchronized void addMarkedItem(int position) {
		markedItemPositionList.add(position);
	}
	
	private synchronized void removeMarkedItem(int position) {
		// Passing a boxed Integer calls remove(Object), which deletes the entry equal to position;
		// remove(int) would treat the number as an index.
		markedItemPositionList.remove(Integer.valueOf(position));
	}
	
	/**
	 * onPreExecute shows a progress dialog, doInBackground fills galleryDetailItemsList, and
	 * onPostExecute attaches the adapter through updateUI and dismisses the dialog.
	 */
	class GetThumbNailList extends AsyncTask<ArrayList<MediaModel>, Void, Integer> {

		ProgressDialog progressDialog;

		@Override
		protected Integer doInBackground(ArrayList<MediaModel>... params) {

			if (params[0] != null) {
				getThumbNailData();
			}
			
			// -1 means onDestroy has already discarded the list.
			if(galleryDetailItemsList == null) {
				return -1;
			}
			
			return 0;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			showDialog();
		}

		@Override
		protected void onCancelled() {

			super.onCancelled();
			dismissDialog();
			
			this.cancel(true);
		}

		@Override
		protected void onPostExecute(Integer result) {

			super.onPostExecute(result);
			
			// On -1 the activity is gone, so updateUI, which would bind a null list, is skipped.
			if(result == -1) {
				this.cancel(false);
			} else {
				updateUI();
				dismissDialog();	
			}
		}

		/**
		 * The dialog is created lazily, cannot be dismissed by an outside touch, and its content
		 * is swapped for a custom layout after show. If this fails, the error is logged and the
		 * reference dropped, so dismissDialog does nothing.
		 */
		private void showDialog() {

			try {
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(GalleryDetailActivity.this);
				}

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
				// Dismisses only a dialog that is showing, then clears the reference so the next
				// showDialog builds a new one.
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
	
	/**
	 * Binds each row from the shared item list. Thumbnails are fetched synchronously in getView,
	 * but only when the grid is not scrolling.
	 */
	class GalleryDetailAdapter extends BaseAdapter {
		
		Context context;
		ArrayList<GalleryDetailItem> detailItemList;
		boolean isLoading = false;
		
		BitmapFactory.Options	options			= new BitmapFactory.Options();
		
		public GalleryDetailAdapter(Context context, ArrayList<GalleryDetailItem> itemList) {
			this.context 		= context;
			this.detailItemList = itemList;
			
			options.inSampleSize = 1;
		}
		
		public int getCount() {
			return detailItemList.size();
		}

		public GalleryDetailItem getItem(int position) {
			return detailItemList.get(position);
		}

		public long getItemId(int position) {
			// The item id is simply the row position.
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			
			CommonUtil.d(TAG, "getView()");
			
			final GalleryDetailItem rowData = getItem(position);
			GalleryDetailViewHolder viewHolder = null;
			
			isLoading = true;
			
			if (convertView == null) {
				
				CommonUtil.d(TAG, "getView() convertView is null");
				
				viewHolder = new GalleryDetailViewHolder();
				
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.gallery_detail_view_item_layout, null);
				
				viewHolder.thumbNailLayout 		= (FrameLayout) convertView.findViewById(R.id.gallery_detail_view_item_content_main_layout);
				viewHolder.thumbNailImg			= (ImageView) convertView.findViewById(R.id.gallery_detail_view_item_thumbnail_imageview);
				viewHolder.markImg				= (ImageView) convertView.findViewById(R.id.gallery_detail_view_item_mark_imageview);
				viewHolder.loadingProgress		= (ProgressBar) convertView.findViewById(R.id.gallery_detail_view_item_progress);
				viewHolder.imgId				= rowData.getImgId();
				
				convertView.setTag(viewHolder);
				
			} else {
				// A recycled row reuses the view holder stored in its tag rather than looking up
				// its views again.
				viewHolder 	= (GalleryDetailViewHolder) convertView.getTag();
			}
			
			if(rowData != null) {
				// Badges appear only in marking mode. BitmapText draws the number markedId+1 over
				// pic_select_sample at the mark view's current size; unmarked rows have their
				// badge cleared.
				if(!isGatherImg) {
					if(rowData.isMarked()) {
						String markedId = String.valueOf(rowData.getMarkedId() + 1);
						BitmapText bitmapText = new BitmapText(context, markedId, viewHolder.markImg.getWidth(), 
																		viewHolder.markImg.getHeight(), R.drawable.pic_select_sample);
						
						viewHolder.markImg.setImageBitmap(bitmapText.getBitmap());
					} else {
						viewHolder.markImg.setImageResource(0);
					}
				}

				// Fetches the micro thumbnail by media id, rotates it by EXIF, and shows it, or
				// the app icon if none came back. The static reference is cleared once shown so it
				// does not point at a bitmap in use.
				if(!isScrolling) {
					
					thumbBitmap = MediaStore.Images.Thumbnails.getThumbnail(resolver,
							rowData.getImgId(), Thumbnails.MICRO_KIND, options);
					
					try {
						ExifInterface exifInterface = new ExifInterface(rowData.getImgData());
						Integer orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
						
						int rotate = CommonUtil.exifOrientationToDegrees(orientation);
						thumbBitmap = CommonUtil.rotate(thumbBitmap, rotate);
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					if (thumbBitmap != null) {
						viewHolder.thumbNailImg.setImageBitmap(thumbBitmap);
						thumbBitmap = null;
					} else {
						viewHolder.thumbNailImg.setImageResource(R.drawable.icon);
					}
					
					setProgressBarIndeterminateVisibility(false);
					viewHolder.loadingProgress.setVisibility(View.INVISIBLE);
					viewHolder.thumbNailImg.setVisibility(View.VISIBLE);
					
				} else {
					
					// While scrolling, the thumbnail is hidden and cleared and the title-bar
					// spinner turns on; the rebind at scroll idle fills the thumbnail in.
					setProgressBarIndeterminateVisibility(true);
					viewHolder.loadingProgress.setVisibility(View.INVISIBLE);
					viewHolder.thumbNailImg.setVisibility(View.INVISIBLE);
					viewHolder.thumbNailImg.setImageResource(0);
					
					
				}
			}
			
			return convertView;
		}
	}
}
