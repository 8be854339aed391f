/*
 * A gallery picker screen that shows the device's JPEG and PNG images in either a grid or a list,
 * grouped into folder buckets and calendar days. When its view is created, it reuses image
 * collections cached on the hosting BaseGalleryActivity. If none are cached, it runs
 * ImageListLoader, which queries MediaStore, builds the bucket and date maps, picks one cover
 * image per bucket, and writes everything back to the activity cache before calling initAdapter.
 * setContentViewType must be called before the view is created, and subclasses supply initAdapter
 * and the selection callbacks. changeActivity hands the selected paths to the GIF editor or the
 * collage editor, depending on the activity's gallery type.
 */
package com.sylemex.makegif.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sylemex.makegif.adapter.UploadDetailImageGridViewAdapter;
import com.sylemex.makegif.adapter.UploadViewBaseAdapter;
import com.sylemex.makegif.model.ParcelGatherImage;
import com.sylemex.makegif.model.UploadMediaItem;
import com.sylemex.makegif.util.CommonUtil;
import com.sylemex.makegif.util.LOG;
import com.quasatia.gif.maker.BaseGalleryActivity;
import com.quasatia.gif.maker.EditActivity;
import com.quasatia.gif.maker.GatherImageEditActivity;
import com.quasatia.gif.maker.R;

