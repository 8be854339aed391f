/*
 * Static logging facade with tag-plus-message and message-only overloads per level, plus
 * printStackTrace. Callers still evaluate their arguments, such as string concatenation, before
 * the call discards them.
 */
package com.sylemex.makegif.util;

/**
 * <pre>
 *
 * 로그 처리용 클래스
 *
 * 현재 모든 메서드는 아무 동작도 하지 않습니다
 *
 * </pre>
 */

public class LOG {

	public static void i(final String tag, final String message) {
	}


	public static void d(final String tag, final String message) {
	}


	public static void e(final String tag, final String message) {
	}


	/**
	 * Prints nothing, unlike Exception.printStackTrace.
	 */
	public static void printStackTrace(final Exception e) {
	}


	public static void v(final String tag, final String message) {
	}


	public static void w(final String tag, final String message) {
	}


	public static void i(final String message) {
	}


	public static void d(final String message) {
	}


	public static void e(final String message) {
	}


	public static void v(final String message) {
	}


	public static void w(final String message) {
	}

}
