/*
 * Shows a gallery grid in two modes: a folder mode listing buckets, and an in-folder mode listing
 * the images of one bucket or of all images. changeFolderMode and changeInFolderMode swap columns,
 * spacing, scroll listener and adapter, and record the mode in mainActivity.state, which
 * onItemClick reads to route each tap. Opening a folder builds a new detail adapter over that
 * folder's list, so selections from a previously opened folder are not carried over. The
 * select-picture callback clears selections and returns to folder mode instead of closing the
 * activity.
 */
package com.sylemex.makegif.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.sylemex.makegif.adapter.UploadDetailImageGridViewAdapter;
import com.sylemex.makegif.adapter.UploadImageGridViewAdapter;
import com.sylemex.makegif.model.UploadMediaItem;
import com.sylemex.makegif.util.CommonUtil;
import com.sylemex.makegif.util.LOG;
import com.facebook.FacebookSdk;
import com.quasatia.gif.maker.R;

import java.util.ArrayList;

public class GallerySortByFolderFragment extends GalleryBaseSortFragment {
    /**
     * Tag used for log output from this class.
     */
    private String TAG = "GallerySortByFolderFragment";

    /**
     * Adapter for folder mode; each entry shows a bucket's thumbnail and name from bucketList.
     */
    protected UploadImageGridViewAdapter uploadImageGridViewAdapter;
    /**
     * The list the current detail adapter shows: allImgList or one bucket's list from
     * bucketHashMap.
     */
    protected ArrayList<UploadMediaItem> curImgList = null;


    public GallerySortByFolderFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.setContentViewType(CONTENT_VIEW_TYPE.GRID);
        View root = super.onCreateView(inflater, container, savedInstanceState);

        init();

