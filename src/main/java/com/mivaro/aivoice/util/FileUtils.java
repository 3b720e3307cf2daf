/*
 * Deletes files, emptying directories child by child before the directory itself is removed.
 */
package com.mivaro.aivoice.util;

import java.io.File;

public class FileUtils {

	/**
	 * 递归删除目录或文件
	 * 
	 * @param file
	 *            要删除的目录或文件
	 */
	public static boolean deleteRecursively(File file) {
		if (!file.exists()) {
			return false;
		}

		if (file.isDirectory()) {
			File[] children = file.listFiles();
			// listFiles returns null when the directory cannot be read, so the directory is left
			// in place and false is returned.
			if (children == null) {
				return false;
			}
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		return file.delete();
	}

	/**
	 * 删除文件
	 * 
	 * @param filePath
	 *            文件路径
	 */
	public static boolean deleteFile(String filePath) {
		File file = new File(filePath);
		if (file.isFile() && file.exists()) {
			return file.delete();
		}
		return false;
	}

}
