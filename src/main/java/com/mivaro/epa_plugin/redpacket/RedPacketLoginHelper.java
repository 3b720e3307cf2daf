/*
 * Supplies the red packet module with host-side login, real-name authentication, pay password
 * setup, request headers and account balance navigation, and opens red packet pages only after a
 * login check succeeds. Login requests funnel into checkExternalLogin, except the PP sports
 * withdrawal branch, which uses CheckLoginStatusUtil. checkExternalLogin either goes straight to
 * snfLogin or first asks the fusion listener for an external login and then calls snfLogin.
 * snfLogin reads and sets the shared static flags LoginController.loginPending and
 * LoginController.loggedIn, so a request made while one is pending is reported as success at once.
 * The static callBack object is handed back to EbuyRedPacketProxy on each page launch, so the
 * module can call these hooks later.
 */
package com.mivaro.epa_plugin.redpacket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mivaro.epa.sminip.snf.module.interfaces.SNFLoginInterface.SNFLoginCallback;
import com.mivaro.epa_plugin.EPAFusionProxy;
import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.epa_plugin.quickpay.EfwAuthLauncher;
import com.mivaro.epa_plugin.login.LoginController;
import com.mivaro.epa_plugin.redenvelope.CheckLoginStatusUtil;
import com.mivaro.epa_plugin.router.RoutingActivity;
import com.mivaro.epa_plugin.utils.Logger;
import com.mivaro.epa_plugin.utils.ToastUtils;
import com.mivaro.epa_plugin.utils.custom_view.AppInfoHelper;
import com.mivaro.epa_plugin.verify.WebVerifyLauncher;
import com.mivaro.mobile.epa.ebuyredpacket.EbuyRedPacketProxy;
import com.mivaro.mobile.epa.ebuyredpacket.EbuyRedPacketProxy.OnExternalCallBack;
import com.mivaro.mobile.epa.ebuyredpacket.EbuyRedPacketProxy.OnExternalCallBackResult;

import java.util.HashMap;

/**
 * 调起外部红包相关功能的登录及回调
 */

public class RedPacketLoginHelper {
    /**
     * 第三方调起 EpaPlugin 以及跳转到 EpaPlugin 所需要的登录依赖
     */
    public static OnExternalCallBack callBack = new OnExternalCallBack() {
        /**
         * EpaPlugin 需要第三方进行登录
         * @param activity             activity
         * @param resultListener       登录状态回调
         */
        @Override
        public void onNeedLogin(final Activity activity, final OnExternalCallBackResult resultListener) {
            // Delegates straight to the shared login check, so the module's listener receives the
            // same true or false that checkExternalLogin produces.
            requireLogin(activity, resultListener);
        }

        /**
         * EpaPlugin 需要第三方进行实名的的完成
         * @param activity             activity
         * @param result               传给实名认证的参数
         * @param resultListener       实名认证回调  true:认证成功 ; false:认证失败
         */
        @Override
        public void onNeedRealNameAuth(final Activity activity, final String result, final OnExternalCallBackResult resultListener) {
            // Authentication runs only after login succeeds, so the module's listener learns the
            // authentication outcome, not the login outcome.
            requireLogin(activity, new OnExternalCallBackResult() {
                @Override
                public void onCallBackResult(boolean arg) {
                    if (arg) {
                        EfwAuthLauncher.startAuthWithCompletion(activity, result, new EfwAuthLauncher.CompletionCallback() {
                            @Override
                            public void onCompleted(boolean success) {
                                if (resultListener != null) {
                                    resultListener.onCallBackResult(success);
                                }
                            }
                        });
                    } else {
                        // On login failure only a toast is shown, and resultListener is not called
                        // in this branch.
                        onLoginFailed();
                    }
                }
            });
        }

        /**
         * EpaPlugin 需要第三方引导用户付款时设置支付密码
         * @param activity              activity
         * @param resultListener        设置支付密码回调 true:设置支付密码成功   false:设置支付密码失败
         */
        @Override
        public void onNeedSetPayPassword(Activity activity, final OnExternalCallBackResult resultListener) {
            requireLogin(activity, new OnExternalCallBackResult() {
                @Override
                public void onCallBackResult(boolean arg) {
                    if (arg) {
                        // startVerifyOnce uses the direct-callback mode, so success here is the
                        // web page's own result rather than a re-read pay password flag.
                        WebVerifyLauncher.startVerifyOnce(activity, new WebVerifyLauncher.ResultCallback() {
                            @Override
                            public void onResult(boolean success) {
                                if (resultListener != null) {
                                    resultListener.onCallBackResult(success);
                                }
                            }
                        });
                    } else {
                        onLoginFailed();
                    }
                }
            });

        }

        /**
         * EpaPlugin 需要第三方配置 每次网络请求额外的固定请求头信息
         * @return HashMap<String, String> Map 中第一位为key  第二位为value
         */
        @Override
        public HashMap<String, String> onNeedAdditionalHeader() {
            // A new map is built on each call, so the module may change the returned map without
            // affecting later requests.
            HashMap<String, String> mDynamicHeader = new HashMap<>();
            mDynamicHeader.put("eppVersion", "3.14.1");
            mDynamicHeader.put("SNYifubaoPlugin", "3.14.1");
            mDynamicHeader.put("terminalType", "SN_ANDROID");
            return mDynamicHeader;
        }

        // Opens the balance page by routing through RoutingActivity with a page code in the data
        // URI, passed as the PageCode query parameter, instead of starting a target activity
        // directly.
        @Override
        public void onGoAccountBalance(Activity activity) {
            Intent intent = new Intent(activity, RoutingActivity.class);
            intent.setData(Uri.parse("yfbPlugin://?PageCode=004"));
            activity.startActivity(intent);
        }
    };

