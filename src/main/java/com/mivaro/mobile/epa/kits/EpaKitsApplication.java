/*
 * Holds process-wide static state shared by the kit: the Application, a message callback and a
 * device-permission consent flag. setContext stores only the first non-null Application and
 * registers the activity lifecycle callback on it at that moment. Later calls neither replace it
 * nor register the callback again.
 */
package com.mivaro.mobile.epa.kits;

import android.app.Application;

import com.mivaro.mobile.epa.kits.utils.ActivityLifecycleCallbackImpl;

public class EpaKitsApplication  {
    public static Application context;
    public static MsgCallback msgCallback;

    public static boolean isAgreeDevicePermission() {
        return agreeDevicePermission;
    }

    public static void setAgreeDevicePermission(boolean agreeDevicePermission) {
        EpaKitsApplication.agreeDevicePermission = agreeDevicePermission;
    }

    /**
     * Volatile, so a value set on one thread is seen by readers on other threads without locking.
     */
    public static volatile boolean agreeDevicePermission;
    public static synchronized Application getInstance() {
        return context;
    }

    public static synchronized void setContext(Application app) {
        if (app != null && context == null) {
            context = app;
            context.registerActivityLifecycleCallbacks(ActivityLifecycleCallbackImpl.getInstance());
        }
    }

    @Deprecated
    public static synchronized void setmContext(Application app) {
       setContext(app);
    }

    public static synchronized void setMsgCallback(MsgCallback msgCallback) {
        EpaKitsApplication.msgCallback = msgCallback;
    }

    public static MsgCallback getMsgCallback() {
        return msgCallback;
    }

    public interface MsgCallback {
        void onUpdate(String hoSplitId, String callerName);
    }
}
