/*
 * Binds a list of media items to a grid, one cell per item, showing its thumbnail, bucket name and
 * bucket size. The caller supplies the cell layout, which must contain the ivBucketImage,
 * txBucketTitle and txBucketItemCnt views. setArray swaps in a new list and asks the grid to
 * redraw.
 */
package com.sylemex.makegif.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylemex.makegif.model.UploadMediaItem;
import com.sylemex.makegif.util.ImageDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quasatia.gif.maker.R;

import java.util.ArrayList;

public class UploadImageGridViewAdapter extends BaseAdapter {

	private Context context;
	private int layoutResourceId;
	private ImageLoader imgLoader;
	private ArrayList<UploadMediaItem> uploadMediaItems;
	private LayoutInflater inflater;

	public UploadImageGridViewAdapter(Context context, int layoutResourceId,
                                      ArrayList<UploadMediaItem> uploadMediaItems) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imgLoader = ImageDownloader.getImageLoader(context);
		this.layoutResourceId = layoutResourceId;
		this.uploadMediaItems = uploadMediaItems;
	}
	
	public void setArray(ArrayList<UploadMediaItem>uploadMediaItems){
		this.uploadMediaItems = uploadMediaItems;
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UploadMediaItem item = uploadMediaItems.get(position);
		View row = null;

		if (convertView == null) {
			row = inflater.inflate(layoutResourceId, null);
			ViewHolder holder = new ViewHolder();
			holder.ivBucketImage = (ImageView) row.findViewById(R.id.ivBucketImage);
			holder.txBucketTitle = (TextView) row.findViewById(R.id.txBucketTitle);
			holder.txBucketItemCnt = (TextView) row.findViewById(R.id.txBucketItemCnt);

			row.setTag(holder);
		} else {
			row = convertView;
			ViewHolder viewHolder = (ViewHolder) row.getTag();
			// A recycled view without a holder tag is dropped and a fresh cell is inflated, so the
			// cast below always finds a holder.
			if (viewHolder == null) {
				row = inflater.inflate(layoutResourceId, null);
				ViewHolder holder = new ViewHolder();
				holder.ivBucketImage = (ImageView) row.findViewById(R.id.ivBucketImage);
				holder.txBucketTitle = (TextView) row.findViewById(R.id.txBucketTitle);
				holder.txBucketItemCnt = (TextView) row.findViewById(R.id.txBucketItemCnt);
				row.setTag(holder);
			}
		}
		ViewHolder holder = (ViewHolder) row.getTag();
		// Clearing first keeps a recycled cell from showing the previous item's thumbnail and text
		// while the new image loads.
		holder.ivBucketImage.setImageDrawable(null);
		holder.txBucketTitle.setText("");
		holder.txBucketItemCnt.setText("");
		imgLoader.displayImage("file://" + item.getFilePath(), holder.ivBucketImage, ImageDownloader.thumnail);
		holder.txBucketTitle.setText(item.getBucketName());
		// String.valueOf avoids setText(int), which would treat the count as a string resource id.
		holder.txBucketItemCnt.setText(String.valueOf(item.getBucketSize()));

		return row;
	}

	class ViewHolder {
		ImageView ivBucketImage;
		TextView txBucketTitle;
		TextView txBucketItemCnt;
	}
}
