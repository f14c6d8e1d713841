/*
 * Lazy singleton that gives the app's cache directory path, plus a static recursive delete used to
 * empty a folder. The path comes from the DMApplication instance, so it depends on that
 * application object existing.
 */
package com.welrazo.manager.utils;

import com.welrazo.manager.application.DMApplication;

import java.io.File;

/**
 * 缓存目录与文件相关的工具
 */
public class CommonUtil {

	private static CommonUtil instance;

	private CommonUtil() {
	}

	/**
	 * synchronized so two threads calling at once cannot each create an instance.
	 */
	public static synchronized CommonUtil getInstance() {
		if (instance == null) {
			instance = new CommonUtil();
		}
		return instance;
	}

	/**
	 * 应用在外部存储上的缓存目录；应用未创建或外部存储不可用时返回""
	 */
	public String getExternCachePath() {
		DMApplication app = DMApplication.getInstance();
		if (app == null) {
			return "";
		}
		// The external cache dir is tried first, and the internal cache dir is used if it is null;
		// "" comes back only when both are null.
		File dir = app.getExternalCacheDir();
		if (dir == null) {
			// no external storage: the app's own cache folder
			dir = app.getCacheDir();
		}
		return dir == null ? "" : dir.getAbsolutePath();
	}

	/**
	 * 删除目录下的全部文件和子目录；deleteThisPath为true时连目录本身一起删除。
	 * 路径不存在时什么也不做。
	 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		if (filePath == null || filePath.length() == 0) {
			return;
		}
		File file = new File(filePath);
		if (!file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				// Children are always deleted with deleteThisPath true, so each subdirectory is
				// emptied first and then removed; File.delete fails on a directory that still has
				// contents.
				for (File child : files) {
					deleteFolderFile(child.getAbsolutePath(), true);
				}
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}
}
