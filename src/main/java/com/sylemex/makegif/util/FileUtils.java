package com.sylemex.makegif.util;

import java.io.File;

/**
 * 파일 관련 유틸
 */
public class FileUtils {

	/** 폴더 안 모든 파일 크기의 합 (하위 폴더 포함) */
	public static long folderSize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files == null) {
			return 0;
		}
		for (File file : files) {
			size += file.isDirectory() ? folderSize(file) : file.length();
		}
		return size;
	}
}
