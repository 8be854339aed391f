package com.sylemex.makegif.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * 저장 공간 확인
 */
public class MemoryUtil {

	/** 내부 저장소(데이터 영역)의 남은 바이트 수 */
	public static long getAvailableInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	/** 바이트 수를 "12.3MB" 형태로 */
	public static String formatSize(long size) {
		if (size >= 1048576L) {
			return String.format("%.1fMB", size / 1048576.0);
		}
		if (size >= 1024L) {
			return String.format("%.1fKB", size / 1024.0);
		}
		return size + "B";
	}
}
