package com.ralsarex.mobile72.hj.utils;

public class FileUtil {

	/**
	 * The extension of the file a path or URL names, without the dot; "" when it has none.
	 */
	public static String getFileExtension(String url) {
		String name = url.substring(url.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}
}
