/*
 * Shows the given text in a title-less alert dialog with a single confirm button, via the
 * activity's fragment manager.
 */
package com.mivaro.epa_plugin.scan.utils

import android.app.Activity
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog

/**
 * @function 提示弹框
 */
fun dialogOpenText(activity: Activity, s: String) {
    CustomAlertDialog.showNoTitleRightBtn(activity.fragmentManager, s, "确    定", null, false)
}
