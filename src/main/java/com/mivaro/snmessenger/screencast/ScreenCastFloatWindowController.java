/*
 * A lazily created singleton that shows a floating overlay while a cast is minimised and reopens
 * ScreenCastActivity when the overlay is clicked. show() creates the window at once below API 23
 * or when overlay drawing is allowed. Otherwise it records two account preference flags and starts
 * RequestPermissionActivity instead. hide() removes and destroys the window and clears the
 * singleton, so the next getInstance() builds a fresh controller.
 */
package com.mivaro.snmessenger.screencast;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.meetingcall.activity.RequestPermissionActivity;
import com.mivaro.snmessenger.widget.FloatWindow;

public class ScreenCastFloatWindowController implements View.OnClickListener {
    private static final String TAG = ScreenCastFloatWindowController.class.getSimpleName();

    /**
     * Not synchronized; it is created on the first getInstance() call and reset to null by
     * hideInternal.
     */
    private static ScreenCastFloatWindowController sInstance;

    private View mRootView;

    private FloatWindow mFloatWindow;

    private ScreenCastFloatWindowController() {
    }

    public static ScreenCastFloatWindowController getInstance() {
        if (sInstance == null) {
            sInstance = new ScreenCastFloatWindowController();
        }
        return sInstance;
    }

    public void show() {
        if (Build.VERSION.SDK_INT >= 23) {
            Context context = SnApp.getAppContext();
            // From API 23 the overlay permission is granted at runtime, so it is checked before
            // each show.
            if (Settings.canDrawOverlays(context)) {
                createFloatWindow();
            } else {
                SharedPreferences sharedPreferences = SharedPreferencesManager.getAccountSharedPreferences(
                        SnApp.getAppContext());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // This branch creates no window, so isShowing() stays false until show() is called
                // again with the permission granted.
                editor.putBoolean("uses_permission_overlay", true);
                editor.putBoolean("is_screencast_overlay", true);
                editor.apply();

                Intent intent = new Intent(context, RequestPermissionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else {
            createFloatWindow();
        }
    }

    public void hide() {
        hideImpl();
    }

    private void hideImpl() {
        hideInternal();
    }

    private void hideInternal() {
        // When nothing is shown, this returns early and the singleton is kept.
        if (!isShowing()) {
            return;
        }
        mFloatWindow.removeView(mRootView);
        mFloatWindow.destroy();
        mFloatWindow = null;
        mRootView = null;
        sInstance = null;
    }

    public boolean isShowing() {
        // Both references are set together in createFloatWindow and cleared together in
        // hideInternal.
        return mRootView != null && mFloatWindow != null;
    }

    private void createFloatWindow() {
        Context context = SnApp.getAppContext();
        mRootView = LayoutInflater.from(context).inflate(R.layout.screen_cast_float_window, null);
        mFloatWindow = new FloatWindow(context);
        mFloatWindow.addView(mRootView);
        mFloatWindow.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(SnApp.getAppContext(), ScreenCastActivity.class);
        intent.putExtra(EventUtils.EXTRA_START_FROM_CAST_FLOAT_WINDOW, true);
        // The float-window extra makes ScreenCastActivity show its controls without reconnecting,
        // and the background flag lets the next minimise relaunch the app. NEW_TASK is needed
        // because the application context, not an activity, starts this.
        intent.putExtra(EventUtils.EXTRA_IS_BACKGROUND_START, SnApp.getApplication().isAppBackground());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SnApp.getAppContext().startActivity(intent);
    }
}
