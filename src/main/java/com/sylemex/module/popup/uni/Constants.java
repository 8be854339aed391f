package com.sylemex.module.popup.uni;

/**
 *
 * <pre>
 * 1. 설명 : 팝업 모듈에서 사용하는 상수들을 모아 놓음
 * 2. 클래스명 : Constants.java
 * </pre>
 */
public class Constants {
	
	/**
	 * A compile-time constant, so it is copied into the classes that read it. Changing it means
	 * recompiling them.
	 */
	public static final boolean isDebug = true;
	public static final String TAG = "LibCyPopup_NUI";
}
