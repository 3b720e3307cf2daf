/*
 * Passes handler messages to a subclass only while the activity it was built with is alive; the
 * activity is held weakly, so pending messages do not keep it in memory.
 */
package com.mivaro.mobile.epa.kits.toolbox;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.lang.ref.WeakReference;

/**
 * 避免出现handler内存泄漏的handler
 * 使用时可以创建个子类实现continueHandleMessage
 */
public abstract class AbstractNoLeakHandler extends Handler {

    public static String logTag = "NoLeakHandler";


    public WeakReference<Activity> activityRef;


    public AbstractNoLeakHandler(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {

        // Once the activity has been collected, get() returns null and the check treats that as
        // destroyed. Finishing, destroyed and collected activities all cause the message to be
        // dropped.
        if (activityRef != null && !ActivityLifeCycleUtil.isActivityDestory(activityRef.get())) {
            continueHandleMessage(msg);
        } else {
            //activity 销毁了
            LogUtils.d(logTag, "activity is destroy!");
        }
    }

    public abstract void continueHandleMessage(Message msg);
}
