/*
 * Launches the red-packet SDK only after a login check, and routes the SDK's real-name requests
 * back into the login flow. startRedEnvelopeWithLoginCheck runs
 * CheckLoginStatusUtil.startExternalLogin. On success with an Activity context,
 * startRedEnvelopeAfterLogin reads the Bundle, derives a channel code from the configured channel
 * source and starts NewRedPacketsProxy with the shared redPacketCallBack. When the SDK asks for
 * real-name authentication, that callback runs the same login check, then EfwAuthLauncher, and
 * passes the validity result back to the SDK. Login failures in both paths end in the same toast.
 */
package com.mivaro.epa_plugin.redenvelope;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.mivaro.epa_plugin.EPAFusionProxy;
import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.epa_plugin.quickpay.EfwAuthLauncher;
import com.mivaro.epa_plugin.login.LoginController;
import com.mivaro.epa_plugin.utils.ToastUtils;
import com.mivaro.epa_plugin.utils.UserInfoUtils;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.redpacket.NewRedPacketsProxy;

public class DouyaRedEnvelopeUtil {

    /**
     * A single callback with no fields, installed on every launch; the activity, URL and result
     * callback arrive with each request.
     */
    public static final NewRedPacketsProxy.OnExternalCallBack redPacketCallBack = new NewRedPacketsProxy.OnExternalCallBack() {
        @Override
        public void onNeedRealNameAuth(final Activity activity, final String authUrl, final NewRedPacketsProxy.OnExternalCallBackResult resultCallback) {
            // Passes null as the SNF callback, so any trust login started from here uses the plain
            // toTrustLogin.
            CheckLoginStatusUtil.startExternalLogin(activity,
                    new LoginController.LoginResultListener() {
                        @Override
                        public void onLogin(boolean isLogin) {
                            if (isLogin) {
                                EfwAuthLauncher.startAuthWithCompletion(activity, authUrl, new EfwAuthLauncher.CompletionCallback() {
                                    @Override
                                    public void onCompleted(boolean vaild) {
                                        // resultCallback may be null, in which case the
                                        // authentication result is dropped.
                                        if (resultCallback != null) {
                                            resultCallback.onCallBackResult(vaild);
                                        }
                                    }
                                });
                            } else {
                                onLoginFailed();
                            }
                        }
                    }, null);
        }
    };

    public static void onLoginFailed() {
        showLoginFailedToast();
    }

    public static void startRedEnvelopeAfterLogin(Context context, Bundle parameters) {

        // parameters must be non-null, since its keySet is read for this log before any value.
        LogUtils.d("SnfPlugin >> DouyaRedEnvelopeUtil.startOnLoginSucceed: ", "登陆成功处理：parameters: " + parameters.keySet().toString() + ", SourceType: " + EpaPluginConfig.getChannelSource());

        String signKey = parameters.getString("signKey");
        String netEnv = parameters.getString("netEnv");
        // Bundle.getBoolean returns false for an absent key, so a missing goMyRedPackets is sent
        // as false.
        Boolean goMyRedPackets = parameters.getBoolean("goMyRedPackets");
        String taskOrderNo = parameters.getString("taskOrderNo");
        String channelType = parameters.getString("channelType");

        // Every branch of the switch below overwrites this value. For example, source
        // DOUYA_ANDROID gives 1 and PPSPORTS_ANDROID gives 5. Any other source takes channelType
        // from the Bundle, so "3" gives 3.
        int channelCode = 1;  // 默认是 1
        switch (EPAFusionProxy.EPAFusionSourceType.fromString(EpaPluginConfig.getChannelSource())) {
            case DOUYA_ANDROID :
                channelCode = 1;
                LogUtils.d("SnfPlugin >> DouyaRedEnvelopeUtil.startOnLoginSucceed: ", "case:DOUYA_ANDROID, channelCode = " + channelCode);
                break;
            case PPSPORTS_ANDROID :
                channelCode = 5;
                LogUtils.d("SnfPlugin >> DouyaRedEnvelopeUtil.startOnLoginSucceed: ", "case:PPSPORTS_ANDROID, channelCode = " + channelCode);
                break;
            default :
                // Requires channelType to hold a decimal integer. A null or non-numeric value
                // makes Integer.valueOf throw NumberFormatException, and the SDK is then not
                // started.
                channelCode = Integer.valueOf(channelType);
                LogUtils.d("SnfPlugin >> DouyaRedEnvelopeUtil.startOnLoginSucceed: ", "case:default, channelCode = " + channelCode);
                break;
        }

        String groupId = parameters.getString("groupId");
        String userImage = parameters.getString("userImage");
        String userName = parameters.getString("userName");
        String senderUserId = parameters.getString("senderUserId");
        // Bundle.getInt returns 0 for an absent key, so a missing groupSize or hbType is sent as
        // 0.
        Integer groupSize = parameters.getInt("groupSize");
        Integer hbType = parameters.getInt("hbType");

        // The call chains on setCallBack's return value, so the callback is installed before the
        // SDK starts; the account number comes from UserInfoUtils.
        NewRedPacketsProxy.getInstance().setCallBack(redPacketCallBack).startDouyaRedpackets(context, UserInfoUtils.getAccountNo2(), signKey, netEnv, goMyRedPackets, taskOrderNo, channelCode,
                groupId, userImage, userName, senderUserId, groupSize, hbType);

    }

    public static void startRedEnvelopeWithLoginCheck(final Context context, final Bundle parameters) {

        LogUtils.d("SnfPlugin >> DouyaRedEnvelopeUtil.startWithLoginCheck: ", "开始调用豆芽红包，先去做登录检查");

        CheckLoginStatusUtil.startExternalLogin(context, new LoginController.LoginResultListener() {
            @Override
            public void onLogin(boolean loginResult) {
                LogUtils.d("SnfPlugin >> DouyaRedEnvelopeUtil.startWithLoginCheck.Login: ", "最终登录检查结果为：" + loginResult);
                if (loginResult) {
                    // A successful login with a non-Activity context starts nothing and shows no
                    // toast.
                    if (context instanceof Activity) {
                        LogUtils.d("SnfPlugin >> DouyaRedEnvelopeUtil.startWithLoginCheck.onLogin: ", "登录检查通过，context为Activity，去豆芽红包流SDK");
                        DouyaRedEnvelopeUtil.startRedEnvelopeAfterLogin(context, parameters);
                    }
                } else {
                    DouyaRedEnvelopeUtil.onLoginFailed();
                }
            }
        }, null);

    }

    /**
     * Both login-failure paths in this class end here with the same fixed message.
     */
    public static void showLoginFailedToast() {
        ToastUtils.show("登录失败，请稍后重试");
    }

}
