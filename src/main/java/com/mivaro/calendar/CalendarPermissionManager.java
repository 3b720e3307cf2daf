/*
 * Routes three kinds of permission requests to one stored result callback. Runtime permissions are
 * checked with CalendarPermissionChecker, and only the missing ones are requested, with code 1016;
 * a denial shows a dialog that can open the app details screen (1019). Overlay and write-settings
 * permissions are checked directly, and when missing, a dialog can open their settings screens
 * (1017, 1018). The host must forward onRequestPermissionsResult and onActivityResult here. Below
 * API 23 every request reports granted at once.
 */
package com.mivaro.calendar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;

import com.mivaro.calendar.customview.CalendarCustomDialogFragment;
import com.mivaro.calendar.library.R;
import com.mivaro.imengine.util.LogX;

public class CalendarPermissionManager implements ICalendarRequestPermission{
    private static final String TAG = "CalendarPermissionManager";
    private Activity mActivity;
    /**
     * Callback for the latest request. Each request on the API 23 path overwrites it, so a newer
     * request takes over the result of an older one still pending.
     */
    private CalendarPermissionResultAction mPermissionsResultAction;
    /**
     * Permissions of the last runtime request, kept so they can be checked again on return from
     * the app details screen.
     */
    private String[] mPermissions;
    /**
     * Custom prompt string for the denial dialog; 0 or less means the default permission_tip text.
     */
    private int mPromptId;

    public CalendarPermissionManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * An empty array counts as not granted, so it leads to the denial dialog; a single denied
     * entry fails the whole set.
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
     * Shown when no settings screen could be opened. Its single button has no listener, and no
     * result callback is made.
     */
    private void showFailDialog() {
        CalendarCustomDialogFragment.BaseBuilder<CalendarCustomDialogFragment.SingleButtonBuilder> builder = new CalendarCustomDialogFragment.SingleButtonBuilder(mActivity);
        builder.setMessage(R.string.start_permission_setting_activity_fail)
                .setNegativeButton(R.string.ok, null);
        CalendarCustomDialogFragment dialogFragment = builder.create();
        dialogFragment.show(mActivity.getFragmentManager(), null);
        dialogFragment.setCancelable(false);
    }

