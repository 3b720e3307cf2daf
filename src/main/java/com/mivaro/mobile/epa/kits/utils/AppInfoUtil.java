/*
 * Reads facts about this app and other installed apps through PackageManager, returning empty
 * strings, 0 or false when input is null or a lookup fails. The app name, and whether this is the
 * main app, are cached in static fields after the first successful lookup. A flag for whether the
 * main app is running is stored for callers to set and read.
 */
package com.mivaro.mobile.epa.kits.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * [工具类]获取APP信息
 */
public class AppInfoUtil {

	
	/**
	 * Cache filled by getAppName(); an empty value does not count as cached.
	 */
	public static String appName;
	//0 为未判断，1 为包名匹配主应用，2 为其他应用
	public static int appType = 0;
	
	
	/**
	 * Changed only through setSNFAppRun(); nothing here detects it.
	 */
	public static boolean mainAppRunning = false;
	
	/**
	 * 获取版本名称，失败时返回空字符串
	 */
	public static String getVerName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return verName;
	}
	
	
	/**
	 * 获取版本号，失败时返回0
	 */
	public static int getVerCode(Context context) {
		int verCode = 0;
		try {
			verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return verCode;
	}
	
	/**
	 * 判断指定包名的app是否已安装
	 */
	public static boolean isInstallApp(Context context, String packageName) {
		boolean installed = false;
		if (context == null || TextUtils.isEmpty(packageName)) {
			return false;
		}

		List<PackageInfo> pInfos = context.getPackageManager().getInstalledPackages(0);
		if (pInfos == null || pInfos.isEmpty()) {
			return false;
		}

		// Scans the installed packages in order and stops at the first matching name.
		for (PackageInfo pi : pInfos) {
			if (pi == null) {
				continue;
			}
			String pn = pi.packageName;
			if (packageName.equals(pn)) {
				installed = true;
				break;
			}
		}
		
		return installed;
	}
	
	/**
	 * 是否已安装跳转到某app的scheme
	 */
	public static boolean checkInstallAppForScheme(Context context, String scheme) {
		if (context == null || TextUtils.isEmpty(scheme)) {
			return false;
		}

		// Any scheme starting with http, including https, is reported as not installed, without
		// querying.
		if(scheme.startsWith("http")){
			return false;
		}
		
		Uri uri = Uri.parse(scheme);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		PackageManager pm = context.getPackageManager();
		if (pm == null) {
			return false;
		}
		// MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which are the
		// ones an implicit ACTION_VIEW start would reach.
		List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (list == null || list.isEmpty()) {
			return false;
		}

		return true;
	}
	
	/**
	 * 判断是否有可响应该intent的Activity
	 */
	public boolean isIntentAvailable(Context context,Intent intent) {
		if (context == null || intent == null) {
			return false;
		}
		
		PackageManager pm = context.getPackageManager();
		if (pm == null) {
			return false;
		}
		List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (list == null || list.isEmpty()) {
			return false;
		}

		return true;
	}
	
	/**
	 * 获取启动类
	 */
	public static String getLaunchClassName(Context context, String packageName) {
		String clsName = "";
		if (context == null || TextUtils.isEmpty(packageName)) {
			return "";
		}

		// The install check avoids querying for an absent package. When several launcher
		// activities match, the first one returned is used.
		if (!isInstallApp(context, packageName)) {
			return "";
		}

		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(packageName);

		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
		if (list == null || list.isEmpty()) {
			return "";
		}

		ResolveInfo ri = list.get(0);
		if (ri != null && ri.activityInfo != null) {
			clsName = ri.activityInfo.name;
		}

		return clsName;
	}
	
	/**
	 * 应用在前台时返回本应用包名，否则返回空字符串
	 */
	public static String getTopPackage(Context context) {
		if (context == null) {
			return "";
		}

		// Only this app's own package can be reported, and only while the lifecycle tracker
		// reports the app in the foreground.
		if (ActivityLifecycleCallbackImpl.getInstance().isForeground()) {
			return context.getPackageName();
		}

		return "";
	}
	
	
	/**
	 * 包名是否为主应用的包名，结果会被缓存
	 */
	public synchronized static boolean isSnFinanceApp(Context context) {
		// A null context returns false without caching, so a later call that passes a context
		// still decides. Once the type is set, the context is ignored.
		if (appType == 0) {
			if (context == null) {
				return false;
			}

			String pkgName = context.getPackageName();
			if ("com.mivaro.mobile.epa".equals(pkgName)) {
				appType = 1;
			} else {
				appType = 2;
			}
		}

		return appType == 1;
	}
	
	
	/**
	 * 获取app名称
	 */
	public static String getAppName(Context context) {
		if (!TextUtils.isEmpty(appName)) {
			return appName;
		}

		if (context == null) {
			return "";
		}

		try {
			PackageManager pm = context.getPackageManager();
			if (pm == null) {
				return "";
			}

			PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
			if (pInfo == null) {
				return "";
			}

			// labelRes is 0 when the label was given as plain text, so the text is then read from
			// nonLocalizedLabel.
			int resId = pInfo.applicationInfo.labelRes;
			if (resId != 0) {
				appName = context.getResources().getString(resId);
			} else {
				CharSequence label = pInfo.applicationInfo.nonLocalizedLabel;
				appName = label == null ? "" : label.toString();
			}

		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.logException(e);
			return "";
		}

		return appName;
	}
	
	/**
	 * 主应用是否正在运行
	 */
	public static boolean isSNFAppRun() {
		return mainAppRunning;
	}
	/**
	 * 设置主应用的运行状态
	 */
	public static void setSNFAppRun(boolean mainAppRunning) {
		AppInfoUtil.mainAppRunning = mainAppRunning;
	}
}
