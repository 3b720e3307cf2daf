/*
 * Runs a trust-login network request while a progress view is shown, then returns the response to
 * the caller. Both entry points create a new TrustLoginNetDataHelper and tag the request with a
 * cookie type; one sends a target URL and the other a JSON body. Their listener handles only
 * onUpdate, where it dismisses the progress view and reports SUCCESS with the raw response body.
 */
package com.mivaro.mobile.paysdk.kernel;

import android.app.Activity;

import com.mivaro.mobile.paysdk.kernel.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.config.SNPayCookieType;
import com.mivaro.mobile.paysdk.kernel.trustlogin.net.TrustLoginNetDataHelper;
import com.mivaro.mobile.paysdk.kernel.utils.ResUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.view.ProgressView;

/*
 * 类名: SNTrustLoginManager
 * 描述： 授权登录管理类
 *
 */

public class SNTrustLoginManager {

    /**
     * 授权登陆的监听器
     */
    public interface TrustLoginListener {
        /**
         * responseBody is the raw string from the request; this class always passes SUCCESS as the
         * result.
         */
        void onTrustLoginCallBack(KernelConfig.SDKResult sdkResult, String responseBody);
    }

    public static SNTrustLoginManager trustLoginManagerInstance;

    public synchronized static SNTrustLoginManager getInstance() {
        if (trustLoginManagerInstance == null) {
            trustLoginManagerInstance = new SNTrustLoginManager();
        }
        return trustLoginManagerInstance;
    }

    /**
     * 调用授权登录，使用默认的URL
     *
     * @param mAct
     */
    public void executeTrustLogin(Activity mAct, SNPayCookieType trustCookieType, TrustLoginListener listener) {
        // Uses ConfigNetwork's ifaaTargetUrl as the target.
        executeTrustLogin(mAct, trustCookieType, ConfigNetwork.getInstance().ifaaTargetUrl, listener);
    }

    /**
     * 执行授权登录并且给定授权的URL
     *
     * @param mAct
     * @param targetUrl
     * @param trustLoginListener
     */
    public void executeTrustLogin(Activity mAct, SNPayCookieType trustCookieType, String targetUrl, final
    TrustLoginListener trustLoginListener) {
        // The progress view is a shared singleton; it is shown on the given Activity and dismissed
        // only inside onUpdate.
        ProgressView.getInstance().showSDKProgressView(mAct, ResUtil.getString(R.string
                .paysdk_loading), false);
        TrustLoginNetDataHelper trustLoginNetDataHelper = new TrustLoginNetDataHelper();
        trustLoginNetDataHelper.sendTrustLoginRequest(trustCookieType, targetUrl, new NetDataListener<String>() {
            @Override
            public void onUpdate(String responseBody) {
                ProgressView.getInstance().dismissProgress();
                // A null listener is allowed, and the progress view is still dismissed.
                if (trustLoginListener != null) {
                    trustLoginListener.onTrustLoginCallBack(KernelConfig.SDKResult.SUCCESS, responseBody);
                }
            }
        });
    }


    /**
     * 调用授权登录，请求参数为JSON
     *
     * @param mAct
     */
    public void executeJsonTrustLogin(Activity mAct, SNPayCookieType trustCookieType, String jsonData, final
    TrustLoginListener
            trustLoginListener) {
        ProgressView.getInstance().showSDKProgressView(mAct, ResUtil.getString(R.string
                .paysdk_loading), false);
        TrustLoginNetDataHelper trustLoginNetDataHelper = new TrustLoginNetDataHelper();
        // Same flow as executeTrustLogin, except that jsonData is sent instead of a target URL.
        trustLoginNetDataHelper.sendJsonTrustLoginRequest(trustCookieType, jsonData, new NetDataListener<String>() {
            @Override
            public void onUpdate(String responseBody) {
                ProgressView.getInstance().dismissProgress();
                if (trustLoginListener != null) {
                    trustLoginListener.onTrustLoginCallBack(KernelConfig.SDKResult.SUCCESS, responseBody);
                }
            }
        });

    }


}
