/*
 * Opens the H5 payment-password page through SNPayH5Manager.routeToPwd and relays the result to
 * the caller's SNPayPwdListener. Each method passes ConfigNetwork's findPwdUrl and wraps the
 * listener in an H5BusinessListener that forwards the SDKResult unchanged.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import android.app.Activity;

import com.mivaro.mobile.paysdk.kernel.SNPayH5Manager;
import com.mivaro.mobile.paysdk.kernel.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;

/**
 * 支付密码sdk相关业务调用帮助类
 */
public class PayPwdSdkHelper {

    /**
     * 设置支付密码
     *
     * @param activity activity
     * @param listener 回调
     */
    public static void setPayPwd(Activity activity, final SNPayPwdListener listener) {
        SNPayH5Manager.getInstance().routeToPwd(activity, ConfigNetwork.getInstance().findPwdUrl, new SNPayH5Manager.H5BusinessListener() {
            @Override
            public void onBusinessCallBack(KernelConfig.SDKResult resultData) {
                // listener must be non-null; it is only used when the H5 flow reports back, not
                // when routing starts.
                listener.callBack(resultData);
            }
        });
    }

    /**
     * 找回支付密码
     *
     * @param activity activity
     * @param listener 回调
     */
    public static void findPayPwd(Activity activity, final SNPayPwdListener listener) {
        SNPayH5Manager.getInstance().routeToPwd(activity, ConfigNetwork.getInstance().findPwdUrl, new SNPayH5Manager.H5BusinessListener() {
            @Override
            public void onBusinessCallBack(KernelConfig.SDKResult resultData) {
                listener.callBack(resultData);
            }
        });
    }


    /**
     * 支付业务回调接口
     */
    public interface SNPayPwdListener {
        /**
         * callback  result
         *
         * @param result 回调结果
         */
        void callBack(KernelConfig.SDKResult result);
    }

}
