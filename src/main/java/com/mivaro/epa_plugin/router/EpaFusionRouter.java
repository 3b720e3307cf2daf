/*
 * Routes a requested wallet destination to the right page once the user is logged in, and launches
 * the payment-code and card-code screens. route() stores the activity, route key, URL and route
 * type on the shared singleton, then either runs loginListener at once or registers it and asks
 * the activity to log in. loginListener reads those fields back through the static accessors and
 * dispatches on the type (1 web page, 2 mini program, otherwise the key). Because one instance
 * holds the fields and every call overwrites them, the listener always acts on the latest route
 * request. Login requests from the card-code and payment-code flows go through startLoginFlow.
 */
package com.mivaro.epa_plugin.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.EPAPluginBaseActivity;
import com.mivaro.epa.sminip.proxy.SNFMPProxy;
import com.mivaro.epa_plugin.EPAFusionProxy;
import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.account.AccountStatusHelper;
import com.mivaro.epa_plugin.assets.AccountBalanceActivity;
import com.mivaro.epa_plugin.assets.WithdrawAuthorizeActivity;
import com.mivaro.epa_plugin.quickpay.EfwAuthLauncher;
import com.mivaro.epa_plugin.bankcardmanager.BankCardLauncher;
import com.mivaro.epa_plugin.config.AppConfig;
import com.mivaro.epa_plugin.config.PluginConfig;
import com.mivaro.epa_plugin.login.LoginController;
import com.mivaro.epa_plugin.net.VolleyRequestController;
import com.mivaro.epa_plugin.redenvelope.DouyaRedEnvelopeUtil;
import com.mivaro.epa_plugin.utils.ActivityUtils;
import com.mivaro.epa_plugin.utils.LoginHelper;
import com.mivaro.epa_plugin.utils.MetroRouter;
import com.mivaro.epa_plugin.utils.UserInfoUtils;
import com.mivaro.epa_plugin.utils.custom_view.AppInfoHelper;
import com.mivaro.epa_plugin.utils.custom_view.MyHintDialog2;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;
import com.mivaro.epa_plugin.verify.PayPwdDialogHelper;
import com.mivaro.epa_plugin.verify.WebVerifyLauncher;
import com.mivaro.epa_plugin.webview.EfwProxy;
import com.mivaro.mobile.epa.kits.common.SourceConfig;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.paymentcode.PaymentCodeBuilder;
import com.mivaro.mobile.epa.sncard.SNCardHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

/**
 * @Description 拉起易付宝路由
 */
public class EpaFusionRouter {

    /**
     * Created on the first getInstance call. The route fields below live on it, so every caller
     * shares a single pending request.
     */
    public static EpaFusionRouter instance;


    /**
     * Only consulted when routeType is neither 1 nor 2, as the switch key in loginListener.
     */
    public String routeKey;
    /**
     * 1 opens routeUrl as a web page, 2 loads routeUrl as a mini program, and any other value
     * dispatches on routeKey.
     */
    public int routeType;
    public String routeUrl;
    /**
     * Set only by route(). loginListener and openAccountPage read it, so they depend on route()
     * having run first.
     */
    public EPAPluginBaseActivity activity; //当前的activity, 此Activity必须是继承于EPAPluginBaseActivity或者其子类

    /**
     * Reports the click, then starts the card helper. When the helper supplies a URL, the page
     * opens through launchEfwPage. When it needs a login, the helper's callback is tied to the
     * login result.
     */
    public void startSnCard(final Activity activity) {
        AppInfoHelper.reportClick(activity, R.string.sn500004);
        SNCardHelper.start(activity, 0, "02", new SNCardHelper.CallBack() {
            @Override
            public void onGetUrl(String url) {
                launchEfwPage(EpaFusionRouter.this, activity, url);
            }
        }, new SNCardHelper.SnCardInterface() {
            @Override
            public void needLogin(final SNCardHelper.LoginCallBack callBack) {
                // Registered before the login request so the result reaches callBack.onTrustLogin.
                LoginController.getInstance().addLoginListener(new LoginController.LoginResultListener() {
                    @Override
                    public void onLogin(boolean isLogin) {
                        callBack.onTrustLogin(isLogin);
                    }
                });
                requestLogin(EpaFusionRouter.this, activity);
            }
        });

    }


