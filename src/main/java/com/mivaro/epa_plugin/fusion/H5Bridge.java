/*
 * Connects the plugin's embedded H5 web container to native plugin features. initH5Functions
 * registers one EfwProxy.EfwFunctions implementation, and the container calls it for login,
 * authentication, sharing, fingerprint status, payment settings, scanning and page routing. Each
 * method forwards to a plugin helper or to the host app's fusion listener, then turns the result
 * into the string or boolean callback the container expects. Both doLogin and doLoginFlow
 * coordinate through the static LoginController.loggedIn and loginPending flags, so a request made
 * while a trusted login is pending does not start a second one.
 */
package com.mivaro.epa_plugin.fusion;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.mivaro.epa_plugin.EPAFusionProxy;
import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.epa_plugin.account.paymanage.PayManageActivity;
import com.mivaro.epa_plugin.quickpay.AuthLauncher;
import com.mivaro.epa_plugin.quickpay.EfwAuthLauncher;
import com.mivaro.epa_plugin.home.b.SwitchManager;
import com.mivaro.epa_plugin.login.LoginController;
import com.mivaro.epa_plugin.minip.util.MinipEpaFusionRoutingUtil;
import com.mivaro.epa_plugin.redpacket.RedPacketLoginHelper;
import com.mivaro.epa_plugin.utils.FingerprintHelper;
import com.mivaro.epa_plugin.utils.Logger;
import com.mivaro.epa_plugin.utils.MetroRouter;
import com.mivaro.epa_plugin.utils.custom_view.AppInfoHelper;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;
import com.mivaro.epa_plugin.utils.custom_view.share.SharePopupParams;
import com.mivaro.epa_plugin.verify.PayPwdDialogHelper;
import com.mivaro.epa_plugin.webview.EfwProxy;
import com.mivaro.mobile.epa.sncard.SNCardHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * Holds only static methods and no state of its own; all shared state lives in LoginController and
 * EpaPluginConfig.
 */
public class H5Bridge {

    /**
     * Public entry point that runs the same flow as doLoginFlow, including its progress dialog and
     * offline handling.
     */
    public static void startLogin(Activity activity) {
        doLoginFlow(activity);
    }

    public static void openEfwPage(Context context, String url) {
        startEfwPage(context, url);
    }

