/*
 * Resolves app-specific storage directories and creates the named subdirectory on demand. It
 * prefers external storage when it is mounted and writable, and falls back to internal storage
 * otherwise.
 */
package com.taltetec.gov.cityinspect.jn.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.taltetec.gov.cityinspect.jn.AppConfig;

import java.io.File;

/**
 * 文件存储工具类
 * 
 * 
 */
public class StorageUtils {
	public static File getFileDir(String dirName) {
		return ensureDirExists(new File(getDir(false, true), dirName));
	}

	public static File getCacheDir(String dirName) {
		return ensureDirExists(new File(getDir(true, true), dirName));
	}

	public static File getDir(boolean cache, boolean usePreferExternal) {
		File rlt = null;
		Context context = AppConfig.getAppContext();

		// External directories can still come back null, and the fallback below catches that case.
		if (usePreferExternal && hasExternalStorage()) {
			// 应用程序删除后，其目录会被删除
			if (cache)
				rlt = context.getExternalCacheDir();
			else
				rlt = context.getExternalFilesDir(null);
		}

		// 如果外部存储不可用或不可写
		if (null == rlt) {
			if (cache)
				rlt = context.getCacheDir();
			else
				rlt = context.getFilesDir();
		}

		return rlt;
	}

	public static boolean hasExternalStorage() {
		String rlt = "";
		// If the state query throws, rlt stays empty and the method reports no external storage.
		try {
			rlt = Environment.getExternalStorageState();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 判断是否有外部存储的权限
		int result = AppConfig
				.getAppContext()
				.checkCallingOrSelfPermission(
						Manifest.permission.WRITE_EXTERNAL_STORAGE);

		return Environment.MEDIA_MOUNTED.equals(rlt)
				&& (result == PackageManager.PERMISSION_GRANTED);
	}

	private static File ensureDirExists(File rlt) {
		// A failure is only logged, so the returned File may not exist and callers must check it.
		if (!rlt.exists() && !rlt.mkdirs()) {
			Log.e("StorageUtils", String.format("创建目录失败: %s", rlt));
		}
		return rlt;
	}
}
