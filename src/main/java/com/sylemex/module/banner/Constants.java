/*
 * Library-wide constants: a debug flag, set to false, and a fixed tag string.
 */
package com.sylemex.module.banner;

public class Constants {
	public static final boolean isDebug 	= false;

	public static final String TAG = "LibCyBanner";
}
