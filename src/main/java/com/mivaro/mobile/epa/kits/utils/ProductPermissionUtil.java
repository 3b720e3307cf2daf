/*
 * Shows a one-time consent dialog for each product and reports the user's answer through
 * ProductPermissionListener. Every public overload joins permissionKey and productKey into a
 * preference key and reads a boolean flag under it through PreferencesUtils. If the flag is set,
 * the overload calls onConfirm at once, with no dialog. Otherwise it opens a CustomAlertDialog.
 * Its confirm button writes the flag and calls onConfirm. Its cancel button calls onCancel and
 * stores nothing, so the prompt comes back on the next call. The check-box overload keeps a second
 * flag. Once set by cancelling with the box ticked, it makes later calls end in an immediate
 * onCancel.
 */
package com.mivaro.mobile.epa.kits.utils;

import android.app.FragmentManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.mivaro.mobile.epa.kits.R;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;

import java.util.HashMap;

/**
 * 应用类: 产品权限提示自定义工具类
 **/
public class ProductPermissionUtil {

    /**
     * Receives the outcome. onConfirm comes straight away when consent is already stored, or after
     * the confirm button. onCancel comes after the cancel button, or, in the check-box overload,
     * when a ticked cancel was remembered.
     */
    public interface ProductPermissionListener {
        /**
         * 确定
         */
        void onConfirm();
        /**
         * 取消
         */
        void onCancel();
    }

