/*
 * Hosts calendar screens with a user-chosen font scale, display-cutout handling and a shared
 * permission helper. onCreate reads the scale from account preferences and builds scaled
 * Resources, which getResources returns from then on. onConfigurationChanged rebuilds those
 * Resources so the scale survives configuration changes. Permission requests and their system
 * callbacks are all passed to one CalendarPermissionManager made in onCreate, so no permission
 * method may run before onCreate.
 */
package com.mivaro.calendar;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

public class CalendarBaseActivity extends Activity implements ICalendarRequestPermission {
    private static final String TAG = CalendarBaseActivity.class.getSimpleName();
    private CalendarPermissionManager mPermissionManager;
    /**
     * Font scale read in onCreate; it is 1.0 when the account preferences hold no value, and it is
     * reused each time the resources are rebuilt.
     */
    private float mFontScale;
    /**
     * Resources rebuilt with mFontScale. It stays null until onCreate, so getResources falls back
     * to the platform resources during early setup.
     */
    private Resources mResources;

    /**
     * Chooses the cutout mode from the display rotation. At 0 or 180 content may extend into the
     * short-edge cutout; at 90 or 270 it is kept out of the cutout. The field exists only from API
     * 28, hence the version check.
     */
    private void setAttributes() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            int ort = this.getWindowManager().getDefaultDisplay().getRotation();
            switch (ort) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_180:
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    break;
                case Surface.ROTATION_90:
                case Surface.ROTATION_270:
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                    break;
            }
            this.getWindow().setAttributes(lp);
        }
    }

    @Override
    public Resources getResources() {
        return mResources == null ? super.getResources() : mResources;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When hosted in a parent activity, the parent handles the result
        if (getParent() == null) {
            // Runs only for standalone activities, so results from the settings screens reach the
            // manager, which matches them against its own request codes.
            mPermissionManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Here the mode follows the configuration orientation, not the rotation. Landscape
            // keeps content out of the cutout, while portrait, undefined and any other value get
            // the default mode, not the short-edge mode that setAttributes picks for rotation 0.
            int orientation = newConfig.orientation;
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            switch (orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                case Configuration.ORIENTATION_UNDEFINED:
                default:
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
                    break;
            }
            this.getWindow().setAttributes(lp);
        }
        // Built from super.getResources so the scale is applied to the new base configuration, not
        // to the copy that was already scaled.
        mResources = DisplayUtils.updateConfig(super.getResources(), mFontScale);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before any permission call or result arrives, since every permission method
        // here forwards to it without a null check.
        mPermissionManager = new CalendarPermissionManager(this);

        SharedPreferences preferences = SharedPreferencesManager.getAccountSharedPreferences(this);
        mFontScale = preferences.getFloat(EventUtils.EXTRA_FONT_SCALE, 1.0f);
        mResources = DisplayUtils.updateConfig(super.getResources(), mFontScale);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        CloudytraceStatisticsProcessor.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The manager reacts only to its own request code, so results of other requests are
        // ignored.
        mPermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        CloudytraceStatisticsProcessor.onResume(this);
    }

    @Override
    public void requestOverlayPermission(CalendarPermissionResultAction action) {
        mPermissionManager.requestOverlayPermission(action);
    }

    @Override
    public void requestPermissionsIfNecessary(int promptId, String[] permissions, CalendarPermissionResultAction action) {
        mPermissionManager.requestPermissionsIfNecessary(promptId, permissions, action);
    }

    @Override
    public void requestWriteSettingsPermission(CalendarPermissionResultAction action) {
        mPermissionManager.requestWriteSettingsPermission(action);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Applied once the content view is in place; layouts set through the other setContentView
        // overloads do not get this.
        setAttributes();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void requestPermissionsIfNecessary(String[] permissions, CalendarPermissionResultAction action) {
        mPermissionManager.requestPermissionsIfNecessary(permissions, action);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
    }
}
