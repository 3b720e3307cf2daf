/*
 * Shows a product permission dialog for H5 pages through ProductPermissionUtil. Both showDialog
 * overloads pick the body text by whether a scene is given and build a product key from module and
 * scene. They then hand off to showDialogHasCheckBox, which attaches the dialog to the activity
 * currently tracked by ActivityLifecycleCallbackImpl rather than to the passed context.
 */
package com.mivaro.epa_plugin.webview.utils

import android.content.Context
import android.text.TextUtils

import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.kits.utils.ActivityLifecycleCallbackImpl
import com.mivaro.mobile.epa.kits.utils.ProductPermissionUtil
import com.mivaro.mobile.epa.kits.utils.ResUtil
import com.mivaro.mobile.epaencryption.Md5Encrypt

/**
 * 拦截式声明弹窗工具类，封装ProductPermissionUtil
 */
object WebViewProductPermissionUtil {

    /**
     * 展示弹窗
     * @param context context
     * @param permissionKey 权限信息
     * @param module 用于拼接key
     * @param scene 用于拼接key
     * @param txtContentId 默认使用的txt
     * @param hasSceneTxtContentId 有scene时的txt
     * @param showSceneCheckBox 是否显示"取消后不再提示"
     * @param listener 回调监听
     */
    fun showDialog(
        context: Context?,
        permissionKey: String, module: String, scene: String,
        txtContentId: Int,
        hasSceneTxtContentId: Int,
        showSceneCheckBox: Boolean,
        listener: ProductPermissionUtil.ProductPermissionListener
    ) {
        if (context == null) return
        // With an empty scene the plain resource text is used; otherwise the scene resource is
        // formatted with scene as its argument.
        val txtContent = if (TextUtils.isEmpty(scene)) {
            ResUtil.getString(context, txtContentId)
        } else {
            ResUtil.getString(context, hasSceneTxtContentId, scene)
        }
        var productKey: String
        var mShowSceneCheckBox = showSceneCheckBox
        // If module or scene is empty, the key is empty and the 'no more reminders' checkbox is
        // forced off even when requested. For example, module 'pay' and scene 'x' give '_H5_pay_'
        // followed by the MD5 hex of 'x'.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(scene)) {
            productKey = ""
            mShowSceneCheckBox = false
        } else {
            productKey = "_H5_" + module + "_" + Md5Encrypt.getMD5HexStr(scene)
        }
        showDialogHasCheckBox(permissionKey, productKey, txtContent, mShowSceneCheckBox, listener)
    }

    fun showDialogHasCheckBox(
        permissionKey: String,
        productKey: String, txtContent: String,
        showSceneCheckBox: Boolean,
        listener: ProductPermissionUtil.ProductPermissionListener
    ) {
        val lifecycleCallback: ActivityLifecycleCallbackImpl = ActivityLifecycleCallbackImpl.getInstance()
        // The dialog goes to whichever activity is currently shown, and nothing is shown if that
        // activity is reported destroyed.
        var currentActivity = lifecycleCallback.currentShowActivity
        if (ActivityLifeCycleUtil.isActivityDestory(currentActivity)) return
        val sceneCheckBoxText = if (showSceneCheckBox) "取消后不再提示" else ""
        ProductPermissionUtil.showProductPermissionDialog(
            currentActivity, currentActivity!!.fragmentManager, permissionKey,
            productKey, txtContent, showSceneCheckBox, sceneCheckBoxText, listener
        )
    }

    /**
     * 展示弹窗
     * @param txtContentId 默认使用的txt
     * @param hasSceneTxtContentId 有scene时的txt
     */
    fun showDialog(
        context: Context?, permissionKey: String,
        module: String, scene: String,
        txtContentId: String,
        hasSceneTxtContentId: String,
        showSceneCheckBox: Boolean,
        listener: ProductPermissionUtil.ProductPermissionListener
    ) {
        // In this overload the context is only null-checked, and the two strings are used as the
        // text directly, without formatting scene into them.
        if (context == null) return
        val txtContent = if (TextUtils.isEmpty(scene)) txtContentId else hasSceneTxtContentId
        var productKey: String
        var mShowSceneCheckBox = showSceneCheckBox
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(scene)) {
            productKey = ""
            mShowSceneCheckBox = false
        } else {
            productKey = "_H5_" + module + "_" + Md5Encrypt.getMD5HexStr(scene)
        }
        showDialogHasCheckBox(permissionKey, productKey, txtContent, mShowSceneCheckBox, listener)
    }

}