    /**
     * Lets the user grant the missing permission by hand. Cancel reports denial at once. Settings
     * opens the screen that matches the action string, and that outcome arrives later through
     * onActivityResult. The dialog is not cancelable, so one of the two buttons decides.
     */
    private void showMissingPermissionDialog(@StringRes int prompt, final String action) {
        CalendarCustomDialogFragment.BaseBuilder<CalendarCustomDialogFragment.TwoButtonsBuilder> builder = new CalendarCustomDialogFragment.TwoButtonsBuilder(mActivity);
        builder.setTitle(R.string.tips)
                .setMessage(prompt)
                .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mPermissionsResultAction) {
                            mPermissionsResultAction.onDenied();
                        }
                    }
                })
                .setPositiveButton(R.string.settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action string only selects which screen to open; an action other
                        // than these three opens nothing.
                        if (TextUtils.equals(action, Settings.ACTION_APPLICATION_DETAILS_SETTINGS)) {
                            startApplicationDetailsActivityForResult();
                        } else if (TextUtils.equals(action, Settings.ACTION_MANAGE_OVERLAY_PERMISSION)) {
                            startOverlayPermissionActivityForResult();
                        } else if (TextUtils.equals(action, Settings.ACTION_MANAGE_WRITE_SETTINGS)) {
                            startWriteSettingsActivityForResult();
                        }

                    }
                });
        CalendarCustomDialogFragment dialogFragment = builder.create();
        dialogFragment.show(mActivity.getFragmentManager(), null);
        dialogFragment.setCancelable(false);
    }

    /**
     * Opening a settings screen fails when no activity matches or the start is refused. Both cases
     * show the failure dialog instead of throwing.
     */
    private void startActivityForResultSafely(Intent intent, int requestCode) {
        try {
            mActivity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException ex) {
            showFailDialog();
            LogX.e(TAG, ex);
        } catch (SecurityException ex) {
            showFailDialog();
            LogX.e(TAG, ex);
        }
    }

    private void startApplicationDetailsActivityForResult() {
        int requestCode = 1019;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
        startActivityForResultSafely(intent, requestCode);
    }

    private void startOverlayPermissionActivityForResult() {
        int requestCode = 1017;
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
        startActivityForResultSafely(intent, requestCode);
    }

    private void startWriteSettingsActivityForResult() {
        int requestCode = 1018;
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
        startActivityForResultSafely(intent, requestCode);
    }

    /**
     * Checks the real state again after a settings screen returns; the result code is not
     * consulted. Codes 1017 and 1018 query the overlay and write-settings ability. Code 1019
     * reruns lackPermissions on the stored list: for example, a stored {READ_CALENDAR} that is
     * still denied gives onDenied. Other codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Below API 23 none of the settings flows start, so there is nothing to check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        switch (requestCode) {
            case 1017:
                if (Settings.canDrawOverlays(mActivity)) {
                    if (null != mPermissionsResultAction) {
                        mPermissionsResultAction.onGranted();
                    }
                } else {
                    if (null != mPermissionsResultAction) {
                        mPermissionsResultAction.onDenied();
                    }
                }
                break;
            case 1018:
                if (Settings.System.canWrite(mActivity)) {
                    if (null != mPermissionsResultAction) {
                        mPermissionsResultAction.onGranted();
                    }
                } else {
                    if (null != mPermissionsResultAction) {
                        mPermissionsResultAction.onDenied();
                    }
                }
                break;
            case 1019:
                // With no stored runtime request there is nothing to check, and no callback is
                // made.
                if (mPermissions == null) {
                    return;
                }
                String[] lackedPermissions = CalendarPermissionChecker.lackPermissions(mPermissions);
                if (lackedPermissions.length > 0) {
                    if (null != mPermissionsResultAction) {
                        mPermissionsResultAction.onDenied();
                    }
                } else {
                    if (null != mPermissionsResultAction) {
                        mPermissionsResultAction.onGranted();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles only the runtime request made with code 1016. A full grant calls onGranted.
     * Otherwise the denial dialog is shown, and the user's choice there decides between onDenied
     * and a trip to settings.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == 1016)
        {
            if (hasAllPermissionsGranted(grantResults))
            {
                LogX.d("CalendarPermissionChecker", "all permissions granted");
                if (null != mPermissionsResultAction)  {
                    mPermissionsResultAction.onGranted();
                }
            }else {
                // A custom prompt is used once. It is cleared after the dialog, so a later
                // two-argument request falls back to permission_tip.
                int prompt = mPromptId <= 0 ? R.string.permission_tip : mPromptId;
                showMissingPermissionDialog(prompt, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                mPromptId=0;
                LogX.d("CalendarPermissionChecker", "permission denied");
            }
        }
    }

    /**
     * Below API 23 the overlay permission is reported granted outright. From API 23, a permission
     * already held reports at once; a missing one shows the dialog, whose Settings button leads to
     * code 1017.
     */
    @Override
    public void requestOverlayPermission(CalendarPermissionResultAction permissionsResultAction) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionsResultAction=permissionsResultAction;
            if (Settings.canDrawOverlays(mActivity)) {
                if (null != mPermissionsResultAction) {
                    mPermissionsResultAction.onGranted();
                }
            } else {
                showMissingPermissionDialog(R.string.overlay_permission_missing,Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            }
        } else {
            if (null != permissionsResultAction) {
                permissionsResultAction.onGranted();
            }
        }
    }

    @Override
    public void requestPermissionsIfNecessary(int promptId,String[] permissions, CalendarPermissionResultAction permissionsResultAction) {
        mPromptId = promptId;
        requestPermissionsIfNecessary(permissions,permissionsResultAction);
    }
    @Override
    public void requestPermissionsIfNecessary(String[] permissions, CalendarPermissionResultAction permissionsResultAction) {
        // Below API 23 runtime permissions are granted at install, so success is reported at once
        // and no state is stored.
        int requestCode=1016;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (null != permissionsResultAction) {
                permissionsResultAction.onGranted();
            }
            return;
        }


        mPermissionsResultAction = permissionsResultAction;
        mPermissions = permissions;

        // Only the lacking subset is requested: for example, {READ_CALENDAR, WRITE_CALENDAR} with
        // READ_CALENDAR held requests just {WRITE_CALENDAR}. A null list or a fully held list
        // reports success right away.
        String[] lackedPermissions = CalendarPermissionChecker.lackPermissions(permissions);
        if (lackedPermissions.length > 0) {
            LogX.d("CalendarPermissionChecker", "request permission");
            ActivityCompat.requestPermissions(mActivity, lackedPermissions, requestCode);
        } else {
            if (null != mPermissionsResultAction) {
                mPermissionsResultAction.onGranted();
            }
        }
    }

    /**
     * Same flow as the overlay permission, using the write-settings check and code 1018.
     */
    @Override
    public void requestWriteSettingsPermission(CalendarPermissionResultAction permissionsResultAction) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionsResultAction = permissionsResultAction;
            if (Settings.System.canWrite(mActivity)) {
                if (null != mPermissionsResultAction) {
                    mPermissionsResultAction.onGranted();
                }
            } else {
                showMissingPermissionDialog(R.string.write_settings_permission_missing, Settings.ACTION_MANAGE_WRITE_SETTINGS);
            }
        } else {
            if (null != permissionsResultAction) {
                permissionsResultAction.onGranted();
            }
        }
    }
}
