/*
 * Base activity for an image picker that serves two purposes, making a GIF or a collage, and shows
 * one of three sort views as fragments in a single frame. curSortType chooses the shown fragment,
 * and the make, cancel-all and back actions are forwarded to that fragment. curGalleryType chooses
 * the label text and the make-button icons. The cache fields let the fragments hand loaded media
 * lists to each other, and onDestroy tears down the fragments, clears the caches and empties the
 * application's image list. Subclasses have to set curGalleryType and curSortType before calling
 * initUI or changeFragment, because switching on a null enum throws.
 */
package com.quasatia.gif.maker;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sylemex.makegif.fragment.GalleryBaseSortFragment;
import com.sylemex.makegif.fragment.GallerySortByAllFragment;
import com.sylemex.makegif.fragment.GallerySortByDateFragment;
import com.sylemex.makegif.fragment.GallerySortByFolderFragment;
import com.sylemex.makegif.model.UploadMediaItem;
import com.sylemex.makegif.util.Constants;
import com.sylemex.makegif.util.LocaleHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseGalleryActivity extends FragmentActivity {
	/**
	 * 갤러리에 들어온 이유가 gif를 만들기위해 들어온 사진인지 collage를 만들기위해 선택한 이미지인지.
	 *
	 */
	public enum GALLERY_TYPE {
		MAKE_GIF,
		MAKE_COLLAGE
	}

	/**
	 * The values 0, 1 and 2 match the order in which onCreate fills sortTypeNames, so
	 * sortTypeNames[type.getValue()] gives the label for a sort type.
	 */
	protected enum SORT_TYPE {
		ALL(0),
		DATE(1),
		FOLDER(2);
		private final int value;
		private SORT_TYPE(int value) {
			this.value = value;
		}
		public int getValue() {
			return this.value;
		}
	}

	public GALLERY_TYPE curGalleryType;
	public SORT_TYPE curSortType;
	protected final CharSequence sortTypeNames[] = new CharSequence[3];

	/**
	 * setImgMakeBtn picks one of these four, chosen by the gallery type and by whether making is
	 * enabled.
	 */
	private final int icon_id_make_gif_on = R.drawable.icon_main_1_2;
	private final int icon_id_make_gif_off = R.drawable.icon_main_1_1;
	private final int icon_id_make_collage_on = R.drawable.icon_main_2_2;
	private final int icon_id_make_collage_off = R.drawable.icon_main_2_1;

	protected ImageButton btnMakeGif = null;
	protected GallerySortByAllFragment gallerySortByAllFragment = null;
	protected GallerySortByDateFragment gallerySortByDateFragment = null;
	protected GallerySortByFolderFragment gallerySortByFolderFragment = null;
	private TextView maxSelectImgCount;

	/**
	 * Drives the back key: SELECT_FOLDER finishes the activity, SELECT_PICTURE lets the current
	 * fragment step back, and other states do nothing.
	 */
	public GalleryBaseSortFragment.STATE state = GalleryBaseSortFragment.STATE.SELECT_FOLDER;

	/**
	 * 갤러리 자료 담고있는 변수들.
	 */
	private ArrayList<UploadMediaItem> cacheImgList = null;
	private ArrayList<UploadMediaItem> cacheBucketImgList = null;
	private HashMap<String, ArrayList<UploadMediaItem> > cacheBucketHashMap = null;
	private HashMap<String, ArrayList<UploadMediaItem> > cacheByDateHashMap = null;

	@Override
	protected void attachBaseContext(Context newBase) {
		// The base context is replaced by the one LocaleHelper returns for Constants.g_strlocale,
		// so every getString in this activity resolves against that locale.
		super.attachBaseContext(LocaleHelper.setLocale(newBase, Constants.g_strlocale));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sortTypeNames[0] = getString(R.string.mgif_gall_img_sort_by_all);
		sortTypeNames[1] = getString(R.string.mgif_gall_img_sort_by_date);
		sortTypeNames[2] = getString(R.string.mgif_gall_img_sort_by_folder);
	}

	/**
	 * Needs the content view already set, because it looks up the TextView, and a non-null
	 * curGalleryType.
	 */
	protected void initUI() {
		maxSelectImgCount = (TextView)findViewById(R.id.makegif_gallery_image_cancel_textview_02);
		switch (curGalleryType) {
			case MAKE_GIF:
				maxSelectImgCount.setText(getString(R.string.text_gallery_detail_cancel_all_text_02));
				break;
			case MAKE_COLLAGE:
				maxSelectImgCount.setText(getString(R.string.text_gallery_select_gather_image_text_01_1));
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each fragment is destroyed and its field set to null, so getCurrentFragment and
		// setMoveAllGridviewScroll skip it afterwards.
		if (gallerySortByAllFragment != null) {
			gallerySortByAllFragment.destroy();
			gallerySortByAllFragment=null;
		}

		if (gallerySortByDateFragment != null) {
			gallerySortByDateFragment.destroy();
			gallerySortByDateFragment=null;
		}

		if (gallerySortByFolderFragment != null) {
			gallerySortByFolderFragment.destroy();
			gallerySortByFolderFragment=null;
		}

		// The setters keep the caller's objects rather than copies, so clear() here also empties
		// any list a fragment still holds.
		if (cacheImgList!=null) {
			cacheImgList.clear();
			cacheImgList = null;
		}

		if (cacheBucketImgList!=null) {
			cacheBucketImgList.clear();
			cacheBucketImgList = null;
		}

		if (cacheBucketHashMap!=null) {
			cacheBucketHashMap.clear();
			cacheBucketHashMap = null;
		}

		if(cacheByDateHashMap!=null){
			cacheByDateHashMap.clear();
			cacheByDateHashMap=null;
		}
		
		((MakeGIFApplication) getApplicationContext()).clearArrImageList();
	}

	/**
	 * Returns null when the fragment for the current sort type has not been created yet; every
	 * caller in this class checks for that.
	 */
	protected GalleryBaseSortFragment getCurrentFragment() {
		GalleryBaseSortFragment ret = null;
		switch (curSortType) {
			case ALL:
				ret = gallerySortByAllFragment;
				break;
			case DATE:
				ret = gallerySortByDateFragment;
				break;
			case FOLDER:
				ret = gallerySortByFolderFragment;
				break;
			default:
				break;
		}
		return ret;
	}

	/**
	 * Does nothing when the current sort type has no fragment yet.
	 */
	protected void onClickedMakeGifBtn() {

		GalleryBaseSortFragment frag = getCurrentFragment();
		if (frag != null) {
			frag.callBackMakeResult();
		}
	}

	protected void onClickedAllCancelBtn() {
		GalleryBaseSortFragment frag = getCurrentFragment();
		if (frag != null) {
			frag.callBackAllCancel();
		}
	}

	@Override
	public void onBackPressed() {
		// The hardware back key takes the same path as the on-screen back button.
		onClickedBackBtn();
	}

	protected void onClickedBackBtn() {
		switch (state) {
            case SELECT_FOLDER:
                finish();
                break;
            case SELECT_PICTURE:
                GalleryBaseSortFragment frag = getCurrentFragment();
                if (frag != null) {
                    frag.callBackCaseSelectPicture();
                }
                break;
            default:
                break;
		}
	}

	/**
	 * 소팅 버튼에 텍스트를 셋팅한다.
	 * 
	 * @param view
	 */
	protected void setSelectSortTypeBtnText(Button view) {
		// Sets the same strings that onCreate stored in sortTypeNames, read straight from
		// resources.
		switch (curSortType) {
			case ALL:
				view.setText(R.string.mgif_gall_img_sort_by_all);
				break;
			case DATE:
				view.setText(R.string.mgif_gall_img_sort_by_date);
				break;
			case FOLDER:
				view.setText(R.string.mgif_gall_img_sort_by_folder);
				break;
			default:
				break;
		}
	}

	/**
	 * 
	 * 프레그먼트 바꾸기.
	 * 
	 */
	public void changeFragment() {
		// The order is: scroll every grid to the top, turn the make icon off, then create the
		// fragment or reset the one already kept and replace the frame's content with it.
		// Switching DATE, ALL, DATE therefore reuses the first date fragment after a reset()
		// instead of building a new one.
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction tran = fragmentManager.beginTransaction();
		setMoveAllGridviewScroll(0);
		setImgMakeBtn(false);
		switch (curSortType) {
			case ALL:
				if (gallerySortByAllFragment == null) {
					gallerySortByAllFragment = new GallerySortByAllFragment();
				} else {
					gallerySortByAllFragment.reset();
				}
				tran.replace(R.id.makegif_gallery_image_fragment_frame, gallerySortByAllFragment).commit();
				break;
			case DATE:
				if (gallerySortByDateFragment == null) {
					gallerySortByDateFragment = new GallerySortByDateFragment();
				} else {
					gallerySortByDateFragment.reset();
				}
				tran.replace(R.id.makegif_gallery_image_fragment_frame, gallerySortByDateFragment).commit();
				break;
			case FOLDER:
				if (gallerySortByFolderFragment == null) {
					gallerySortByFolderFragment = new GallerySortByFolderFragment();
				} else {
					gallerySortByFolderFragment.reset();
				}
				tran.replace(R.id.makegif_gallery_image_fragment_frame, gallerySortByFolderFragment).commit();
				break;
			default:
				break;
		}
	}

	/**
	 * Applies to every fragment created so far, including those not currently shown.
	 */
	protected void setMoveAllGridviewScroll(int nSelIndex) {
		if (gallerySortByAllFragment != null) {
			gallerySortByAllFragment.moveContainerViewScroll(nSelIndex);
		}
		if (gallerySortByDateFragment != null) {
			gallerySortByDateFragment.moveContainerViewScroll(nSelIndex);
		}
		if (gallerySortByFolderFragment != null) {
			gallerySortByFolderFragment.moveContainerViewScroll(nSelIndex);
		}
	}
	
	/**
	 * gif나 collage를 만들기 위한 이미지 아이콘
	 * 
	 * @param bOn
	 */
	public void setImgMakeBtn(boolean bOn) {
		// Does nothing until a subclass assigns btnMakeGif, so it is safe to call from
		// changeFragment before the button exists.
		if (btnMakeGif == null) {
			return;
		}
		switch (curGalleryType) {
			case MAKE_GIF:
				btnMakeGif.setImageResource(bOn ? icon_id_make_gif_on : icon_id_make_gif_off);
				break;
			case MAKE_COLLAGE:
				btnMakeGif.setImageResource(bOn ? icon_id_make_collage_on : icon_id_make_collage_off);
				break;
			default:
				break;
		}
	}

	/**
	 * 갤러리 자료 담고있는 변수들. 이 변수들은 전환되는 프래그먼트들간에 데이터를 주고받기 위한 장소입니다.
	 */
	public void setCachedAllImgList(ArrayList<UploadMediaItem> list) {
		// Keeps the caller's reference, so a fragment that later changes its list changes what the
		// other fragments read.
		cacheImgList = list;
	}

	public ArrayList<UploadMediaItem> getCachedAllImgList() {
		return cacheImgList;
	}

	public void setCachedBucketImgList(ArrayList<UploadMediaItem> list) {
		cacheBucketImgList = list;
	}

	public ArrayList<UploadMediaItem> getCachedBucketImgList() {
		return cacheBucketImgList;
	}

	public void setCachedBucketHashMap(HashMap<String, ArrayList<UploadMediaItem> > map) {
		cacheBucketHashMap = map;
	}

	public HashMap<String, ArrayList<UploadMediaItem> > getCachedBucketHashMap() {
		return cacheBucketHashMap;
	}

	public void setCachedByDateHashMap(HashMap<String, ArrayList<UploadMediaItem> > map) {
		cacheByDateHashMap = map;
	}

	public HashMap<String, ArrayList<UploadMediaItem> > getCachedByDateHashMap() {
		return cacheByDateHashMap;
	}
}
