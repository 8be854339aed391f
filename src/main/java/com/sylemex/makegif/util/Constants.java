/*
 * Holds the app-wide values that the other classes read. It covers the current language state, two
 * parallel tables of language codes and display names, and the storage folders, all under one root
 * on external storage. It also holds the collage template layouts and their thumbnails, grouped by
 * photo count from 2 to 9, plus two ad counters. The non-final statics are shared mutable state
 * for the whole process and start from their initial values each time it starts.
 */
package com.sylemex.makegif.util;

import android.os.Environment;

import com.quasatia.gif.maker.R;

import java.util.Arrays;
import java.util.List;

/**
 * 앱 전역 상수 및 설정값
 */
public class Constants {

	/** 현재 앱 언어 (IntroActivity 에서 설정, 설정 전에는 null) */
	public static String g_strlocale = null;
	/** 서버 요청용 언어 파라미터 ("lang=xx") */
	public static String g_urlLan = null;

	/** 언어 코드: 순서는 IntroActivity 의 언어 switch 와 같다 */
	public static final List<String> MAKE_GIF_LANGUAGE_CODE = Arrays.asList(
			"ko", "en", "ja", "zh_CN", "zh_TW", "ar", "bn", "da", "nl", "fa", "fr", "de",
			"hi", "it", "lt", "ms", "pl", "pt", "ru", "es", "sv", "tr", "ur", "vi");

	/** 언어 이름: MAKE_GIF_LANGUAGE_CODE 와 같은 순서 */
	public static final String[] MAKE_GIF_LANGUAGE_NAME = {
			"한국어", "English", "日本語", "简体中文", "繁體中文", "العربية", "বাংলা", "Dansk", "Nederlands", "فارسی", "Français", "Deutsch",
			"हिन्दी", "Italiano", "Lietuvių", "Bahasa Melayu", "Polski", "Português", "Русский", "Español", "Svenska", "Türkçe", "اردو", "Tiếng Việt"};

	/** 저장 경로 */
	public static final String CONTENTS_SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MakeGIF";
	/**
	 * Each folder path is built once, when the class loads, from CONTENTS_SAVE_PATH. For example,
	 * this one becomes <external root>/MakeGIF/GIF.
	 */
	public static final String GIF_SAVE_PATH = CONTENTS_SAVE_PATH + "/GIF";
	public static final String GATHER_IMAGE_SAVE_PATH = CONTENTS_SAVE_PATH + "/Collage";
	/**
	 * The leading dot follows the usual convention for hidden entries, so file listings normally
	 * skip the cache and temp folders.
	 */
	public static final String CACHE_PATH = CONTENTS_SAVE_PATH + "/.cache";
	public static final String TEMP_PATH = CONTENTS_SAVE_PATH + "/.temp";

	/** 모아찍기 템플릿 레이아웃 (사진 수 2~9) */
	public static final int[] GATHER_IMAGE_TEMPLET_ARRAY_02 = {R.layout.gather_templet_2_1, R.layout.gather_templet_2_2};
	/**
	 * Each array lists the layout variants for one photo count. An index chosen here must also be
	 * valid in the thumbnail array with the same number.
	 */
	public static final int[] GATHER_IMAGE_TEMPLET_ARRAY_03 = {R.layout.gather_templet_3_1, R.layout.gather_templet_3_2};
	public static final int[] GATHER_IMAGE_TEMPLET_ARRAY_04 = {R.layout.gather_templet_4_1, R.layout.gather_templet_4_2};
	public static final int[] GATHER_IMAGE_TEMPLET_ARRAY_05 = {R.layout.gather_templet_5_1, R.layout.gather_templet_5_2};
	public static final int[] GATHER_IMAGE_TEMPLET_ARRAY_06 = {R.layout.gather_templet_6_1, R.layout.gather_templet_6_2};
	public static final int[] GATHER_IMAGE_TEMPLET_ARRAY_07 = {R.layout.gather_templet_7_1, R.layout.gather_templet_7_2};
	public static final int[] GATHER_IMAGE_TEMPLET_ARRAY_08 = {R.layout.gather_templet_8_1, R.layout.gather_templet_8_2};
	public static final int[] GATHER_IMAGE_TEMPLET_ARRAY_09 = {R.layout.gather_templet_9_1, R.layout.gather_templet_9_2};

	/** 모아찍기 템플릿 썸네일: 같은 번호의 레이아웃 배열과 길이가 같다 */
	public static final int[] GATHER_IMAGE_TEMPLET_IMAGE_RESOURCE_02 = {R.drawable.gather_templet_thumb_2_1, R.drawable.gather_templet_thumb_2_2};
	/**
	 * Keep these arrays aligned with the layout arrays above. A layout added at index i needs its
	 * thumbnail at index i here.
	 */
	public static final int[] GATHER_IMAGE_TEMPLET_IMAGE_RESOURCE_03 = {R.drawable.gather_templet_thumb_3_1, R.drawable.gather_templet_thumb_3_2};
	public static final int[] GATHER_IMAGE_TEMPLET_IMAGE_RESOURCE_04 = {R.drawable.gather_templet_thumb_4_1, R.drawable.gather_templet_thumb_4_2};
	public static final int[] GATHER_IMAGE_TEMPLET_IMAGE_RESOURCE_05 = {R.drawable.gather_templet_thumb_5_1, R.drawable.gather_templet_thumb_5_2};
	public static final int[] GATHER_IMAGE_TEMPLET_IMAGE_RESOURCE_06 = {R.drawable.gather_templet_thumb_6_1, R.drawable.gather_templet_thumb_6_2};
	public static final int[] GATHER_IMAGE_TEMPLET_IMAGE_RESOURCE_07 = {R.drawable.gather_templet_thumb_7_1, R.drawable.gather_templet_thumb_7_2};
	public static final int[] GATHER_IMAGE_TEMPLET_IMAGE_RESOURCE_08 = {R.drawable.gather_templet_thumb_8_1, R.drawable.gather_templet_thumb_8_2};
	public static final int[] GATHER_IMAGE_TEMPLET_IMAGE_RESOURCE_09 = {R.drawable.gather_templet_thumb_9_1, R.drawable.gather_templet_thumb_9_2};

	/** 광고 카운터 */
	public static int AdmonPlayCountGatherImage = 0;
	/**
	 * Like the counter above, this flag is a non-final static, so it goes back to true whenever
	 * the process restarts.
	 */
	public static boolean isUsedAdmonShardPopup = true;
}
