package com.mivaro.snmessenger;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import androidx.fragment.app.FragmentActivity;

import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.statusbar.IChangeStatusBar;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

/**
 * Base of the messenger's screens that hold support fragments: as BaseActivity, on a
 * FragmentActivity. It registers itself with the application's activity list, serves resources
 * rebuilt with the account font scale, hands permission requests to a PermissionManager, and
 * refuses to start activities while the global dialog is displayed.
 */
public class BaseFragmentActivity extends FragmentActivity implements IRequestPermission, IChangeStatusBar {
    private static final String TAG = BaseFragmentActivity.class.getSimpleName();

    private PermissionManager mPermissionManager;
    private float mFontScale;
    private Resources mResources;

    @TargetApi(Build.VERSION_CODES.P)
    private void setAttributes() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            switch (rotation) {
                case Surface.ROTATION_90:
                    attrs.layoutInDisplayCutoutMode =
                            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                    break;
                case Surface.ROTATION_180:
                    attrs.layoutInDisplayCutoutMode =
                            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
                    break;
                case Surface.ROTATION_270:
                    attrs.layoutInDisplayCutoutMode =
                            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                    break;
                case Surface.ROTATION_0:
                    attrs.layoutInDisplayCutoutMode =
                            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
                    break;
                default:
                    break;
            }
            getWindow().setAttributes(attrs);
        }
    }

    @Override
    public int getStatusBarType() {
        return 1001;
    }

    @Override
    public Resources getResources() {
        // mResources is null until onCreate builds the scaled copy, so calls made before then get
        // the unscaled resources.
        if (mResources == null) {
            return super.getResources();
        }
        return mResources;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the permission manager only when this screen is not embedded in a parent
        // activity.
        if (getParent() == null) {
            this.mPermissionManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Same cutout rule as setAttributes, but keyed on the new orientation instead of the
        // display rotation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int orientation = newConfig.orientation;
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                attrs.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            } else {
                attrs.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            }
            getWindow().setAttributes(attrs);
        }
        // A configuration change would drop the custom font scale, so the scaled resources are
        // rebuilt. super.getResources() is used so the scale is applied to the base resources, not
        // on top of an already scaled copy.
        mResources = DisplayUtils.updateConfig(super.getResources(), mFontScale);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 监听 activity 的栈操作
        SnApp.getApplication().addActivity(this);
        // Must exist before any permission request or result callback, since those call it without
        // a null check.
        mPermissionManager = new PermissionManager(this);

        SharedPreferences prefs = SharedPreferencesManager.getAccountSharedPreferences(this);
        // Defaults to 1, which means no font scaling when the preference has never been set.
        mFontScale = prefs.getFloat(EventUtils.EXTRA_FONT_SCALE, 1);
        mResources = DisplayUtils.updateConfig(super.getResources(), mFontScale);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 监听 activity 的栈操作
        SnApp.getApplication().removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CloudytraceStatisticsProcessor.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        this.mPermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CloudytraceStatisticsProcessor.onResume(this);
    }

    @Override
    public void requestOverlayPermission(String dialogMessage,
                                         PermissionResultAction permissionResultAction) {
        this.mPermissionManager.requestOverlayPermission(dialogMessage, permissionResultAction);
    }

    @Override
    public void requestPermissionsIfNecessary(String[] permissions,
                                              PermissionResultAction permissionResultAction) {
        this.mPermissionManager.requestPermissionsIfNecessary(permissions, permissionResultAction);
    }

    @Override
    public void requestPermissionsIfNecessary(int runMode, String[] permissions,
                                              PermissionResultAction permissionResultAction) {
        this.mPermissionManager
                .requestPermissionsIfNecessary(runMode, permissions, permissionResultAction);
    }

    @Override
    public void requestWriteSettingsPermission(PermissionResultAction permissionResultAction) {
        this.mPermissionManager.requestWriteSettingsPermission(permissionResultAction);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The cutout mode is reapplied from the current rotation every time content is set.
        setAttributes();
    }

    @Override
    public void startActivity(Intent intent) {
        // While the global dialog is displayed, the start is dropped and only a warning is logged;
        // the caller gets no exception.
        if (SnApp.getApplication().isGlobalDialogDisplayed()) {
            LogX.w(TAG, "startActivity() failure for global dialog has been " +
                    "displayed.");
            return;
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        if (SnApp.getApplication().isGlobalDialogDisplayed()) {
            LogX.w(TAG, "startActivity() failure for global dialog has been " +
                    "displayed.");
            return;
        }
        super.startActivity(intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (SnApp.getApplication().isGlobalDialogDisplayed()) {
            LogX.w(TAG, "startActivityForResult() failure for global dialog has " +
                    "been displayed.");
            return;
        }
        super.startActivityForResult(intent, requestCode, options);
    }
}
