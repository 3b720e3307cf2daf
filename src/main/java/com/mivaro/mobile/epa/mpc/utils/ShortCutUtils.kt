/*
 * Adds a desktop shortcut that opens an activity alias in the app's own package, with the extras
 * "fromDesktop" set to true and "module" set to SHORT_METRO_KEY, but only after the user confirms
 * a product permission dialog. On confirm it checks for a shortcut with the same name and intent
 * and creates one only when none exists; otherwise it shows a toast. On cancel it shows a
 * not-allowed toast.
 */
package com.mivaro.mobile.epa.mpc.utils

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import com.mivaro.mobile.epa.kits.shortcut.ShortcutFacade
import com.mivaro.mobile.epa.kits.utils.ProductPermissionUtil
import com.mivaro.mobile.epa.kits.utils.ToastUtil
import com.mivaro.mobile.epa.mpc.R

/**
 * Describe: 快捷方式申请权限逻辑
 */

object ShortCutUtils {

    /**
     * The same key is used as the permission dialog key, the shortcut id passed to ShortcutFacade
     * and the "module" extra.
     */
    const val SHORT_METRO_KEY = "metroPayCodeShort"
    const val SHORT_METRO_NAME = "易行乘车码"

    fun addShortcut(activity: Activity) {
        val shortCutIntent = Intent(Intent.ACTION_VIEW)
        val componentName = ComponentName(activity.packageName, "com.mivaro.mobile.epa.external.ExternalTransferActivity.alias")
        shortCutIntent.component = componentName
        shortCutIntent.putExtra("fromDesktop", true)
        shortCutIntent.putExtra("module", SHORT_METRO_KEY)
        //    增加权限申请
        ProductPermissionUtil.showProductPermissionDialog(
            activity, activity.fragmentManager, "shortcut",
            SHORT_METRO_KEY, R.string.mpc_shortcut_permission_text,
            object : ProductPermissionUtil.ProductPermissionListener {
                override fun onConfirm() {
                    // The existence check uses the display name together with the intent, so the
                    // name and the extras must match those used when the shortcut was created.
                    if (!ShortcutFacade.hasShortCut(activity, SHORT_METRO_NAME, shortCutIntent)) {
                        ShortcutFacade.addShortCut(
                            activity,
                            SHORT_METRO_NAME,
                            R.drawable.mpc_desktop_shortcut,
                            SHORT_METRO_KEY,
                            shortCutIntent
                        )
                    } else {
                        ToastUtil.showMessage("乘车码快捷方式已存在！")
                    }
                }

                override fun onCancel() {
                    ToastUtil.showMessage(R.string.mpc_shortcut_permission_not_allow)
                }
            })
    }
}
