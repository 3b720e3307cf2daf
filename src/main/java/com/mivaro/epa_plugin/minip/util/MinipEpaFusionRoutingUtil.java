/*
 * Parses a routing URL and, once the user is logged in, sends the user to a web page, a
 * mini-program loader or one of several native wallet screens chosen by the URL's key query
 * parameter. routingTo stores the caller's activity, and analysisUrl resets and then fills the
 * shared routing fields (jump type, url, routing key, parameter map). loginListener then reads
 * those fields, either at once when already logged in or later after trust login finishes. The
 * instance is a lazily created singleton, so each routingTo call on a live activity overwrites the
 * fields, and every later callback uses the activity stored last. The password, real-name and
 * mobile-change flows chain dialogs and launchers through callbacks, and isBindMobileToAuth
 * carries state from bindMobile into the completion of toAuth.
 */
package com.mivaro.epa_plugin.minip.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.mivaro.epa.sminip.proxy.SNFMPProxy;
import com.mivaro.epa_plugin.EPAFusionProxy;
import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.account.modifymobile.ModifyMobileLauncher;
import com.mivaro.epa_plugin.account.paymanage.PayManageActivity;
import com.mivaro.epa_plugin.account.updateidcard.UpdateIdcardGuildActivity;
import com.mivaro.epa_plugin.account.AccountStatusHelper;
import com.mivaro.epa_plugin.assets.AccountBalanceActivity;
import com.mivaro.epa_plugin.assets.WithdrawAuthorizeActivity;
import com.mivaro.epa_plugin.quickpay.AuthLauncher;
import com.mivaro.epa_plugin.quickpay.EfwAuthLauncher;
import com.mivaro.epa_plugin.bankcardmanager.BankCardLauncher;
import com.mivaro.epa_plugin.config.AppConfig;
import com.mivaro.epa_plugin.config.PluginConfig;
import com.mivaro.epa_plugin.login.LoginController;
import com.mivaro.epa_plugin.net.VolleyRequestController;
import com.mivaro.epa_plugin.redenvelope.DouyaRedEnvelopeUtil;
import com.mivaro.epa_plugin.utils.ActivityUtils;
import com.mivaro.epa_plugin.utils.RandomNumHelper;
import com.mivaro.epa_plugin.utils.MetroRouter;
import com.mivaro.epa_plugin.utils.UserInfoUtils;
import com.mivaro.epa_plugin.utils.custom_view.AppInfoHelper;
import com.mivaro.epa_plugin.utils.custom_view.MyHintDialog2;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;
import com.mivaro.epa_plugin.verify.PayPwdDialogHelper;
import com.mivaro.epa_plugin.verify.WebVerifyLauncher;
import com.mivaro.epa_plugin.webview.EfwProxy;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.exchangerandomnum.connector.ExchangeRmdNumInterface;
import com.mivaro.mobile.epa.kits.common.SourceConfig;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.paymentcode.PaymentCodeBuilder;
import com.mivaro.mobile.epa.sncard.SNCardHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public class MinipEpaFusionRoutingUtil {

    private final static String TAG = "MinipEpaFusionRoutingUtil";

    /**
     * Created on the first getInstance call and kept for the process, so the routing fields below
     * survive between routingTo calls.
     */
    private static MinipEpaFusionRoutingUtil epaFusionRoutingUtil;

    /** 区分跳转类型：Native功能入口；外链；SNMP **/
    private int mJumpType;

    /** 跳转URL **/
    private String mUrl;
    /**
     * Holds the key query value only when analysisUrl took the native branch; it is null for web,
     * SNMP and rejected URLs.
     */
    private String mRoutingKey;
    /**
     * Set only by routingTo, and used by every flow method and callback here, so the public flow
     * methods such as findPwd or bindMobile need routingTo to have run first.
     */
    private Activity mActivity;
    /**
     * Holds every query parameter except the key one, and is non-null only on the native branch;
     * it is passed unchanged to toMetroPayCode.
     */
    private HashMap<String, String> mParameterMap;

    /** 无参数-权益中心**/
    public static final String ROUTING_HOME = "myWalletPage";
    /** 无参数-银行卡 **/
    public static final String ROUTING_BANKCARD = "myWalletBankCard";
    /** 无参数-优惠券 **/
    public static final String ROUTING_COUPON = "myWalletCoupon";
    /** 无参数-我的账单**/
    public static final String ROUTING_BILL = "myWalletBill";
    /** 无参数-收付款码 **/
    public static final String ROUTING_PAYCODE = "myWalletPayCode";
    /** 无参数-充值缴费**/
    public static final String ROUTING_CZJF = "myWalletCzjf";
    /** 无参数-帮助中心(客户端)**/
    public static final String ROUTING_HELP = "myWalletHelp";
    /** 无参数-红包消息详情页 **/
    public static final String ROUTING_IM_REDPACKET_DETAIL = "myWalletIMRedPacketDetail";
    /** 含参数-支付密码相关**/
    public static final String ROUTING_PAYPASSWORD = "myWalletPayPasscode";
    /** 含参数-余额**/
    public static final String ROUTING_YUE = "yue";

    /** 含参数设置支付密码**/
    public static final String ROUTEKEY_SETPAYPWD = "setpaypwd";
    /** 含参数忘记支付密码**/
    public static final String ROUTEKEY_FINDPAYPWD = "resetpaypwd";
    /** 含参数跳转认证**/
    public static final String ROUTEKEY_TOREALNAME = "protocolNavi";
    /**
     * Dispatched to toRealName exactly like ROUTEKEY_TOREALNAME; the plain or advanced flow is
     * then picked by the auth flag in auth_click, not by which key arrived.
     */
    public static final String ROUTEKEY_TOADVANCEREALNAME = "seniorRealNameNavi";
    /** 含参数修改银行卡预留手机号**/
    public static final String ROUTEKEY_BINDMOBILE = "changemobile";
    /** 含参数支付设置**/
    public static final String ROUTEKEY_PAYSETTING = "paymentSetting";
    /** 含参数：跳转话费充值**/
    public static final String ROUTING_CZJF2 = "czjf";
    /** 无参数-实名认证完善页面**/
    public static final String ROUTEKEY_UPDATE_IDCARD_GUILD = "updateIdcardGuild";
    /**
     * Name of the query parameter that selects the route; analysisUrl leaves it out of
     * mParameterMap.
     */
    private static final String KEY = "key";
    /**
     * When the key equals this value and the scheme matches SCHEME, the url query parameter is
     * opened in the web container; the SNMP value below works the same way but loads through
     * SNFMPProxy.
     */
    public static final String WEB_VALUE = "web";
    public static final String SNMP_VALUE = "snmp";

    /**
     * The only native route that receives mParameterMap, which it passes on to
     * MetroRouter.openPayCode.
     */
    public static final String ROUTEKEY_METRO_PAY_CODE = "metroPayCode";

    /**
     * Query parameter carrying the target address for the web and SNMP jump types.
     */
    public static final String KEY_URL = "url";

    /**
     * URIs with any other scheme are never routed: analysisUrl leaves the key null, so
     * loginListener logs and stops.
     */
    private static final String SCHEME = "com.mivaro.jr";

    /**
     * Values of mJumpType; analysisUrl resets it to native first, so a rejected URL ends as native
     * with no routing key.
     */
    private static final int JUMPTYPE_NATIVE = 0;
    private static final int JUMPTYPE_WEB = 1;
    private static final int JUMPTYPE_SNMP = 2;

    /**
     * Dispatches the parsed route. routingTo calls it directly when already logged in, and
     * otherwise registers it with LoginController so it runs after trust login. A failed login or
     * a finished activity ends the flow with nothing shown.
     */
    private LoginController.LoginResultListener loginListener = new LoginController.LoginResultListener() {
        @Override
        public void onLogin(boolean isSuccess) {
            if (ActivityUtils.isActivityFinished(mActivity)) {
                return;
            }
            if (isSuccess) {
                if (mJumpType == JUMPTYPE_WEB) {
                    if (TextUtils.isEmpty(mUrl)) {
                        return;
                    }
                    EfwProxy.Companion.start(mActivity, mUrl);
                } else if (mJumpType == JUMPTYPE_SNMP) {
                    if (TextUtils.isEmpty(mUrl)) {
                        return;
                    }
                    SNFMPProxy.getInstance().loadSMP(mActivity, mUrl);
                } else {
                    // Reached for native routes and for URLs that analysisUrl rejected, since both
                    // leave the jump type native; the rejected ones stop here.
                    if (TextUtils.isEmpty(mRoutingKey)) {
                        LogUtils.e(TAG, "没有跳转的参数，routeKey:" + mRoutingKey);
                        return;
                    }
                    switch (mRoutingKey) {
                        case ROUTING_BANKCARD://银行卡
                            // With auth flag "01" the bank card page is only reachable through a
                            // confirm dialog that first runs the auth flow; any other flag value
                            // opens it directly.
                            if ("01".equals(UserInfoUtils.getAuthFlagSimple2())) {//未实名
                                MyHintDialog2.dismissDialog();
                                MyHintDialog2.showMessageDialog(mActivity.getString(R.string.epafusion_toauth),
                                        mActivity.getString(R.string.epafusion_toauth_cancel), mActivity.getString(R.string.epafusion_toauth_go),
                                        null, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The dialog is dismissed right after the auth flow
                                                // is launched, without waiting for it; the bank card
                                                // page opens only if auth later completes with
                                                // success true.
                                                EfwAuthLauncher.startAuthWithCompletion(mActivity, "", new EfwAuthLauncher.CompletionCallback() {
                                                    @Override
                                                    public void onCompleted(boolean success) {
                                                        if(success){
                                                            BankCardLauncher.startBankCard(mActivity);
                                                        }
                                                    }
                                                });
                                            MyHintDialog2.dismissDialog();
                                            }
                                        }, mActivity.getFragmentManager(), true);
                            } else {
                                BankCardLauncher.startBankCard(mActivity);
                            }
                            break;
                        case ROUTING_BILL://我的账单
                            EfwProxy.Companion.startMyBills(mActivity, 0);
                            break;
                        case ROUTING_PAYCODE://支付码
                            gotoPayCodeSDK(mActivity);
                            break;
                        case ROUTING_CZJF://充值缴费 - 手机充值缴费
                        case ROUTING_CZJF2://充值缴费 - 手机充值缴费
                            EfwProxy.Companion.startPhoneCharge(mActivity);
                            break;
                        case ROUTING_HELP://帮助中心
                            // The help centre is the H5 address from AppConfig, shown in the same
                            // web container as the web jump type.
                            toCommH5(mActivity, AppConfig.getInstance().getH5Url());
                            break;
                        case ROUTING_YUE://账户余额页面
                            gotoAccount();
                            break;
                        case ROUTING_IM_REDPACKET_DETAIL://跳转红包详情
                            LogUtils.d("SnfPlugin >> " + TAG + ".LoginController.OnLoginListener.onLogin: ", "case:ROUTING_IM_REDPACKET_DETAIL");
                            // The red packet bundle comes from EpaPluginConfig and not from the
                            // URL; when it is null this route does nothing.
                            if (EpaPluginConfig.getRedPacketBundle() != null) {
                                Bundle bundle = EpaPluginConfig.getRedPacketBundle();
                                DouyaRedEnvelopeUtil.startRedEnvelopeAfterLogin(mActivity, bundle);
                            }
                            break;
                        case ROUTEKEY_FINDPAYPWD://忘记支付密码
                            findPwd();
                            break;
                        case ROUTEKEY_SETPAYPWD://设置支付密码
                            setPwd();
                            break;
                        case ROUTEKEY_TOREALNAME://去实名认证
                            toRealName();
                            break;
                        case ROUTEKEY_BINDMOBILE://预留手机号修改
                            bindMobile();
                            break;
                        case ROUTEKEY_PAYSETTING://支付设置
                            paySetting();
                            break;
                        case ROUTEKEY_METRO_PAY_CODE://地铁聚合码
                            toMetroPayCode(mActivity, mParameterMap);
                            break;
                        case ROUTEKEY_UPDATE_IDCARD_GUILD:
                            toUpdateIdcardGuild(mActivity);
                            break;
                        case ROUTEKEY_TOADVANCEREALNAME:
                            toRealName();
                            break;
                        // Any other non-empty key under SCHEME lands here. With an empty url and
                        // showDialog false, toEpa tries the fixed fallback URI and, if no activity
                        // accepts it, opens the epa load page directly.
                        default:
                            toEpa(mActivity, "", mActivity.getString(R.string.load), false, "");
                            break;
                    }
                }
            }
        }
    };

    /**
     * Set to true only by the confirm handler of bindMobile's real-name dialog. toAuth reads and
     * clears it on completion, so only that path continues into the mobile change after a
     * successful auth.
     */
    private boolean isBindMobileToAuth = false;
    /**
     * 实名认证结果回调
     */
    private RouterCallback realNameCallback = new RouterCallback() {
        // Opens PayManageActivity only for request code 154 with RESULT_OK; every other code or
        // result is ignored.
        @Override
        public void invoke(int requestCode, int resultCode, Intent data) {
            if (requestCode == 154 && resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent();
                intent.setClass(mActivity, PayManageActivity.class);
                mActivity.startActivity(intent);
            }
        }
    };

    /**
     * 游客页面返回结果回调
     */
    private RouterCallback guestCallback = new RouterCallback() {
        // Runs only for request code 145 with RESULT_OK. It shows progress, refreshes the random
        // number and then checks the user again: a user who is still a guest is sent back to the
        // guest URL, and anyone else goes on to the mobile change. Results other than SUCCESS only
        // close the progress dialog.
        @Override
        public void invoke(int requestCode, int resultCode, Intent data) {
            if (requestCode == 145 && resultCode == Activity.RESULT_OK) {
                ProgressViewDialogHelper.getInstance().show(mActivity);
                RandomNumHelper.exchangeRandomNum(new ExchangeRmdNumUtil.ExchangeRmdNumListener() {
                    @Override
                    public void callBack(ExchangeRmdNumUtil.ExchangeRmdNumResult result, ExchangeRmdNumInterface connector, String message) {
                        ProgressViewDialogHelper.getInstance().dismiss();
                        switch (result) {
                            case SUCCESS:
                                if (UserInfoUtils.isGuest()) {
                                    try {
                                        toGuestUrl(AppConfig.getInstance().getGuestUrl() + "?backUrl=" + URLEncoder.encode(AppConfig.getInstance().getBackUrl(), "utf-8"));
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    gotoMobileChange();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }
    };

    /**
     * Starts the auth flow and, on completion, copies and clears isBindMobileToAuth before acting.
     * This way a later auth started from another flow does not inherit the flag. The mobile change
     * follows only when auth succeeded and the flag was set.
     */
    private void toAuth() {
        EfwAuthLauncher.startAuthWithCompletion(mActivity, "", new EfwAuthLauncher.CompletionCallback() {
            @Override
            public void onCompleted(boolean success) {
                boolean bindMobileToAuth = isBindMobileToAuth;
                isBindMobileToAuth = false;
                if(success && bindMobileToAuth){
                    gotoMobileChange();
                }

            }
        });
    }

    /**
     * Asks for the pay password first through PayPwdDialogHelper; both onContinue and a successful
     * onResponse lead to auth_click, and cancelling does nothing.
     */
    public void toRealName() {
        PayPwdDialogHelper.getInstance().requirePayPwd(mActivity, new PayPwdDialogHelper.PayPwdCallback() {
            @Override
            public void onContinue() {
                auth_click();
            }

            public void onCancel() {

            }

            @Override
            public void onResponse(boolean success) {
                if (success) {
                    auth_click();
                }
            }
        });
    }

    /**
     * 点击认证按钮
     */
    private void auth_click() {
        // Branches on the simple auth flag: "01" starts toAuth, "02" either shows a
        // pending-application dialog or starts the advanced AuthLauncher flow, and "03" shows an
        // information dialog. Any other value, null included, does nothing.
        String authFlag = UserInfoUtils.getAuthFlagSimple2();
        if ("01".equals(authFlag)) {
            toAuth();
        } else if ("02".equals(authFlag)) {
            if (UserInfoUtils.isExistsAdvanced2()) {
                MyHintDialog2.dismissDialog();
                MyHintDialog2.showMessageDialog("您的高级实名申请已提交，\n请耐心等待审核结果！", "我知道了", "", null, null,
                        mActivity.getFragmentManager());
            } else {
                // The callback only logs; the returned status does not change anything here.
                AuthLauncher.startAuth(mActivity, "", new AuthLauncher.AuthCallback() {
                    @Override
                    public void callback(AuthLauncher.AuthStatus status) {
                        LogUtils.d("高级实名回调执行。。。");
                    }
                });
            }
        } else if ("03".equals(authFlag)) {
            MyHintDialog2.dismissDialog();
            MyHintDialog2.showMessageDialog("您已经是高级实名用户啦", "我知道了", "", null, null, mActivity.getFragmentManager());
        }
    }

    /**
     * Lazily creates the shared instance on first use, and every caller gets the same object with
     * the same routing fields.
     */
    public static MinipEpaFusionRoutingUtil getInstance() {
        if (epaFusionRoutingUtil == null) {
            epaFusionRoutingUtil = new MinipEpaFusionRoutingUtil();
        }
        return epaFusionRoutingUtil;
    }

    private void analysisUrl(String url) {
        LogUtils.d(TAG, "url:" + url);
        mJumpType = JUMPTYPE_NATIVE;
        mUrl = null;
        mRoutingKey = null;
        mParameterMap = null;
        // A string of only spaces, such as "   ", is rejected here just like null or empty.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
            LogUtils.e(TAG, "入参不完整");
            return;
        }
        Uri uri = getStringUri(url.trim());
        if (uri == null) {
            LogUtils.e(TAG, "Uri入参不完整");
            return;
        }
        String routeKey = uri.getQueryParameter(KEY);
        String urlScheme = uri.getScheme();
        HashMap<String, String> map = new HashMap<>();
        // getQueryParameterNames returns each name once, and getQueryParameter returns the first
        // decoded value, so with a=1&a=2 the map holds a=1.
        Set<String> parameterNames = uri.getQueryParameterNames();
        for (String parameterName : parameterNames) {
            String parameterValue = uri.getQueryParameter(parameterName);
            if (!KEY.equals(parameterName)) {
                map.put(parameterName, parameterValue);
            }
        }
        // The scheme must match for the web and SNMP values too; a foreign scheme with key=web
        // falls through to the error branch below.
        if (WEB_VALUE.equals(routeKey) && SCHEME.equals(urlScheme)) {
            mJumpType = JUMPTYPE_WEB;//含参外链
            mUrl = uri.getQueryParameter(KEY_URL);
        } else if (SNMP_VALUE.equals(routeKey) && SCHEME.equals(urlScheme)) {
            mJumpType = JUMPTYPE_SNMP;//SNMP
            mUrl = uri.getQueryParameter(KEY_URL);
        } else if (!(SCHEME.equals(urlScheme)) || TextUtils.isEmpty(routeKey)) {
            LogUtils.e(TAG, "没有跳转的参数");
        } else {
            mJumpType = JUMPTYPE_NATIVE;
            mRoutingKey = routeKey;
            mParameterMap = map;
        }
    }

    /**
     * A finished activity is ignored before any field is touched. Otherwise the activity is stored
     * and the URL parsed, and the route is dispatched at once on the caller's thread when
     * LoginController.loggedIn is set. If not, loginListener is registered and trust login is
     * started.
     */
    public void routingTo(Activity activity, String url) {
        if (ActivityUtils.isActivityFinished(activity)) return;
        mActivity = activity;
        analysisUrl(url);
        if (LoginController.loggedIn) {
            loginListener.onLogin(true);
        } else {
            LoginController.getInstance().addLoginListener(loginListener);
            doTrustLogin(mActivity);
        }
    }

    /**
     * Marks the user as logged out, then starts at most one trust login at a time. loginPending
     * stops routing, SN card and pay code callers from sending duplicate requests while one is
     * still running, and their listeners simply wait for its result.
     */
    private void doTrustLogin(final Activity context) {
        LoginController.loggedIn = false;
        if (AppInfoHelper.isOnline()) {
            if (!LoginController.loginPending && !LoginController.loggedIn) {
                LoginController.loginPending = true;
                ProgressViewDialogHelper.getInstance().show(context);
                LoginController.getInstance().toTrustLogin(context);
            }
        } else {
            // When AppInfoHelper.isOnline() is false, the host's external login is asked for
            // instead, and only a successful result retries this method; a failed result leaves
            // registered listeners uncalled.
            EpaPluginConfig.getFusionListener().callExternalLogin(new EPAFusionProxy.EPAExternalLoginListener() {
                @Override
                public void externalLoginResult(boolean isLoginSuccess) {
                    if (isLoginSuccess) {
                        doTrustLogin(context);
                    }
                }
            });
        }
    }

    /**
     * Returns null for an empty string or when parsing throws, and the caller treats null as
     * invalid input.
     */
    private Uri getStringUri(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                return Uri.parse(url);
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static boolean isNativeApp(String str) {
        boolean isNativeApp = false;
        if (!TextUtils.isEmpty(str)) {
            try {
                Uri uri = Uri.parse(str);
                String scheme = uri.getScheme();
                String pageCode = uri.getQueryParameter("PageCode");
                if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(pageCode)) {
                    isNativeApp = "yfbPlugin".equals(scheme);
                }
                if (str.startsWith("yfbPlugin")) isNativeApp = true;
            } catch (Exception e) {
                isNativeApp = false;
                LogUtils.e(e);
            }
        }
        return isNativeApp;
    }

    private void toCommH5(Context context, String url) {
        EfwProxy.Companion.start(context, url);
    }

    /**
     * Fires an implicit intent for the given URL, or for the fixed fallback URI when the URL is
     * empty. If starting it throws, the epa load page is opened, either directly or behind a
     * dialog whose confirm button opens it. hintmessage and hintbutton matter only when showDialog
     * is true.
     */
    private void toEpa(final Activity context, String hintmessage, String hintbutton, boolean showDialog, String url) {
        Intent intent = new Intent();
        intent.setData(!TextUtils.isEmpty(url) ? Uri.parse(url) : Uri.parse("www://wallet.example"));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            if (showDialog) {
                MyHintDialog2.dismissDialog();
                MyHintDialog2.showMessageDialog(hintmessage, context.getString(R.string.cancel),
                        hintbutton, null, new View.OnClickListener()

                        {
                            @Override
                            public void onClick(View v) {
                                toEpaload(context);
                                MyHintDialog2.dismissDialog();
                            }
                        }, context.getFragmentManager(), false
                );
            } else {
                toEpaload(context);
            }
        }
    }

    /**
     * Opens the configured epa load page in the web container; it is the fallback for both
     * branches of toEpa.
     */
    private void toEpaload(Context context) {
        toCommH5(context, AppConfig.getInstance().getEpaLoadUrl());
    }

    /**
     * Opens the withdraw authorize page (passing authFlag as an extra) for status "0", or the
     * balance page for "1"; any other status opens nothing.
     */
    private void gotoAccount() {
        AccountStatusHelper.getInstance().checkStatus(mActivity, new AccountStatusHelper.AccountStatusListener() {
            @Override
            public void IUserAccountStatus(String status, String authFlag) {
                if ("0".equals(status)) {//去开通
                    Intent intent = new Intent(mActivity, WithdrawAuthorizeActivity.class);
                    intent.putExtra("authFlag", authFlag);
                    mActivity.startActivity(intent);
                } else if ("1".equals(status)) {//已开通
                    Intent intent = new Intent(mActivity, AccountBalanceActivity.class);
                    mActivity.startActivity(intent);
                }
            }
        });
    }

    /**
     * For users whose info is full, only the pay password helper's onContinue starts verification,
     * and onResponse does nothing even on success. Other users get the real-name dialog, whose
     * auth does not continue into the password flow because isBindMobileToAuth stays false.
     */
    public void findPwd() {
        if (UserInfoUtils.isUserInfoFull2()) {
            PayPwdDialogHelper.getInstance().requirePayPwd(mActivity, new PayPwdDialogHelper.PayPwdCallback() {
                @Override
                public void onContinue() {
                    WebVerifyLauncher.startVerifyNoCallback(mActivity);
                }

                @Override
                public void onResponse(boolean success) {
                }

                public void onCancel() {
                }
            });
        } else {
            MyHintDialog2.showRealNameDialog(mActivity.getFragmentManager(), false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                                    toAuth();
                    MyHintDialog2.dismissDialog();
                }
            }, null);
        }
    }

    /**
     * Works like findPwd, except that onContinue starts WebVerifyLauncher.startVerify with a null
     * callback instead of startVerifyNoCallback.
     */
    public void setPwd() {
        if (UserInfoUtils.isUserInfoFull2()) {
            PayPwdDialogHelper.getInstance().requirePayPwd(mActivity, new PayPwdDialogHelper.PayPwdCallback() {
                @Override
                public void onContinue() {
                    WebVerifyLauncher.startVerify(mActivity, null);
                }

                @Override
                public void onResponse(boolean success) {
                }

                public void onCancel() {
                }
            });
        } else {
            MyHintDialog2.showRealNameDialog(mActivity.getFragmentManager(), false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                                    toAuth();
                    MyHintDialog2.dismissDialog();
                }
            }, null);
        }
    }

    /**
     * Guests go to the guest URL flow, which later leads to the mobile change, and return early.
     * Simply authenticated users go straight to gotoMobileChange. Everyone else gets the real-name
     * dialog.
     */
    public void bindMobile() {
        if (UserInfoUtils.isGuest()) {
            try {
                toGuestUrl(AppConfig.getInstance().getGuestUrl() + "?backUrl=" + URLEncoder.encode(AppConfig.getInstance().getBackUrl(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return;
        }
        if (UserInfoUtils.isSimpleAuthed()) {
            gotoMobileChange();
        } else {
            MyHintDialog2.showRealNameDialog(mActivity.getFragmentManager(), false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toAuth();
                    MyHintDialog2.dismissDialog();
                    // toAuth reads this flag only inside its completion callback, which is why
                    // setting it after toAuth is called still routes a successful auth into
                    // gotoMobileChange.
                    isBindMobileToAuth = true;
                }
            }, null);
        }
    }

    /**
     * Puts the pay password check in front of the mobile change; onContinue or a successful
     * onResponse opens it, and cancelling does nothing.
     */
    private void gotoMobileChange() {
        PayPwdDialogHelper.getInstance().requirePayPwd(mActivity, new PayPwdDialogHelper.PayPwdCallback() {
            @Override
            public void onContinue() {
                //修改手机号
                toModifyMobile();
            }

            @Override
            public void onResponse(boolean success) {
                if (success) {
                    //修改手机号
                    toModifyMobile();
                }
            }

            public void onCancel() {
            }
        });
    }

    /**
     * On success it closes the progress dialog, which the guest flows may have left showing; on
     * failure the dialog is left as it is.
     */
    private void toModifyMobile() {
        ModifyMobileLauncher.launchEfwAuth(mActivity, new ModifyMobileLauncher.AuthCompletionListener() {
            @Override
            public void onCompleted(boolean success) {
                if (success) {
                    ProgressViewDialogHelper.getInstance().dismiss();
                }
            }
        });
    }

    /**
     * Reports the click, then starts the SN card flow, which hands back a URL to open in the web
     * container. When that flow needs a login, a one-off listener forwards the login result to it
     * before trust login starts, so a login already pending still reaches it.
     */
    public void go2SnCardCode(final Activity context) {
        // 点击上报
        AppInfoHelper.reportClick(context, R.string.sn500004);
        SNCardHelper.start(context, 0, "02", new SNCardHelper.CallBack() {
            @Override
            public void onGetUrl(String url) {
                toCommH5(context, url);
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
                doTrustLogin(context);
            }
        });
    }
    /**
     * Opens the ID card update guide on the given activity; it needs no login state or parameters
     * beyond the activity.
     */
    private void toUpdateIdcardGuild(Activity activity) {
        Intent updateIdcardIntent = new Intent(activity, UpdateIdcardGuildActivity.class);
        activity.startActivity(updateIdcardIntent);
    }

    /**
     * Configures the payment code SDK with the plugin's app id, source, channel and the shared
     * Volley cookie store, so SDK requests carry the same session. The listener routes the SDK's
     * navigation and login requests back into the plugin's own launchers, and then the SDK is
     * started on the given activity.
     */
    public void gotoPayCodeSDK(final Activity context) {
        PaymentCodeBuilder.Companion.getBuilder()
                .setAppId(PluginConfig.getAppId())//appid
                .setSource(SourceConfig.SourceType.SN_ANDROID)//source
                .setChannel(EpaPluginConfig.getChannelSource())//渠道号
                .setCookieStore(VolleyRequestController.getInstance().getCookieStore())//cookie
                .setVersion("3.14.1")//插件版本
                .setListener(new PaymentCodeBuilder.PaymentCodeListener() {
                    /**
                     * 需要在外部处理跳转H5页面逻辑
                     */
                    @Override
                    public void gotoH5WebVIew(@NotNull Context mContext, @NotNull String payUrl, @NotNull String orderNo) {
                        // With no order number the SDK's payUrl is opened as given. Otherwise the
                        // configured pay code URL is extended with orderNo, a fixed goodtype value
                        // and an #info fragment; the & means the configured URL is expected to
                        // have a query already.
                        if(TextUtils.isEmpty(orderNo)){
                            EfwProxy.Companion.start(mContext, payUrl);
                        } else{
                            String url = AppConfig.getInstance().getPayCodeUrl() + "&orderNo=" + orderNo + "&goodtype=011001#info";
                            EfwProxy.Companion.start(mContext, url);
                        }
                    }

                    @Override
                    public void gotoMetroPayCode(@NotNull Activity activity) {
                        // Opens the metro pay code through MetroRouter with an empty string
                        // argument, not with a parsed parameter map.
                        MetroRouter.INSTANCE.startMetroPayCode(activity, "");
                    }

                    @Override
                    public void gotoAML(@NotNull Activity activity, @NotNull Function2<? super Boolean, ? super String, Unit> function2) {

                    }

                    @Override
                    public void gotoStaffCode() {

                    }

                    @Override
                    public void gotoUnionCode() {

                    }

                    @Override
                    public void gotoCollectPrimary(@NotNull Activity activity, @NotNull Function1<? super Boolean, Unit> function1) {

                    }

                    @Override
                    public void gotoRxdCashier(@NotNull String url) {

                    }

                    /**
                     * 密码相关H5
                     */
                    @Override
                    public void gotoPayPwdH5(@NotNull Activity activity, boolean b, @NotNull final Function2<? super Boolean, ? super String, Unit> function2) {
                        // Launches the web verify flow with a fixed scene code and passes the
                        // SDK's boolean flag through; the result and message go back to the SDK's
                        // function unchanged.
                        WebVerifyLauncher.launchEfw(activity, "1009", new WebVerifyLauncher.WebResultCallback() {
                            @Override
                            public void onResult(boolean b, String s) {
                                function2.invoke(b, s);
                            }
                        }, b);
                    }

                    /**
                     * 二级密码解锁
                     */
                    @Override
                    public void gotoPrimary(@NotNull Activity activity, @NotNull final Function1<? super Boolean, Unit> function1) {
                        // Runs the same auth flow used elsewhere here and reports its success flag
                        // straight back to the SDK.
                        EfwAuthLauncher.startAuthWithCompletion(activity, "", new EfwAuthLauncher.CompletionCallback() {
                            @Override
                            public void onCompleted(boolean success) {
                                function1.invoke(success);
                            }
                        });
                    }

                    /**
                     * 重置支付密码
                     */
                    @Override
                    public void gotoResetPayPwd(@NotNull Activity activity, @NotNull final Function1<? super Boolean, Unit> function1) {
                        // Runs a single verify pass and returns its boolean result to the SDK.
                        WebVerifyLauncher.startVerifyOnce(activity, new WebVerifyLauncher.ResultCallback() {
                            @Override
                            public void onResult(boolean b) {
                                function1.invoke(b);
                            }
                        });
                    }

                    @Override
                    public void gotoCustomerService(Activity activity, Function1<? super Boolean, Unit> function1) {

                    }

                    // The SDK's continuation runs only after a successful login; on failure it is
                    // never called. Trust login starts after the listener is registered, so a
                    // result that arrives at once is not missed.
                    @Override
                    public void needLogon(@NotNull final Function0<Unit> function0) {
                        LoginController.getInstance().addLoginListener(new LoginController.LoginResultListener() {
                            @Override
                            public void onLogin(boolean isSuccess) {
                                if(isSuccess){
                                    function0.invoke();
                                }
                            }
                        });
                        doTrustLogin(context);
                    }

                    @Override
                    public void gotoSnCardCode() {
                        // Reuses the SDK's own starting activity, not mActivity, for the SN card
                        // flow.
                        go2SnCardCode(context);
                    }
                }).start(context);
    }

    /**
     * Its gate uses the user object from ExchangeRmdNumUtil rather than UserInfoUtils. Full users
     * go through handleHasSetPayPwd; others are offered auth.
     */
    public void paySetting() {
        if (ExchangeRmdNumUtil.getUser().isUserInfoFull()) {
            Intent intent = new Intent();
            intent.setClass(mActivity, PayManageActivity.class);
            handleHasSetPayPwd(intent);

        } else {
            MyHintDialog2.showRealNameDialog(mActivity.getFragmentManager(), true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                                        // After a successful auth from this dialog
                                        // PayManageActivity opens directly, without the pay
                                        // password check used on the full-info path.
                                        EfwAuthLauncher.startAuthWithCompletion(mActivity, "", new EfwAuthLauncher.CompletionCallback() {
                                            @Override
                                            public void onCompleted(boolean success) {
                                                if(success){
                                                    Intent intent = new Intent();
                                                    intent.setClass(mActivity, PayManageActivity.class);
                                                    mActivity.startActivity(intent);
                                                }
                                            }
                                        });
                                        MyHintDialog2.dismissDialog();
                }
            }, null);
        }
    }

    /**
     * Only users with a logon id are asked for the pay password; for anyone else this method does
     * nothing and the intent is never started. For those users, onContinue or a successful
     * onResponse starts the prepared intent.
     */
    private void handleHasSetPayPwd(final Intent intent) {
        if (UserInfoUtils.hasLogonId()) {
            PayPwdDialogHelper.getInstance().requirePayPwd(mActivity, new PayPwdDialogHelper.PayPwdCallback() {
                @Override
                public void onContinue() {
                    mActivity.startActivity(intent);
                }

                @Override
                public void onResponse(boolean success) {
                    if (success) {
                        mActivity.startActivity(intent);
                    }
                }

                public void onCancel() {
                }
            });
        }
    }

    /**
     * Opens the guest URL in the web container only when it starts with http, which covers https
     * too; empty or other URLs are ignored.
     */
    private void toGuestUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http")) {
            EfwProxy.Companion.start(mActivity, url, new EfwProxy.EfwCallBack() {
                @Override
                public void onResult(boolean hasReceivedCallBack, @NonNull String response) {
                    // Only a page that reported a callback triggers the refresh. Each repeat
                    // reopens the guest page from a new callback, so the loop repeats while the
                    // user stays a guest and ends when they close the page without a callback.
                    if (hasReceivedCallBack) {
                        ProgressViewDialogHelper.getInstance().show(mActivity);
                        /*
                         * 先更换随机数，然后查询用户是否是游客
                         * 用户是游客需要重复上面的步骤
                         * 最后不是游客，跳转手机号修改
                         */
                        RandomNumHelper.exchangeRandomNum(new ExchangeRmdNumUtil.ExchangeRmdNumListener() {
                            @Override
                            public void callBack(ExchangeRmdNumUtil.ExchangeRmdNumResult result, ExchangeRmdNumInterface connector, String message) {
                                ProgressViewDialogHelper.getInstance().dismiss();
                                switch (result) {
                                    case SUCCESS:
                                        if (UserInfoUtils.isGuest()) {
                                            try {
                                                String guestUrl = AppConfig.getInstance().getGuestUrl();
                                                guestUrl += "?backUrl=" + URLEncoder.encode(AppConfig.getInstance().getBackUrl(), "utf-8");
                                                toGuestUrl(guestUrl);
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            gotoMobileChange();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * parameterMap is the non-null map built by analysisUrl on the native branch, and may be empty
     * when the URL had only the key parameter.
     */
    private void toMetroPayCode(Activity activity, HashMap<String, String> parameterMap) {
        MetroRouter.INSTANCE.openPayCode(activity, parameterMap);
    }
}