    /**
     * Dispatches the stored route once login succeeds. A false login result does nothing, and a
     * destroyed stored activity ends the dispatch.
     */
    public LoginController.LoginResultListener loginListener = new LoginController.LoginResultListener() {
        @Override
        public void onLogin(boolean isLogin) {
            // The activity may have been destroyed while the login was running, so the stored
            // reference is checked before it is used.
            if (ActivityUtils.isActivityDestroyed(getActivity(EpaFusionRouter.this))) {
                return;
            }
            if (isLogin) {
                // 1: 打开H5页面；2: 打开小程序；其他: 按routeKey跳转
                if (getRouteType(EpaFusionRouter.this) == 1) {
                    // A type-1 request with an empty URL is dropped silently, with no fallback to
                    // routeKey.
                    if (TextUtils.isEmpty(getRouteUrl(EpaFusionRouter.this))) {
                        return;
                    }
                    EfwProxy.Companion.start(getActivity(EpaFusionRouter.this), getRouteUrl(EpaFusionRouter.this));
                } else if (getRouteType(EpaFusionRouter.this) == 2) {
                    // The same empty-URL rule applies to mini programs.
                    if (TextUtils.isEmpty(getRouteUrl(EpaFusionRouter.this))) {
                        return;
                    }
                    SNFMPProxy.getInstance().loadSMP(getActivity(EpaFusionRouter.this), getRouteUrl(EpaFusionRouter.this));
                } else {
                    // For any other type, an empty key is logged and ignored.
                    if (TextUtils.isEmpty(getRouteKey(EpaFusionRouter.this))) {
                        LogUtils.e("EpaFusionRoutingUtil", "没有跳转的参数，routeKey:" + getRouteKey(EpaFusionRouter.this));
                        return;
                    }
                    switch (getRouteKey(EpaFusionRouter.this)) {
                        case "myWalletPayCode":
                            // Runs startPaymentCode with the stored activity as its activity
                            // argument.
                            startPaymentCode(getActivity(EpaFusionRouter.this));
                            break;
                        case "myWalletCzjf":
                        case "czjf":
                            EfwProxy.Companion.startPhoneCharge(getActivity(EpaFusionRouter.this));
                            break;
                        case "myWalletPayPasscode":
                            // If isUserInfoFull2 is true, the payment password is requested and
                            // verification starts from onContinue. Otherwise a real-name dialog is
                            // shown, and verification starts only after the auth flow reports
                            // success.
                            if (UserInfoUtils.isUserInfoFull2()) {
                                PayPwdDialogHelper.getInstance().requirePayPwd(getActivity(EpaFusionRouter.this), new PayPwdDialogHelper.PayPwdCallback() {
                                    @Override
                                    public void onResponse(boolean isGoldenPayPWD) {
                                    }

                                    @Override
                                    public void onContinue() {
                                        WebVerifyLauncher.startVerifyNoCallback(getActivity(EpaFusionRouter.this));
                                    }
                                });
                            } else {
                                MyHintDialog2.showRealNameDialog(getActivity(EpaFusionRouter.this).getFragmentManager(), false, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        EfwAuthLauncher.startAuthWithCompletion(getActivity(EpaFusionRouter.this), "", new EfwAuthLauncher.CompletionCallback() {
                                            @Override
                                            public void onCompleted(boolean success) {
                                                if (success) {
                                                    WebVerifyLauncher.startVerifyNoCallback(getActivity(EpaFusionRouter.this));
                                                }
                                            }
                                        });
                                        // The dialog is dismissed right after auth is launched,
                                        // without waiting for its completion callback.
                                        MyHintDialog2.dismissDialog();
                                    }
                                }, null);
                            }
                            break;
                        case "yue":
                            // Goes through the static bridge to openAccountPage, which checks
                            // account status before choosing a page.
                            triggerAccountPage(EpaFusionRouter.this);
                            break;
                        case "myWalletBankCard":
                            // When getAuthFlagSimple2 returns "01", the user must finish auth
                            // first, and the bank-card page opens only when auth completes with
                            // success. Any other value, null included, opens the bank-card page
                            // directly.
                            if ("01".equals(UserInfoUtils.getAuthFlagSimple2())) {
                                MyHintDialog2.showMessageDialog(getActivity(EpaFusionRouter.this).getString(R.string.epafusion_toauth),
                                        getActivity(EpaFusionRouter.this).getString(R.string.epafusion_toauth_cancel),
                                        getActivity(EpaFusionRouter.this).getString(R.string.epafusion_toauth_go), null, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                EfwAuthLauncher.startAuthWithCompletion(getActivity(EpaFusionRouter.this), "", new EfwAuthLauncher.CompletionCallback() {
                                                    @Override
                                                    public void onCompleted(boolean success) {
                                                        if (success) {
                                                            BankCardLauncher.startBankCard(getActivity(EpaFusionRouter.this));
                                                        }
                                                    }
                                                });
                                                MyHintDialog2.dismissDialog();
                                            }
                                        }, getActivity(EpaFusionRouter.this).getFragmentManager(), true);
                            } else {
                                BankCardLauncher.startBankCard(getActivity(EpaFusionRouter.this));
                            }
                            break;
                        case "myWalletHelp":
                            // Opens the help URL from AppConfig in the activity's own web view
                            // rather than through EfwProxy.
                            getActivity(EpaFusionRouter.this).openWebView(AppConfig.getInstance().getHelpUrl());
                            break;
                        case "myWalletBill":
                            EfwProxy.Companion.startMyBills(getActivity(EpaFusionRouter.this), 0);
                            break;
                        case "myWalletIMRedPacketDetail":
                            LogUtils.d("SnfPlugin >> EpaFusionRoutingUtil.LoginController.OnLoginListener.onLogin: ", "case:ROUTING_IM_REDPACKET_DETAIL");
                            // Needs a red-packet bundle stored in EpaPluginConfig beforehand.
                            // Without one, this key does nothing after login.
                            if (EpaPluginConfig.getRedPacketBundle() != null) {
                                Bundle bundle = EpaPluginConfig.getRedPacketBundle();
                                DouyaRedEnvelopeUtil.startRedEnvelopeAfterLogin(getActivity(EpaFusionRouter.this), bundle);
                            }
                            break;
                        default:
                            // An unknown non-empty key falls through to openUriWithTitle with
                            // empty arguments.
                            getActivity(EpaFusionRouter.this).openUriWithTitle("", false, "");
                            break;
                    }
                }
            }
        }
    };


    /**
     * Status "0" opens the withdraw-authorize screen with authFlag passed as an extra. Status "1"
     * opens the balance screen. Any other status opens nothing. The stored activity field is used,
     * so route() must have set it.
     */
    public final void openAccountPage() {
        AccountStatusHelper.getInstance().checkStatus(activity, new AccountStatusHelper.AccountStatusListener() {

            @Override
            public void IUserAccountStatus(String status, String authFlag) {
                if ("0".equals(status)) {
                    Intent intent = new Intent(getActivity(EpaFusionRouter.this), WithdrawAuthorizeActivity.class);
                    intent.putExtra("authFlag", authFlag);
                    getActivity(EpaFusionRouter.this).launchActivity(intent);
                } else if ("1".equals(status)) {
                    Intent intent = new Intent(getActivity(EpaFusionRouter.this), AccountBalanceActivity.class);
                    getActivity(EpaFusionRouter.this).launchActivity(intent);
                }
            }
        });
    }

    /**
     * Lazy creation with no locking, so callers are expected to use it from one thread.
     */
    public static EpaFusionRouter getInstance() {
        if (instance == null) {
            instance = new EpaFusionRouter();
        }
        return instance;
    }

    /**
     * A non-plugin or destroyed activity makes the call return before any field is touched, which
     * leaves an earlier request's state in place.
     */
    public void route(Activity activity, String routeKey, String url, int routeType) {

        if (!(activity instanceof EPAPluginBaseActivity)) {
            return;
        }
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }
        // All four fields are assigned before the login check, so the listener reads this call's
        // values whether it runs now or later.
        this.activity = (EPAPluginBaseActivity) activity;
        this.routeKey = routeKey;
        this.routeUrl = url;
        this.routeType = routeType;
        // Already logged in: the listener runs synchronously with true. Otherwise it is registered
        // first and the activity's login is triggered, so the result is delivered to it.
        if (LoginController.loggedIn) {
            loginListener.onLogin(true);
        } else {
            LoginController.getInstance().addLoginListener(loginListener);
            this.activity.login();
        }

    }

    /**
     * 判断url是否是插件scheme的链接
     */
    public static boolean isPluginUrl(String url) {
        boolean flag = false;
        if (TextUtils.isEmpty(url)) {
            return flag;
        }
        try {
            Uri uri = Uri.parse(url);
            String schema = uri.getScheme();
            String pageType = uri.getQueryParameter("PageCode");
            if (TextUtils.isEmpty(schema)
                    || TextUtils.isEmpty(pageType)
                    || !"yfbPlugin".equals(schema)) {
                    if (url.startsWith("yfbPlugin")) {
                        flag = true;
                    }
            } else {
                flag = true;
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return flag;
    }

    /**
     * These static accessors let the anonymous listeners reach the route fields by passing the
     * instance in explicitly.
     */
    public static int getRouteType(EpaFusionRouter epaFusionRouter) {
        return epaFusionRouter.routeType;
    }

    public static EPAPluginBaseActivity getActivity(EpaFusionRouter epaFusionRouter) {
        return epaFusionRouter.activity;
    }

    public static String getRouteKey(EpaFusionRouter epaFusionRouter) {
        return epaFusionRouter.routeKey;
    }

    public static String getRouteUrl(EpaFusionRouter epaFusionRouter) {
        return epaFusionRouter.routeUrl;
    }

    public static void triggerAccountPage(EpaFusionRouter epaFusionRouter) {
        epaFusionRouter.openAccountPage();
    }

    /**
     * 拉起付款码
     */
    public void startPaymentCode(final Activity activity) {
        // Configures the payment-code screen with the plugin app id, source type, channel and the
        // Volley controller's cookie store. The listener then bridges each navigation request of
        // that screen to the plugin's own verify, auth, login and web flows.
        PaymentCodeBuilder.Companion.getBuilder()
                .setAppId(PluginConfig.getAppId())
                .setSource(SourceConfig.SourceType.SN_ANDROID)
                .setChannel(EpaPluginConfig.getChannelSource())
                .setCookieStore(VolleyRequestController.getInstance().getCookieStore())
                .setVersion("3.14.1")
                .setListener(new PaymentCodeBuilder.PaymentCodeListener() {
                    @Override
                    public void gotoMetroPayCode(Activity activity) {
                        MetroRouter.INSTANCE.startMetroPayCode(activity, "");
                    }

                    @Override
                    public void gotoResetPayPwd(@NotNull Activity activity, @NotNull final Function1<? super Boolean, Unit> function1) {
                        // The verification result is passed back to the payment-code screen
                        // through its Kotlin function.
                        WebVerifyLauncher.startVerifyOnce(activity, new WebVerifyLauncher.ResultCallback() {
                            @Override
                            public void onResult(boolean success) {
                                function1.invoke(success);
                            }
                        });
                    }

                    @Override
                    public void gotoPayPwdH5(@NotNull Activity activity, boolean isExpress, @NotNull final Function2<? super Boolean, ? super String, Unit> function2) {
                        // Both the success flag and the auth code are forwarded, and isExpress is
                        // passed through to the web flow.
                        WebVerifyLauncher.launchEfw(activity, "1009", new WebVerifyLauncher.WebResultCallback() {
                            @Override
                            public void onResult(boolean success, String authcode) {
                                function2.invoke(success, authcode);
                            }
                        }, isExpress);
                    }

                    @Override
                    public void gotoAML(@NotNull Activity activity, @NotNull Function2<? super Boolean, ? super String, Unit> function2) {
                        return;
                    }

                    @Override
                    public void gotoCollectPrimary(@NotNull Activity activity, @NotNull Function1<? super Boolean, Unit> function1) {
                        return;
                    }

                    @Override
                    public void gotoPrimary(@NotNull Activity activity, @NotNull final Function1<? super Boolean, Unit> function1) {

                        // Completion of the auth flow is reported back through function1 with its
                        // success value.
                        EfwAuthLauncher.startAuthWithCompletion(activity, "", new EfwAuthLauncher.CompletionCallback() {
                            @Override
                            public void onCompleted(boolean success) {
                                function1.invoke(success);
                            }
                        });
                    }

                    @Override
                    public void gotoSnCardCode() {
                        // Uses the activity given to startPaymentCode, not one supplied by the
                        // payment-code screen.
                        startSnCard(activity);
                    }

                    @Override
                    public void gotoStaffCode() {
                        return;
                    }

                    @Override
                    public void gotoRxdCashier(@NotNull String s) {
                        // The string argument is forwarded unchanged as the third argument, with
                        // true as the second.
                        LoginHelper.INSTANCE.startEfpPay(activity, true, s);
                    }

                    @Override
                    public void gotoUnionCode() {
                        return;
                    }

                    @Override
                    public void gotoCustomerService(@NotNull Activity activity, @NotNull Function1<? super Boolean, Unit> function1) {
                        return;
                    }

                    @Override
                    public void gotoH5WebVIew(@NotNull Context context, @NotNull String url, @NotNull String orderPath) {
                        // An empty orderPath opens url as given. Otherwise url is ignored and an
                        // order-detail URL is built. For example, orderPath "123" gives
                        // getOrderDetailUrl() + "&orderNo=123&goodtype=011001#info", which appends
                        // with "&", so it relies on the base URL already carrying a query.
                        if (TextUtils.isEmpty(orderPath)) {
                            EfwProxy.Companion.start(context, url);
                        } else {
                            String orderUrl = AppConfig.getInstance().getOrderDetailUrl() + "&orderNo=" + orderPath + "&goodtype=011001#info";
                            EfwProxy.Companion.start(context, orderUrl);
                        }
                    }

                    @Override
                    public void needLogon(@NotNull final Function0<Unit> function) {
                        // Runs function only on a successful login. It is registered before
                        // requestLogin so the result is not missed.
                        LoginController.getInstance().addLoginListener(new LoginController.LoginResultListener() {
                            @Override
                            public void onLogin(boolean isLogin) {
                                if (isLogin) {
                                    function.invoke();
                                }
                            }
                        });
                        requestLogin(EpaFusionRouter.this, activity);
                    }
                })
                .start(activity);
    }

    /**
     * 跳转易付宝页面
     */
    public final void startEfwPage(Context context, String url) {
        EfwProxy.Companion.start(context, url);
    }

    /**
     * Clears the logged-in flag. When AppInfoHelper.isOnline() is true, it returns if a login is
     * already pending. Otherwise it marks one pending, shows the progress dialog and starts trust
     * login.
     */
    public final void startLoginFlow(final Activity activity) {
        LoginController.loggedIn = false;
        if (AppInfoHelper.isOnline()) {
            if (LoginController.loginPending || LoginController.loggedIn) {
                return;
            }
            // The pending flag is set before the trust login starts, so a repeated call arriving
            // meanwhile returns at the check above.
            LoginController.loginPending = true;
            ProgressViewDialogHelper.getInstance().show(activity);
            LoginController.getInstance().toTrustLogin(activity);
        } else {
            // When isOnline is false, the host's fusion listener is asked to perform an external
            // login. On success the whole flow restarts and checks isOnline again. On failure
            // nothing further happens.
            EpaPluginConfig.getFusionListener().callExternalLogin(new EPAFusionProxy.EPAExternalLoginListener() {
                @Override
                public void externalLoginResult(boolean isSuccess) {
                    if (isSuccess) {
                        requestLogin(EpaFusionRouter.this, activity);
                    }
                }
            });
        }
    }

    /**
     * Static bridge so anonymous classes can start the login flow on a given router instance.
     */
    public static void requestLogin(EpaFusionRouter epaFusionRouter, Activity activity) {
        epaFusionRouter.startLoginFlow(activity);
    }

    /**
     * Static bridge to startEfwPage, used by the card helper's URL callback.
     */
    public static void launchEfwPage(EpaFusionRouter epaFusionRouter, Context context, String url) {
        epaFusionRouter.startEfwPage(context, url);
    }

}
