package com.sylemex.makegif.holder;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 갤러리 폴더 목록 한 줄: 폴더 대표 썸네일과 폴더 이름
 */
public class GalleryViewHolder {
	public ImageView thumbNail;
	public TextView folderTitle;
}
