/*
 * Shows gallery images as a list grouped by date, built from byDateHashMap, where the user toggles
 * selections up to maxSelectImgCount. onCreateView fixes the list content type before the base
 * creates the view. initAdapter builds the date adapter, passing this fragment to it, and
 * registers only the scroll listener on the list. Images are identified by a section and a
 * position rather than a single index. The make button is enabled once two or more images are
 * selected, and a make request with fewer shows a toast instead.
 */
package com.sylemex.makegif.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.sylemex.makegif.adapter.UploadImageDateStyleListViewAdapter;
import com.sylemex.makegif.util.CommonUtil;
import com.sylemex.makegif.util.LOG;
import com.facebook.FacebookSdk;
import com.quasatia.gif.maker.R;

public class GallerySortByDateFragment extends GalleryBaseSortFragment {
    /**
     * Holds all selection state for this view; it is null until initAdapter runs.
     */
    private UploadImageDateStyleListViewAdapter uploadImageDateStyleListViewAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set before calling the base so the LIST type is in place when the view is created.
        super.setContentViewType(CONTENT_VIEW_TYPE.LIST);
        View root = super.onCreateView(inflater, container, savedInstanceState);

        init();

        return root;
    }

    @Override
    public void reset() {
        super.reset();
        // Clears selections without notifyDataSetChanged or touching the make button.
        uploadImageDateStyleListViewAdapter.selectedItemCancelAll();
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        // The fragment itself is handed to the adapter along with the list and the date map.
        uploadImageDateStyleListViewAdapter = new UploadImageDateStyleListViewAdapter(context, listView, byDateHashMap, this);
        listView.setAdapter(uploadImageDateStyleListViewAdapter);
        // No item click listener is set on the list; selection goes through onItemClick(section,
        // pos) instead.
        listView.setOnScrollListener(this);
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
                // Guards against a scroll state change arriving before initAdapter has created the
                // adapter.
                if(uploadImageDateStyleListViewAdapter != null) {
                    uploadImageDateStyleListViewAdapter.fastRefresh();
                }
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

        mainActivity.finish();
    }

    @Override
    public void callBackMakeResult() {
        if(uploadImageDateStyleListViewAdapter != null) {
            uploadImageDateStyleListViewAdapter.getSeletedImagePath();

            // Fewer than two selected images, say one, gives a toast and no activity change.
            if(uploadImageDateStyleListViewAdapter.getSelectedImgCount() < 2)
            {
                CommonUtil.viewToast(FacebookSdk.getApplicationContext(), getString(R.string.text_gallery_toast_select_more_than_two));
                return;
            }

            changeActivity(uploadImageDateStyleListViewAdapter);
        }
    }

    /**
     * Not an AdapterView listener: the image is identified by a section index and a position.
     */
    public void onItemClick(int section, int pos) {
        // The count is read before the toggle, so a tap on an unselected image at the limit is
        // refused while a tap on a selected one still deselects it.
        int selectImgCnt = uploadImageDateStyleListViewAdapter.getSelectedImgCount();

        // Runs before maxSelectImgCount and limitOverStrId are read below.
        refreshSwitchVar();

        if(selectImgCnt >= maxSelectImgCount && uploadImageDateStyleListViewAdapter.isSeleted(section, pos) == false)
        {
            CommonUtil.viewToast(FacebookSdk.getApplicationContext(), getString(limitOverStrId));
        }
        else
        {
            uploadImageDateStyleListViewAdapter.setSelectToggle(section, pos);
            uploadImageDateStyleListViewAdapter.notifyDataSetChanged();
        }

        // Uses the count after the toggle, so going from two to one selected disables the button.
        if(2 <= uploadImageDateStyleListViewAdapter.getSelectedImgCount())
            mainActivity.setImgMakeBtn(true);
        else
            mainActivity.setImgMakeBtn(false);

    }

    @Override
    public void callBackAllCancel() {
        uploadImageDateStyleListViewAdapter.selectedItemCancelAll();
        uploadImageDateStyleListViewAdapter.notifyDataSetChanged();
        // Disabled here because every selection was just cleared.
        mainActivity.setImgMakeBtn(false);
    }
}