    public static void initH5Functions() {

        // Registers the anonymous implementation under the configured channel source and a fixed
        // version string; the container calls back into these methods.
        EfwProxy.Companion.setFunctions(EpaPluginConfig.getChannelSource(), "3.14.1", new EfwProxy.EfwFunctions(){

            @Override
            public boolean isAuthLogin() {
                return EpaPluginConfig.isAutoLogin();
            }

            @Override
            public boolean isNeedLogin() {
                // Login is required only in online mode, and then when no login has completed or
                // the app token no longer equals LoginController.userName. For example, loggedIn
                // true with token A and userName B gives true. Offline mode always gives false.
                return AppInfoHelper.isOnline() && (!LoginController.loggedIn || !AppInfoHelper.getAppToken().equals(LoginController.userName));
            }

            @Override
            public void doLogin(@NotNull Context context, boolean isJs, @NotNull Function1<? super Boolean, Unit> onLoginCallBack) {
                // Clearing loggedIn first means the online branch below starts a new trusted login
                // unless one is already pending.
                LoginController.loggedIn = false;
                // The listener is registered before any login starts, so the result of the login
                // triggered below reaches onLoginCallBack.
                LoginController.getInstance().addLoginListener(new LoginController.LoginResultListener() {
                    @Override
                    public void onLogin(boolean isSuccess) {
                        onLoginCallBack.invoke(isSuccess);
                    }
                });
                // Offline, the host app must log in first, and only requests coming from JS ask it
                // to. A successful external login then marks the trusted login pending and starts
                // it. Non-JS offline requests start nothing here.
                if (!AppInfoHelper.isOnline()) {
                    if(isJs) {
                        EpaPluginConfig.getFusionListener().callExternalLogin(new EPAFusionProxy.EPAExternalLoginListener() {
                            @Override
                            public void externalLoginResult(boolean result) {
                                if (result) {
                                    LoginController.loginPending = true;
                                    LoginController.getInstance().toTrustLogin(context);
                                }
                            }
                        });
                    }
                }else{
                    // loginPending stops a second trusted login from starting while one is still
                    // in progress.
                    if (!LoginController.loginPending && !LoginController.loggedIn) {
                        LoginController.loginPending = true;
                        LoginController.getInstance().toTrustLogin(context);
                    }
                }
            }

            @Override
            public void openEBuyRedPacket(@NotNull Context context, @NotNull String action, @NotNull String eBuyUrl) {
                // Action 0 opens withdrawal with the given URL and action 1 opens the red packet
                // detail; any other action does nothing.
                if ("0".equals(action)) {
                    RedPacketLoginHelper.goWithdraw(context, eBuyUrl, EpaPluginConfig.getChannelSource());
                } else if ("1".equals(action)) {
                    RedPacketLoginHelper.openRedPacketDetail(context);
                }
            }

            @Override
            public void getFingerStatus(@NotNull Function3<? super String, ? super String, ? super String, Unit> callBack) {
                FingerprintHelper.queryStatus(new FingerprintHelper.StatusCallback() {
                    @Override
                    public void onFpStatus(String fingerPrintStatus, String gestureStatus, String payStatus) {
                        // Null statuses become empty strings, so the container always receives
                        // three non-null strings.
                        callBack.invoke(fingerPrintStatus == null ? "" : fingerPrintStatus,
                                gestureStatus == null ? "" : gestureStatus,
                                payStatus == null ? "" : payStatus);
                    }
                });
            }

            @Override
            public boolean getFaceIdSwitch() {
                return SwitchManager.getInstance().isSwitchOpen("faceIdSwitch", true);
            }

            /**
             * @param context      上下文
             * @param authServices 授权业务
             * @param onAuthResult 授权结果的回调
             */
            @Override
            public void toAdvanceAuth(@NotNull Activity context, @NotNull String authServices, @NotNull Function1<? super String, Unit> onAuthResult) {
                // The auth starts only after the pay password step. onResponse starts it only when
                // verified is true, and onContinue starts it with no check, so an unverified
                // response stops the flow here.
                PayPwdDialogHelper.getInstance().requirePayPwd(context,new PayPwdDialogHelper.PayPwdCallback(){
                    @Override
                    public void onResponse(boolean verified) {
                        if (!verified) {
                            return;
                        }
                        AuthLauncher.startAuth(context, authServices, new AuthLauncher.AuthCallback() {
                            @Override
                            public void callback(AuthLauncher.AuthStatus authResult) {
                                // Maps the auth status to the codes the container receives:
                                // PENGDING_REVIEW gives "1", SUCCESS gives "0" and FAILURE gives
                                // "2". Any other status produces no callback.
                                switch (authResult) {
                                    case PENGDING_REVIEW:
                                        onAuthResult.invoke("1");
                                        break;
                                    case SUCCESS:
                                        onAuthResult.invoke("0");
                                        break;
                                    case FAILURE:
                                        onAuthResult.invoke("2");
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                    @Override
                    public void onContinue() {
                        // Same status-to-code mapping as in onResponse; both copies must change
                        // together if the codes change.
                        AuthLauncher.startAuth(context, authServices, new AuthLauncher.AuthCallback() {
                            @Override
                            public void callback(AuthLauncher.AuthStatus authResult) {
                                switch (authResult) {
                                    case PENGDING_REVIEW:
                                        onAuthResult.invoke("1");
                                        break;
                                    case SUCCESS:
                                        onAuthResult.invoke("0");
                                        break;
                                    case FAILURE:
                                        onAuthResult.invoke("2");
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void callExternalPageRoute(@NotNull String eBuyUrl) {
                EpaPluginConfig.getFusionListener().callPageRoute(eBuyUrl);
            }

            @Override
            public void callScan(@NotNull Activity context, int requestCode) {
                // Passes requestCode through unchanged, together with a fixed true flag, to the
                // host's scan.
                EpaPluginConfig.getFusionListener().callExternalScan(context, requestCode, true);
            }

            @Override
            public void callMetro(@NotNull Activity context, @NonNull String data) {
                Logger.logDebug("EpaPluginH5Utils callMetro");
                MetroRouter.INSTANCE.openMetro(context, data);
            }


            @Override
            public void callShare(@NotNull Activity context, @org.jetbrains.annotations.Nullable String data, int shareSource, int popStyle, @NotNull Function1<? super Boolean, Unit> onShareResult) {

                // shareSource selects how data is read. 1 shares a title, content and URL through
                // AppInfoHelper, 3 opens the host's share popup, and 4 shares an image through the
                // host. Any other value does nothing.
                switch (shareSource) {

                    case 1:
                        String shareTitle = "";
                        String shareContent = "";
                        String shareUrl = "";
                        // shareType keeps -1 only when parsing fails, and in that case the method
                        // returns before sharing.
                        int shareType = -1;
                        try {
                            // getString throws on the first missing key, and the share is then
                            // skipped. imageUrl is optional.
                            JSONObject dataJson = new JSONObject(data);
                            shareTitle = dataJson.getString("shareTitle");
                            shareContent = dataJson.getString("shareContent");
                            shareUrl = dataJson.getString("shareUrl");

                            String imageUrl = dataJson.optString("imageUrl", "");
                            shareType = dataJson.getInt("type");
                        } catch (Exception e) {
                            Logger.logInfo("EpaPluginH5Utils", "e->" + e);
                            return;
                        }

                        AppInfoHelper.share(context, shareType, shareTitle, shareContent, shareUrl, null);
                        break;
                    case 3:
                        try {
                            // Any exception from parsing, from SharePopupParams or from the
                            // listener call is reported as false.
                            JSONObject jsonObject = new JSONObject(data);
                            SharePopupParams sharePopupParams = new SharePopupParams(jsonObject);
                            // The popup always offers this fixed channel list, whatever data
                            // contains.
                            String channelIds = "1,2,6";
                            String params = sharePopupParams.getParams();
                            String shareImgType = sharePopupParams.getShareImgType();
                            String shareImgData = sharePopupParams.getShareImgData();
                            String img_url = sharePopupParams.getImgUrl();
                            EpaPluginConfig.getFusionListener().callExternalSharePopupWindow(context, channelIds,
                                    params, shareImgType, shareImgData, img_url, popStyle, new EPAFusionProxy.EPAExternalShareListener() {
                                        @Override
                                        public void externalShareResult(boolean result) {
                                            onShareResult.invoke(result);
                                        }
                                    });
                        } catch (Exception e) {
                            Logger.logInfo("EpaPluginH5Utils", "e->" + e);
                            onShareResult.invoke(false);
                        }
                        break;
                    case 4:
                        JSONObject dataJson = null;
                        int shareImgDataType = 0;
                        String shareTypeList = "";
                        // shareTitle and shareContent are declared in case 1 and share the
                        // switch's scope, so they must be assigned here before this path uses
                        // them.
                        shareTitle = "";
                        shareContent = "";
                        String shareImgData = "";
                        try {
                            dataJson = new JSONObject(data);
                            String rawShareTypeList = dataJson.optString("shareTypeList", "");
                            shareTitle = dataJson.optString("shareTitle", "");
                            shareContent = dataJson.optString("shareContent", "");
                            // 100 marks an absent shareImgDataType. If the JSON itself fails to
                            // parse, no share happens and a failed result is reported.
                            shareImgDataType = dataJson.optInt("shareImgDataType", 100);
                            shareImgData = dataJson.optString("shareImgData", "");
                            // Strips quotes and square brackets so an array text such as ["2","5"]
                            // becomes 2,5 and only "2" is used. An absent or empty list yields an
                            // empty string.
                            rawShareTypeList = rawShareTypeList.replace("\"", "");
                            rawShareTypeList = rawShareTypeList.replaceAll("[\\[\\]]", "");
                            String[] shareTypeList_arr = rawShareTypeList.split(",");
                            // only the first share type is used
                            shareTypeList = shareTypeList_arr[0];
                        } catch (Exception e) {
                            Logger.logInfo("EpaPluginH5Utils", "e->" + e);
                            onShareResult.invoke(false);
                            return;
                        }
                        // Only a present shareImgDataType goes on to the image share; its value
                        // itself is not passed on.
                        if (shareImgDataType == 100) {

                            return;
                        }

                        // The host's share result is forwarded directly to onShareResult.
                        EpaPluginConfig.getFusionListener().callExternalShareImage(context, shareTypeList, shareTitle, shareContent, shareImgData, new EPAFusionProxy.EPAExternalShareListener() {
                            @Override
                            public void externalShareResult(boolean result) {
                                onShareResult.invoke(result);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void toPrimaryAuth(@NotNull Activity activity, @NotNull String url, @NotNull Function1<? super Boolean, Unit> onResult) {
                // The completion flag, named isReLogin, is passed back unchanged as the boolean
                // result.
                EfwAuthLauncher.startAuthWithCompletion(activity, url, new EfwAuthLauncher.CompletionCallback() {
                    @Override
                    public void onCompleted( boolean isReLogin) {
                        onResult.invoke(isReLogin);
                    }
                });
            }

            /**
             * 去付款设置页
             *
             * @param target      页面
             * @param requestCode 请求code
             */
            @Override
            public void toPaymentSettings(@NotNull Fragment target, int requestCode) {
                Intent intent = new Intent(target.getActivity(), PayManageActivity.class);
                intent.putExtra("fromH5", true);
                // Starting from the Fragment rather than from its activity delivers the result to
                // target's onActivityResult with the same requestCode.
                target.startActivityForResult(intent, requestCode);
            }

            @Override
            public void toOutSign(@NotNull Activity hostActivity) {
                // No sign page opens when the host registered no sign listener.
                if (EpaPluginConfig.getSignListener() != null) {
                    EpaPluginConfig.getSignListener().callSignPage(hostActivity);
                }
            }


            @Override
            public void callSnCard(@NotNull Activity context) {
                // The SN card flow opens the URL it returns in the web container. When it needs
                // login, it registers a listener that forwards the trusted login result, then runs
                // the regular flow through startLogin.
                SNCardHelper.start(context, 0, "02", new SNCardHelper.CallBack() {
                    @Override
                    public void onGetUrl(String eWalletUrl) {
                        openEfwPage(context, eWalletUrl);
                    }
                }, new SNCardHelper.SnCardInterface() {
                    @Override
                    public void needLogin(final SNCardHelper.LoginCallBack loginCallBack) {
                        LoginController.getInstance().addLoginListener(new LoginController.LoginResultListener() {
                            @Override
                            public void onLogin(boolean isSuccess) {
                                loginCallBack.onTrustLogin(isSuccess);
                            }
                        });
                        startLogin(context);
                    }
                });


            }

            @Override
            public void callSnjrPageRouter(@NotNull Activity activity, @NotNull String router) {
                MinipEpaFusionRoutingUtil.getInstance().routingTo(activity, router);
            }
        });
    }

    /**
     * Unlike doLogin, this shows a progress dialog and calls itself again after a successful
     * external login. The retry takes the online branch only if AppInfoHelper now reports online;
     * otherwise it asks for external login again.
     */
    public static void doLoginFlow(Activity activity) {
        //清楚登陆态
        LoginController.loggedIn = false;
        if (AppInfoHelper.isOnline()) {
            // Because loggedIn was just cleared, only loginPending decides whether a new trusted
            // login starts.
            if (!LoginController.loginPending && !LoginController.loggedIn) {
                LoginController.loginPending = true;
                ProgressViewDialogHelper.getInstance().show(activity);
                // The dialog is shown before the trusted login starts, and only when a new login
                // actually begins.
                LoginController.getInstance().toTrustLogin(activity);
            }
        } else {
            EpaPluginConfig.getFusionListener().callExternalLogin(new EPAFusionProxy.EPAExternalLoginListener() {
                @Override
                public void externalLoginResult(boolean result) {
                    if (result) {
                        startLogin(activity);
                    }
                }
            });
        }
    }

    public static void startEfwPage(Context context, String eWalletUrl) {
        // Opens the URL in the web container; openEfwPage and the SN card callback both come here.
        EfwProxy.Companion.start(context,eWalletUrl);
    }




}
