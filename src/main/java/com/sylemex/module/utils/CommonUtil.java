package com.sylemex.module.utils;

import android.content.Context;
import android.os.PowerManager;

import com.sylemex.module.gcm.CommonUtilities;

/**
 * The push module's helpers: preferences in a named file, the empty check and the wake lock,
 * done by the app's own helpers (com.sylemex.makegif.util.CommonUtil, module.gcm.CommonUtilities).
 */
public class CommonUtil {

	public static boolean getKeyValue(Context context, String strFile, String key, boolean defValue) {
		return com.sylemex.makegif.util.CommonUtil.getBooleanKeyValue(context, strFile, key, defValue);
	}

	public static String getKeyValue(Context context, String strFile, String key, String defValue) {
		return com.sylemex.makegif.util.CommonUtil.getStringKeyValue(context, strFile, key, defValue);
	}

	public static void setKeyValue(Context context, String strFile, String key, String value) {
		com.sylemex.makegif.util.CommonUtil.setKeyValue(context, strFile, key, value);
	}

	public static boolean isEmpty(String str) {
		return com.sylemex.makegif.util.CommonUtil.isEmpty(str);
	}

	public static PowerManager.WakeLock getPowerManager(Context context) {
		return CommonUtilities.getPowerManager(context);
	}
}
