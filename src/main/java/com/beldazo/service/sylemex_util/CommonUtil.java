package com.beldazo.service.sylemex_util;

import android.content.Context;

/**
 * The player's name for the app's helpers in com.sylemex.makegif.util.CommonUtil; values are kept in the
 * same "make_gif" preferences file that its getKeyValue reads.
 */
public class CommonUtil {

	private static final String PREF_FILE = "make_gif";

	public static boolean isEmpty(Object obj) {
		return com.sylemex.makegif.util.CommonUtil.isEmpty(obj);
	}

	public static String getKeyValue(Context context, String key, String defValue) {
		return com.sylemex.makegif.util.CommonUtil.getKeyValue(context, key, defValue);
	}

	public static void setKeyValue(Context context, String key, String value) {
		com.sylemex.makegif.util.CommonUtil.setKeyValue(context, PREF_FILE, key, value);
	}

	public static String getUniqueID(Context context) {
		return com.sylemex.makegif.util.CommonUtil.getUniqueID(context);
	}
}
