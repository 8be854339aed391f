package com.beldazo.service.sylemex_util;

import android.content.Context;

/**
 * The player's globals. countryCode[0] is the app language and the country sent to the REST API
 * (LocaleManager.getLangCode); country holds the names shown for the same codes.
 */
public class Constants {

	/** The locale PlayerService last applied. */
	public static String g_strlocale = null;

	/** The activity last resumed, which PlayerService treats as the current one. */
	public static Context currentContext = null;

	public static String[] countryCode = { "en", "ko" };

	public static String[] country = { "English", "한국어" };
}
