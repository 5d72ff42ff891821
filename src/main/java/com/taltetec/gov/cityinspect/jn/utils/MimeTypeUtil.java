/*
 * Maps a dotted file extension to a MIME type through a fixed table filled once in the static
 * initializer, and falls back to the wildcard type for any extension the table lacks.
 */
package com.taltetec.gov.cityinspect.jn.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 根据文件扩展名获取MIME类型（下载的附件：文档、表格、压缩包、图片）
 */
public class MimeTypeUtil {

	/**
	 * Keys are lower-case and keep the leading dot, which is the form getMimeType looks up.
	 */
	private static final Map<String, String> MIME_TYPES = new HashMap<>();

	static {
		MIME_TYPES.put(".txt", "text/plain");
		MIME_TYPES.put(".htm", "text/html");
		MIME_TYPES.put(".html", "text/html");
		MIME_TYPES.put(".pdf", "application/pdf");
		MIME_TYPES.put(".doc", "application/msword");
		MIME_TYPES.put(".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		MIME_TYPES.put(".xls", "application/vnd.ms-excel");
		MIME_TYPES.put(".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		MIME_TYPES.put(".ppt", "application/vnd.ms-powerpoint");
		MIME_TYPES.put(".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
		MIME_TYPES.put(".wps", "application/vnd.ms-works");
		MIME_TYPES.put(".zip", "application/zip");
		MIME_TYPES.put(".rar", "application/x-rar-compressed");
		MIME_TYPES.put(".jpg", "image/jpeg");
		MIME_TYPES.put(".jpeg", "image/jpeg");
		MIME_TYPES.put(".png", "image/png");
		MIME_TYPES.put(".gif", "image/gif");
	}

	/**
	 * @param extName 扩展名，带点，如".pdf"
	 * @return an unknown extension gives the wildcard type, so the system offers every app
	 */
	public static String getMimeType(String extName) {
		String type = MIME_TYPES.get(extName.toLowerCase(Locale.ENGLISH));
		return type == null ? "*/*" : type;
	}
}
