/*
 * Static helpers for closing resources quietly, converting between Bitmap and byte arrays,
 * checking external storage, writing bytes or text to files, and using the clipboard. The writers
 * create any missing folder and file before writing and log IO failures through LOG instead of
 * throwing them. saveDataToCache writes under the app's internal cache directory; saveBytes and
 * saveStrToSD join the caller's folder and file name by plain concatenation.
 */
package com.taltetec.eframe.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.ClipboardManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

public class IOUtils {
	public static final String TAG = IOUtils.class.getName();

	/**
	 * Null-safe close that swallows any Throwable, so a failed close inside a finally block cannot
	 * replace the exception already in flight.
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Throwable t) {
			}
		}

	}

	/**
	 * Same quiet close for a Cursor.
	 */
	public static void closeQuietly(Cursor cursor) {
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Throwable t) {
			}
		}
	}

	/**
	 * Bitmap可以转成byte[]
	 * 
	 * @param bitmap
	 * @return
	 */
	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect; the array holds PNG-encoded data,
		// not raw pixels.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * byte[]可以转成Bitmap
	 * 
	 * @param bytes
	 * @return
	 */
	public static Bitmap Bytes2Bimap(byte[] bytes) {
		// An empty array returns null without decoding; decodeByteArray also returns null for data
		// it cannot decode.
		if (bytes.length != 0) {
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}
		return null;
	}

	/**
	 * 在转bitmap的时候可以改变该bitmap的大小,倍数
	 * 
	 * @param bytes
	 * @param size
	 * @return
	 */
	public static Bitmap Bytes2Bimap(byte[] bytes, int size) {
		if (bytes.length == 0) {
			throw new NullPointerException();
		}
		// Sample size = length / (size × 1024), raised to at least 1, e.g. 300,000 bytes with size
		// 100 gives 300000 / 102400 = 2, which decodes at half the width and height; a size of 0
		// throws ArithmeticException.
		int inSize = bytes.length / (size * 1024);
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inSampleSize = inSize;
		if (inSize < 1)
			option.inSampleSize = 1;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, option);
	}

	/**
	 * 删除
	 * 
	 * @param path
	 *            文件完成路径，包括路径+文件名
	 */
	public static void deleteFile(String path) {
		File file = new File(path);
		// A missing file is ignored, and the result of delete is dropped.
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 有些地方传递null出来是空，这个时候需要转换
	 * 
	 * @param str
	 * @return
	 */
	public static String getEmptyString(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 判断SDCard上的文件夹是否存在
	 * 
	 * @param path
	 * @return
	 */
	public static boolean isExistFileInSD(String path) {
		// True only when external storage is mounted and the given path, file or folder, exists.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) && new File(path).exists()) {
			return true;
		} else {
			return false;
		}
	}

	// 获取SD卡状态
	public static boolean isExitSD() {
		// True only for the exact MEDIA_MOUNTED state.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 保存Byte[]到SD卡
	 * 
	 * @param bytes
	 *            前提是得到wrinexternalstorage权限
	 * @param path
	 *            存到的路径
	 * @param fileName
	 *            文件名
	 */
	public static void saveBytes(byte[] bytes, String path, String fileName) {
		try {
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The name is appended to path directly, so path needs a trailing separator, e.g.
			// "/sdcard/app/" + "a.png".
			File file = new File(path + fileName);
			if (!file.exists()) {
				LOG.e(TAG,
						"saveStrToSD() create file:" + path
								+ fileName);
				file.createNewFile();
			}
			// FileOutputStream without append truncates, so existing contents are replaced.
			BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
					new FileOutputStream(path + fileName));
			// Failures are only logged, never thrown.
			try {
				bufferedOutputStream.write(bytes);
			} finally {
				bufferedOutputStream.close();
			}

		} catch (FileNotFoundException e) {
			LOG.e(TAG,
					"saveBytes()"
							+ e.toString());
		} catch (IOException e) {
			LOG.e(TAG,
					"saveBytes()"
							+ e.toString());
		}
	}

	/**
	 * 保存缓存信息文件
	 * 
	 * @param ctx
	 *            context
	 * @param fileFolder
	 *            欲保存的文件夹名称
	 * @param fileName
	 *            文件名
	 * @param content
	 *            实际内容
	 * 
	 */
	public static void saveDataToCache(Context ctx, String fileFolder,
			String fileName, String content) {
		try {
			// The folder is resolved under the app's internal cache directory, and the file is
			// overwritten each time.
			File fileDir = new File(ctx.getCacheDir(), fileFolder);
			if (!fileDir.exists())
				fileDir.mkdirs();
			// boolean append = false, true 后在最后追加
			FileWriter fileWriter = new FileWriter(new File(fileDir, fileName),
					false);
			try {
				fileWriter.write(content);
				fileWriter.flush();
			} finally {
				fileWriter.close();
			}
		} catch (Exception e) {
			LOG.e(TAG,
					"saveDataToCache()" + e.toString());
		}
	}

	/**
	 * 保存文件到SDCard路径下
	 * 
	 * @param savePata
	 *            文件夹
	 * @param fileName
	 *            文件名
	 * @param isAppend
	 *            是否追加
	 *            true在文文件中追加，false不追加，直接覆盖的方式写入文件。覆盖时，如果不存在该文件，自动创建
	 * @param saveContent
	 *            最终内容
	 */
	public static void saveStrToSD(String savePata, String fileName,
			boolean isAppend, String saveContent) {
		LOG.d(TAG,
				"saveStrToSD() save fileName:" + fileName);
		try {
			// 先检测是否有文件夹，没有，先创建文件夹
			File fileDir = new File(savePata);
			if (!fileDir.exists())
				fileDir.mkdirs();
			// 再检测是否有该文件名。。。
			File file = new File(savePata + fileName);
			if (!file.exists()) {
				LOG.w(TAG,
						"saveStrToSD() create file:" + savePata
								+ fileName);
				file.createNewFile();
			}

			FileWriter fileWriter = new FileWriter(file, isAppend);
			LOG.d(TAG,
					"saveStrToSD() save content:" + saveContent);
			try {
				// The content is trimmed before writing, so leading and trailing spaces and
				// newlines are lost; a null saveContent throws NullPointerException, which the
				// IOException catch does not handle.
				fileWriter.write(saveContent.trim());
				fileWriter.flush();
			} finally {
				fileWriter.close();
			}
		} catch (IOException e) {
			LOG.e(TAG,
					"saveStrToSd() ex:" + e.toString());
		}
	}

	/**
	 * 复制内容到粘贴板
	 * 
	 * @param text
	 */
	public static void setClipboard(Context ctx, String text) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) ctx
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Uses the older android.text.ClipboardManager, which stores plain text only.
		cmb.setText(text);
	}

	// 获得剪贴板中复制的内容
	public String getClipboard(Context ctx) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) ctx
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Instance method, unlike the rest; null when the clipboard has no text.
		return cmb.getText() == null ? null : cmb.getText().toString();
	}
}
