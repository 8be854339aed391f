package com.sylemex.makegif.holder;

import com.sylemex.makegif.view.MyGifAlbumImgView;

/**
 * 앨범 날짜별 목록 한 줄: 날짜 머리줄이거나 이미지 4칸 줄
 */
public class MakeGifAlbumViewHolder {
	public MakeGifAlbumDateViewHolder dateViewHolder;
	public MyGifAlbumImgView[] imageViewHolder;
}
