/*
 * Checks whether a home-screen shortcut with a given title exists, creates it if not, and reports
 * the outcome in dialogs. On Android O and later, existence is looked up in the current launcher's
 * favorites content provider. That provider is found by resolving the HOME intent and picking a
 * provider whose read permission matches a launcher READ_SETTINGS pattern. Earlier versions
 * delegate the check to ShortcutSuperUtils, and creation always goes through ShortcutUtils. The
 * dialogs cast the context to Activity, so callers must pass an Activity.
 */
package com.mivaro.mobile.epa.kits.shortcut;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 桌面快捷方式
 */
public final class ShortcutFacade {

    /**
     * 获取默认launcher设置provider的authority
     *
     * @param context Context
     * @return authority，失败返回 null
     */
    public static String getLauncherAuthority(Context context) {
        // Stays null when no home activity resolves or no provider of the launcher package
        // matches.
        String result = null;
        //解析action为Intent.ACTION_MAIN，category为Intent.CATEGORY_HOME的默认activity，即当前launcher
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        PackageManager pm = context.getPackageManager();
        ResolveInfo res = pm.resolveActivity(intent, 0);
        if (res == null) {
            return result;
        }
        ActivityInfo info = res.activityInfo;
        List<ProviderInfo> providers = pm.queryContentProviders(info.packageName, info.applicationInfo.uid,
                PackageManager.GET_PROVIDERS
        );
        if (providers != null) {
            for (int i = 0; i < providers.size(); i++) {
                ProviderInfo provider = providers.get(i);
                String readPermission = provider.readPermission;
                // Pattern.matches needs the whole string to match.
                // "x.launcher.permission.READ_SETTINGS" passes, while "...READ_SETTINGS_X" fails
                // because the string must end in READ_SETTINGS. The first matching provider wins
                // because of the break.
                if (readPermission != null && Pattern.matches(".*launcher.*READ_SETTINGS", readPermission)) {
                    result = provider.authority;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * @param context  上下文
     * @param strName  显示的名字
     * @param resource 显示的图标
     */
    public static void addShortCut(Context context, String strName, int resource, String fileName, Intent intent) {
        // Passes null as actIntent, and fileName is passed on in the actName slot.
        addShortCut(context, strName, resource, fileName, intent, null);
    }

    /**
     * 8.0版本判断是否已存在
     */
    public static boolean hasShortCutInProvider(Context context, String title) {
        System.currentTimeMillis();
        String launcherAuthority = getLauncherAuthority(context);
        if (null == launcherAuthority) {
            return false;
        }
        // An authority string can hold several authorities separated by ';'. For "a;b", only "a"
        // is queried.
        if (launcherAuthority.contains(";")) {
            final String[] split = launcherAuthority.split(";");
            launcherAuthority = split[0];
        }
        String autority = launcherAuthority;
        System.currentTimeMillis();
        String uriString = "content://" + autority + "/favorites?notify=true";

        try {
            Uri uri = Uri.parse(uriString);
            // The title is bound as a selection argument, so the lookup is an exact match on the
            // title column.
            Cursor cursor = context.getContentResolver().query(uri, null, " title= ? ", new String[]{title}, null);

            // A single row is enough to count the shortcut as present. The cursor is closed on
            // both the found and the not-found path.
            if (null != cursor && cursor.moveToNext()) {
                cursor.close();
                return true;
            }
            if (null != cursor) {
                cursor.close();
            }
        } catch (Exception e) {
            // 查询失败时视为不存在
        }

        return false;
    }

    /**
     * 是否存在快捷方式
     */
    public static boolean hasShortCut(Context context, String title, Intent shortCutIntent) {
        // O is API level 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return hasShortCutInProvider(context, title);
        } else {
            return ShortcutSuperUtils.isShortCutExist(context, title, shortCutIntent);
        }
    }

    /**
     * @param context context
     * @param strName 显示的名字
     * @param resId   显示的图标
     * @param actName 点击跳转的activity类名
     */
    public static void addShortCut(final Context context, final String strName, final int resId, final String actName, final Intent shortCutIntent, Intent actIntent) {
        if (null != context) {
            // Checking first keeps the same title from being added twice; if it already exists,
            // only the "already exists" dialog is shown.
            if (!hasShortCut(context, strName, shortCutIntent)) {
                ShortcutUtils.addShortcut(context, shortCutIntent, strName, false, resId, actName, actIntent);
                // On versions before O, a completion dialog is shown. When it is confirmed,
                // existence is re-checked through ShortcutSuperUtils, and if the shortcut is still
                // missing, a second dialog tells the user how to grant the create-shortcut
                // permission.
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    // The cast fails with ClassCastException unless the context is an Activity.
                    CustomAlertDialog.showNoTitleTwoBtn(((Activity) context).getFragmentManager(), "快捷方式创建完成！",
                            "知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    boolean shortCutExist = ShortcutSuperUtils.isShortCutExist(context, strName, shortCutIntent);
                                    if (!shortCutExist) {
                                        CustomAlertDialog.showNoTitleTwoBtn(((Activity) context).getFragmentManager(), "如您发现在桌面上并未生成该快捷方式，请到\"设置--应用管理--示例应用\"中，为APP分配\"创建桌面快捷方式\"权限后，再次创建该快捷方式。\n部分手机因厂商自身原因，不支持此功能。", "知道了",
                                                null, null, null, false);
                                    }
                                }
                            }, null, null, false);
                }
            } else {
                // This dialog needs the same Activity context as the dialogs above.
                CustomAlertDialog.showNoTitleTwoBtn(((Activity) context).getFragmentManager(), strName + "快捷方式已存在！", "知道了",
                        null, null, null, false);
            }
        }
    }
}
