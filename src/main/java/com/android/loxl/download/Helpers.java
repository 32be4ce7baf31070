/*
 * Static storage checks used by downloads: whether external storage is mounted, which root a path
 * lives on, and how much space that root has free.
 */
package com.android.loxl.download;

import android.os.Environment;

import java.io.File;

/**
 * 下载用到的存储工具
 */
public class Helpers {

	public static boolean isExternalMediaMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * 路径所在的存储：在外部存储下返回外部存储根目录，否则返回数据目录
	 */
	public static File getFilesystemRoot(String path) {
		File external = Environment.getExternalStorageDirectory();
		if (path != null && path.startsWith(external.getPath())) {
			return external;
		}
		return Environment.getDataDirectory();
	}

	public static long getAvailableBytes(File root) {
		// File.getUsableSpace returns 0 when the file does not name a partition.
		return root.getUsableSpace();
	}
}
