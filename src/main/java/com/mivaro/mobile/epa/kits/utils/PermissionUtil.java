/*
 * Wraps Android runtime permissions: it checks grants one by one through hasSelfPermissions and
 * asks the activity to request those that are missing. Below API 23 every permission counts as
 * granted and no request is made, so the check helpers report nothing missing.
 * checkAndApplyAppPermissions combines checkPermissions with the request, and callers get the
 * outcome of the request in the activity's permission-result callback under reqCode.
 */
package com.mivaro.mobile.epa.kits.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionUtil {

    /**
     * 申请系统权限
     *
     * @param activity    权限申请Activity
     * @param reqCode     权限申请请求码
     * @param permissions 申请的权限，至少为一个，动态添加了API23的权限
     */
    public static void applyAppPermissions(Activity activity, int reqCode, String... permissions) {
        LogUtils.d("PermissionUtil", "applyAppPermissions");
        // A destroyed activity cannot show the system dialog, so the method returns without
        // requesting.
        if (ActivityLifeCycleUtil.isActivityDestory(activity)) {
            return;
        }
        if (permissions == null || permissions.length == 0) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                activity.requestPermissions(permissions, reqCode);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }


    /**
     * 检测系统权限,并对检测结果集申请权限
     *
     * @param activity    Activity
     * @param reqCode     请求码
     * @param permissions 权限名数组
     * @return result     没有的权限名数组
     */
    public static String[] checkAndApplyAppPermissions(Activity activity, int reqCode, String... permissions) {
        LogUtils.d("PermissionUtil", "checkAndApplyAppPermissions");
        if (ActivityLifeCycleUtil.isActivityDestory(activity)) {
            return null;
        }

        String[] result = checkPermissions(activity, permissions);

        LogUtils.d("PermissionUtil", "applyAppPermissions");
        // An empty array means every permission is already granted, so there is nothing to
        // request. A null result means the context was null or the list was empty.
        if (result == null || result.length <= 0) {
            return result;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                activity.requestPermissions(result, reqCode);
            } catch (Exception e) {
                LogUtils.logException(e);
                // Returning null here lets callers tell a failed request apart from "nothing
                // missing".
                return null;
            }
        }

        return result;
    }

    /**
     * 系统权限检测
     *
     * @param context     Activity上下文
     * @param permissions 需要检测的权限列表，至少为一个
     * @return 检测结果集
     */
    public static Map<String, Boolean> checkAppPermissions(Context context, String... permissions) {
        LogUtils.d("PermissionUtil", "checkAppPermissions");
        if (context == null || permissions.length == 0) {
            return null;
        }
        // 以键-值对的方式获取权限检测结果
        Map<String, Boolean> result = new HashMap<String, Boolean>(permissions.length);
        for (String permission : permissions) {
            if (!hasSelfPermissions(context, permission)) {
                result.put(permission, false);
            } else {
                result.put(permission, true);
            }
        }

        return result;
    }

    public static String[] checkPermissions(Context context, String... permissions) {
        if (context == null || permissions.length == 0) {
            return null;
        }
        List<String> result = new ArrayList<String>();
        for (String permission : permissions) {
            if (!hasSelfPermissions(context, permission)) {
                result.add(permission);
            }
        }

        // The result keeps the input order and any duplicates; it is empty when all are granted.
        return result.toArray(new String[0]);
    }

    /**
     * 确认是否有某个权限
     *
     * @return true 已授予; false 未授予或检测出错
     */
    public static boolean hasSelfPermissions(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean targetVersionEqOrGreaterM;
            try {
                targetVersionEqOrGreaterM = context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M;
                if (targetVersionEqOrGreaterM) {
                    // Apps targeting API 23 or later use the plain runtime check.
                    return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                } else {
                    // For older targets, PermissionChecker also reports a denial made through app
                    // ops, which the plain check would miss.
                    return PermissionChecker.checkSelfPermission(context,
                            permission) == PackageManager.PERMISSION_GRANTED;
                }
            } catch (Exception e) {
                LogUtils.logException(e);
                // A failed check counts as not granted.
                return false;
            }
        }

        // Below API 23 permissions are granted at install, so the method reports true.
        return true;
    }


    /**
     * 是否应解释请求权利
     *
     * @param activity    Activity
     * @param permissions 特定系统权限
     * @return true 之前有拒绝授予权限,但未勾选"不再提示"; false 在未曾申请授予权限, 或之前拒绝权限申请并且勾选"不再提示"
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (TextUtils.isEmpty(permission)) {
                    continue;
                }
                boolean showTips = activity.shouldShowRequestPermissionRationale(permission);
                if (showTips) {
                    // It returns at the first non-empty permission that wants a rationale; below
                    // API 23 the result is always false.
                    return showTips;
                }
            }

        }

        return false;
    }


}
