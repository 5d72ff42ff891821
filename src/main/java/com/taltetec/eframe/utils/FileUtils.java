/*
 * Static file helpers for renaming, stream copying, creating and deleting files, and for finding
 * cache storage. The saveAs overloads either rename one file over another or copy an InputStream
 * into a file in 1 KB chunks. Each path-taking overload of createFileCacheFolder, createFile,
 * delFile and delAllFile wraps the path in a File and calls its File version. The create and
 * delete methods return booleans from File's calls, while the saveAs methods return nothing and
 * throw only the copy's IOException.
 */
package com.taltetec.eframe.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
	private static final String TAG = FileUtils.class.getName();

	/**
	 * Private constructor; the class holds only static methods.
	 */
	private FileUtils() {

	}

	/**
	 * 重命名文件，目标文件已存在时先删除
	 */
	public static void saveAs(String fromPath, String toPath) {
		// Does nothing when the source is missing; otherwise it deletes any existing target before
		// renameTo, and the results of both calls are dropped.
		File from = new File(fromPath);
		if (from.exists()) {
			File to = new File(toPath);
			if (to.exists()) {
				to.delete();
			}
			from.renameTo(to);
		}
	}

	/**
	 * Same steps as the path overload, for File arguments.
	 */
	public static void saveAs(File from, File to) {
		if (from.exists()) {
			if (to.exists()) {
				to.delete();
			}
			from.renameTo(to);
		}
	}

	/**
	 * 根据文件路径，取文件名称
	 * 
	 * @param path
	 * @return
	 */
	public static String getFileName(String path) {
		// Text after the last '/', e.g. "a/b/c.png" gives "c.png"; with no '/', lastIndexOf is -1
		// and the whole path comes back.
		return path.substring(path.lastIndexOf("/") + 1);
	}

	public static void saveAs(InputStream inputStream, File to)
			throws IOException {
		// A null stream leaves the target untouched; otherwise any existing target is deleted and
		// rewritten, and the caller's stream is closed too, because closing bis closes it.
		if (null != inputStream) {
			if (to.exists()) {
				to.delete();
			}

			// Each read's count len is written, so a short final chunk is copied exactly.
			byte[] buffer = new byte[1024];

			BufferedInputStream bis = new BufferedInputStream(inputStream);
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(to));

			int len;
			try {
				while (-1 != (len = bis.read(buffer))) {
					bos.write(buffer, 0, len);
				}
				bos.flush();
			} finally {
				bis.close();
				bos.close();
			}
		}
	}

	/**
	 * 保存文件
	 * 
	 * @param inputStream
	 *            放入文件流
	 * @param toPath
	 *            文件完成路径，包括路径+文件名
	 * @throws IOException
	 */
	public static void saveAs(InputStream inputStream, String toPath)
			throws IOException {
		// Unlike the File overload, this one creates the parent folders and keeps an existing
		// file, which FileOutputStream then truncates.
		if (null != inputStream) {
			// The parent is the text before the last File.separator, e.g. "/sdcard/app/a.txt"
			// gives "/sdcard/app"; with no separator, lastIndexOf is -1 and substring throws
			// StringIndexOutOfBoundsException.
			String path = toPath.substring(0,
					toPath.lastIndexOf(File.separator));
			File dir = new File(path);
			dir.mkdirs();
			File to = new File(toPath);

			if (!to.exists()) {
				to.createNewFile();
			}
			byte[] buffer = new byte[1024];
			BufferedInputStream bis = new BufferedInputStream(inputStream);
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(to));

			int len;
			try {
				while (-1 != (len = bis.read(buffer))) {
					bos.write(buffer, 0, len);
				}
				bos.flush();
			} finally {
				bis.close();
				bos.close();
			}
		}
	}

	/**
	 * 从文件中获取文件流
	 * 
	 * @param file
	 * @return
	 * @throws FileNotFoundException
	 */
	public static InputStream getInputStream(File file)
			throws FileNotFoundException {
		// The caller owns the returned stream and must close it.
		return new FileInputStream(file);
	}

	/**
	 * 获得缓存路径
	 * 
	 * @param context
	 * @return
	 */
	public static String getFileCachePath(Context context) {
		// Picks storage the same way as DevicesUtils.getFileCachePath, but both branches here end
		// with a separator.
		String cachePath = "";
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {// 判断sd卡是否存在
			cachePath = context.getCacheDir().getAbsolutePath() + File.separator;
			LOG.w(TAG, "无sd卡 ：" + cachePath);
		} else {
			cachePath = Environment.getExternalStorageDirectory()
					.getPath() + File.separator;
			LOG.v(TAG, "cachepath sd卡 ：" + cachePath);
		}

		return cachePath;
	}

	public static long getSDSize() {

		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());

		long blockSize = sf.getBlockSize();
		long avaSize = sf.getAvailableBlocks();
		// Free bytes on external storage = block size × available blocks, computed in long.
		return blockSize * avaSize;
	}

	/**
	 * 创建缓存文件夹
	 * 
	 * @param path
	 *            文件夹路径
	 */
	public static boolean createFileCacheFolder(String path) {
		File folder = new File(path);
		return createFileCacheFolder(folder);
	}

	public static boolean createFileCacheFolder(File folder) {
		// mkdirs returns false both on failure and when the folder already exists.
		return folder.mkdirs();
	}

	/**
	 * 创建文件
	 * 
	 * @param path
	 *            文件完成路径，包括路径+文件名
	 */
	public static boolean createFile(String path) throws IOException {
		File file = new File(path);
		return createFile(file);
	}

	public static boolean createFile(File file) throws IOException {
		// Creates the parent folder, the trimmed text before the last separator, before the file;
		// a file that already exists counts as success.
		String dirPath = file.toString()
				.substring(0, file.toString().lastIndexOf(File.separator))
				.trim();
		File filedir = new File(dirPath);
		filedir.mkdirs();

		if (file.exists()) {
			return true;
		} else {
			return file.createNewFile();
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param path
	 *            文件完成路径，包括路径+文件名
	 * @return
	 */
	public static boolean delFile(String path) {
		File file = new File(path);
		return delFile(file);
	}

	public static boolean delFile(File file) {
		boolean deleted = false;
		// Only an existing regular file is deleted; a directory or a missing path returns false.
		if (file.exists() && file.isFile()) {
			deleted = file.delete();
		}
		return deleted;
	}

	/**
	 * 删除文件，或删除文件夹下的所有文件
	 * 
	 * @param path
	 * @return
	 */

	public static boolean delAllFile(String path) {
		File file = new File(path);
		return delAllFile(file);
	}

	public static boolean delAllFile(File file) {

		boolean deleted = false;
		if (file.isDirectory()) {
			// listFiles returns null when the folder cannot be read; nothing is deleted then.
			File[] listFiles = file.listFiles();
			if (listFiles == null)
				return false;
			// Removes only direct children with a plain delete, so a non-empty subfolder stays;
			// the folder itself is kept, and the result is true whatever each delete returned.
			for (File f : listFiles) {
				f.delete();
			}
			deleted = true;
		} else if (file.isFile()) {
			deleted = delFile(file);
		}

		return deleted;
	}

	/**
	 * 删除文件夹
	 * 
	 * @param file
	 * @return
	 */
	public static boolean delFolder(File file) {
		// File.delete removes only an empty directory; anything that is not a directory returns
		// false.
		return file.isDirectory() ? file.delete() : false;
	}

	/**
	 * 判断是否有sd卡
	 * 
	 * @param context
	 * @return
	 */
	public static boolean hasSdCard(Context context) {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
}
