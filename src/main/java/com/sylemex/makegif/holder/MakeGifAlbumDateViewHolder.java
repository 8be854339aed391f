package com.sylemex.makegif.holder;

import android.widget.TextView;

/**
 * 앨범 날짜 머리줄
 */
public class MakeGifAlbumDateViewHolder {
	public TextView dateTextView;
}
