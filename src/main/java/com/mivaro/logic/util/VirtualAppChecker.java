/*
 * Decides whether the app's files directory sits at one of the two standard Android data paths,
 * and logs the path it checks.
 */
package com.mivaro.logic.util;

import android.content.Context;

import com.mivaro.imengine.util.LogX;

import java.util.regex.Pattern;

/**
 * 识别虚拟应用（虚拟机的沙盒技术）
 */
public class VirtualAppChecker {
	
	public static String tag = "VirtualAppChecker";
	
	public static boolean onVirtual(Context context) {

		return isNotInVirtualApp(context);
	}
	
	// files 目录不在系统默认位置时返回 true
	public static boolean isNotInVirtualApp(Context context) {
		String filesPath = context.getFilesDir().getAbsolutePath();
		LogX.i(tag, filesPath);
		// Dots are escaped so the package name matches literally inside the regex.
		String pkgName = context.getPackageName().replace(".", "\\.");
		// [0-9]+ allows a user id of any number of digits.
		Pattern pattern = Pattern.compile("/data/user/[0-9]+/" + pkgName + "/files");
		Pattern pattern2 = Pattern.compile("/data/data/" + pkgName + "/files");
		// matches() needs the whole path to fit, so any extra prefix or suffix counts as a
		// non-standard location.
		return !pattern.matcher(filesPath).matches() && !pattern2.matcher(filesPath).matches();
	}
	
	private static String getFormattedUid() {
		String uid = String.format("u0_a%d", android.os.Process.myUid() - 10000);
		return uid;
	}
}
