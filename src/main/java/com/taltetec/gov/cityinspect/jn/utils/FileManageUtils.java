package com.taltetec.gov.cityinspect.jn.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * 文件目录管理工具类
 * 
 * The folders end with a separator, so callers append a file name directly.
 */
public class FileManageUtils {

	/**
	 * 录音缓存目录
	 */
	public static String getVoiceCacheDir() {
		return StorageUtils.getCacheDir("voice").getAbsolutePath() + File.separator;
	}

	/**
	 * 下载文件（附件）缓存目录
	 */
	public static String getFileCacheDir() {
		return StorageUtils.getCacheDir("file").getAbsolutePath() + File.separator;
	}

	public static boolean getFileIsExist(String path) {
		// A null or empty path counts as not existing.
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		return new File(path).exists();
	}

	public static boolean deleteFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		// Only plain files are deleted; a folder, a missing path or a failed delete gives false.
		return file.isFile() && file.delete();
	}
}
