package com.taltetec.gov.cityinspect.jn.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * 版本更新工具类：比较版本，用系统DownloadManager下载安装包
 */
public class ApkUpdateUtils {

	private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

	/**
	 * @param versionCode 服务器发布的版本号
	 * @return true if the published version is newer than the installed one
	 */
	public static boolean comparaAppVersion(Context context, int versionCode) {
		// If the lookup fails, the installed code counts as 0, so every positive server code
		// counts as newer.
		return versionCode > getVersionCode(context);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	private static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 下载安装包。The url and the download id are saved, so pressing update again for the same url
	 * does not start a second download: a finished one is installed, a running one is left alone,
	 * and only a failed or removed one is started anew.
	 */
	public static void download(Context context, String apkUrl, String title) {
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		SharedPreUtils preUtils = SharedPreUtils.getInstance();
		long downloadId = preUtils.getDownloadId();
		// -1 means no download was saved; a saved id is only reused for the same url, so a new
		// version always downloads afresh.
		if (downloadId != -1 && apkUrl.equals(preUtils.getDownloadUrl())) {
			int status = getDownloadStatus(downloadManager, downloadId);
			if (status == DownloadManager.STATUS_SUCCESSFUL) {
				Uri apkUri = downloadManager.getUriForDownloadedFile(downloadId);
				// When no file uri comes back, this falls through, removes the entry and downloads
				// again.
				if (apkUri != null) {
					installApk(context, apkUri);
					return;
				}
			} else if (status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING
					|| status == DownloadManager.STATUS_PAUSED) {
				return;
			}
			// A failed entry, one no longer present (-1), or one without a file is removed before
			// a fresh request.
			downloadManager.remove(downloadId);
		}

		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
		request.setTitle(title);
		request.setMimeType(APK_MIME_TYPE);
		// The finished notification stays, and tapping it opens the installer.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		long newId = downloadManager.enqueue(request);
		// Saved only after enqueue returns, so a throwing enqueue leaves the previous url and id
		// in place.
		preUtils.setDownloadUrl(apkUrl);
		preUtils.setDownloadId(newId);
	}

	/**
	 * @return the DownloadManager status, or -1 when the download no longer exists
	 */
	private static int getDownloadStatus(DownloadManager downloadManager, long downloadId) {
		int status = -1;
		Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			}
			cursor.close();
		}
		return status;
	}

	private static void installApk(Context context, Uri apkUri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK because the context need not be an Activity; READ_URI lets the installer open
		// the content uri.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(apkUri, APK_MIME_TYPE);
		context.startActivity(intent);
	}
}
