/*
 * Lazily builds one helper that starts PayPwdManager's set-payment-password flow. The static entry
 * points drop the call when the activity is null or finishing, then delegate to
 * setPayPwdWithFinger or setPayPwdWithoutFinger. Those two fill in a default channel and business
 * type, gather the risk token, city, province, coordinates, device id, app version and Volley
 * cookie store, and forward them. initLogonListener hands the logon provider built in the
 * constructor to PayPwdManager as its auto-logon provider.
 */
package com.mivaro.mobile.epa.verifypayment.util;

import android.app.Activity;
import android.text.TextUtils;

import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;
import com.mivaro.mobile.epa.kits.utils.RiskTokenUtil;
import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.epa.paypwdmanager.common.PpmLogonRequest;
import com.mivaro.mobile.epa.paypwdmanager.model.PpmCustomParamBean;
import com.mivaro.mobile.epa.paypwdmanager.model.PpmInfo;
import com.mivaro.mobile.epa.riskinfomodule.RiskInfoProxy;

public class PayPwdManagerUtils {
    public static PayPwdManagerUtils instance;
    /**
     * Created once in the constructor and registered by registerLogonProvider; before anything
     * else it checks the activity with ActivityUtil.
     */
    public PpmLogonRequest.PpmLogonReq logonReq;
    /**
     * Passed only by the finger variant of setPayPwd.
     */
    public PayPwdManager.TrackListener trackListener;

    public PayPwdManagerUtils() {

        logonReq = new PpmLogonRequest.PpmLogonReq() {
            @Override
            public void logonReq(Activity act, com.mivaro.mobile.epa.paypwdmanager.common.PpmLogonCallBack callBack) {
                if (ActivityUtil.isActivityDestory(act)) {
                    return;
                }
            }
        };
        trackListener = new PayPwdManager.TrackListener() {
            @Override
            public void track(String pgId, String pgName, String pgNameCN, String channelCode, PageStatistic pageStatistic) {
            }
        };
    }

    private static PayPwdManagerUtils getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops a thread that waited on the lock from
            // building another instance.
            synchronized (PayPwdManagerUtils.class) {
                if (instance == null) {
                    instance = new PayPwdManagerUtils();
                }
            }
        }
        return instance;
    }

    public final void setPayPwdWithFinger(Activity activity, String channelCode, String businessType, final PayPwdManager.SetPayPwdListener setPayPwdListener, boolean isCallBack) {
        String channel;
        String type;
        // Empty or null arguments fall back to channel "5" and business type "7". For example, a
        // null channelCode with businessType "3" sends channel 5 and type 3.
        if (TextUtils.isEmpty(channelCode)) {
            channel = "5";
        } else {
            channel = channelCode;
        }
        if (TextUtils.isEmpty(businessType)) {
            type = "7";
        } else {
            type = businessType;
        }
        // Latitude and longitude are sent as strings via String.valueOf, together with the risk
        // token and device id, and this overload also receives trackListener.
        PayPwdManager.getInstance().setPayPwd(PayPwdManager.SourceType.EPP_ANDROID, channel, type, DeviceInfoUtil.getVerName(activity), activity,
                new PpmInfo(RiskTokenUtil.getInstance().getToken(), RiskInfoProxy.getCity(), RiskInfoProxy.getProvince(), String.valueOf(RiskInfoProxy.getLatitude())
                        , String.valueOf(RiskInfoProxy.getLongitude()), DeviceInfoUtil.getDeviceId(activity)), VolleyRequestController.getInstance().getCookieStore(), setPayPwdListener, trackListener, isCallBack);
    }

    public final void setPayPwdWithoutFinger(Activity activity, String channelCode, String businessType, final PayPwdManager.SetPayPwdListener setPayPwdListener, boolean isCallBack) {
        String channel;
        String type;
        if (TextUtils.isEmpty(channelCode)) {
            channel = "5";
        } else {
            channel = channelCode;
        }
        if (TextUtils.isEmpty(businessType)) {
            type = "7";
        } else {
            type = businessType;
        }
        // Sets the fingerprint pay guide flag to false and passes the bean through the setPayPwd
        // overload that takes a custom parameter bean in place of trackListener.
        PpmCustomParamBean customParamBean = new PpmCustomParamBean();
        customParamBean.setFpPayGuideFlag(false);
        PayPwdManager.getInstance().setPayPwd(PayPwdManager.SourceType.EPP_ANDROID, channel, type, DeviceInfoUtil.getVerName(activity), activity,
                new PpmInfo(RiskTokenUtil.getInstance().getToken(), RiskInfoProxy.getCity(), RiskInfoProxy.getProvince(), String.valueOf(RiskInfoProxy.getLatitude())
                        , String.valueOf(RiskInfoProxy.getLongitude()), DeviceInfoUtil.getDeviceId(activity)), VolleyRequestController.getInstance().getCookieStore(), setPayPwdListener, isCallBack, customParamBean);
    }

    public final void registerLogonProvider() {
        PayPwdManager.getInstance().setAutoLogonProvider(logonReq);
    }

    /**
     * << 设置支付密码 >>
     */
    public static void setPayPwd(Activity activity, String channelCode, String businessType, final PayPwdManager.SetPayPwdListener setPayPwdListener) {
        PayPwdManagerUtils instance2 = getInstance();
        if (ActivityUtil.isActivityDestory(activity) || instance2 == null) {
            return;
        }
        // First-time setup passes isCallBack false, while both reset entry points pass true.
        instance2.setPayPwdWithFinger(activity, channelCode, businessType, setPayPwdListener, false);
    }

    /**
     * << 重新设置支付密码（不引导指纹支付） >>
     */
    public static void reSetPayPwdWithoutFinger(Activity activity, String channelCode, String businessType, final PayPwdManager.SetPayPwdListener setPayPwdListener) {
        PayPwdManagerUtils instance2 = getInstance();
        if (ActivityUtil.isActivityDestory(activity) || instance2 == null) {
            return;
        }
        // Uses the same defaults as reSetPayPwd, but routes through the variant that clears the
        // fingerprint guide flag.
        instance2.setPayPwdWithoutFinger(activity, channelCode, businessType, setPayPwdListener, true);
    }

    /**
     * << 重新设置支付密码 >>
     */
    public static void reSetPayPwd(Activity activity, String channelCode, String businessType, final PayPwdManager.SetPayPwdListener setPayPwdListener) {
        PayPwdManagerUtils instance2 = getInstance();

        if (ActivityUtil.isActivityDestory(activity) || instance2 == null) {
            return;
        }
        instance2.setPayPwdWithFinger(activity, channelCode, businessType, setPayPwdListener, true);
    }


    /**
     * Passes the same logonReq object to PayPwdManager on every call.
     */
    public static void initLogonListener() {
        PayPwdManagerUtils instance2 = getInstance();
        if (instance2 == null) {
            return;
        }
        instance2.registerLogonProvider();
    }

}
