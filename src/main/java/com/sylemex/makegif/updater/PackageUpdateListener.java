package com.sylemex.makegif.updater;

/**
 * PackageUpdater 의 진행 상황을 받는다
 */
public interface PackageUpdateListener {

	void onPreUpdate();

	void onPostUpdate(int latestVersionCode);

	/** 업데이트가 없을 때 */
	void onStartMain();

	/** @param update 새 버전 코드, 없으면 -1 */
	void onStartMain(int update);
}