        return root;
    }

    @Override
    public void reset() {
        super.reset();
        // The detail adapter exists only after a folder has been opened, hence the null check.
        if (uploadDetailImageGridViewAdapter != null)
            uploadDetailImageGridViewAdapter.selectedItemCancelAll();
        // Every reset returns to folder mode.
        changeFolderMode();
    }

    @Override
    protected void init() {
        super.init();
        gridView.setNumColumns(2);
        gridView.setOnItemClickListener(this);
    }

    private void changeFolderMode() {
        gridView.setNumColumns(2);
        gridView.setHorizontalSpacing(10);
        gridView.setVerticalSpacing(10);
        // Folder mode has no scroll listener, so onScrollStateChanged, which uses the detail
        // adapter unchecked, runs only in in-folder mode.
        gridView.setOnScrollListener(null);
        if (uploadImageGridViewAdapter != null)
            gridView.setAdapter(uploadImageGridViewAdapter);
        mainActivity.state = STATE.SELECT_FOLDER;
    }

    private void changeInFolderMode() {
        gridView.setNumColumns(4);
        gridView.setHorizontalSpacing(1);
        gridView.setVerticalSpacing(1);
        // The scroll listener is attached only here, after a detail adapter has been made.
        gridView.setOnScrollListener(this);
        if (uploadDetailImageGridViewAdapter != null)
            gridView.setAdapter(uploadDetailImageGridViewAdapter);
        mainActivity.state = STATE.SELECT_PICTURE;
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();

        // 버킷의 썸네일과 버킷명을 표시하기 위해
        uploadImageGridViewAdapter = new UploadImageGridViewAdapter(context, R.layout.makegif_gallery_bucket_item,
                bucketList);
        // The grid starts with the bucket adapter, matching folder mode.
        gridView.setAdapter(uploadImageGridViewAdapter);
        gridView.setOnItemClickListener(this);

    }

    @Override
    public void callBackMakeResult() {
        // Before any folder is opened there is no detail adapter and the make request does
        // nothing.
        if(uploadDetailImageGridViewAdapter != null) {
            uploadDetailImageGridViewAdapter.getSeletedImagePath();

            // For example, one selected image gives the toast and no activity change.
            if(uploadDetailImageGridViewAdapter.getSelectedImgCount() < 2)
            {
                CommonUtil.viewToast(FacebookSdk.getApplicationContext(), getString(R.string.text_gallery_toast_select_more_than_two));
                return;
            }

            changeActivity(uploadDetailImageGridViewAdapter);
        }
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // With no default branch, taps in any other state are ignored.
        switch (mainActivity.state) {
            case SELECT_FOLDER:
                onItemClickSelectFolder(position);
                break;
            case SELECT_PICTURE:
                onItemClickSelectPicture(position);
                break;
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                LOG.i("scroll", "SCROLL_STATE_FLING");
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                LOG.i("scroll", "SCROLL_STATE_IDLE");
                uploadDetailImageGridViewAdapter.fastRefresh();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                LOG.i("scroll", "SCROLL_STATE_TOUCH_SCROLL");
                break;
            default:
                break;

        }
    }

    @Override
    public void callBackAllCancel() {
        if (uploadDetailImageGridViewAdapter != null) {
            uploadDetailImageGridViewAdapter.selectedItemCancelAll();
            uploadDetailImageGridViewAdapter.notifyDataSetChanged();
        }
        mainActivity.setImgMakeBtn(false);
    }

    private void onItemClickSelectFolder(int pos)
    {
        // Position 0 opens every image. If allImgList is null or empty, no new adapter is built,
        // and the mode switches only if an earlier detail adapter exists.
        if (pos == 0) {
            if(allImgList != null && allImgList.size() > 0)
            {
                //전체 이미지 출력
                curImgList =  allImgList;
                uploadDetailImageGridViewAdapter = new UploadDetailImageGridViewAdapter(context, gridView,
                        R.layout.makegif_gallery_image_detail_item, curImgList);
            }
            if (uploadDetailImageGridViewAdapter != null)
                changeInFolderMode();

        } else {
            //버킷별 이미지 출력
            UploadMediaItem selectBucketImg = bucketList.get(pos);
            // Keys are scanned for the tapped bucket's name; if none matches, nothing changes and
            // the grid stays in folder mode.
            for (String bucketName : bucketHashMap.keySet()) {

                if (selectBucketImg.getBucketName().equals(bucketName) == false)
                    continue;

                LOG.w(TAG, "선택한 버킷 이름 : " + bucketName + " 아이템 수 : " + bucketHashMap.get(bucketName).size());

                curImgList = bucketHashMap.get(bucketName);
                // A new adapter is built on each opening, so earlier selections belong to the
                // discarded adapter.
                uploadDetailImageGridViewAdapter = new UploadDetailImageGridViewAdapter(context, gridView,
                        R.layout.makegif_gallery_image_detail_item, curImgList);
                changeInFolderMode();
                break;
            }

        }
    }

    private void onItemClickSelectPicture(int positon)
    {
        // The count is read before the toggle; at the limit only a tap on an already selected
        // image goes through, and it deselects it.
        int selectImgCnt = uploadDetailImageGridViewAdapter.getSelectedImgCount();

        // Runs before maxSelectImgCount and limitOverStrId are read below.
        refreshSwitchVar();

        if(selectImgCnt >= maxSelectImgCount && uploadDetailImageGridViewAdapter.isSeleted(positon) == false)
        {
            CommonUtil.viewToast(FacebookSdk.getApplicationContext(), getString(limitOverStrId));
        }
        else
        {
            uploadDetailImageGridViewAdapter.setSelectToggle(positon);
            uploadDetailImageGridViewAdapter.notifyDataSetChanged();
        }

        // Recounted after the toggle; two or more selected images enable the make button.
        if(2 <= uploadDetailImageGridViewAdapter.getSelectedImgCount())
            mainActivity.setImgMakeBtn(true);
        else
            mainActivity.setImgMakeBtn(false);

    }

    @Override
    public void callBackCaseSelectPicture() {
        super.callBackCaseSelectPicture();

        // Selections are cleared before leaving the folder, and the button is disabled to match.
        resetSelectedImgs();
        changeFolderMode();
        mainActivity.setImgMakeBtn(false);
    }

    private void resetSelectedImgs()
    {
        // Expects a detail adapter to exist, so a folder must have been opened before this runs.
        uploadDetailImageGridViewAdapter.selectedItemCancelAll();
    }
}
