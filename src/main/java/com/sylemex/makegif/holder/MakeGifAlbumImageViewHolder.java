package com.sylemex.makegif.holder;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * 앨범 그리드 한 칸: 썸네일과 로딩 표시
 */
public class MakeGifAlbumImageViewHolder {
	public FrameLayout thumbNailLayout;
	public ImageView thumbNailImg;
	public ProgressBar loadingProgress;
}
