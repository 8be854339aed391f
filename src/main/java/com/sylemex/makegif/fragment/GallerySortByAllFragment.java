/*
 * Shows every gallery image in a four-column grid where the user toggles picture selections up to
 * maxSelectImgCount and the make button is enabled once at least two are picked. onCreateView
 * fixes the grid content type before the base creates the view, then runs init. initAdapter wraps
 * allImgList in the detail grid adapter and registers this fragment for clicks and scrolls.
 * Selection state lives only in that adapter, so the make, cancel-all and reset paths read or
 * clear it there.
 */
package com.sylemex.makegif.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.sylemex.makegif.adapter.UploadDetailImageGridViewAdapter;
import com.sylemex.makegif.util.CommonUtil;
import com.sylemex.makegif.util.LOG;
import com.facebook.FacebookSdk;
import com.quasatia.gif.maker.R;

public class GallerySortByAllFragment extends GalleryBaseSortFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set before calling the base so the GRID type is already in place when the view is
        // created.
        super.setContentViewType(CONTENT_VIEW_TYPE.GRID);
        View root = super.onCreateView(inflater, container, savedInstanceState);

        init();

        return root;
    }

    @Override
    public void reset() {
        super.reset();
        // Clears selections without notifyDataSetChanged; the redraw is left to whatever follows
        // the reset.
        uploadDetailImageGridViewAdapter.selectedItemCancelAll();
        // The column count is restored on each reset, so any change made elsewhere does not
        // survive a reset.
        gridView.setNumColumns(4);
    }

    @Override
    protected void init() {
        super.init();
        gridView.setNumColumns(4);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        uploadDetailImageGridViewAdapter = new UploadDetailImageGridViewAdapter(
                context, gridView,
                R.layout.makegif_gallery_image_detail_item, allImgList);
        gridView.setAdapter(uploadDetailImageGridViewAdapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnScrollListener(this);
    }

    @Override
    public void callBackMakeResult() {
        if(uploadDetailImageGridViewAdapter != null) {
            uploadDetailImageGridViewAdapter.getSeletedImagePath();

            refreshSwitchVar();
            // With one picture selected the count is 1, so a toast is shown and the method returns
            // without changing activity.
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

        // The count is read before the toggle, so the limit test sees the state before this tap.
        int selectImgCnt = uploadDetailImageGridViewAdapter.getSelectedImgCount();

        // Runs before maxSelectImgCount and limitOverStrId are read below.
        refreshSwitchVar();

        // At the limit, only tapping an already selected image is let through, which deselects it.
        // For example, with a limit of 3 and three picked, a fourth image gives the toast.
        if(selectImgCnt >= maxSelectImgCount && uploadDetailImageGridViewAdapter.isSeleted(position) == false)
        {
            CommonUtil.viewToast(FacebookSdk.getApplicationContext(), getString(limitOverStrId));
        }
        else
        {
            uploadDetailImageGridViewAdapter.setSelectToggle(position);
            uploadDetailImageGridViewAdapter.notifyDataSetChanged();
        }

        // Recounted after the toggle, so the button reflects this tap: two or more enables it,
        // fewer disables it.
        if(2 <= uploadDetailImageGridViewAdapter.getSelectedImgCount())
            mainActivity.setImgMakeBtn(true);
        else
            mainActivity.setImgMakeBtn(false);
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
                // The adapter is refreshed only once scrolling stops, not on each fling or touch
                // scroll.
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
    public void callBackCaseSelectPicture() {
        super.callBackCaseSelectPicture();

        // After the base handling, this view closes the hosting activity instead of staying open.
        mainActivity.finish();
    }

    @Override
    public void callBackAllCancel() {
        // Clears, redraws and disables the make button together so the button never stays enabled
        // with nothing selected.
        uploadDetailImageGridViewAdapter.selectedItemCancelAll();
        uploadDetailImageGridViewAdapter.notifyDataSetChanged();
        mainActivity.setImgMakeBtn(false);
    }
}
