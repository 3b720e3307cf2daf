/*
 * Wraps Android runtime permission requests and the special overlay and write-settings grants for
 * one Activity, reporting the outcome through a single stored PermissionResultAction. A request
 * either answers onGranted at once or starts a system prompt or dialog. The host must forward its
 * onRequestPermissionsResult and onActivityResult calls here, because only those close the loop.
 * On denial, a non-cancelable dialog offers Cancel (onDenied) or Settings, which opens a settings
 * page under code 1021, 1022 or 1023. Each new request replaces the stored callback, so only the
 * latest caller is answered.
 */
package com.mivaro.snmessenger;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.widget.CustomDialogFragment;

public class PermissionManager implements IRequestPermission {

    private static final String TAG = PermissionManager.class.getSimpleName();
    /**
     * Host Activity used to check permissions, launch settings screens and show dialogs.
     */
    private Activity mActivity;

    // 权限列表数组
    private String[] mPermissions;

    /**
     * String resource id for the denial dialog text, set by the promptId overload. A value of 0 or
     * less selects R.string.permission_tip. It is reset to 0 after each runtime result, or when
     * nothing was missing, so a later request does not reuse it.
     */
    private int mPromptId;

    // 允许权限、拒绝权限回调
    private PermissionResultAction mPermissionsResultAction;

