/*
 * Starts SnCaptchaApp slide verification for an appId and turns its callbacks into onSuccess or
 * onCancel on a SNPaySlidingVerifyListener. It maps the KernelConfig environment name to the name
 * the captcha uses and initialises the captcha. It then installs a listener that keeps the result
 * from snGetDialogResult and reports it when the dialog closes.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.captcha.SnCaptchaApp;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;

public class PaySlidingVerifyUtils {

    /**
     * 调用滑动拉起验证sdk
     *
     * @param context  上下文
     * @param appId    appid
     * @param listener 回调
     * @return boolean
     */
    public static boolean checkVerifyScroll(Context context,String appId, final SNPaySlidingVerifyListener listener) {
        // With an empty appId nothing starts and false is returned; true means only that the
        // captcha was started, not that verification passed.
        if(TextUtils.isEmpty(appId)){
            return false;
        }

        String enviroment = KernelConfig.getEnviroment();
        // Only prexg is renamed, to xgpre; pre, sit, prd and any other value pass through
        // unchanged.
        switch (KernelConfig.getEnviroment()) {
            case "pre":
                enviroment = "pre";
                break;
            case "sit":
                enviroment = "sit";
                break;
            case "prexg":
                enviroment = "xgpre";
                break;
            case "prd":
                enviroment = "prd";
                break;
            default:
                break;
        }
        LogUtils.i("SnCaptchaApp", "---------------" + enviroment);
        SnCaptchaApp.getInstance().init(context, appId, 0, 0,enviroment);
        SnCaptchaApp.getInstance().setSnListener(new SnCaptchaApp.SnListener() {
           // These live in this listener object, so each checkVerifyScroll call starts with
           // success false and no result.
           private boolean success = false;
           private String result;

            @Override
            public void snDialogReady() {
                LogUtils.e("SnCaptchaApp", "-------snDialogReady--------");
            }

            @Override
            public void snGetDialogResult(String results) {
                LogUtils.e("SnCaptchaApp", "--------snGetDialogResult--------");
                // The result is only stored here; the caller hears of it when the dialog closes.
                success = true;
                result = results;
            }

            @Override
            public void snDialogSuccess() {
                LogUtils.e("SnCaptchaApp", "-------snDialogSuccess---------");
            }

            @Override
            public void snDialogClose() {
                LogUtils.e("SnCaptchaApp", "-------snDialogClose---------");
                // A close with no earlier result counts as a cancel; after a result, the stored
                // string is passed as the verify token.
                if (!success) {
                    listener.onCancel();
                } else {
                    listener.onSuccess(this.result);
                }
            }

            @Override
            public void snCancelDialog() {
                LogUtils.e("SnCaptchaApp", "---------snCancelDialog-------");
                listener.onCancel();
            }

            @Override
            public void snDialogOnError() {
                // Errors are only logged here and produce no listener call.
                LogUtils.e("SnCaptchaApp", "--------snDialogOnError--------");
            }
        });

        return true;
    }

    /**
     * 滑动验证接口
     */
    public interface SNPaySlidingVerifyListener {

        /**
         * 校验成功
         *
         * @param verifyToken verifyToken
         */
        void onSuccess(String verifyToken);

        /**
         * 取消
         */
        void onCancel();

        /**
         * app端校验失败
         *
         * @param msg msg
         */
        void onError(String msg);
    }

}
