package com.sylemex.makegif.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 언어 선택 Spinner 어댑터: 지원 언어 이름 목록
 */
public class LanguageSelectAdapter extends ArrayAdapter<String> {

	public LanguageSelectAdapter(Context context, int resource, String[] items) {
		super(context, resource, items);
	}
}
