package com.mivaro.mobile.epa.paypwdmanager;

import android.app.Activity;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.paypwdmanager.common.PpmLogonRequest;
import com.mivaro.mobile.epa.paypwdmanager.model.PpmCustomParamBean;
import com.mivaro.mobile.epa.paypwdmanager.model.PpmInfo;
import com.mivaro.mobile.epa.paypwdmanager.model.PpmStats;

import org.apache.http.client.CookieStore;

/**
 * Setting and resetting the payment password. The password is set on the payment server, which
 * is not part of this build: every request ends at once as not set, with a message, through all
 * the listener's callbacks (hosts implement the ones they use).
 */
public class PayPwdManager {
    private static final String TAG = "PayPwdManager";
    public static final String MSG_UNAVAILABLE = "The payment password service is not available";

    /** Host app type sent to the server. */
    public enum SourceType {
        EPP_ANDROID, SDK_ANDROID, SN_ANDROID, OTHER_ANDROID
    }

    /** Result of a set-password flow; hosts implement the callbacks that they use. */
    public interface SetPayPwdListener {
        default void response(boolean isSetSuccess) {
        }

        default void callBack(boolean isSuccess, String result) {
        }

        default void setPayPwdComplete(String result) {
        }

        default void setPayPwdFail(String errCode, String msg) {
        }

        default void onSetPayPwdSuccess(String payPwdValidateId, String scene, String action) {
        }

        default void cancel() {
        }

        default void setPayPwdCancel() {
        }
    }

    /** Page and click statistics of the flow; hosts implement the callbacks that they use. */
    public interface TrackListener {
        /** One page's statistics. */
        class PageStatistic {
            public String pageId = "";
            public String pageName = "";
        }

        default void trackEvent(String pageCode, String elementCode, String refer, PpmStats stats) {
        }

        default void onTrackEvet(String pageCode, String elementCode, String refer, String detail) {
        }

        default void onMTClick(String custLevelID, String las, String btnCode) {
        }

        default void onMTPageStart(String custLevelID, String layer) {
        }

        default void track(String pgId, String pgName, String pgNameCN, String channelCode, PageStatistic pageStatistic) {
        }
    }

    private static PayPwdManager instance;
    private PpmLogonRequest.PpmLogonReq logonProvider;

    public static synchronized PayPwdManager getInstance() {
        if (instance == null) {
            instance = new PayPwdManager();
        }
        return instance;
    }

    public void setAutoLogonProvider(PpmLogonRequest.PpmLogonReq provider) {
        this.logonProvider = provider;
    }

    public PpmLogonRequest.PpmLogonReq getAutoLogonProvider() {
        return logonProvider;
    }

    public void setPayPwd(SourceType source, String channel, String businessType, String version, Activity activity,
                          PpmInfo info, CookieStore cookieStore, SetPayPwdListener listener,
                          TrackListener trackListener, boolean isReset) {
        request(source, channel, businessType, listener);
    }

    public void setPayPwd(SourceType source, String channel, String businessType, String version, Activity activity,
                          PpmInfo info, CookieStore cookieStore, SetPayPwdListener listener,
                          boolean isReset, PpmCustomParamBean customParam) {
        request(source, channel, businessType, listener);
    }

    private void request(SourceType source, String channel, String businessType, SetPayPwdListener listener) {
        LogUtils.i(TAG, "set password asked by " + source + "/" + channel + "/" + businessType + ": " + MSG_UNAVAILABLE);
        if (listener == null) {
            return;
        }
        listener.setPayPwdFail("", MSG_UNAVAILABLE);
        listener.callBack(false, MSG_UNAVAILABLE);
        listener.response(false);
    }
}
