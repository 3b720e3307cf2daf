/*
 * Abstract root activity that gives every screen a Handler holding it weakly, lifecycle logging
 * and page analytics. onCreate builds the ActivityHandler that routes messages to dispatchMessage,
 * turns off the window title and resets resource configuration to defaults. onResume and onPause
 * send the subclass's TrackingParams from getStatistics to CustomStatisticsProxy.
 */
package com.mivaro;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.mivaro.epa_plugin.utils.Logger;
import com.mivaro.epa_plugin.utils.TrackingParams;
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 基础Activity, 提供了埋点的注入<br>
 * 提供消息处理 <br>
 * 提供启动界面 <br>
 *
 */
public abstract class EPAPluginRootActivity extends Activity {

    /**
     * Called in every onPause and onResume, so it must not return null.
     */
    public abstract TrackingParams getStatistics();

    /**
     * Holds the activity weakly so queued messages do not keep a finished activity alive; messages
     * that arrive after it is collected are dropped.
     */
    public static class ActivityHandler extends Handler {
        public WeakReference<EPAPluginRootActivity> activity;

        public ActivityHandler(EPAPluginRootActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            EPAPluginRootActivity at = activity.get();
            if (at != null) {
                at.dispatchMessage(msg);
            }
        }
    }

    public String logTag;
    public Handler handler;
    public Activity activity = this;

    public EPAPluginRootActivity() {
        // The runtime subclass's simple name, used in every lifecycle log line.
        logTag = this.getClass().getSimpleName();
    }

    /**
     * 供外界调用.<br>
     */
    public void launchActivity(Intent intent) {
        startActivity(intent);
    }

    public void startActivityForResultCompat(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void finalize() throws Throwable {
        Logger.logWarn("main", String.format("finalize %s", logTag));
        super.finalize();
    }

    /**
     * Empty here; EPAPluginBaseActivity overrides it to handle the 9998 and 9999 messages.
     */
    public void dispatchMessage(Message msg) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logWarn("main", String.format("onCreate %s", logTag));
        handler = new ActivityHandler(this);
        CustomStatisticsProxy.setIsStart(true);
        // Android requires this before content is added; EPAPluginBaseActivity calls
        // super.onCreate first, so this runs before any layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Resources resources = getResources();
        Configuration config = new Configuration();
        // 重置为默认配置
        config.setToDefaults();
        //更新
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logWarn("main", String.format("onDestroy %s", logTag));
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        Logger.logWarn("main", String.format("onNewIntent %s", logTag));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the page under the device tag set by setPageId, together with the track string
        // and parameter map.
        CustomStatisticsProxy.onPauseForSA(activity, getStatistics().getDeviceTag(), "", getStatistics().toTrackString(), "", getStatistics().toParamMap());
        Logger.logWarn("main", String.format("onPause %s", logTag));
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Logger.logWarn("main", String.format("onRestart %s", logTag));
    }

    @Override
    public void onResume() {
        super.onResume();
        HashMap<String, String> param_custom = new HashMap<String, String>();
        // Resume events carry a fixed sdk_nm parameter along with the track string.
        param_custom.put("sdk_nm", "rhqb");
        CustomStatisticsProxy.onResumeForSA(this, "", getStatistics().toTrackString(), param_custom);
        Logger.logWarn("main", String.format("onResume %s", logTag));
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.logWarn("main", String.format("onStart %s", logTag));
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.logWarn("main", String.format("onStop %s", logTag));
    }

}
