package com.sylemex.makegif.holder;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * 갤러리 상세 그리드 한 칸: 썸네일, 선택 번호 배지, 로딩 표시
 */
public class GalleryDetailViewHolder {
	public FrameLayout thumbNailLayout;
	public ImageView thumbNailImg;
	public ImageView markImg;
	public ProgressBar loadingProgress;
	public long imgId;
}
