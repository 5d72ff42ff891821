package com.taltetec.gov.cityinspect.jn.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小计算与清除工具类（图片缓存、录音缓存、文件缓存）
 */
public class CacheClearUtils {
	/**
	 * Created lazily by getInstance; the class holds no state of its own.
	 */
	private static CacheClearUtils instance = null;

	public static CacheClearUtils getInstance() {
		if (instance == null) {
			synchronized (CacheClearUtils.class) {
				if (instance == null) {
					instance = new CacheClearUtils();
				}
			}
		}
		return instance;
	}

	private CacheClearUtils() {}

	/**
	 * Glide磁盘缓存大小，单位字节。Glide keeps its disk cache in the default folder under the
	 * internal cache dir.
	 */
	public long getGlideCacheSize(Context context) {
		return getFolderSize(new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR));
	}

	/**
	 * 目录大小，单位字节
	 */
	public long getFolderCacheSize(String path) {
		return getFolderSize(new File(path));
	}

	/**
	 * 清除Glide的内存缓存和磁盘缓存；call it on the main thread. The disk cache may only be cleared
	 * off the main thread, so it is cleared on a new thread.
	 */
	public void clearImageAllCache(Context context) {
		// The disk clear has no completion callback, so a size read right after this may still
		// count files that are about to go.
		final Glide glide = Glide.get(context);
		glide.clearMemory();
		new Thread(new Runnable() {
			@Override
			public void run() {
				glide.clearDiskCache();
			}
		}).start();
	}

	/**
	 * 删除目录下的文件
	 * 
	 * @param deleteThisPath true also deletes the folder itself (FileManageUtils makes it again
	 *                       when next asked for it)
	 */
	public void deleteFolderFile(String filePath, boolean deleteThisPath) {
		deleteFile(new File(filePath), deleteThisPath);
	}

	private void deleteFile(File file, boolean deleteThisPath) {
		if (!file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			// listFiles gives null when the folder can't be read; the folder is then skipped
			// rather than failing.
			if (files != null) {
				for (File child : files) {
					// Children are always removed, whatever deleteThisPath says; with false the
					// folder itself is left empty.
					deleteFile(child, true);
				}
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}

	private long getFolderSize(File file) {
		long size = 0;
		if (!file.exists()) {
			return size;
		}
		if (file.isFile()) {
			return file.length();
		}
		File[] files = file.listFiles();
		// An unreadable folder counts as 0 bytes, as does a path that doesn't exist.
		if (files != null) {
			for (File child : files) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	/**
	 * 格式化大小，如 512 -> "512B"，1536 -> "1.50KB"，3145728 -> "3.00MB"
	 */
	public static String getFormatSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		String[] units = {"KB", "MB", "GB", "TB"};
		double value = size / 1024d;
		int i = 0;
		// Stops at TB, so 2048 TB gives "2048.00TB". Sizes below 1024, negative ones included,
		// stay in bytes.
		while (value >= 1024 && i < units.length - 1) {
			value /= 1024;
			i++;
		}
		// Two decimal places, with halves rounded up: 1536 / 1024 = 1.5 gives "1.50KB".
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
	}
}