import java.io.File;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class GalleryBaseSortFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private String TAG = "GalleryBaseSortFragment";
	// 정렬방식
	private final int SORT_NAME = 1;
	private final int SORT_NAME_DESC = 2;
	/**
	 * sortList has no case for this value, so passing it leaves the list in its current order and
	 * still returns true.
	 */
	private final int SORT_CAPACITY = 3;
	private final int SORT_CREATED_DATE_ASC = 4;
	private final int SORT_CREATED_DATE_DESC = 5;
	private final int SORT_FILE_ID_ASC = 6;
	private final int SORT_FILE_ID_DESC = 7;

	/**
	 * Turns a DATE_TAKEN value into a day key, in the default time zone, for byDateHashMap and
	 * setCreatedDate. Two photos taken on the same calendar day get the same key and end up in one
	 * list.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Selects which layout is inflated and which of gridView or listView gets bound. Only that one
	 * view is non-null afterwards.
	 */
	public enum CONTENT_VIEW_TYPE {
		GRID,
		LIST
	}

	public enum STATE {
		SELECT_FOLDER,
		SELECT_PICTURE
	}

	protected CONTENT_VIEW_TYPE contentViewType;
	protected Context context;
	protected GridView gridView = null;
	protected ListView listView = null;
	protected UploadDetailImageGridViewAdapter uploadDetailImageGridViewAdapter;
	protected ImageListLoader imgListLoader = null;
	protected BaseGalleryActivity mainActivity;
	/**
	 * Holds one cover item per folder bucket, sorted by bucket name, with an extra "all images"
	 * entry at index 0 that is built in extractBucketList.
	 */
	protected ArrayList<UploadMediaItem> bucketList;
	/**
	 * Maps each bucket display name to its images. Images stored directly in the external storage
	 * root never appear here.
	 */
	protected HashMap<String, ArrayList<UploadMediaItem>> bucketHashMap;
	/**
	 * Maps each yyyy-MM-dd day key to the images created on that day.
	 */
	protected HashMap<String, ArrayList<UploadMediaItem>> byDateHashMap;
	protected ArrayList<UploadMediaItem> allImgList;
	protected STATE state;
	/**
	 * Filled by refreshSwitchVar from the gallery type. It stays 0 until that method runs, or when
	 * the type is neither GIF nor collage.
	 */
	protected int maxSelectImgCount = 0;
	protected int limitOverStrId = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = getInflatedContentView(inflater, container);

		// The view is null only when contentViewType matched no layout. The error is logged and no
		// loading is started.
		if (view == null) {
			LOG.e(TAG, "view is null");
			return view;
		}

		if (autoGetContentView(view)) // 현재 컨텐츠뷰의 값이 없다면 에러로그
		{
			LOG.e(TAG, "Invalid contentViewType");
			return view;
		}

		context = getContext();
		imgListLoader = new ImageListLoader();
		// mainActivity must be assigned before the cache getters below run, because every one of
		// them reads through it.
		mainActivity = (BaseGalleryActivity) getActivity();

		allImgList = getCachedAllImgListFromActivity();
		bucketList = getCachedBucketImgListFromActivity();
		bucketHashMap = getCachedBucketHashMapFromActivity();
		byDateHashMap = getCachedByDateHashMapFromActivity();

		// A null all-images list means nothing is cached yet, so the images are loaded off the UI
		// thread. Otherwise the adapter is built at once from the cached collections.
		if (allImgList == null) {
			// From Honeycomb on, the task is queued explicitly on the serial executor, so loads
			// run one after another.
			if (Build.VERSION_CODES.HONEYCOMB <= android.os.Build.VERSION.SDK_INT) {
				imgListLoader.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			} else {
				imgListLoader.execute();
			}
		} else {
			initAdapter();
		}

		return view;
	}

	private View getInflatedContentView(LayoutInflater inflater, ViewGroup container) {
		View view = null;

		// Picks the grid or list layout by contentViewType. Anything else leaves the result null
		// for onCreateView to report.
		switch (contentViewType) {
			case GRID:
				view = inflater.inflate(R.layout.gallery_gridview_fragment, container, false);
				break;
			case LIST:
				view = inflater.inflate(R.layout.gallery_listview_fragment, container, false);
				break;
			default:
				break;
		}
		return view;
	}

	/**
	 * The return value is inverted: true means the type matched nothing and no container view was
	 * bound, and false means success.
	 */
	private boolean autoGetContentView(View view) {
		switch (contentViewType) {
			case GRID:
				gridView = view.findViewById(R.id.uploadImageGridView);
				break;
			case LIST:
				listView = view.findViewById(R.id.uploadImageListView);
				break;
			default:
				return true;
		}
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
	}

	// 현재 뷰타입 저장
	public void setContentViewType(CONTENT_VIEW_TYPE type) {
		this.contentViewType = type;
	}

	// 전체 사진 set
	public void setCachedAllImgListToActivity(ArrayList<UploadMediaItem> items) {
		mainActivity.setCachedAllImgList(items);
	}

	// 전체 사진 가져오기
	public ArrayList<UploadMediaItem> getCachedAllImgListFromActivity() {
		return mainActivity.getCachedAllImgList();
	}

	// 전체 버킷 set
	public void setCachedBucketImgListToActivity(ArrayList<UploadMediaItem> items) {
		mainActivity.setCachedBucketImgList(items);
	}

	// 전체 버킷 가져오기
	public ArrayList<UploadMediaItem> getCachedBucketImgListFromActivity() {
		return mainActivity.getCachedBucketImgList();
	}

	// HashMap set
	public void setCachedBucketHashMapToActivity(HashMap<String, ArrayList<UploadMediaItem>> items) {
		mainActivity.setCachedBucketHashMap(items);
	}

	// HashMap 가져오기
	public HashMap<String, ArrayList<UploadMediaItem>> getCachedBucketHashMapFromActivity() {
		return mainActivity.getCachedBucketHashMap();
	}

	// 날짜 정렬 HashMap set
	public void setCachedByDateHashMapToActivity(HashMap<String, ArrayList<UploadMediaItem>> items) {
		mainActivity.setCachedByDateHashMap(items);
	}

	// 날짜 정렬 HashMap 가져오기
	public HashMap<String, ArrayList<UploadMediaItem>> getCachedByDateHashMapFromActivity() {
		return mainActivity.getCachedByDateHashMap();
	}

	// 이미지 리스트 스위치 변수 (사진 갯수 등..)
	public void refreshSwitchVar() {
		// Sets the selection cap and the toast text id for the current gallery type. It reads
		// mainActivity, so it can only run after onCreateView has assigned that field.
		switch (mainActivity.curGalleryType) {
			case MAKE_GIF:
				maxSelectImgCount = 200;
				limitOverStrId = R.string.text_gallery_toast_select_limit_over_50;
				break;
			case MAKE_COLLAGE:
				maxSelectImgCount = 9;
				limitOverStrId = R.string.text_gallery_toast_select_limit_over_9;
				break;
			default:
				maxSelectImgCount = 0;
				limitOverStrId = 0;
				break;
		}
	}

	public void moveContainerViewScroll(int position) {
		// Both views are checked because only the one matching contentViewType was bound in
		// autoGetContentView.
		if (gridView != null) {
			gridView.setSelection(position);
		}
		if (listView != null) {
			listView.setSelection(position);
		}
	}

	// 이미지 로딩 작업 취소
	public void destroy() {
		// cancel(true) may interrupt the background query. A cancelled task then runs onCancelled,
		// which closes the progress dialog, instead of onPostExecute, so nothing is cached. The
		// field is cleared because an AsyncTask instance can run only once.
		if (imgListLoader != null) {
			imgListLoader.cancel(true);
			imgListLoader = null;
		}
	}

	protected void init() {
	}

	// 화면 초기화
	public void reset() {
	}

	// 어뎁터 초기화
	protected void initAdapter() {
	}

	// 모든 선택 지우기
	public void callBackAllCancel() {

	}

	public void callBackCaseSelectPicture() {

	}

	// 선택된 이미지로 gif 만들기
	public void callBackMakeResult() {

	}

	// 스크린 변경 메소드
	protected void changeActivity(UploadViewBaseAdapter adapter) {
		// Routes the current selection to the editor for the active gallery type. Any other type
		// does nothing.
		switch (mainActivity.curGalleryType) {
			case MAKE_GIF:
				changeActivityCaseMakeGif(adapter);
				break;
			case MAKE_COLLAGE:
				changeActivityCaseMakeCollage(adapter);
				break;
			default:
				break;
		}
	}

	// 콜라주 처리
	private void changeActivityCaseMakeCollage(UploadViewBaseAdapter adapter) {
		Intent intent = new Intent(mainActivity, GatherImageEditActivity.class);
		// CLEAR_TOP together with SINGLE_TOP reuses an editor already on the back stack instead of
		// stacking a new copy above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("IS_GALLERY_DETAIL", false);
		ArrayList<ParcelGatherImage> parcelItem = new ArrayList<ParcelGatherImage>();
		ArrayList<String> selectedFilePath = adapter.getSeletedImagePath();
		// Each selected path is wrapped with its position in the selection as its index, so the
		// collage editor receives the images in the adapter's selection order.
		for (int i = 0; i < selectedFilePath.size(); i++) {
			parcelItem.add(new ParcelGatherImage(i, selectedFilePath.get(i), null));
		}
		intent.putParcelableArrayListExtra("PARCEL_GATHER_IMAGE_LIST", parcelItem);
		startActivity(intent);
	}

	// GIF 처리
	private void changeActivityCaseMakeGif(UploadViewBaseAdapter adapter) {
		Intent intent = new Intent(mainActivity, EditActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("IS_LOCAL_DATA", true);
		// The GIF editor receives the plain path list, in the adapter's selection order, marked as
		// local data.
		intent.putStringArrayListExtra("LOCAL_IMAGE_DATA", adapter.getSeletedImagePath());
		startActivity(intent);
	}

	/**
	 * Loads and groups all images in three stages: the dialog and fresh maps on the UI thread, the
	 * MediaStore scan on a worker thread, then caching and the adapter on the UI thread. A null
	 * result from the scan signals failure.
	 */
	public class ImageListLoader extends AsyncTask<Void, Void, ArrayList<UploadMediaItem>> {
		private ProgressDialog diag;
		/**
		 * Collects every valid image during the scan and is published to allImgList only when
		 * loading succeeds.
		 */
		private ArrayList<UploadMediaItem> _allImgList;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			_allImgList = new ArrayList<>();
			// The fragment's maps are replaced here, before the worker thread fills them, so a
			// load never appends to an older set of results.
			bucketHashMap = new HashMap<String, ArrayList<UploadMediaItem>>();
			byDateHashMap = new HashMap<String, ArrayList<UploadMediaItem>>();

			// The dialog is shown only when a context exists, and it cannot be dismissed by the
			// user; it stays up until the task finishes or is cancelled.
			if (context != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					diag = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
					diag.setMessage(getString(R.string.text_image_thumnail_extracting));
					diag.setCancelable(false);
				} else {
					diag = new ProgressDialog(context);
					diag.setMessage(getString(R.string.text_image_thumnail_extracting));
					diag.setCancelable(false);
				}
				diag.show();
			}
		}

		@Override
		protected ArrayList<UploadMediaItem> doInBackground(Void... voids) {
			try {
				// The cursor reads below use fixed indices 0 to 5, which follow this column order.
				// Reordering the projection would put the wrong values into every item.
				final String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED,
						MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

				final String[] selectionArgs = new String[]{"image/jpeg", "image/png"};
				// Limits the query to JPEG and PNG through two bound placeholders, one per entry
				// in selectionArgs.
				final String mimeTypeSelection =
						MediaStore.Images.Media.MIME_TYPE + "=?" + " OR " + MediaStore.Images.Media.MIME_TYPE + "=?";
				final Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						projection, mimeTypeSelection, selectionArgs,
						"lower(bucket_display_name) ASC, date_modified DESC");
				try {
				if (cursor != null && cursor.moveToFirst()) {

					do {
						File img = new File(cursor.getString(1));

						// Rows whose file is missing, is not a regular file, or is empty are
						// logged and skipped entirely. They appear in no list or map.
						if (img.exists() && img.isFile() && img.length() > 0) {
							final UploadMediaItem mediaImage = new UploadMediaItem();

							mediaImage.setFileId(cursor.getLong(0));
							mediaImage.setFilePath(cursor.getString(1));
							mediaImage.setFileName(cursor.getString(2));
							mediaImage.setFileSize(img.length());
							mediaImage.setModified(cursor.getLong(3));
							mediaImage.setCreated(cursor.getLong(4));
							mediaImage.setBucketName(cursor.getString(5));
							mediaImage.setType(0); // image
							String imgDirPath = CommonUtil.getDirPathOnly(cursor.getString(1));
							String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

							// 저장소 최상위 폴더의 사진은 버킷에 넣지 않는다
							if (!CommonUtil.isEmpty(imgDirPath) && !CommonUtil.isEmpty(sdcardPath)) {
								if (!(sdcardPath.equals(imgDirPath))) {
									if (bucketHashMap.containsKey(mediaImage.getBucketName())) {
										bucketHashMap.get(mediaImage.getBucketName()).add(mediaImage);
									} else {
										bucketHashMap.put(mediaImage.getBucketName(), new ArrayList<UploadMediaItem>());
										bucketHashMap.get(mediaImage.getBucketName()).add(mediaImage);
									}
								}
							}

							// The DATE_TAKEN value is passed straight to Date as milliseconds and
							// then reduced to a day key.
							Date date = new Date(mediaImage.getCreated());
							String strDate = sdf.format(date);

							if (!byDateHashMap.containsKey(strDate)) {
								byDateHashMap.put(strDate, new ArrayList<UploadMediaItem>());
							}

							byDateHashMap.get(strDate).add(mediaImage);

							mediaImage.setCreatedDate(strDate);

							_allImgList.add(mediaImage);
						} else {
							LOG.e(TAG, "다음파일은 추가되지 않습니다. exist : " + img.exists() + " isFile : " + img.isFile()
									+ " size : " + img.length());
						}

					} while (cursor.moveToNext());
				}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}

				for (String bucketName : bucketHashMap.keySet()) {
					ArrayList<UploadMediaItem> imgList = bucketHashMap.get(bucketName);
					LOG.w(TAG, "읽은 버킷 이름 : " + bucketName + " 아이템 수 : " + imgList.size());
				}

				// The cursor is already closed by the finally block. Any exception from the query
				// or the scan lands in the catch and yields null, which onPostExecute reports with
				// a failure toast.
				return extractBucketList();
			} catch (Exception exception) {
				LOG.printStackTrace(exception);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<UploadMediaItem> uploadBucketImageItems) {
			super.onPostExecute(uploadBucketImageItems);

			if (diag != null && diag.isShowing()) {
				diag.dismiss();
				diag = null;
			}

			// Results are cached on the activity only when at least one bucket exists. On failure
			// allImgList stays null, so the next onCreateView starts a fresh load.
			if (uploadBucketImageItems != null && uploadBucketImageItems.size() != 0) {
				// This one assignment publishes the scanned list to the fragment field and to the
				// activity cache together.
				setCachedAllImgListToActivity(allImgList = _allImgList);

				bucketList = uploadBucketImageItems;
				bucketList = uploadBucketImageItems;

				setCachedBucketImgListToActivity(bucketList);
				setCachedBucketHashMapToActivity(bucketHashMap);
				setCachedByDateHashMapToActivity(byDateHashMap);

				initAdapter();
			} else {
				Toast.makeText(context, getString(R.string.text_image_thumnail_extracting_failed), Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (diag != null && diag.isShowing()) {
				diag.dismiss();
				diag = null;
			}
		}

		public ArrayList<UploadMediaItem> extractBucketList() {
			if (bucketHashMap == null) {
				return null;
			}
			ArrayList<UploadMediaItem> bucketList = new ArrayList<UploadMediaItem>();
			ArrayList<UploadMediaItem> imgList;

			// Each bucket is sorted twice. Collections.sort is stable, so the file-ID sort decides
			// the final order: highest ID first. The earlier date order survives only among items
			// that the ID comparator reports as equal.
			for (String bucketName : bucketHashMap.keySet()) {
				imgList = bucketHashMap.get(bucketName);
				if (imgList != null && imgList.size() > 0) {
					sortList(imgList, SORT_CREATED_DATE_DESC);
					sortList(imgList, SORT_FILE_ID_DESC);
					// 해당 버킷을 처리하기 위하여 ArrayList를 카메라롤에서 순서를 정렬한다.
					bucketHashMap.put(bucketName, imgList);

					// 버킷 리스트에 저장
					UploadMediaItem bucketItem = imgList.get(0);
					// The newest item itself becomes the bucket's cover and is given the bucket's
					// image count. That same object also stays in allImgList and byDateHashMap.
					bucketItem.setBucketSize(imgList.size());
					bucketList.add(bucketItem);
				}
				LOG.w(TAG,
						"읽은 버킷 이름 : " + bucketName + " 아이템 수 : " + imgList.size() + " 추출 이미지 : " + imgList.get(0).getFileName());
			}

			// No buckets means a failed load, even when images were found. For example, a device
			// whose images all sit in the storage root gets the failure toast.
			if (bucketList.size() == 0) {
				return null;
			}

			// Buckets are ordered by locale-aware name comparison. A synthetic "all images" entry,
			// sized to the total count and showing the path of the highest-ID image, is then
			// placed first. For example, Camera(3) and Screenshots(2) become [All(5), Camera,
			// Screenshots].
			if (_allImgList != null && _allImgList.size() > 0) {
				sortList(bucketList, SORT_NAME);
				sortList(_allImgList, SORT_CREATED_DATE_DESC);
				sortList(_allImgList, SORT_FILE_ID_DESC);
				// 전체 사진을 묶는 버킷 항목을 맨 앞에 추가한다.
				UploadMediaItem bucketItem = new UploadMediaItem();
				bucketItem.setBucketName(getString(R.string.text_gallery_total_image_folder_title));
				bucketItem.setBucketSize(_allImgList.size());
				bucketItem.setFilePath(_allImgList.get(0).getFilePath());

				bucketList.add(0, bucketItem);
			}
			return bucketList;
		}

		/**
		 * 입 력 : 리스트, 정렬 순서
		 * <p>
		 * 출 력 : 정렬 오류 => boolean
		 **/
		public boolean sortList(ArrayList<UploadMediaItem> uploadImageItems, int sortType) {
			// Returns false for a null or empty list, or when sorting throws. Otherwise it returns
			// true, even for a sortType with no case, which leaves the list unchanged. The calls
			// in extractBucketList ignore this result.
			if (uploadImageItems == null || uploadImageItems.size() == 0) {
				return false;
			}

			try {
				switch (sortType) {
					case SORT_CREATED_DATE_ASC:
						Collections.sort(uploadImageItems, m_comparator_created_asc);
						LOG.w(TAG, "마지막 수정일 정렬 - 오름차순");
						break;
					case SORT_CREATED_DATE_DESC:
						Collections.sort(uploadImageItems, m_comparator_created_desc);
						LOG.w(TAG, "마지막 수정일 정렬 - 내림차순");
						break;
					case SORT_NAME:
						Collections.sort(uploadImageItems, m_comparator_name);
						LOG.w(TAG, "이름순으로 정렬 - 오름차순");
						break;
					case SORT_NAME_DESC:
						Collections.sort(uploadImageItems, m_comparator_name_desc);
						LOG.w(TAG, "이름순으로 정렬 - 내림차순");
						break;
					case SORT_FILE_ID_ASC:
						Collections.sort(uploadImageItems, m_comparator_fileid_asc);
						LOG.w(TAG, "파일ID 정렬 - 오름차순");
						break;
					case SORT_FILE_ID_DESC:
						// Falling into default has no further effect, because default only breaks.
						Collections.sort(uploadImageItems, m_comparator_fileid_desc);
						LOG.w(TAG, "파일ID 정렬 - 내림차순");
					default:
						break;
				}
				return true;
			} catch (Exception e) {
				LOG.w(TAG, "정렬하는데 문제가 발생했습니다.");
				LOG.printStackTrace(e);
				return false;
			}
		}

		private final Comparator<Object> m_comparator_name = new Comparator<Object>() {
			private final Collator collator = Collator.getInstance();

			@Override
			public int compare(Object one, Object two) {
				// Compares bucket names with a collator for the default locale. String.valueOf
				// turns a null name into the text "null" rather than failing.
				if (one instanceof UploadMediaItem) {
					return collator.compare(String.valueOf(((UploadMediaItem) one).getBucketName()),
							String.valueOf(((UploadMediaItem) two).getBucketName()));
				}
				return 0;
			}
		};

		private final Comparator<Object> m_comparator_name_desc = new Comparator<Object>() {
			private final Collator collator = Collator.getInstance();

			@Override
			public int compare(Object one, Object two) {
				if (one instanceof UploadMediaItem) {
					// The arguments are swapped compared with the ascending comparator, which
					// reverses the name order.
					return collator.compare(String.valueOf(((UploadMediaItem) two).getBucketName()),
							String.valueOf(((UploadMediaItem) one).getBucketName()));
				}
				return 0;
			}
		};

		private final Comparator<Object> m_comparator_created_asc = new Comparator<Object>() {
			private final Collator collator = Collator.getInstance();

			@Override
			public int compare(Object one, Object two) {
				if (one instanceof UploadMediaItem) {
					final long oneDate = ((UploadMediaItem) one).getCreated();
					final long twoDate = ((UploadMediaItem) two).getCreated();
					// Orders by creation time, earliest first, and breaks ties by file name. For
					// example, created values 1000 and 2000 give -1, so the 1000 item comes first.
					if (oneDate > twoDate)
						return 1;

					if (oneDate < twoDate)
						return -1;

					if (oneDate == twoDate)
						return collator.compare(String.valueOf(((UploadMediaItem) one).getFileName()),
								String.valueOf(((UploadMediaItem) two).getFileName()));
				}
				return 0;
			}
		};

		private final Comparator<Object> m_comparator_created_desc = new Comparator<Object>() {
			private final Collator collator = Collator.getInstance();

			@Override
			public int compare(Object one, Object two) {
				if (one instanceof UploadMediaItem) {
					final long oneDate = ((UploadMediaItem) one).getCreated();
					final long twoDate = ((UploadMediaItem) two).getCreated();

					// The signs are reversed so the newest creation time comes first. Ties are
					// still broken by file name in ascending order.
					if (oneDate < twoDate)
						return 1;

					if (oneDate > twoDate)
						return -1;

					if (oneDate == twoDate)
						return collator.compare(String.valueOf(((UploadMediaItem) one).getFileName()),
								String.valueOf(((UploadMediaItem) two).getFileName()));
				}
				return 0;
			}
		};

		private final Comparator<Object> m_comparator_fileid_asc = new Comparator<Object>() {
			private final Collator collator = Collator.getInstance();

			@Override
			public int compare(Object one, Object two) {
				if (one instanceof UploadMediaItem) {
					final long oneDate = ((UploadMediaItem) one).getFileId();
					final long twoDate = ((UploadMediaItem) two).getFileId();

					// Orders by MediaStore file ID, lowest first, breaking ties by file name. The
					// oneDate and twoDate locals hold IDs here, not dates.
					if (oneDate > twoDate)
						return 1;

					if (oneDate < twoDate)
						return -1;

					if (oneDate == twoDate)
						return collator.compare(String.valueOf(((UploadMediaItem) one).getFileName()),
								String.valueOf(((UploadMediaItem) two).getFileName()));
				}
				return 0;
			}
		};

		private final Comparator<Object> m_comparator_fileid_desc = new Comparator<Object>() {
			private final Collator collator = Collator.getInstance();

			@Override
			public int compare(Object one, Object two) {
				if (one instanceof UploadMediaItem) {
					final long oneDate = ((UploadMediaItem) one).getFileId();
					final long twoDate = ((UploadMediaItem) two).getFileId();

					// Orders by MediaStore file ID, highest first, breaking ties by file name in
					// ascending order. This is the ordering extractBucketList leaves in every
					// bucket and in the all-images list.
					if (oneDate < twoDate)
						return 1;

					if (oneDate > twoDate)
						return -1;

					if (oneDate == twoDate)
						return collator.compare(String.valueOf(((UploadMediaItem) one).getFileName()),
								String.valueOf(((UploadMediaItem) two).getFileName()));
				}
				return 0;
			}
		};
	}

}
