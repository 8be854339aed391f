/*
 * Fills a GridView from uploadMediaItems and reuses cell views through a ViewHolder kept in each
 * view's tag. Each thumbnail is loaded from its file path with imgLoader. A cell draws as selected
 * from the item's flag together with membership in selectItemList, and its number comes from
 * fileId. fastRefresh redraws only the visible cells after a selection change, instead of
 * notifying the whole grid.
 */
package com.sylemex.makegif.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylemex.makegif.model.UploadMediaItem;
import com.sylemex.makegif.util.ImageDownloader;
import com.sylemex.makegif.view.MyGridSelectedView;
import com.sylemex.makegif.view.MyGridView;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.quasatia.gif.maker.R;

import java.util.ArrayList;

/**
 * One image per grid cell. A selected cell is dimmed and shows its place in the selection order,
 * counting from 1.
 */
public class UploadDetailImageGridViewAdapter extends UploadViewBaseAdapter {

	private LayoutInflater inflater;
	private GridView gridView;
	private int layoutResourceId;

	public UploadDetailImageGridViewAdapter(Context context, GridView gridView, int layoutResourceId,
                                            ArrayList<UploadMediaItem> uploadMediaItems) {
		super(context, uploadMediaItems);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.gridView = gridView;
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public int getCount() {
		return uploadMediaItems.size();
	}

	@Override
	public Object getItem(int position) {
		return uploadMediaItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UploadMediaItem item = uploadMediaItems.get(position);
		ViewHolder holder;

		// A recycled view without a tag is inflated afresh, so only views built here are reused.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(layoutResourceId, parent, false);
			holder = new ViewHolder();
			holder.ivDetailImage = (MyGridView) convertView.findViewById(R.id.ivDetailImage);
			holder.ivDetailImageSelect = (MyGridSelectedView) convertView.findViewById(R.id.ivDetailImageSelect);
			holder.ivDetailNumberIcon = (ImageView) convertView.findViewById(R.id.ivDetailNumberIcon);
			holder.ivDetailNumberText = (TextView) convertView.findViewById(R.id.ivDetailNumberText);
			// The ImageViewAware is made once per cell and reused, so imgLoader targets the same
			// wrapper each time the cell is rebound.
			holder.imageAware = new ImageViewAware(holder.ivDetailImage, false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// updateSequence keeps the zero-based selection order in fileId.
		if (item.isbSeleted() && selectItemList.contains(item)) {
			// Needs both the flag and list membership, so an item that is flagged but not in
			// selectItemList draws as unselected.
			holder.ivDetailImage.setAlpha(0.7f);
			holder.ivDetailNumberIcon.setVisibility(View.VISIBLE);
			// An item with fileId 2 shows "3".
			holder.ivDetailNumberText.setText(String.valueOf(item.getFileId() + 1));
			holder.ivDetailNumberText.setVisibility(View.VISIBLE);
		} else {
			// Only this branch clears the select overlay's background; the selected branch leaves
			// it as it was.
			holder.ivDetailImageSelect.setBackgroundDrawable(null);
			holder.ivDetailImage.setAlpha(1.0f);
			holder.ivDetailNumberIcon.setVisibility(View.INVISIBLE);
			holder.ivDetailNumberText.setVisibility(View.INVISIBLE);
		}

		imgLoader.displayImage("file://" + item.getFilePath(), holder.imageAware, ImageDownloader.thumnail_nofade);

		return convertView;
	}

	/**
	 * Rebinds only the cells on screen, in place. The child index is the position minus the first
	 * visible position.
	 */
	public void fastRefresh() {
		// getChildAt counts from the first visible child. With first 12 and last 17, children 0 to
		// 5 are rebound as positions 12 to 17, and nothing off screen is touched.
		int firstItemIndex = gridView.getFirstVisiblePosition();
		int lastItemIndex = gridView.getLastVisiblePosition();
		for (int i = firstItemIndex; i <= lastItemIndex; i++) {
			View convertView = gridView.getChildAt(i - firstItemIndex);
			getView(i, convertView, gridView);
		}
	}

	class ViewHolder {
		MyGridView ivDetailImage;
		MyGridSelectedView ivDetailImageSelect;
		ImageView ivDetailNumberIcon;
		TextView ivDetailNumberText;
		ImageAware imageAware;
	}
}
