/*
 * Connects the app to the PayPwdManager payment-password module through a lazily created singleton
 * that registers an auto-logon provider and starts set or reset password flows. setPayPwd and
 * reSetPayPwd differ only in the isReset flag, and both skip the call when the activity is null or
 * finishing. applySetPayPwd then fills in default ids and gathers the risk token, stored city and
 * province, device id, version name and the shared Volley cookie store for
 * PayPwdManager.setPayPwd. initLogonListener is a separate call that the set and reset methods do
 * not make.
 */
package com.mivaro.mobile.epa.sncard.util;

import android.app.Activity;
import android.text.TextUtils;

import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.kits.common.SprefsCommon;
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;
import com.mivaro.mobile.epa.kits.utils.RiskTokenUtil;
import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.epa.paypwdmanager.common.PpmLogonRequest;
import com.mivaro.mobile.epa.paypwdmanager.model.PpmInfo;

/**
 * 非3D支付密码模块管理类
 */
public class PayPwdManagerUtils {

    //单例
    public static PayPwdManagerUtils instance = null;

    //单例
    private static PayPwdManagerUtils getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (PayPwdManagerUtils.class) {
                if (instance == null) {
                    instance = new PayPwdManagerUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 注册自动登录代理对象
     */
    public static void initLogonListener() {
        PayPwdManagerUtils manager = PayPwdManagerUtils.getInstance();
        if (manager == null) {
            return;
        }
        manager.registerAutoLogonProvider();
    }

    /**
     * 设置支付密码，支持自动登录
     *
     * @param activity       开通支付密码的界面
     * @param sourceId       可选，为空时默认为5
     * @param bizID          可选，为空时默认为7
     * @param setPayPwdCb    开通结果回调
     */
    public static void setPayPwd(final Activity activity, String sourceId, String bizID, final PayPwdManager.SetPayPwdListener setPayPwdCb) {
        PayPwdManagerUtils pmgr = PayPwdManagerUtils.getInstance();
        //参数判断
        if (isActivityDestory(activity)) {
            return;
        }

        //如果实例为空，返回
        if (pmgr == null) {
            return;
        }
        // false selects the first-time set flow; reSetPayPwd sends true down the same path.
        pmgr.applySetPayPwd(activity, sourceId, bizID, setPayPwdCb, false);
    }
    /**
     * 重置支付密码，支持自动登录
     *
     * @param activity 开通支付密码的界面
     * @param sourceId 可选，为空时默认为5
     * @param bizID    可选，为空时默认为7
     * @param setPayPwdCb 开通结果回调
     */
    public static void reSetPayPwd(final Activity activity, String sourceId, String bizID, final PayPwdManager.SetPayPwdListener setPayPwdCb) {
        PayPwdManagerUtils pmgr = PayPwdManagerUtils.getInstance();
        //参数判断
        if (isActivityDestory(activity)) {
            return;
        }

        //如果实例为空，返回
        if (pmgr == null) {
            return;
        }
        pmgr.applySetPayPwd(activity, sourceId, bizID, setPayPwdCb, true);
    }


    /**
     * 拦截业务日志上报
     */
    public PayPwdManager.TrackListener trackListener = new PayPwdManager.TrackListener() {

    };

    /**
     * 检测当前Activity是否销毁
     */
    public static boolean isActivityDestory(Activity activity) {
        // isFinishing is true once finish() has been called, so no flow starts on a closing
        // activity.
        return (activity == null || activity.isFinishing());
    }


    /**
     * 申请设置支付密码
     *
     * @param activity 宿主Activity
     * @param sourceId 设置密码来源识别码
     * @param bizId    设置密码业务识别码
     */
    public final void applySetPayPwd(Activity activity, String sourceId, String bizId, final PayPwdManager.SetPayPwdListener setPayPwdCb, boolean isReset) {

        // Empty or null ids fall back to source "5" and business "7", so setPayPwd(activity, null,
        // "", cb) sends "5" and "7".
        if (TextUtils.isEmpty(sourceId)) {
            sourceId = "5";
        }
        if (TextUtils.isEmpty(bizId)) {
            bizId = "7";
        }

        SprefsCommon sprefsCommon = new SprefsCommon(activity);
        final PayPwdManager service = PayPwdManager.getInstance();
        // City and province come from the app's stored preferences via SprefsCommon; the two empty
        // strings fill the constructor slots after them.
        PpmInfo ppmInfo = new PpmInfo(RiskTokenUtil.getInstance().getToken(),
                sprefsCommon.getCurrentCity(),
                sprefsCommon.getCurrentProvince(),
                "",
                "",
                DeviceInfoUtil.getDeviceId(activity));

        // isReset picks set or reset, and trackListener and the cookie store go with every call.
        service.setPayPwd(PayPwdManager.SourceType.EPP_ANDROID,
                sourceId,
                bizId,
                DeviceInfoUtil.getVerName(activity),
                activity,
                ppmInfo,
                VolleyRequestController.getInstance().getCookieStore(),
                setPayPwdCb,
                trackListener, isReset);
    }

    /**
     * 注册自动登录代理对象
     */
    public final void registerAutoLogonProvider() {
        // logonRequest is initialized with the object, so it is non-null by the time it is
        // registered on the PayPwdManager singleton.
        PayPwdManager.getInstance().setAutoLogonProvider(logonRequest);
    }


    /**
     * 登录请求回调
     */
    public PpmLogonRequest.PpmLogonReq logonRequest = new PpmLogonRequest.PpmLogonReq() {

    };
}