    /**
     * 产品权限提示交互提示框 展示逻辑 App登录后首次展示产品提示框。 点击确认后，提示框消失，用户可进入产品功能页进行下一步操作。
     * 点击取消后，提示框消失，停留在目前页面。可进入其它功能模块。
     * 当go来时，用户已经确权过此产品且未删除本地数据，不会再出现本产品的交互提示。
     * 删除应用本地数据或者重新登录生成新的key，当go下次进入时会再次展示提示交互。不允许多个产品使用同一个key。
     *
     * @param context          上下文
     * @param fm               FragmentManager
     * @param permissionKey    权限key,外部自定义，防止多产品重复
     * @param productKey       产品key,外部自定义，防止多产品重复
     * @param titleId          标题textResourceId，根据外部渠道自己定
     * @param contentId        内容textResourceId，根据外部渠道自己定
     * @param permissionListener 权限监听器
     */
    public static void showProductPermissionDialog(@NonNull Context context, @NonNull FragmentManager fm,
                                                   String permissionKey, String productKey,
                                                   @NonNull int titleId, int contentId, @NonNull ProductPermissionListener permissionListener) {
        LogUtils.i("ProductPermissionUtil", "permissionKey:" + permissionKey + " productKey:" + productKey);
        // 外部key，用产品permissionKey和productKey组合生成的唯一key
        String outKey = "";
        // The key is built only when both parts are non-empty, e.g. permissionKey "pay" and
        // productKey "A1" give "payA1". If either part is null or empty, the key stays empty and
        // the confirm handler below stores nothing.
        if (!TextUtils.isEmpty(permissionKey) && !TextUtils.isEmpty(productKey)) {
            outKey = permissionKey + productKey;
        }
        //是否不再展示数据
        boolean isNotShowValue = PreferencesUtils.getBoolean(context, outKey, false);

        // A stored true means this key was confirmed before, so the caller's action goes ahead
        // without a prompt.
        if (isNotShowValue) {
            // 可以进行业务操作
            if (permissionListener != null) {
                permissionListener.onConfirm();
            }
        } else {
            // 进行产品权限提示交互处理
            String finalOutKey = outKey;
            // Arguments run as title and content resources, then the cancel label and handler,
            // then the confirm label and handler.
            CustomAlertDialog.showById(context, fm, titleId, contentId, true, R.string.kits_permission_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {// 取消
                    // Cancel leaves the preference untouched, so the same key prompts again on the
                    // next call.
                    if (permissionListener != null) {
                        permissionListener.onCancel();
                    }
                }
            }, R.string.kits_permission_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {// 确定
                    // Consent is persisted before the listener is notified. A listener that calls
                    // this method again at once with the same keys therefore skips the dialog.
                    if (!TextUtils.isEmpty(finalOutKey)) {
                        PreferencesUtils.putBoolean(context, finalOutKey, true);
                    }
                    if (permissionListener != null) {
                        permissionListener.onConfirm();
                    }
                }
            }, false);
        }
    }

    /**
     * 产品权限提示交互提示框 展示逻辑 App登录后首次展示产品提示框。 点击确认后，提示框消失，用户可进入产品功能页进行下一步操作。
     * 点击取消后，提示框消失，停留在目前页面。可进入其它功能模块。
     * 当go来时，用户已经确权过此产品且未删除本地数据，不会再出现本产品的交互提示。
     * 删除应用本地数据或者重新登录生成新的key，当go下次进入时会再次展示提示交互。不允许多个产品使用同一个key。
     *
     * @param context          上下文
     * @param fm               FragmentManager
     * @param permissionKey    权限key,外部自定义，防止多产品重复
     * @param productKey       产品key,外部自定义，防止多产品重复
     * @param contentId        内容textResourceId，根据外部渠道自己定
     * @param permissionListener 权限监听器
     */
    public static void showProductPermissionDialog(@NonNull Context context, @NonNull FragmentManager fm,
                                                   String permissionKey, String productKey,
                                                   @NonNull int contentId, @NonNull ProductPermissionListener permissionListener) {

        // Delegates to the title-taking overload, so the stored-flag check and the button
        // behaviour are the same; only the title argument is fixed at 0.
        showProductPermissionDialog(context, fm, permissionKey, productKey, 0, contentId, permissionListener);

    }

    /**
     * 产品权限提示交互提示框 展示逻辑 App登录后首次展示产品提示框。 点击确认后，提示框消失，用户可进入产品功能页进行下一步操作。
     * 点击取消后，提示框消失，停留在目前页面。可进入其它功能模块。
     * 当go来时，用户已经确权过此产品且未删除本地数据，不会再出现本产品的交互提示。
     * 删除应用本地数据或者重新登录生成新的key，当go下次进入时会再次展示提示交互。不允许多个产品使用同一个key
     *
     * @param context          上下文
     * @param fm               fragment管理器
     * @param permissionKey    不同场景的产品权限的KEY
     * @param productKey       不同产品的KEY
     * @param content          提示文本
     * @param permissionListener 权限回调监听
     */
    public static void showProductPermissionDialog(@NonNull Context context, @NonNull FragmentManager fm,
                                                   String permissionKey, String productKey,
                                                   @NonNull String content, @NonNull ProductPermissionListener permissionListener) {

        // Same flow as the resource-id overload, but with literal content text and a dialog
        // variant that has no title.
        LogUtils.i("ProductPermissionUtil", "permissionKey:" + permissionKey + " productKey:" + productKey);
        // 外部key，用产品permissionKey和productKey组合生成的唯一key
        String outKey = "";
        if (!TextUtils.isEmpty(permissionKey) && !TextUtils.isEmpty(productKey)) {
            outKey = permissionKey + productKey;
        }
        //是否不再展示数据
        boolean isNotShowValue = PreferencesUtils.getBoolean(context, outKey, false);

        if (isNotShowValue) {
            // 可以进行业务操作
            if (permissionListener != null) {
                permissionListener.onConfirm();
            }
        } else {
            // 进行产品权限提示交互处理
            String finalOutKey = outKey;
            // The confirm handler stores the flag only when the key is non-empty. Cancel stores
            // nothing, as in the other overload.
            CustomAlertDialog.showNoTitleContentToLeftTwoBtn(context, fm, content, R.string.kits_permission_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {// 取消
                    if (permissionListener != null) {
                        permissionListener.onCancel();
                    }
                }
            }, R.string.kits_permission_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {// 确定
                    if (!TextUtils.isEmpty(finalOutKey)) {
                        PreferencesUtils.putBoolean(context, finalOutKey, true);
                    }
                    if (permissionListener != null) {
                        permissionListener.onConfirm();
                    }
                }
            }, false);
        }
    }

    /**
     * 产品权限提示交互提示框 展示逻辑 App登录后首次展示产品提示框。 点击确认后，提示框消失，用户可进入产品功能页进行下一步操作。
     * 点击取消后，提示框消失，停留在目前页面。可进入其它功能模块。
     * 当go来时，用户已经确权过此产品且未删除本地数据，不会再出现本产品的交互提示。
     * 删除应用本地数据或者重新登录生成新的key，当go下次进入时会再次展示提示交互。不允许多个产品使用同一个key
     *
     * @param context          上下文
     * @param fm               fragment管理器
     * @param permissionKey    不同场景的产品权限的KEY
     * @param productKey       不同产品的KEY
     * @param content          提示文本
     * @param showCheckBox     是否现实checkbox
     * @param checkBoxText     checkbox提示语
     * @param permissionListener 权限回调监听
     */
    public static void showProductPermissionDialog(@NonNull Context context, @NonNull FragmentManager fm,
                                                   String permissionKey, String productKey,
                                                   @NonNull String content, boolean showCheckBox, String checkBoxText, @NonNull ProductPermissionListener permissionListener) {

        LogUtils.i("ProductPermissionUtil", "permissionKey:" + permissionKey + " productKey:" + productKey);
        // 外部key，用产品permissionKey和productKey组合生成的唯一key
        String outKey = "";
        if (!TextUtils.isEmpty(permissionKey) && !TextUtils.isEmpty(productKey)) {
            outKey = permissionKey + productKey;
        }
        // A second flag, stored under the joined key plus "_SceneCheckBox" (e.g.
        // "payA1_SceneCheckBox"), remembers a cancel made with the box ticked. It stays empty when
        // the joined key is empty.
        String localCheckBoxKey = "";
        if (!StringUtil.isEmptyOrNull(outKey)) {
            localCheckBoxKey = outKey + "_SceneCheckBox";
        }
        //该场景的确认数据
        boolean isNotShowValue = false;
        //是否不再展示数据
        if (!StringUtil.isEmptyOrNull(outKey)) {
            // Unlike the other overloads, the consent flag is read only when a key exists. With an
            // empty key, isNotShowValue stays false and the prompt path is always taken.
            isNotShowValue = PreferencesUtils.getBoolean(context, outKey, false);
        }
        if (isNotShowValue) {
            // 可以进行业务操作
            if (permissionListener != null) {
                permissionListener.onConfirm();
            }
        } else {
            if (showCheckBox) {
                // 进行产品权限提示交互处理
                boolean isCheckBoxShow = false;
                if (!StringUtil.isEmptyOrNull(localCheckBoxKey)) {
                    isCheckBoxShow = PreferencesUtils.getBoolean(context, localCheckBoxKey, false);
                }
                // A remembered cancel is reported as onCancel without asking again. Nothing in
                // this class writes the flag back to false.
                if (isCheckBoxShow) {
                    // 已勾选不再展示，直接按取消处理
                    if (permissionListener != null) {
                        permissionListener.onCancel();
                    }
                } else {
                    // 进行产品权限提示交互处理
                    String finalOutKey = outKey;
                    String finalCheckBoxKey = localCheckBoxKey;
                    CustomAlertDialog.showByMsgAndCheckBox(fm, content, true, checkBoxText, R.string.kits_permission_cancel,
                            new CustomAlertDialog.ButtonClickListener() {
                                @Override
                                public void onClick(View view, boolean isChecked, HashMap<String, Object> hashMap) {
                                    // 取消,记录不再展示
                                    if (isChecked && !StringUtil.isEmptyOrNull(finalCheckBoxKey)) {
                                        PreferencesUtils.putBoolean(context, finalCheckBoxKey, true);
                                    }
                                    if (permissionListener != null) {
                                        permissionListener.onCancel();
                                    }
                                }
                            }, R.string.kits_permission_confirm, new CustomAlertDialog.ButtonClickListener() {
                                @Override
                                public void onClick(View view, boolean isChecked, HashMap<String, Object> hashMap) {// 确定
                                    if (!TextUtils.isEmpty(finalOutKey)) {
                                        PreferencesUtils.putBoolean(context, finalOutKey, true);
                                    }
                                    if (permissionListener != null) {
                                        permissionListener.onConfirm();
                                    }
                                }
                            }, false);
                }
            } else {
                // 进行产品权限提示交互处理
                String finalOutKey = outKey;
                // Without a check box this matches the content-text overload exactly, including
                // that cancel stores nothing.
                CustomAlertDialog.showNoTitleContentToLeftTwoBtn(context, fm, content, R.string.kits_permission_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {// 取消
                        if (permissionListener != null) {
                            permissionListener.onCancel();
                        }
                    }
                }, R.string.kits_permission_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {// 确定
                        if (!TextUtils.isEmpty(finalOutKey)) {
                            PreferencesUtils.putBoolean(context, finalOutKey, true);
                        }
                        if (permissionListener != null) {
                            permissionListener.onConfirm();
                        }
                    }
                }, false);
            }
        }
    }
}
