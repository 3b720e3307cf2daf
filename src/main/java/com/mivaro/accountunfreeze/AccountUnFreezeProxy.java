package com.mivaro.accountunfreeze;

import android.content.Context;
import android.util.Log;

import com.mivaro.accountunfreeze.model.AufMobileInfo;

import org.apache.http.client.CookieStore;

/**
 * Entry of the frozen-account unfreeze flow. Unfreezing is decided by the payment server's
 * identity verification, which is not part of this build: every request ends as not unfrozen.
 */
public class AccountUnFreezeProxy {

    private static final String TAG = "AccountUnFreezeProxy";
    public static final String MSG_UNAVAILABLE = "The account unfreeze service is not available";

    /** Host app type sent to the server. */
    public enum SourceType {
        EPP_ANDROID, SDK_ANDROID, SN_ANDROID, OTHER_ANDROID
    }

    public enum AccountUnFreezeResult {
        SUCCESS, FAIL, CANCEL, NEED_LOGON
    }

    /** Result of the flow; hosts implement the callbacks that they use. */
    public interface AccountUnFreezeListener {
        default void callBack(AccountUnFreezeResult result, String msg) {
        }
    }

    public static void gotoUnfreezeAccount(String fromTag, SourceType sourceType, String appVersion,
                                           AufMobileInfo mobileInfo, Context context,
                                           CookieStore cookieStore, AccountUnFreezeListener listener,
                                           String cellNo) {
        Log.w(TAG, MSG_UNAVAILABLE);
        if (listener != null) {
            listener.callBack(AccountUnFreezeResult.FAIL, MSG_UNAVAILABLE);
        }
    }
}
