/*
 * Static entry points for leaving the app. runAppInBackground brings the home screen forward. exit
 * tears down the float windows and VoIP before the application's own exit. logout unregisters
 * VoIP, logs out the daemon service, unbinds the protocol engine and clears cookies and
 * notifications; it then shuts the thread pool and clears the per-account caches, senders and
 * managers. Both exit and logout destroy the two float window managers.
 */
package com.mivaro.snmessenger;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.mivaro.logic.manager.AttentionManager;
import com.mivaro.imengine.PersistentCookieStore;
import com.mivaro.imengine.http.util.PanAccountConfig;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.RecentDingMessageCache;
import com.mivaro.logic.cache.RecentDuuMessageCache;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.cache.ServiceCache;
import com.mivaro.logic.cache.SessionCache;
import com.mivaro.logic.cache.SessionGroupCache;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.manager.BurnMessageManager;
import com.mivaro.logic.manager.RecentAppManager;
import com.mivaro.logic.manager.RoamingEmojiManager;
import com.mivaro.logic.sender.DingReplySender;
import com.mivaro.logic.sender.DuuReplySender;
import com.mivaro.logic.sender.MessageSender;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.command.DownLoadStrangerInfo;
import com.mivaro.snmessenger.duu.DuuFloatWindowManager;
import com.mivaro.snmessenger.friendcircle.ui.sendstate.SendDynamicStateTimer;
import com.mivaro.snmessenger.service.SNDamenService;
import com.mivaro.snmessenger.session.SessionInfo;
import com.mivaro.snmessenger.workcard.WorkCardFloatWindowManager;

/**
 * 系统操作IM
 *
 */
public final class IMSystem {
    private static final String TAG = IMSystem.class.getSimpleName();

    public static void runAppInBackground(Activity activity){
        try {
            PackageManager pm = activity.getPackageManager();
            // Resolves the activity that answers HOME and starts it by explicit component in a new
            // task. The calling activity is not finished.
            ResolveInfo homeInfo = pm.resolveActivity(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);
            ActivityInfo ai = homeInfo.activityInfo;
            Intent startIntent = new Intent(Intent.ACTION_MAIN);
            startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            startIntent.setComponent(new ComponentName(ai.packageName, ai.name));
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // A failed launch here is only logged. The fallback below runs only if resolving
                // fails, including when the lookup yields null.
                activity.startActivity(startIntent);
            } catch (Exception e) {
                LogX.e(TAG, e);
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
            // Fallback: a MAIN/LAUNCHER intent with no component, left for the system to resolve.
            Intent startIntent = new Intent(Intent.ACTION_MAIN);
            startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                activity.startActivity(startIntent);
            } catch (Exception e1) {
                LogX.e(TAG, e1);
            }
        }
    }

    public static void exit() {
        DownLoadStrangerInfo.clear();
        DuuFloatWindowManager.getInstance().destroy();
        WorkCardFloatWindowManager.getInstance().destroy();
        SnApp.getApplication().unregisterVoip();
        SnApp.getApplication().exit();
    }

    public static void logout(boolean finishSomeActivityOnLogout) {
        LogX.i(TAG, "logout()");
        SnApp app = SnApp.getApplication();
        app.unregisterVoip();
        SNDamenService.logout();
        app.unbindProtocolEngine(SnApp.getAppContext(), true);
        new PersistentCookieStore(SnApp.getAppContext()).clear();
        IMSystem.clearNotifications();
        // Only the activity finishing depends on the flag. Every step after it runs on every
        // logout.
        if (finishSomeActivityOnLogout) {
            app.finishSomeActivityOnLogout();
        }

        ThreadPoolManager.shutdown();
        SessionCache.clearLastUser();
        SessionGroupCache.release();
        MessageSender.stop();
        DingReplySender.stop();
        DuuReplySender.stop();
        BurnMessageManager.clear();
        SmallStaffCache.clear();
        RoomCache.clear();
        AttentionManager.clear();
        ServiceCache.clear();
        RecentDingMessageCache.clear();
        RecentDuuMessageCache.clear();
        RecentAppManager.clear();
        RoamingEmojiManager.clear();
        SessionInfo.clear();
        SendDynamicStateTimer.clear();
        PanAccountConfig.clear();
        DuuFloatWindowManager.getInstance().destroy();
        WorkCardFloatWindowManager.getInstance().destroy();
    }

    public static void clearNotifications() {
        NotificationManager notificationManager =
                (NotificationManager) SnApp.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only message ones.
        notificationManager.cancelAll();
    }
}