    /**
     * Shared failure handler for every branch below where login did not succeed; it only shows a
     * toast.
     */
    public static void onLoginFailed() {
        showLoginError();
    }

    /**
     * 提供给第三方的调用宿主登录依赖的功能方法
     */
    public static void requireLogin(Context activity, OnExternalCallBackResult resultListener) {
        // Public entry for callers outside this class; it behaves exactly like checkExternalLogin.
        checkExternalLogin(activity, resultListener);
    }

    public static OnExternalCallBack getCallBack() {
        return callBack;
    }

    /**
     * Runs after an external login succeeds, so the local login step still happens: it sets the
     * pending flag and asks LoginController for a trusted login.
     */
    public static void loginThenCallBack(Context activity, OnExternalCallBackResult result) {
        snfLogin(activity, result);
    }


    public static void showLoginError() {
        ToastUtils.show("登录失败，请稍后重试");
    }

    /**
     * 检查登录状态，必要时先调起外部登录
     *
     * @param activity
     * @param callBack 回调
     */
    public static void checkExternalLogin(Context activity, final OnExternalCallBackResult callBack) {
        // When isOnline() is true the external login step is skipped and only the local login
        // runs.
        if (AppInfoHelper.isOnline()) {
            snfLogin(activity, callBack);
        } else {
            // The external result decides the next step: true continues to loginThenCallBack,
            // while false reports failure to callBack without attempting the local login.
            EpaPluginConfig.getFusionListener().callExternalLogin(new EPAFusionProxy.EPAExternalLoginListener() {
                @Override
                public void externalLoginResult(boolean isLogin) {
                    if (isLogin) {
                        loginThenCallBack(activity, callBack);
                    } else if (callBack != null) {
                        callBack.onCallBackResult(false);
                    }
                }
            });
        }
    }

    /**
     * 已在登录中或已登录时直接回调成功，否则发起登录
     */
    public static void snfLogin(Context activity, final OnExternalCallBackResult callBack) {
        // Either flag counts as logged in, so a request that arrives while another login is still
        // pending gets true immediately, without waiting for that login to finish.
        if (LoginController.loginPending || LoginController.loggedIn) {
            if (callBack != null) {
                callBack.onCallBackResult(true);
            }
        } else {
            // Set before the login starts so that later callers take the early-success branch
            // above instead of starting a second login.
            LoginController.loginPending = true;
            if (LoginController.getInstance() != null) {
                LoginController.getInstance().toTrustLoginWithCallback(activity, new SNFLoginCallback() {
                    @Override
                    public void onLogin(int i) {
                        if (callBack != null) {
                            // Only result code 1 maps to success; any other code, for example 0 or
                            // -1, reports false.
                            callBack.onCallBackResult(i == 1 ? true : false);
                        }
                    }
                });
            }
        }
    }


    /**
     * 登录后打开红包明细列表
     *
     * @param activity
     */
    public static void openRedPacketDetail(final Context activity) {
        // Navigation needs an Activity, so when a plain Context such as an application context is
        // passed, a successful login opens no page.
        checkExternalLogin(activity, new OnExternalCallBackResult() {
            @Override
            public void onCallBackResult(boolean isLogin) {
                if (isLogin) {
                    if (activity instanceof Activity) {
                        EbuyRedPacketProxy.gotoEbuyRedDetailList((Activity) activity, "00", getCallBack());
                    }
                } else {
                    onLoginFailed();
                }
            }
        });
    }


    /**
     * 登录后跳转红包提现
     *
     * @param activity
     * @param singinTicket
     * @param channelType
     */
    public static void goWithdraw(final Context activity, final String singinTicket, final String channelType) {
        Logger.logInfo("goWithdraw--->channelType== " + channelType);
        // The channel string is compared with the enum constant's toString() through equals on the
        // constant, so a null or unmatched channelType falls to the else branch.
        if (EPAFusionProxy.EPAFusionSourceType.PPSPORTS_ANDROID.toString().equals(channelType)) {
            Logger.logInfo("goWithdraw--->pp体育");
            // This channel relies on CheckLoginStatusUtil's external login and its boolean
            // LoginResultListener; the SNFLoginCallback passed alongside ignores its result code.
            CheckLoginStatusUtil.startExternalLogin(activity, new LoginController.LoginResultListener() {
                @Override
                public void onLogin(boolean isLoginSuccess) {
                    if (isLoginSuccess) {
                        if (activity instanceof Activity) {
                            EbuyRedPacketProxy.gotoEbuyRedPacket((Activity) activity, singinTicket, "00", channelType, getCallBack());
                        }
                    } else {
                        onLoginFailed();
                    }

                }
            }, new SNFLoginCallback() {
                @Override
                public void onLogin(int i) {
                }
            });
        } else {
            Logger.logInfo("goWithdraw--->膨胀红包");

            // Every other channel goes through the same checkExternalLogin flow as
            // openRedPacketDetail before opening the withdrawal page.
            checkExternalLogin(activity, new OnExternalCallBackResult() {
                @Override
                public void onCallBackResult(boolean isLogin) {
                    if (isLogin) {
                        Logger.logInfo("gotoWithDraw->channelType==" + channelType);
                        if (activity instanceof Activity) {
                            EbuyRedPacketProxy.gotoEbuyRedPacket((Activity) activity, singinTicket, "00", channelType, getCallBack());
                        }
                    } else {
                        onLoginFailed();
                    }
                }
            });
        }
    }
}
