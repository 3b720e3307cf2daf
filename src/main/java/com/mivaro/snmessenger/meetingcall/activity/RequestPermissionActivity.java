/*
 * Asks for the overlay permission on behalf of a floating window and shows that window once it is
 * granted. Account shared preferences act as a one-shot request: the key "uses_permission_overlay"
 * marks a pending request, and "is_screencast_overlay" selects the screen-cast window over the
 * general one. Both keys are cleared before asking. The activity finishes on grant, on denial, or
 * when no request is pending.
 */
package com.mivaro.snmessenger.meetingcall.activity;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.floatwindow.FloatWindowController;
import com.mivaro.snmessenger.screencast.ScreenCastFloatWindowController;

/**
 * 请求悬浮窗权限，授权后显示对应的悬浮窗
 */
public class RequestPermissionActivity extends BaseActivity {

    private static final String TAG = RequestPermissionActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isScreenCast = false;
        LogX.i(TAG, "--- onCreate() --- ");

        SharedPreferences sharedPreferences = SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext());
        // The keys are removed before the prompt, so a relaunch after this point finds no pending
        // request and finishes at once.
        if (sharedPreferences.contains("uses_permission_overlay")) {
            isScreenCast = sharedPreferences.contains("is_screencast_overlay");
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove("uses_permission_overlay");
            if (isScreenCast) {
                editor.remove("is_screencast_overlay");
            }
            // apply() writes to disk asynchronously, but the in-memory preferences change
            // immediately, and that is what a quick relaunch reads.
            editor.apply();
        } else {
            finish();
            return;
        }

        // Copied into a final local because the anonymous callback can only capture effectively
        // final variables, and isScreenCast is reassigned above.
        final boolean finalIsScreenCast = isScreenCast;
        requestOverlayPermission(this.getString(R.string.overlay_permission_missing), new PermissionResultAction() {

            @Override
            public void onGranted() {

                if (finalIsScreenCast) {
                    ScreenCastFloatWindowController.getInstance().show();
                } else {
                    FloatWindowController.getInstance().show();
                }
                RequestPermissionActivity.this.finish();
            }

            @Override
            public void onDenied() {
                RequestPermissionActivity.this.finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogX.i(TAG, "--- onDestroy() --- ");

    }

}
