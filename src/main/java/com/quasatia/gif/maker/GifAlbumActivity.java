/*
 * Shows the files of one of two save folders as an album, either as a flat grid or grouped by
 * modification day in rows of four under date headers, and lets the user open an item in
 * PlayActivity2 or delete it after a confirmation dialog. Two toggle buttons choose the folder:
 * checking one clears both adapters' data and starts a GetImageList task, which scans the folder
 * off the main thread and, in onPostExecute, appends the results to makeGifAlbumItemsList and
 * replaces byDateHashMap. The grid adapter holds that same list object, while the date adapter
 * rebuilds its header and row entries from the map through initMakeGifAlbumItems. Returning from
 * another screen or confirming a deletion sets isStartActivity and re-checks the current toggle,
 * which is how the folder gets rescanned. curSortType picks which of the two views is visible and
 * which adapter the scroll, selection and notify helpers act on.
 */
package com.quasatia.gif.maker;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;

import com.ad.AdMaster;
import com.sylemex.makegif.holder.MakeGifAlbumDateViewHolder;
import com.sylemex.makegif.holder.MakeGifAlbumImageViewHolder;
import com.sylemex.makegif.holder.MakeGifAlbumViewHolder;
import com.sylemex.makegif.model.MakeGifAlbumItem;
import com.sylemex.makegif.util.CommonUtil;
import com.sylemex.makegif.util.Constants;
import com.sylemex.makegif.util.LOG;
import com.sylemex.makegif.util.LocaleHelper;
import com.sylemex.makegif.view.MyGifAlbumImgView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quasatia.gif.maker.BaseGalleryActivity.SORT_TYPE;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 * Serves as the listener for its own grid, list, buttons and toggles, so each callback below
 * switches on the view id or on curSortType to decide what to do.
 */
