package com.sylemex.makegif.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * attachBaseContext 에서 앱 언어를 적용한다
 */
public class LocaleHelper {

	/**
	 * @param localeCode "xx" 또는 "xx_YY", null 이나 빈 값이면 base 를 그대로 돌려준다
	 */
	public static Context setLocale(Context base, String localeCode) {
		if (localeCode == null || localeCode.length() == 0) {
			return base;
		}
		String[] parts = localeCode.split("_");
		Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
		Configuration config = new Configuration(base.getResources().getConfiguration());
		config.setLocale(locale);
		return base.createConfigurationContext(config);
	}
}
