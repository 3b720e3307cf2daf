// Stand-in for the push SDK (com.yxpush), which no registry serves. There is no push channel here:
// registration and the gathering of user and device information report failure, so the app runs
// without push and binds no push token.
package com.yxpush.lib;

import android.content.Context;

import com.yxpush.lib.bean.YxAppInfo;
import com.yxpush.lib.bean.YxPushConfig;
import com.yxpush.lib.inter.YxGatherInfoReceiver;
import com.yxpush.lib.inter.YxPushReceiver;
import com.yxpush.lib.inter.YxPushRegisterResultReceiver;

public final class YxPushManager {

    static final String NO_PUSH = "no push service on this device";

    private static YxPushConfig sConfig;
    private static YxPushReceiver sReceiver;

    private YxPushManager() {
    }

    public static void initPush(Context context, YxPushConfig config, YxPushRegisterResultReceiver result) {
        sConfig = config;
        if (result != null) {
            result.onPushRegisterFailure("-1", NO_PUSH);
        }
    }

    public static void setPushReceiver(YxPushReceiver receiver) {
        sReceiver = receiver;
    }

    /** No token: nothing registered. */
    public static String getCurrentToken(Context context) {
        return "";
    }

    public static void gatherUserInfo(Context context, YxAppInfo info, YxGatherInfoReceiver receiver) {
        if (receiver != null) {
            receiver.onGatherInfoFailure(NO_PUSH);
        }
    }

    public static void gatherDeviceInfo(Context context, YxAppInfo info, YxGatherInfoReceiver receiver) {
        if (receiver != null) {
            receiver.onGatherInfoFailure(NO_PUSH);
        }
    }
}
