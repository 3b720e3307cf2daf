/*
 * Reacts on the main thread to connection-status events from the protocol engine by remembering
 * the latest status and acting on five values. Statuses 1, 8, 9 and 10 clear cookies, shut the app
 * and daemon down and kick the user out with a reason string, while status 7 logs out and opens
 * the login screen. One shared instance is created lazily under the class lock: registerEventBus
 * subscribes it, and unregisterEventBus unsubscribes and drops it, so the next registration starts
 * again from status 0. Any other status is stored but triggers nothing.
 */
package com.mivaro.snmessenger.receiver;

import android.content.Intent;

import com.lidroid.snim.xutils.CookieManagerWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.BindErrorEntity;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.daemon.Daemon;
import com.mivaro.snmessenger.login.LoginActivity;
import com.mivaro.snmessenger.util.KickOffTools;
import com.mivaro.snmessenger.util.UiUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImConnectionStatusEventBusHandler {

    /**
     * Written by the subscriber on the main thread and read through getImConnectionStatus from any
     * thread, hence volatile. Starts at 0 for each new instance.
     */
    private volatile int mStatus = 0;

    private ImConnectionStatusEventBusHandler() {}

    private static ImConnectionStatusEventBusHandler sInstance = null;

    /**
     * Creation runs under the same class lock that unregisterEventBus holds, so the two cannot
     * interleave; a call after unregistering builds a fresh instance.
     */
    public static ImConnectionStatusEventBusHandler getInstance() {
        synchronized (ImConnectionStatusEventBusHandler.class) {
            if (sInstance == null) {
                sInstance = new ImConnectionStatusEventBusHandler();
            }

            return sInstance;
        }
    }

    /**
     * EventBus throws if the same subscriber object is registered twice, so each call should be
     * paired with unregisterEventBus.
     */
    public static void registerEventBus() {
        EventBus.getDefault().register(getInstance());
    }

    public static void unregisterEventBus() {
        synchronized (ImConnectionStatusEventBusHandler.class) {
            if (sInstance == null) {
                return;
            }
            EventBus.getDefault().unregister(sInstance);
            sInstance = null;
        }
    }

    private static final String TAG = ImConnectionStatusEventBusHandler.class.getSimpleName();

    public int getImConnectionStatus() {
        return mStatus;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImConnectionStatusEvent(ProtocolEvents.ImConnectionStatusEvent event) {
        // Stored before the dialog check, so the status reflects even events whose handling is
        // skipped.
        mStatus = event.getStatus();

        if (SnApp.getApplication().isGlobalDialogDisplayed()) {
            LogX.w(TAG, "onReceive() ---- return as global dialog is displayed.");
            return;
        }

        LogX.d(TAG, "onReceive() ---- " + mStatus);

        switch (mStatus) {
            case 1: {
                // 账号已在其他设备登录，被迫下线。
                CookieManagerWrapper.removeAllCookies();
                BindErrorEntity bindErrorEntity = (BindErrorEntity) event.getEntity();
                String deviceDesc = bindErrorEntity.getDeviceDesc();
                SnApp.shutdown();
                Daemon.stop();
                String kickoffReason = SnApp.getAppContext().getResources().getString(R.string.dup_login_kickoff_ex, deviceDesc);
                // In the foreground the reason is set and the kick-off shown on every event; in
                // the background this runs only once, guarded by isAppKickOff, before the process
                // ends with suicide.
                if (!UiUtils.isMyAppRunningInBackground()) {
                    KickOffTools.setKickOffReason(kickoffReason); // ensure it's set.
                    KickOffTools.kickOff();
                } else {
                    if (!KickOffTools.isAppKickOff()) {
                        KickOffTools.setKickOffReason(kickoffReason);
                        KickOffTools.kickOffBackground();
                        SnApp.suicide();
                    }
                }
                break;
            }
            case 7: {
                // Log out and go back to the login screen.
                CookieManagerWrapper.removeAllCookies();
                SnApp.getApplication().logout();
                Intent intent1 = new Intent();
                intent1.setClass(SnApp.getApplication(), LoginActivity.class);
                // The Application context is not an Activity, so startActivity needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                SnApp.getApplication().startActivity(intent1);
                break;
            }
            case 8: {
                // Passport expired.
                CookieManagerWrapper.removeAllCookies();
                // Only the first expiry event tears down: the flag is set before shutdown, so
                // later status-8 events just clear cookies and break.
                if (ProtocolEngine.getInstance().passportExpired()) {
                    break;
                }
                ProtocolEngine.getInstance().setPassportExpired(true);
                SnApp.shutdown();
                Daemon.stop();
                String reason = SnApp.getAppContext().getResources().getString(R.string.login_passport_expired);
                KickOffTools.setKickOffReason(reason);
                if (!UiUtils.isMyAppRunningInBackground()) {
                    KickOffTools.kickOff();
                } else {
                    KickOffTools.kickOffBackground();
                    SnApp.suicide();
                }
                break;
            }
            case 9: {
                // Account locked.
                CookieManagerWrapper.removeAllCookies();
                SnApp.shutdown();
                Daemon.stop();
                String reason = SnApp.getAppContext().getResources().getString(R.string.account_locked_error);
                KickOffTools.setKickOffReason(reason);
                // Unlike statuses 1 and 10, this background path has no isAppKickOff guard, so
                // every status-9 event repeats the kick-off.
                if (!UiUtils.isMyAppRunningInBackground()) {
                    KickOffTools.kickOff();

                } else {
                    KickOffTools.kickOffBackground();
                    SnApp.suicide();
                }
                break;
            }
            case 10:
                // License of device expired.
                CookieManagerWrapper.removeAllCookies();
                SnApp.shutdown();
                Daemon.stop();
                // Declared without braces, reason stays in scope for the rest of the switch block,
                // so a case added below must use its own braces to reuse the name.
                String reason = SnApp.getAppContext().getResources().getString(R.string.license_expired);
                if (UiUtils.isMyAppRunningInBackground()) {
                    if (!KickOffTools.isAppKickOff()) {
                        KickOffTools.setKickOffReason(reason); // ensure it's set.
                        KickOffTools.kickOffBackground();
                        SnApp.suicide();
                    }
                } else {
                    KickOffTools.setKickOffReason(reason); // ensure it's set
                    KickOffTools.kickOff();
                }
                break;
            default:
                break;
        }
    }
}
