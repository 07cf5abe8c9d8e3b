/*
 * Measures and clears cache directories. getCacheSize sums file lengths recursively and formats
 * the total as B, KB, MB, GB or TB. cleanCustomCache deletes everything inside a directory
 * depth-first but keeps the directory itself.
 */
package com.calravex.library.tools;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小与清除
 */
public class ToolDataClean {

	/**
	 * 目录（含子目录）的总大小，如 "0B"、"12.50KB"、"3.20MB"
	 */
	public static String getCacheSize(File file) throws Exception {
		return getFormatSize(getFolderSize(file));
	}

	/**
	 * 删除目录下的全部文件和子目录，目录本身保留
	 */
	public static void cleanCustomCache(String filePath) {
		File dir = new File(filePath);
		File[] files = dir.listFiles();
		// listFiles gives null when the path is missing or not a directory, and then nothing is
		// deleted.
		if (files == null) {
			return;
		}
		for (File f : files) {
			deleteAll(f);
		}
	}

	private static void deleteAll(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteAll(f);
				}
			}
		}
		// Children are removed first because a directory must be empty before delete succeeds.
		// Failed deletes are ignored.
		file.delete();
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	private static String getFormatSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		// Starts at KB because sizes under 1024 returned above. 3355443 bytes gives 3276.8 KB,
		// which is divided once more to 3.20MB. Values past 1024 TB stay in TB.
		double value = size / 1024.0;
		int i = 0;
		while (value >= 1024 && i < units.length - 1) {
			value /= 1024;
			i++;
		}
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
	}
}