public class GifAlbumActivity extends FragmentActivity implements OnScrollListener,
		OnItemClickListener,OnItemLongClickListener,OnClickListener,OnCheckedChangeListener,OnTouchListener{

	private static final String TAG = "###"+GifAlbumActivity.class.getSimpleName()+"###";
	Context context;
	private ListView listView;
	private GridView gridView;
	private ImageButton backBtn,homeBtn;
	/**
	 * Labels for the sort dialog; index 0 is the all-files entry and index 1 the by-date entry,
	 * matching the which values handled in onClickedSortTypeBtn.
	 */
	private final CharSequence[] sortTypeNames = new CharSequence[2];
	private Button btnSortType;

	/**
	 * Backing list for the grid: GifAlbumByAllSortAdapter keeps this same object, so adding to or
	 * clearing it changes what the grid shows once the adapter is notified.
	 */
	private ArrayList<MakeGifAlbumItem> makeGifAlbumItemsList = null;
	private GifAlbumByAllSortAdapter gifAlbumAdapter = null;
	private GifAlbumByDateSortAdapter gifAlbumDateAdapter = null;
	/**
	 * True between a touch scroll or fling and the next idle state; while set, the grid adapter
	 * shows spinners instead of starting thumbnail loads.
	 */
	private boolean isScrolling = false;
	/**
	 * The most recent scan task; a new one is made for each scan, since an AsyncTask can be
	 * executed only once.
	 */
	private GetImageList getImageList = null;
	/**
	 * Set when a delete dialog opens and cleared by either of its buttons; while set, taps that
	 * would open the player are ignored.
	 */
	private boolean isLongClick = false;

	/**
	 * Read from the IS_LOCAL_GATHER extra; when true, leaving by back reopens GalleryActivity2 in
	 * gather-image mode.
	 */
	private boolean isLocalGather = false;

	public static final int ITEM_VIEW_TYPE_DATE = 0;
	public static final int ITEM_VIEW_TYPE_IMAGE = 1;
	public static final int ITEM_VIEW_TYPE_END = 2;

	private enum VIEW_TYPE {
		GIF, COLLAGE
	};
	private ImageLoader 	imageLoader = ImageLoader.getInstance();
	private ImageLoaderConfiguration config;
	/**
	 * Thumbnail display settings: the icon drawable stands in for empty or failed loads, bitmaps
	 * are decoded as 2-byte RGB_565 pixels and downsampled by powers of two, and results go to
	 * both memory and disk cache.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.icon)
	.showImageOnFail(R.drawable.icon)
	.cacheInMemory(true)
	.cacheOnDisc(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
	.build();

	/**
	 * Files grouped by their yyyy-MM-dd modification day; replaced as a whole by each finished
	 * scan and read by the date adapter.
	 */
	private HashMap<String, ArrayList<MakeGifAlbumItem>> byDateHashMap;
	private ToggleButton moveGifBtn;
	private ImageView moveGifBtnIcon,moveGifBtnUnderbar;
	private ToggleButton gatherPngBtn;
	private ImageView gatherPngBtnIcon,gatherPngBtnUnderbar;
	/**
	 * Id of the toggle whose folder is shown, or -1 before the first one is checked;
	 * onCheckedChanged compares against it to decide between rescanning and only restyling a
	 * button.
	 */
	private int currentContent = -1;
	/**
	 * Set after opening the player, confirming a deletion or resuming from pause; it lets
	 * re-checking the already current toggle rescan its folder, and is cleared once that scan
	 * starts.
	 */
	private boolean isStartActivity = false;
	/**
	 * Marks that onPause ran, so onResume can tell a return to this screen from the first resume
	 * after onCreate.
	 */
	private boolean isOnPause = false;
	private SORT_TYPE curSortType = SORT_TYPE.ALL;
	/**
	 * First visible position saved when an item is opened; readjustPosition scrolls back to it.
	 */
	private int positionIndex = 0;

	private VIEW_TYPE curViewType;

	/**
	 * Created with the activity; onDestroy releases it and sets it to null.
	 */
	private AdMaster adMaster = new AdMaster();

	/**
	 * Turns a modification time into the day key in the device's default time zone; the
	 * zero-padded fields make keys sort as text in calendar order.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters below: init binds the views and checks the GIF toggle, which already
		// starts the first scan, before the sort button label and the visible view are set from
		// curSortType.
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

		setContentView(R.layout.gif_album_view_layout);

		context = this;

		CommonUtil.viewToast(getApplicationContext(), getString(R.string.gif_album_text_delete_image_info),Toast.LENGTH_SHORT, true);

		init();

		// 하단 배너 생성
		adMaster.createBannerAd(this, (ViewGroup)findViewById(R.id.fl_ad_container_gif_album_activity), 0);

		setSelectSortTypeBtnText();
		changeSortType();
	}

	/**
	 * Jumps to the top, then shows the view for curSortType, creates its adapter on first use and
	 * refreshes it; the two cases run the same steps and differ only in which view is visible.
	 */
	private void changeSortType() {
		moveTopScrollContainerView();

		switch (curSortType) {
		case ALL:
			gridView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);

			updateUI();
			autoNotifyDataSetAdapter();

			break;
		case DATE:
			gridView.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);

			updateUI();
			autoNotifyDataSetAdapter();
			break;
		}
	}

	/**
	 * Selects row 0 in whichever view curSortType makes current.
	 */
	private void moveTopScrollContainerView() {
		autoSetSelectionView(0);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context with the locale from Constants.g_strlocale before any resources
		// load, so every getString in this screen uses that locale.
		super.attachBaseContext(LocaleHelper.setLocale(newBase, Constants.g_strlocale));
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Only the first pause matters; the flag stays set until onResume consumes it.
		if(!isOnPause){
			isOnPause = true;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Only a resume that follows a pause reloads; the first resume after onCreate is skipped
		// because init already started a scan. Unchecking and re-checking the current toggle runs
		// onCheckedChanged twice, and with isStartActivity set its checked branch passes the guard
		// and rescans the folder, picking up files changed while away.
		if(isOnPause){
			isOnPause = false;
			isStartActivity = true;

			CommonUtil.d(TAG, "is on pause true!!  isStartActivity = "+isStartActivity);

			if(currentContent==moveGifBtn.getId()){
				CommonUtil.d(TAG, "is on pause true move gif!!");
				moveGifBtn.setChecked(false);
				moveGifBtn.setChecked(true);
			}else if(currentContent==gatherPngBtn.getId()){
				CommonUtil.d(TAG, "is on pause true gather image!!");
				gatherPngBtn.setChecked(false);
				gatherPngBtn.setChecked(true);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancelling makes the task run onCancelled instead of onPostExecute when it ends, so scan
		// results are not pushed into the lists of a destroyed screen.
		if(getImageList!=null) getImageList.cancel(false);

		// 광고 종료
		if(adMaster!=null){
			adMaster.onDestroy();
			adMaster = null;
		}
	}

	@Override
	public void finish() {
		// Every exit path goes through here, so the closing animation is applied however the
		// screen is left.
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	@Override
	public void onBackPressed() {
		// In gather mode the gallery is brought back, reusing an existing instance through
		// CLEAR_TOP and SINGLE_TOP, before this screen closes.
		if(isLocalGather){
			Intent intent = new Intent(this,GalleryActivity2.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("IS_GATHER_IMAGE", true);
			startActivity(intent);
		}
		finish();
	}

	private void init(){

		// ImageLoader is a process-wide singleton, so it is configured only if nothing has done so
		// yet; LIFO order starts the most recently requested thumbnails first, and the weak memory
		// cache lets the system reclaim bitmaps.
		if(!ImageLoader.getInstance().isInited()){
			config = new ImageLoaderConfiguration.Builder(this)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.memoryCache(new WeakMemoryCache())
			.denyCacheImageMultipleSizesInMemory()
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO).build();

			// Initialize ImageLoader with configuration.
			imageLoader.init(config);
		}

		sortTypeNames[0] = getString(R.string.mgif_gall_img_sort_by_all);
		sortTypeNames[1] = getString(R.string.mgif_gall_img_sort_by_date);

		isLocalGather = getIntent().getBooleanExtra("IS_LOCAL_GATHER", false);

		backBtn  	= (ImageButton) findViewById(R.id.gif_album_view_top_bar_back_button);
		homeBtn  	= (ImageButton) findViewById(R.id.gif_album_view_top_bar_home_button);
		moveGifBtn	= (ToggleButton)findViewById(R.id.gif_album_view_move_gif_button);
		moveGifBtnIcon = (ImageView) findViewById(R.id.gif_album_view_move_gif_button_icon);
		moveGifBtnUnderbar = (ImageView) findViewById(R.id.gif_album_view_move_gif_button_underbar);
		gatherPngBtn= (ToggleButton)findViewById(R.id.gif_album_view_gather_jpg_button);
		gatherPngBtnIcon = (ImageView) findViewById(R.id.gif_album_view_gather_jpg_button_icon);
		gatherPngBtnUnderbar = (ImageView) findViewById(R.id.gif_album_view_gather_jpg_button_underbar);
		btnSortType = (Button) findViewById(R.id.gif_album_view_image_sort_select_button);
		backBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);
		btnSortType.setOnClickListener(this);
		// Listeners are attached before moveGifBtn is checked below, so that call already runs
		// onCheckedChanged: currentContent is still -1, the guard passes and the scan of the GIF
		// folder starts from here.
		moveGifBtn.setOnCheckedChangeListener(this);
		gatherPngBtn.setOnCheckedChangeListener(this);
		homeBtn.setOnTouchListener(this);

		makeGifAlbumItemsList = new ArrayList<MakeGifAlbumItem>();

		gridView = (GridView) findViewById(R.id.gif_album_view_gridview);
		gridView.setOnScrollListener(this);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);		

		listView = (ListView) findViewById(R.id.gif_album_view_listView);
		listView.setOnScrollListener(this);

		moveGifBtn.setChecked(true);

		// Sets the starting look directly: the GIF category at full opacity with its underbar, the
		// image category dimmed to 0.3 alpha with its underbar hidden.
		setStateCategoryBtn(true, moveGifBtnIcon, R.drawable.icon_main_1_3, moveGifBtnUnderbar);
		setStateCategoryBtn(false, gatherPngBtnIcon, R.drawable.icon_main_2_1, gatherPngBtnUnderbar);

		curViewType = VIEW_TYPE.GIF;
	}

	/**
	 * Adds every regular file in strDir to items and groups them by local modification day in
	 * byDate. Subdirectories are skipped. A missing or unreadable folder makes listFiles return
	 * null: nothing is added then.
	 */
	private void getGifFolderData(String strDir, ArrayList<MakeGifAlbumItem> items, HashMap<String, ArrayList<MakeGifAlbumItem>> byDate){
		File dir = new File(strDir);

		File[] files = dir.listFiles();

		if(files==null) return ;

		// The count is taken before sorting and is used as the loop bound.
		int flength = files.length;

		if(flength>0) files = CommonUtil.sortFileList(files,false);

		for(int i = 0; i < flength; i++) {
			LOG.e(TAG, "file("+i+") name = "+files[i].getAbsolutePath());
			// Subdirectories fail this test and are skipped. Each file item goes into both the
			// flat list and its day's list as the same object, so a flag set on it later, such as
			// a load failure, is seen from either view.
			if(files[i].isFile()){
				MakeGifAlbumItem tmpItem = new MakeGifAlbumItem(files[i].getAbsolutePath());
				items.add(tmpItem);
				//Getting date from the file
				Date date = new Date(files[i].lastModified());
				String key = sdf.format(date);
				tmpItem.setLastModifiedDate(key);
				tmpItem.setType(ITEM_VIEW_TYPE_IMAGE);

				// The first file of a day creates that day's list; later files of the same day
				// join it, so two files changed on one day share one key.
				if(!byDate.containsKey(key)){
					byDate.put(key, new ArrayList<MakeGifAlbumItem>());
				}

				byDate.get(key).add(tmpItem);
			}
		}// end for
	}

	private void updateUI(){
		autoInitAdapter();

		// Restoring the saved position runs only on Jelly Bean and later.
		if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) readjustPosition();
	}

	private void autoInitAdapter() {
		// Each adapter is built once, the first time its sort type is shown, and bound to its
		// view; later calls leave it in place. The date adapter is built from byDateHashMap as it
		// stands then and needs a non-null map, since its constructor reads the map's keys at
		// once.
		switch (curSortType) {
		case DATE:
			if(gifAlbumDateAdapter==null){
				gifAlbumDateAdapter = new GifAlbumByDateSortAdapter(getApplicationContext(),byDateHashMap);
				listView.setAdapter(gifAlbumDateAdapter);
			}
			break;
		case ALL:
			if(gifAlbumAdapter==null){
				gifAlbumAdapter = new GifAlbumByAllSortAdapter(getApplicationContext(),makeGifAlbumItemsList);
				gridView.setAdapter(gifAlbumAdapter);
			}
			break;
		}
	}

	@SuppressLint("NewApi")
	private void readjustPosition() {
		if(gridView!=null){
			View v = gridView.getChildAt(0);
			final int offset = (int)(gridView.getVerticalSpacing()*this.getResources().getDisplayMetrics().density) - (v == null ? 0 : v.getTop());

			CommonUtil.d(TAG, "updateUI offset = "+offset);
			autoSetSelectionView(positionIndex);			
		}
	}

	/**
	 * Acts only on the view matching curSortType; the other view keeps its position.
	 */
	private void autoSetSelectionView(int position) {
		switch (curSortType) {
		case DATE:
			if(listView!=null)listView.setSelection(position);
			break;
		case ALL:
			if(gridView!=null)gridView.setSelection(position);
			break;
		}
	}

	/////////////////////////////////////////////////////////////////////
	// OnScrollListener implements
	/////////////////////////////////////////////////////////////////////
	@Override
	public void onScroll(AbsListView arg0, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		CommonUtil.d(TAG, "SonScroll firstVisibleItem = "+firstVisibleItem);
		CommonUtil.d(TAG, "SonScroll visibleItemCount = "+visibleItemCount);
		CommonUtil.d(TAG, "SonScroll totalItemCount = "+totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:
			CommonUtil.d(TAG, "SCROLL_STATE_FLING");
			isScrolling = true;
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			isScrolling = false;
			autoNotifyDataSetAdapter();
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			CommonUtil.d(TAG, "SCROLL_STATE_TOUCH_SCROLL");
			isScrolling = true;
			break;
		}
	}

	/**
	 * Only the adapter for the visible sort type is refreshed, and only if it has been created.
	 */
	private void autoNotifyDataSetAdapter() {
		switch (curSortType) {
		case DATE:
			if(gifAlbumDateAdapter!=null) gifAlbumDateAdapter.notifyDataSetChanged();
			break;
		case ALL:
			if(gifAlbumAdapter!=null) gifAlbumAdapter.notifyDataSetChanged();
			break;
		}
	}

	/////////////////////////////////////////////////////////////////////
	// OnItemClick/LongItemClick implements
	/////////////////////////////////////////////////////////////////////
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1,	int position, long arg3) {
		// A long press opens the delete dialog; a tap that follows it is dropped until a dialog
		// button clears the flag.
		if(isLongClick) return;

		// Grid positions index makeGifAlbumItemsList directly because the grid adapter reads that
		// same list; items whose thumbnail failed to load are not opened.
		if(makeGifAlbumItemsList.get(position).isFail()) return;

		// Saved so that coming back from the player scrolls the grid to where it was.
		positionIndex = gridView.getFirstVisiblePosition();

		Intent intent = new Intent(this, PlayActivity2.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("IS_ALBUM", true);
		intent.putExtra("IS_LOCAL_DATA", true);
		// IS_GATHER_IMAGE is added only while the gathered-image folder is the one shown.
		if(currentContent==gatherPngBtn.getId()) intent.putExtra("IS_GATHER_IMAGE", true);
		intent.putExtra("uri", makeGifAlbumItemsList.get(position).getThumbImgData());
		startActivity(intent);
		isStartActivity = true;
	}
	/**
	 * Same launch as onItemClick for a cell in a date row; the item comes from the cell's
	 * listener, the list's first visible row is saved, and the item's failure flag is not checked.
	 */
	private void onItemClickForDateAdapter(final MakeGifAlbumItem item) {
		if(isLongClick) return;

		positionIndex = listView.getFirstVisiblePosition();

		Intent intent = new Intent(this, PlayActivity2.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("IS_ALBUM", true);
		intent.putExtra("IS_LOCAL_DATA", true);
		if(currentContent==gatherPngBtn.getId()) intent.putExtra("IS_GATHER_IMAGE", true);
		intent.putExtra("uri", item.getThumbImgData());
		startActivity(intent);
		isStartActivity = true;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// Asks before deleting the file at this position. Back and outside taps do not close the
		// dialog, so it is closed through one of its buttons, each of which clears isLongClick.
		// Returning false reports the long press as not handled.
		if(!isLongClick) isLongClick = true;

		AlertDialog.Builder alertDlg;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			alertDlg = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
		}else{
			alertDlg = new AlertDialog.Builder(this);
		}
		alertDlg.setMessage(getString(R.string.gif_album_text_delete_image_question));
		alertDlg.setCancelable(false);
		alertDlg.setPositiveButton(getString(R.string.dialog_text_positive_button),new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Set before the refresh below so that re-checking the current toggle passes its
				// guard and rescans.
				isStartActivity = true;

				// The position is read when the button is pressed, against the list as it stands
				// at that moment.
				File d = new File(makeGifAlbumItemsList.get(position).getThumbImgData());
				// If the file is already gone, nothing is deleted, shown or refreshed.
				if(d.exists()){
					boolean isDeletedFile = d.delete();
					CommonUtil.d(TAG, "file is delete!! : "+isDeletedFile);
					if(isDeletedFile){
						CommonUtil.removeAllForPaths(new String[]{d.getPath()}, getApplicationContext());
						CommonUtil.viewToast(getApplicationContext(), getString(R.string.gif_album_text_delete_image_complete));
					}else{
						CommonUtil.viewToast(getApplicationContext(), getString(R.string.gif_album_text_delete_image_fail));
					}

					// 서클 버튼 체커 변경
					if(currentContent==moveGifBtn.getId()){
						CommonUtil.d(TAG, "is on pause true move gif!!");
						moveGifBtn.setChecked(false);
						moveGifBtn.setChecked(true);
					}else if(currentContent==gatherPngBtn.getId()){
						CommonUtil.d(TAG, "is on pause true gather image!!");
						gatherPngBtn.setChecked(false);
						gatherPngBtn.setChecked(true);
					}
				}

				isLongClick = false;
			}
		});
		alertDlg.setNegativeButton(getString(R.string.dialog_text_negative_button),new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				isLongClick = false;
			}
		});
		alertDlg.show();

		return false;
	}

	private boolean onItemLongClickForDateAdapter(final MakeGifAlbumItem item) {
		// Date-view counterpart of onItemLongClick: the item comes from the cell's listener
		// instead of a grid position, and its false result is what the cell's onLongClick returns.
		if(!isLongClick) isLongClick = true;

		AlertDialog.Builder alertDlg;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			alertDlg = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
		}else{
			alertDlg = new AlertDialog.Builder(this);
		}
		alertDlg.setMessage(getString(R.string.gif_album_text_delete_image_question));
		alertDlg.setCancelable(false);
		alertDlg.setPositiveButton(getString(R.string.dialog_text_positive_button),new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				isStartActivity = true;

				// Uses the path held by the item itself, so the row layout of the date list does
				// not affect which file is removed.
				File d = new File(item.getThumbImgData());
				if(d.exists()){
					boolean isDeletedFile = d.delete();
					CommonUtil.d(TAG, "file is delete!! : "+isDeletedFile);
					if(isDeletedFile){
						CommonUtil.removeAllForPaths(new String[]{d.getPath()}, getApplicationContext());
						CommonUtil.viewToast(getApplicationContext(), getString(R.string.gif_album_text_delete_image_complete));
					}else{
						CommonUtil.viewToast(getApplicationContext(), getString(R.string.gif_album_text_delete_image_fail));
					}

					// 서클 버튼 체커 변경
					if(currentContent==moveGifBtn.getId()){
						CommonUtil.d(TAG, "is on pause true move gif!!");
						moveGifBtn.setChecked(false);
						moveGifBtn.setChecked(true);
					}else if(currentContent==gatherPngBtn.getId()){
						CommonUtil.d(TAG, "is on pause true gather image!!");
						gatherPngBtn.setChecked(false);
						gatherPngBtn.setChecked(true);
					}
				}

				isLongClick = false;
			}
		});
		alertDlg.setNegativeButton(getString(R.string.dialog_text_negative_button),new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				isLongClick = false;
			}
		});
		alertDlg.show();

		return false;
	}

	@Override
	public void onClick(View v) {
		// The back button mirrors onBackPressed; the home button only closes this screen.
		switch (v.getId()) {
		case R.id.gif_album_view_top_bar_back_button:
			if(isLocalGather){
				Intent intent = new Intent(this,GalleryActivity2.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("IS_GATHER_IMAGE", true);
				startActivity(intent);
			}
			finish();

			break;
		case R.id.gif_album_view_image_sort_select_button:
			onClickedSortTypeBtn();
			break;
		case R.id.gif_album_view_top_bar_home_button:
			finish();
			break;
		}
	}

	// 정렬 버튼 눌렀을때
	private void onClickedSortTypeBtn() {
		// Shows a single-choice list of sortTypeNames with the entry given by
		// curSortType.getValue() pre-selected, and re-lays out only when the choice differs from
		// the current one, so picking the same entry just closes the dialog.
		int checkedItem = curSortType.getValue();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder .setSingleChoiceItems(sortTypeNames, checkedItem,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				SORT_TYPE prevValue = curSortType;//현재 정렬 방식

				switch(which){

				// 전체 보기
				case 0:
					curSortType = SORT_TYPE.ALL;
					break;
				// 날짜별 보기
				case 1:
					curSortType = SORT_TYPE.DATE;
					break;
				}

				if(prevValue!=curSortType){
					setSelectSortTypeBtnText();
					changeSortType();
				}
				dialog.dismiss();
			}
		});

		builder.show();

	}

	private void setSelectSortTypeBtnText() {
		// Keeps the sort button's label in step with curSortType; called on start and after each
		// change.
		switch(curSortType){
		case ALL:
			btnSortType.setText(R.string.mgif_gall_img_sort_by_all);
			break;
		case DATE:
			btnSortType.setText(R.string.mgif_gall_img_sort_by_date);
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the touch still reaches the click listener; only the home button is
		// registered, and it swaps its background on press and release.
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
	private void onTouchDown(View view) {
		switch (view.getId()) {
		case R.id.gif_album_view_top_bar_home_button:
			homeBtn.setBackgroundResource(R.drawable.icon_home_1_2);
			break;
		}
	}
	private void onTouchUp(View view) {
		switch (view.getId()) {
		case R.id.gif_album_view_top_bar_home_button:
			homeBtn.setBackgroundResource(R.drawable.icon_home_1_1);
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both toggles follow one pattern. When checked, the guard skips the work only if this
		// toggle is already current and nothing was opened, deleted or resumed since; otherwise it
		// clears the lists, scans this toggle's folder, records it in currentContent and unchecks
		// the other toggle. When unchecked, the current toggle keeps its active look, which keeps
		// it lit during the uncheck-then-check refresh, and a toggle that is not current is
		// dimmed.
		switch (buttonView.getId()) {
		case R.id.gif_album_view_gather_jpg_button:
			if(isChecked){
				if(!(currentContent==buttonView.getId() && !isStartActivity)){
					setStateCategoryBtn(true, gatherPngBtnIcon, R.drawable.icon_main_2_3, gatherPngBtnUnderbar);
					// Cancels the previous scan and empties the lists before the new task is
					// assigned, so the cancel reaches the old task and not the new one.
					autoRefreshAdapter();
					getImageList = new GetImageList();
					executeGetImageList(Constants.GATHER_IMAGE_SAVE_PATH);
					// currentContent is updated before the other toggle is unchecked, so that
					// toggle's unchecked branch sees it is no longer current and dims itself.
					currentContent = buttonView.getId();
					moveGifBtn.setChecked(false);
					setStateCategoryBtn(false, moveGifBtnIcon, R.drawable.icon_main_1_1, moveGifBtnUnderbar);
					isStartActivity = false;
				}
			}else{
				LOG.d(TAG, "gather image is un checked!!");

				if(currentContent==buttonView.getId()){
					setStateCategoryBtn(true, gatherPngBtnIcon, R.drawable.icon_main_2_3, gatherPngBtnUnderbar);
				}else{
					setStateCategoryBtn(false, gatherPngBtnIcon, R.drawable.icon_main_2_1, gatherPngBtnUnderbar);
				}
			}
			break;
		case R.id.gif_album_view_move_gif_button:
			if(isChecked){
				if(!(currentContent==buttonView.getId() && !isStartActivity)){
					setStateCategoryBtn(true, moveGifBtnIcon, R.drawable.icon_main_1_3, moveGifBtnUnderbar);
					autoRefreshAdapter();
					LOG.d(TAG, "Environment 경로 = "+ Constants.CONTENTS_SAVE_PATH);

					// A fresh task each time, since the previous one has run or been cancelled and
					// cannot be executed again.
					getImageList = new GetImageList();
					executeGetImageList(Constants.GIF_SAVE_PATH);
					// Recorded before gatherPngBtn is unchecked, for the same reason as in the
					// branch above.
					currentContent = buttonView.getId();
					gatherPngBtn.setChecked(false);
					setStateCategoryBtn(false, gatherPngBtnIcon, R.drawable.icon_main_2_1, gatherPngBtnUnderbar);

					isStartActivity = false;
				}
			}else{
				if(currentContent==buttonView.getId()){
					setStateCategoryBtn(true, moveGifBtnIcon, R.drawable.icon_main_1_3, moveGifBtnUnderbar);
				}else{
					setStateCategoryBtn(false, moveGifBtnIcon, R.drawable.icon_main_1_1, moveGifBtnUnderbar);
				}
			}
			break;
		}
	}

	private void autoRefreshAdapter() {
		// A scan still queued or running would add its folder's files after the clear below.
		if(getImageList!=null) getImageList.cancel(false);

		// Clearing the grid adapter's list also clears makeGifAlbumItemsList, as they are one
		// object. The date adapter's entries are cleared so that its next initMakeGifAlbumItems
		// starts from an empty list, because that method appends.
		if(gifAlbumAdapter!=null && !gifAlbumAdapter.makeGifAlbumItems.isEmpty() && gifAlbumAdapter.makeGifAlbumItems.size()>0){
			gifAlbumAdapter.makeGifAlbumItems.clear();
		}

		if(gifAlbumDateAdapter!=null && !gifAlbumDateAdapter.makeGifAlbumItems.isEmpty() && gifAlbumDateAdapter.makeGifAlbumItems.size()>0){
			gifAlbumDateAdapter.makeGifAlbumItems.clear();
		}

		makeGifAlbumItemsList.clear();

		autoNotifyDataSetAdapter();
	}

	private void executeGetImageList(String absolutePath) {
		// On Honeycomb and later the task goes on the serial executor, so scans run one at a time
		// in the order they were started.
		if(!getImageList.getIsRunning()){
			if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				getImageList.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, absolutePath);
			}else{
				getImageList.execute(absolutePath);
			}
		}
	}

	private void setStateCategoryBtn(boolean enable,ImageView categoryIcon, int resId,ImageView categoryUnderbar){
		// Active means full opacity and a visible underbar; inactive means 0.3 alpha and an
		// underbar that is hidden but still takes its space, so the layout does not shift.
		categoryIcon.setImageResource(resId);
		if(enable){
			categoryIcon.setAlpha(1.0f);
			categoryUnderbar.setVisibility(View.VISIBLE);
		}else{
			categoryIcon.setAlpha(0.3f);
			categoryUnderbar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * One entry of the date list: either a header with dateItem set and type ITEM_VIEW_TYPE_DATE,
	 * or a row with up to four imgItems and type ITEM_VIEW_TYPE_IMAGE. setMakeGifAlbumItems also
	 * uses one as a scratch collector for a whole day's images.
	 */
	class MakeGifAlbumItemDateStyle {
		private int type;
		MakeGifAlbumItem dateItem = null;
		ArrayList<MakeGifAlbumItem> imgItems = null;
		public void setType(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}

		@Override
		public String toString() {
			// Lists the row's image paths one per line, each prefixed with its index; a header
			// yields an empty string.
			String ret = "";
			int index = 0;
			if(imgItems!=null){
				for (MakeGifAlbumItem item : imgItems) {
					ret +=index+": "+item.getThumbImgData()+"\n";
					index++;
				}
			}
			return ret;
		}
	}

	/************************
	 * Loads the files of the given folder in the background and refreshes the album.
	 ************************/
	class GetImageList extends AsyncTask<String, Void,Integer>{

		/**
		 * Shown from onPreExecute until the results are applied or the task is cancelled.
		 */
		ProgressDialog progressDialog = null;
		/**
		 * True from onPreExecute until onPostExecute or onCancelled; all three run on the main
		 * thread.
		 */
		private boolean isRunning = false;
		// Filled off the main thread, then handed to the album's lists in onPostExecute.
		private ArrayList<MakeGifAlbumItem> scannedItems = new ArrayList<MakeGifAlbumItem>();
		private HashMap<String, ArrayList<MakeGifAlbumItem>> scannedByDate = new HashMap<String, ArrayList<MakeGifAlbumItem>>();

		public boolean getIsRunning() {
			return isRunning;
		}

		/**
		 * Runs off the main thread and touches none of the lists the album shows. A null or empty
		 * path skips the scan, and the album is then left empty.
		 */
		@Override
		protected Integer doInBackground(String ... absolutePaths) {
			int result = 0;

			if(absolutePaths[0]!=null && !absolutePaths[0].equals("")) {
				getGifFolderData(absolutePaths[0], scannedItems, scannedByDate);
			}

			// -1 tells onPostExecute to discard the scan; it is returned only when the album list
			// is null.
			if(makeGifAlbumItemsList==null) result = -1;

			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showDialog();

			isRunning = true;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

			dismissDialog();
			cancel(true);

			isRunning = false;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			if(result!=-1){
				makeGifAlbumItemsList.addAll(scannedItems);
				byDateHashMap = scannedByDate;
				if(gifAlbumDateAdapter!=null){
					gifAlbumDateAdapter.initMakeGifAlbumItems(byDateHashMap);
				}
				autoNotifyDataSetAdapter();
				updateUI();

				dismissDialog();
			}else{
				cancel(false);
			}

			isRunning = false;
		}

		/**
		 * <b>Progress Dialog with message</b> <br/>
		 * R.layout.progress_dialog_with_text customize
		 */
		private void showDialog(){
			// Reuses an existing dialog; setContentView after show replaces its default content
			// with the custom layout. Any failure is logged and leaves no dialog, which
			// dismissDialog then skips.
			try {
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(GifAlbumActivity.this);
				}
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				// xml을 생성하고 아래와 같이 입력해주면 쉽게 생성이 가능하다 ㅎㅎ
				progressDialog.setContentView(R.layout.progress_dialog_with_text);

			} catch (Exception e) {
				LOG.printStackTrace(e);
				progressDialog = null;
			}
		}

		/**
		 * <b>Progress Dialog Dismiss</b>
		 */
		private void dismissDialog(){
			// The reference is cleared only when the dialog was showing, so a dialog that was
			// never shown is kept for the next showDialog.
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

	/////////////////////////////////////////////////////////////////////
	// GifAlbumViewAdapter
	/////////////////////////////////////////////////////////////////////	
	class GifAlbumByDateSortAdapter extends BaseAdapter{

		Context context;
		LayoutInflater inflater;
		/**
		 * Flattened entries in display order: for each day, newest first, one header followed by
		 * rows of up to four images.
		 */
		ArrayList<MakeGifAlbumItemDateStyle> makeGifAlbumItems;
		/**
		 * Day keys in display order, rebuilt by setKey on every initMakeGifAlbumItems.
		 */
		ArrayList<String> keys;
		/**
		 * Set while a row's thumbnails load and cleared by the load callbacks.
		 */
		boolean isLoading = false;

		/**
		 * Builds the entries right away from mItems, which must not be null since its key set is
		 * read at once.
		 */
		public GifAlbumByDateSortAdapter(Context context,HashMap<String, ArrayList<MakeGifAlbumItem>> mItems) {
			super();
			this.context = context;

			inflater       = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			makeGifAlbumItems = new ArrayList<MakeGifAlbumItemDateStyle>();
			keys = new ArrayList<String>();

			initMakeGifAlbumItems(mItems);
		}

		/**
		 * Replaces the keys but appends entries; callers clear makeGifAlbumItems first, as
		 * autoRefreshAdapter does before each scan.
		 */
		public void initMakeGifAlbumItems(HashMap<String, ArrayList<MakeGifAlbumItem>> itemList){
			setKey(itemList);
			setMakeGifAlbumItems(itemList);
		}

		private void setKey(HashMap<String, ArrayList<MakeGifAlbumItem>> mItems) {
			// Keys are yyyy-MM-dd strings, so a text sort is a calendar sort, and reversing it
			// puts the newest day first.
			Set<String> keySet = mItems.keySet();
			keys.clear();
			for (String key : keySet) {
				keys.add(key);
			}

			Collections.sort(keys);
			Collections.reverse(keys);
		}

		/**
		 * For each day it adds one header, then that day's images split into rows of four. For
		 * example, a day with nine images gives a header and rows of 4, 4 and 1; the last row is
		 * added after the inner loop even when it is not full.
		 */
		private void setMakeGifAlbumItems(HashMap<String, ArrayList<MakeGifAlbumItem>> mItems){
			ArrayList<MakeGifAlbumItem> imgItem = null;
			MakeGifAlbumItemDateStyle makeGifAlbumItemDateStyle = null;
			MakeGifAlbumItemDateStyle rowItemDateStyle = null;
			ArrayList<MakeGifAlbumItem> imgItems = null;
			String prevDate = "";
			int idx = 0;

			for (String key : keys) {
				imgItems = mItems.get(key);

				// collects all images of this date
				makeGifAlbumItemDateStyle  = new MakeGifAlbumItemDateStyle();

				for (MakeGifAlbumItem item : imgItems) {

					// prevDate carries over between days, but every item of a day has that day's
					// key as its date and the keys are distinct, so each day gets exactly one
					// header, placed before its first image.
					if(prevDate.equals("") || !prevDate.equals(item.getLastModifiedDate())){
						prevDate = item.getLastModifiedDate();

						MakeGifAlbumItemDateStyle dateItemDateStyle  = new MakeGifAlbumItemDateStyle();
						MakeGifAlbumItem dateItem = new MakeGifAlbumItem(null);
						dateItem.setType(ITEM_VIEW_TYPE_DATE);
						dateItem.setLastModifiedDate(prevDate);
						dateItemDateStyle.dateItem = dateItem;
						dateItemDateStyle.setType(ITEM_VIEW_TYPE_DATE);
						makeGifAlbumItems.add(dateItemDateStyle);
					}

					// Only the first row of each day needs the collector's list; the split below
					// copies items from it into rows.
					item.setType(ITEM_VIEW_TYPE_IMAGE);
					if(makeGifAlbumItemDateStyle.imgItems==null) makeGifAlbumItemDateStyle.imgItems = new ArrayList<MakeGifAlbumItem>();
					makeGifAlbumItemDateStyle.imgItems.add(item);
				}

				idx = 0;
				// 모았다 시작
				rowItemDateStyle  = new MakeGifAlbumItemDateStyle();
				rowItemDateStyle.setType(ITEM_VIEW_TYPE_IMAGE);
				for(int i=0;i<makeGifAlbumItemDateStyle.imgItems.size();i++){
					// 4개의 이미지가 채워졌을때,
					if(3<idx){
						makeGifAlbumItems.add(rowItemDateStyle);

						rowItemDateStyle = new MakeGifAlbumItemDateStyle();
						rowItemDateStyle.setType(ITEM_VIEW_TYPE_IMAGE);

						idx = 0;
					}
					if(rowItemDateStyle.imgItems==null) rowItemDateStyle.imgItems = new ArrayList<MakeGifAlbumItem>();
					rowItemDateStyle.imgItems.add(makeGifAlbumItemDateStyle.imgItems.get(i));
					idx++;
				}

				makeGifAlbumItems.add(rowItemDateStyle);
				// 모았다  끝

			}
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return makeGifAlbumItems.get(position).getType();
		}

		@Override
		public int getCount() {
			return makeGifAlbumItems.size();
		}

		@Override
		public MakeGifAlbumItemDateStyle getItem(int position) {
			return makeGifAlbumItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			CommonUtil.d(TAG,"getView()");
			final MakeGifAlbumItemDateStyle makeGifAlbumItemDateStyle = getItem(position);
			int type = getItemViewType(position);

			MakeGifAlbumViewHolder viewHolder = null;

			if(type==ITEM_VIEW_TYPE_IMAGE) isLoading = true;

			if(convertView==null){
				CommonUtil.d(TAG,"getView() convertView is null");
				switch (type) {
				case ITEM_VIEW_TYPE_DATE:
					viewHolder = new MakeGifAlbumViewHolder();
					viewHolder.dateViewHolder = new MakeGifAlbumDateViewHolder();
					convertView = inflater.inflate(R.layout.makegif_gallery_date_style_item, null);
					viewHolder.dateViewHolder.dateTextView = (TextView) convertView.findViewById(R.id.makegif_gallery_date_style_item_date_text);
					// The date text consumes every touch, so tapping a header does nothing.
					viewHolder.dateViewHolder.dateTextView.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}
					});
					convertView.setTag(viewHolder);
					break;
				case ITEM_VIEW_TYPE_IMAGE:
					viewHolder = new MakeGifAlbumViewHolder();
					// The row's image cells are looked up later by getImagesViewHolder, on the
					// first bind of this view.
					convertView = inflater.inflate(R.layout.gif_album_date_style_img_item, null);
					
					convertView.setTag(viewHolder);
					break;
				}
			}else {
				viewHolder = (MakeGifAlbumViewHolder)convertView.getTag();
			}

			switch (type) {
			case ITEM_VIEW_TYPE_DATE:
				String imgDate = makeGifAlbumItemDateStyle.dateItem.getLastModifiedDate();
				viewHolder.dateViewHolder.dateTextView.setText(imgDate);
				// Any click listener left on the view is removed, so a header never acts on a tap.
				convertView.setOnClickListener(null);
				break;
			case ITEM_VIEW_TYPE_IMAGE:
				getImagesViewHolder(viewHolder,convertView);

				procImages(makeGifAlbumItemDateStyle,position,viewHolder);
				break;
			}

			return convertView;
		}

		/**
		 * Finds the four cells once per row view and keeps them in the holder; later binds of the
		 * recycled row reuse them.
		 */
		private void getImagesViewHolder(MakeGifAlbumViewHolder viewHolder,View convertView) {
			if(viewHolder.imageViewHolder!=null) return ;
			viewHolder.imageViewHolder = new MyGifAlbumImgView[4];
			viewHolder.imageViewHolder[0] = (MyGifAlbumImgView)convertView.findViewById(R.id.gif_album_date_style_img_item_01);
			viewHolder.imageViewHolder[1] = (MyGifAlbumImgView)convertView.findViewById(R.id.gif_album_date_style_img_item_02);
			viewHolder.imageViewHolder[2] = (MyGifAlbumImgView)convertView.findViewById(R.id.gif_album_date_style_img_item_03);
			viewHolder.imageViewHolder[3] = (MyGifAlbumImgView)convertView.findViewById(R.id.gif_album_date_style_img_item_04);
		}

		/**
		 * Shows and loads one cell per image in the row and hides the rest, so a row of three
		 * leaves the fourth cell invisible with no listeners. The listeners look the item up by
		 * position and index when they fire, not when they are set.
		 */
		private void procImages(final MakeGifAlbumItemDateStyle makeGifAlbumItemDateStyle,final int position,final MakeGifAlbumViewHolder viewHolder) {
			// UIL init
			if(!ImageLoader.getInstance().isInited()){
				imageLoader.init(config);
			}

			int count = 0;
			for(int i=0;i<makeGifAlbumItemDateStyle.imgItems.size();i++){
				final int index = i;
				final MyGifAlbumImgView viewHolder2 	= viewHolder.imageViewHolder[index];
				viewHolder2.setVisibility(View.VISIBLE);
				loadImage(makeGifAlbumItemDateStyle.imgItems.get(index), viewHolder2);

				//Setting onclick on ImageView
				viewHolder2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onItemClickForDateAdapter(makeGifAlbumItems.get(position).imgItems.get(index));
					}
				});

				viewHolder2.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						return onItemLongClickForDateAdapter(makeGifAlbumItems.get(position).imgItems.get(index));
					}
				});

				count++;
			}
			for (int i = count; i < 4; i++) {
				MyGifAlbumImgView viewHolder2 	= viewHolder.imageViewHolder[i];
				viewHolder2.setVisibility(View.INVISIBLE);
				viewHolder2.setOnClickListener(null);
				viewHolder2.setOnLongClickListener(null);
			}
		}

		private void loadImage(final MakeGifAlbumItem gifAlbumItem,final MyGifAlbumImgView thumbnailLayout) {
			// UIL display
			String path = "file://" + gifAlbumItem.getThumbImgData();
			imageLoader.displayImage(path, thumbnailLayout.thumbNailImg, options, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					isLoading = true;
					thumbnailLayout.loadingProgress.setVisibility(View.VISIBLE);
					thumbnailLayout.thumbNailImg.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1,FailReason arg2) {
					thumbnailLayout.thumbNailImg.setTag(R.drawable.icon);
					gifAlbumItem.setFail(true);
					isLoading = false;
				}

				@Override
				public void onLoadingComplete(String arg0, View arg1,Bitmap arg2) {
					// Images from the gathered folder get a black background and no padding.
					if(currentContent==gatherPngBtn.getId()){
						thumbnailLayout.thumbNailImg.setBackgroundColor(Color.BLACK);
						thumbnailLayout.thumbNailImg.setPadding(0, 0, 0, 0);
					}

					thumbnailLayout.loadingProgress.setVisibility(View.INVISIBLE);
					thumbnailLayout.thumbNailImg.setVisibility(View.VISIBLE);
					isLoading = false;
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					isLoading = false;
				}

			});
		}

		/**
		 * Sets a cell's spinner and image from isLoading: when not loading the image is shown;
		 * when loading with a tag the tagged resource is shown; when loading without one the image
		 * is cleared and the spinner shown.
		 */
		private void procDoneImgLoad(MyGifAlbumImgView viewHolder) {
			if(!isLoading){
				viewHolder.loadingProgress.setVisibility(View.INVISIBLE);;
				viewHolder.thumbNailImg.setVisibility(View.VISIBLE);
			}else{
				if(viewHolder.thumbNailImg.getTag()!=null){
					viewHolder.thumbNailImg.setImageResource((Integer)viewHolder.thumbNailImg.getTag());
					viewHolder.loadingProgress.setVisibility(View.INVISIBLE);;
					viewHolder.thumbNailImg.setVisibility(View.VISIBLE);
				}else{
					viewHolder.thumbNailImg.setImageResource(0);
					viewHolder.loadingProgress.setVisibility(View.VISIBLE);
					viewHolder.thumbNailImg.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Grid adapter over makeGifAlbumItemsList itself, one cell per file; while the grid scrolls it
	 * binds spinners only and starts thumbnail loads once scrolling stops.
	 */
	class GifAlbumByAllSortAdapter extends BaseAdapter{

		Context context;
		LayoutInflater inflater;
		/**
		 * The same object as the activity's makeGifAlbumItemsList, so changes to that list show
		 * here after notifyDataSetChanged.
		 */
		ArrayList<MakeGifAlbumItem> makeGifAlbumItems = null;
		boolean isLoading = false;

		public GifAlbumByAllSortAdapter(Context context,ArrayList<MakeGifAlbumItem> gifAlbumItems) {
			super();
			this.context = context;
			this.makeGifAlbumItems = gifAlbumItems;

			inflater       = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return makeGifAlbumItems.size();
		}

		@Override
		public MakeGifAlbumItem getItem(int position) {
			return makeGifAlbumItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			CommonUtil.d(TAG,"getView()");
			final MakeGifAlbumItem 	gifAlbumItem 	= getItem(position);

			MakeGifAlbumImageViewHolder viewHolder = null;

			// Set before the load starts; if a load callback has already run by the time
			// displayImage returns, it will have cleared this, and the check below then shows the
			// image instead of a spinner.
			isLoading = true;

			if(convertView==null){
				CommonUtil.d(TAG,"getView() convertView is null");
				viewHolder = new MakeGifAlbumImageViewHolder();
				convertView = inflater.inflate(R.layout.gif_album_view_item_layout, null);
				viewHolder.thumbNailLayout = (FrameLayout) convertView.findViewById(R.id.gif_album_view_item_content_main_layout);
				viewHolder.thumbNailImg = (ImageView) convertView.findViewById(R.id.gif_album_view_item_thumbnail_imageview);
				viewHolder.loadingProgress = (ProgressBar) convertView.findViewById(R.id.gif_album_view_item_progress);

				convertView.setTag(viewHolder);

			}else{
				viewHolder = (MakeGifAlbumImageViewHolder)convertView.getTag();
			}

			if(gifAlbumItem!=null){

				if(!isScrolling){
					if(!ImageLoader.getInstance().isInited()){
						imageLoader.init(config);
					}

					final MakeGifAlbumImageViewHolder viewHolder2 	= viewHolder;
					String path = "file://" + gifAlbumItem.getThumbImgData();
					imageLoader.displayImage(path, viewHolder.thumbNailImg, options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
							isLoading = true;
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,FailReason arg2) {
							// The tag holds the fallback drawable id; a later bind of this view
							// while still loading shows that resource.
							viewHolder2.thumbNailImg.setTag(R.drawable.icon);
							gifAlbumItem.setFail(true);
							viewHolder2.loadingProgress.setVisibility(View.INVISIBLE);
							viewHolder2.thumbNailImg.setVisibility(View.VISIBLE);
							isLoading = false;
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,Bitmap arg2) {
							if(currentContent==gatherPngBtn.getId()){
								viewHolder2.thumbNailImg.setBackgroundColor(Color.BLACK);
								viewHolder2.thumbNailImg.setPadding(0, 0, 0, 0);
							}

							viewHolder2.loadingProgress.setVisibility(View.INVISIBLE);
							viewHolder2.thumbNailImg.setVisibility(View.VISIBLE);
							isLoading = false;
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
							isLoading = false;
						}

					});

					if(!isLoading){
						viewHolder.loadingProgress.setVisibility(View.INVISIBLE);;
						viewHolder.thumbNailImg.setVisibility(View.VISIBLE);
					}else{
						if(viewHolder.thumbNailImg.getTag()!=null){
							viewHolder.thumbNailImg.setImageResource((Integer)viewHolder.thumbNailImg.getTag());
							viewHolder.loadingProgress.setVisibility(View.INVISIBLE);;
							viewHolder.thumbNailImg.setVisibility(View.VISIBLE);
						}else{
							viewHolder.thumbNailImg.setImageResource(0);
							viewHolder.loadingProgress.setVisibility(View.VISIBLE);
							viewHolder.thumbNailImg.setVisibility(View.INVISIBLE);
						}
					}
					// Turns off the window's indeterminate progress indicator, which is turned on
					// for cells bound mid-scroll.
					setProgressBarIndeterminateVisibility(false);
				}else{
					//set progress
					setProgressBarIndeterminateVisibility(true);
					// Mid-scroll the cell drops its old image and tag, so a recycled view shows a
					// spinner instead of a previous file's thumbnail or fallback.
					viewHolder.thumbNailImg.setVisibility(View.INVISIBLE);
					viewHolder.thumbNailImg.setImageResource(0);
					viewHolder.thumbNailImg.setTag(null);
					viewHolder.loadingProgress.setVisibility(View.VISIBLE);
				}
			}

			return convertView;
		}

	}
}