    public PermissionManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * Returns true only when the array is non-empty and holds no PERMISSION_DENIED entry. An empty
     * array, which Android delivers when the request is interrupted, counts as denied.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }

        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shown when no settings screen could be launched. Its only button has a null listener, so the
     * stored callback gets neither onGranted nor onDenied on this path.
     */
    private void showFailDialog() {
        CustomDialogFragment.SingleButtonBuilder builder = new CustomDialogFragment.SingleButtonBuilder(mActivity);
        builder.setMessage(R.string.start_permission_setting_activity_fail)
                .setNegativeButton(R.string.ok, null);
        CustomDialogFragment dlg = builder.create();
        dlg.show(mActivity.getFragmentManager(), null);
        // setCancelable is applied after show, so the dialog can only be closed with its button,
        // not by Back or an outside tap.
        dlg.setCancelable(false);
    }

    /**
     * Resolves the string through the application context and delegates to the String overload
     * below.
     */
    private void showMissingPermissionDialog(int resId, final String action) {
        Context context = SnApp.getAppContext();
        showMissingPermissionDialog(context.getString(resId), action);
    }

    /**
     * 安全启动activity，失败时弹出提示
     */
    private void startActivityForResultSafely(Intent intent, int requestCode) {

        // Both a missing settings screen and a SecurityException from the launch fall back to the
        // fail dialog and a log entry instead of propagating.
        try {
            mActivity.startActivityForResult(intent, requestCode);

        } catch (ActivityNotFoundException exception) {
            showFailDialog();
            LogX.e(TAG, exception);
        } catch (SecurityException exception) {
            showFailDialog();
            LogX.e(TAG, exception);
        }
    }

    /**
     * 启动应用的设置
     */
    private void startApplicationDetailsActivityForResult() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
        // Request code 1023 sends the return to the re-check of mPermissions in onActivityResult.
        startActivityForResultSafely(intent, 1023);
    }

    /**
     * 启动overlay权限页面
     */
    private void startOverlayPermissionActivityForResult() {
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
        intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
        // Request code 1021 is matched in onActivityResult by a fresh Settings.canDrawOverlays
        // check.
        startActivityForResultSafely(intent, 1021);
    }

    /**
     * 打开写设置页面
     */
    private void startWriteSettingsActivityForResult() {
        Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
        intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
        // Request code 1022 is matched in onActivityResult by a fresh Settings.System.canWrite
        // check.
        startActivityForResultSafely(intent, 1022);
    }

    //添加onActivityResult，即可在跳转后收到回调
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Below API 23 nothing happens here, since the request methods already answered onGranted
        // directly. resultCode and data are ignored: each case queries the current grant state, so
        // leaving settings with Back still reports correctly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switch (requestCode) {

                // 申请系统窗体
                case 1021:
                    if (Settings.canDrawOverlays(mActivity)) {
                        if (mPermissionsResultAction != null) {
                            mPermissionsResultAction.onGranted();
                        }
                    } else {
                        if (mPermissionsResultAction != null) {
                            mPermissionsResultAction.onDenied();
                        }
                    }
                    break;

                case 1022:
                    // 写设置权限
                    if (Settings.System.canWrite(mActivity)) {
                        if (mPermissionsResultAction != null) {
                            mPermissionsResultAction.onGranted();
                        }
                    } else {
                        if (mPermissionsResultAction != null) {
                            mPermissionsResultAction.onDenied();
                        }
                    }
                    break;

                case 1023:
                    // Without an earlier requestPermissionsIfNecessary call there is no list to
                    // re-check, so this returns with no callback.
                    if (mPermissions == null) {
                        return;
                    }

                    // Any permission still missing counts as denial for the whole set. For
                    // example, with two requested and only one granted in settings, the result is
                    // still onDenied.
                    String[] permissions = PermissionChecker.lackPermissions(mPermissions);
                    if (permissions.length > 0) {
                        if (mPermissionsResultAction != null) {
                            mPermissionsResultAction.onDenied();
                        }
                    } else {
                        if (mPermissionsResultAction != null) {
                            mPermissionsResultAction.onGranted();
                        }
                    }

                    break;
            }
        }
    }

    /**
     * @param requestCode  request code of the permission request
     * @param permissions  string array of permissions
     * @param grantResults int array of request results
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // Only code 1020, used by requestPermissionsIfNecessary, is handled. The verdict comes
        // from grantResults alone; the permissions array is not read.
        if (requestCode == 1020) {
            if (hasAllPermissionsGranted(grantResults)) {
                LogX.d("PermissionChecker", "all permissions granted");
                mPromptId = 0;
                if (mPermissionsResultAction != null) {
                    mPermissionsResultAction.onGranted();
                }
            } else {
                // Denial does not call onDenied here. It shows the settings dialog instead, and
                // onDenied comes later from its Cancel button or from onActivityResult after the
                // app settings page.
                int resId = mPromptId;
                if (resId <= 0) {
                    resId = R.string.permission_tip;
                }

                showMissingPermissionDialog(resId, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                mPromptId = 0;

                LogX.d("PermissionChecker", "permission denied");
            }
        }
    }

    /**
     * 判断是否浮窗权限
     *
     * @param action action回调
     */
    @Override
    public void requestOverlayPermission(final String promptMessage, PermissionResultAction action) {

        // Below API 23 overlay drawing needs no grant, so the callback is answered at once and
        // never stored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Stored before the check so the dialog buttons and the 1021 result can reach it.
            mPermissionsResultAction = action;
            if (Settings.canDrawOverlays(mActivity)) {
                if (mPermissionsResultAction != null) {
                    mPermissionsResultAction.onGranted();
                }
            } else {
                String message;
                // A null or empty prompt falls back to R.string.overlay_permission_missing.
                if (TextUtils.isEmpty(promptMessage)) {
                    message = SnApp.getAppContext().getString(R.string.overlay_permission_missing);
                } else {
                    message = promptMessage;
                }

                showMissingPermissionDialog(message, "android.settings.action.MANAGE_OVERLAY_PERMISSION");
            }
        } else {
            if (action != null) {
                action.onGranted();
            }
        }
    }

    /**
     * @param promptId    prompt id used in alert dialog
     * @param permissions string array of permissions
     * @param action      callback of permission request result
     */
    @Override
    public void requestPermissionsIfNecessary(int promptId, String[] permissions, PermissionResultAction action) {
        // Set before delegating so onRequestPermissionsResult can use it for the denial dialog.
        // The delegate clears it when nothing is missing.
        mPromptId = promptId;
        requestPermissionsIfNecessary(permissions, action);
    }

    /**
     * 写权限
     *
     * @param action action回调
     */
    @Override
    public void requestWriteSettingsPermission(PermissionResultAction action) {

        // Same flow as requestOverlayPermission, but with a fixed message and the write-settings
        // page under code 1022.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionsResultAction = action;
            if (Settings.System.canWrite(mActivity)) {
                if (mPermissionsResultAction != null) {
                    mPermissionsResultAction.onGranted();
                }
            } else {
                showMissingPermissionDialog(R.string.write_settings_permission_missing, "android.settings.action.MANAGE_WRITE_SETTINGS");
            }
        } else {
            if (action != null) {
                action.onGranted();
            }
        }
    }

    /**
     * The action string picks which settings screen the Settings button opens; an action matching
     * none of the three constants makes that button do nothing. Cancel reports onDenied through
     * the stored callback.
     */
    private void showMissingPermissionDialog(String message, final String action) {
        CustomDialogFragment.TwoButtonsBuilder builder =
                new CustomDialogFragment.TwoButtonsBuilder(mActivity);
        builder.setTitle(R.string.tips)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPermissionsResultAction != null) {
                            mPermissionsResultAction.onDenied();
                        }
                    }
                })
                .setPositiveButton(R.string.settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (TextUtils.equals(action, Settings.ACTION_APPLICATION_DETAILS_SETTINGS)) {
                            startApplicationDetailsActivityForResult();
                        } else if (TextUtils.equals(action, "android.settings.action.MANAGE_OVERLAY_PERMISSION")) {
                            startOverlayPermissionActivityForResult();
                        } else if (TextUtils.equals(action, "android.settings.action.MANAGE_WRITE_SETTINGS")) {
                            startWriteSettingsActivityForResult();
                        }
                    }
                });
        CustomDialogFragment dlg = builder.create();
        dlg.show(mActivity.getFragmentManager(), null);
        dlg.setCancelable(false);
    }

    /**
     * @param permissions  string array of permissions
     * @param callBackFunc callback of permission request result
     */
    @Override
    public void requestPermissionsIfNecessary(String[] permissions, PermissionResultAction callBackFunc) {

        //  6.0以下版本自动获得授予权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callBackFunc != null) {
                callBackFunc.onGranted();
            }
            return;
        }

        // Callback and list are stored before requesting, so the runtime result and a return from
        // app settings (1023) both report on the same set.
        mPermissionsResultAction = callBackFunc;
        mPermissions = permissions;
        // Only permissions not yet held are requested. For example, asking for camera and storage
        // with camera already granted prompts for storage alone.
        String[] permissionArray = PermissionChecker.lackPermissions(permissions);
        if (permissionArray.length > 0) {
            LogX.d("PermissionChecker", "request permission");
            ActivityCompat.requestPermissions(mActivity, permissionArray, 1020);
        } else {
            // Nothing is missing, so the callback is answered immediately and any prompt id set by
            // the overload is dropped.
            mPromptId = 0;
            if (mPermissionsResultAction != null) {
                mPermissionsResultAction.onGranted();
            }
        }
    }

}
