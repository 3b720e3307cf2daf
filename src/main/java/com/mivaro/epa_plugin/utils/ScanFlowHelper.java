/*
 * Drives what happens after a code is scanned. It first makes sure the user is logged in, then
 * passes the content to the scan module with callbacks for re-login, real-name auth, bills, web
 * pages and face pay. Login state lives in static LoginController fields (userName, loggedIn,
 * loginPending) that these methods read and write. loginPending keeps a second login from starting
 * while one is outstanding. handleScanResult is the entry point: it resets state when the app
 * token changed, then goes through ensureLogin, which either answers at once or registers the
 * listener and starts a login.
 */
package com.mivaro.epa_plugin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivaro.epa_plugin.EPAFusionProxy;
import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.quickpay.AuthLauncher;
import com.mivaro.epa_plugin.quickpay.EfwAuthLauncher;
import com.mivaro.epa_plugin.facepay.activity.OpenFacePayActivity;
import com.mivaro.epa_plugin.login.LoginController;
import com.mivaro.epa_plugin.net.VolleyRequestController;
import com.mivaro.epa_plugin.scan.EfsProxy;
import com.mivaro.epa_plugin.scan_code.ScanToAdvacedAuthActivity;
import com.mivaro.epa_plugin.utils.custom_view.AppInfoHelper;
import com.mivaro.epa_plugin.utils.custom_view.MyHintDialog2;
import com.mivaro.epa_plugin.verify.PayPwdDialogHelper;
import com.mivaro.epa_plugin.webview.EfwProxy;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public class ScanFlowHelper {

    /**
     * @param activity
     */
    public static void startScanFlow(Activity activity) {
        // Starts the auth flow through launchPage; the outcome is not reported back.
        launchPage(activity);
    }

    /**
     * 登录流程不做任何处理，无回调结果
     */
    public static void login(final Context context) {
        performLogin(context);
    }

    /**
     * 带回调的login流程
     *
     * @param context
     * @param listener
     */
    public static void loginWithCallback(final Context context, final LoginController.LoginResultListener listener) {
        ensureLogin(context, listener);
    }

    /**
     * @param activity
     */
    public static void launchPage(final Activity activity) {
        // Passes null as the second argument and an empty callback, so the auth result never
        // reaches the caller.
        AuthLauncher.startAuth(activity, null, new AuthLauncher.AuthCallback() {
            @Override
            public void callback(AuthLauncher.AuthStatus status) {
                // 目前无处理
            }
        });
    }

    /**
     * 实际调用登录的方法
     * 用一个变量标识登录接口是否已被调用，避免重复登录
     * @param context
     */
    public static void performLogin(final Context context) {
        // Does nothing while a login is pending or already done. loginPending is set before
        // toTrustLogin, so a repeat call in the meantime returns immediately.
        if (!LoginController.loginPending && !LoginController.loggedIn) {
            LoginController.loginPending = true;
            if (LoginController.getInstance() != null) {
                LoginController.getInstance().toTrustLogin(context);
            }
        }
    }

    public static void ensureLogin(final Context context, final LoginController.LoginResultListener listener) {
        // When already logged in, the listener is called synchronously with true and no request is
        // made.
        if (LoginController.loggedIn) {
            listener.onLogin(true);
        } else {
            // The listener is registered before any login starts, so it is in place when the
            // result arrives.
            LoginController.getInstance().addLoginListener(listener);
            if (AppInfoHelper.isOnline()) {
                // 未退登，直接调用登录接口
                performLogin(context);
            } else {
                // 已退登，先拉起外部登录，完成后再登录
                EpaPluginConfig.getFusionListener().callExternalLogin(new EPAFusionProxy.EPAExternalLoginListener() {
                    @Override
                    public void externalLoginResult(boolean result) {
                        // If the external login reports false, no login is attempted and the
                        // listener gets no result from this path.
                        if (result) {
                            // 如果登录成功，则调用登录
                            login(context);
                        }
                    }
                });
            }
        }
    }

    /**
     * 先登录，再处理扫码内容
     * @param activity
     * @param data  扫码内容
     */
    public static void handleScanResult(final Activity activity, final String data) {
        // LoginController.userName holds the host app token and is compared on every scan. A
        // different token means a different host user, so cookies and cached user data are cleared
        // and loggedIn is reset to force a fresh login. Example: with "A" stored and "B" now, both
        // are cleared, userName becomes "B" and loggedIn becomes false.
        final String userNameNow = AppInfoHelper.getAppToken();
        if (!LoginController.userName.equals(userNameNow)) {
            VolleyRequestController.getInstance().clearCookie();
            UserInfoUtils.clearUser();
            LoginController.userName = userNameNow;
            LoginController.loggedIn = false;
        }
        LoginController.LoginResultListener listener = new LoginController.LoginResultListener() {
            @Override
            public void onLogin(boolean result) {
                // A failed login ends the flow here, and the scan content is not handled.
                if (result) {
                    // The listener lists the actions the scan module may ask for while it
                    // processes the scanned data.
                    EfsProxy.Companion.handleScanContent(activity, data, "3.14.1", new EfsProxy.EfsListener() {
                        @Override
                        public void doLogin(@NotNull final Function1<? super Boolean, Unit> callback) {
                            // 重新登录
                            LoginController.loggedIn = false;
                            // loggedIn was cleared just before this call, so ensureLogin cannot
                            // answer true from stale state. The fresh login result is forwarded to
                            // the scan module's callback.
                            ScanFlowHelper.loginWithCallback(activity, new LoginController.LoginResultListener() {
                                @Override
                                public void onLogin(boolean result) {
                                    callback.invoke(result);
                                }
                            });
                        }

                        @Override
                        public void toAuth() {
                            AppInfoHelper.reportClick(activity, R.string.sn030110);
                            // Branches on the simple auth flag. "01" starts simple auth, "02"
                            // leads to the advanced status page or a pay-password check, and "03"
                            // shows the advanced page. Any other value, including "" for a missing
                            // flag, does nothing.
                            String sFlag = UserInfoUtils.getAuthFlagSimple2();
                            if ("01".equals(sFlag)) { //未实名
                                EfwAuthLauncher.startAuthSimple(activity, "");
                            } else if ("02".equals(sFlag)) { //已实名
                                if (UserInfoUtils.isExistsAdvanced2()) {  //用户存在高级实名申请记录
                                    // Passing authStatus false makes ScanToAdvacedAuthActivity
                                    // show its pending-review text.
                                    Intent mIntent = new Intent(activity, ScanToAdvacedAuthActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("authStatus", false);
                                    mIntent.putExtras(bundle);
                                    activity.startActivity(mIntent);
                                } else {  //用户不存在高级实名申请记录
                                    // A successful password check and onContinue both start the
                                    // auth flow; a failed check does nothing.
                                    PayPwdDialogHelper.getInstance().requirePayPwd(activity, new PayPwdDialogHelper.PayPwdCallback() {
                                        @Override
                                        public void onResponse(boolean status) {
                                            if (status) {
                                                startScanFlow(activity);
                                            }
                                        }

                                        @Override
                                        public void onContinue() {
                                            startScanFlow(activity);
                                        }
                                    });
                                }
                            } else if ("03".equals(sFlag)) { //已高级实名
                                // Passing authStatus true makes the page show the already-advanced
                                // text.
                                Intent mIntent = new Intent(activity, ScanToAdvacedAuthActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("authStatus", true);
                                mIntent.putExtras(bundle);
                                activity.startActivity(mIntent);
                            }
                        }

                        @Override
                        public void toBills() {
                            // Opens the bills page with 0 as the second argument.
                            EfwProxy.Companion.startMyBills(activity, 0);
                        }

                        @Override
                        public void toH5(@NotNull String url) {
                            EfwProxy.Companion.start(activity, url);
                        }

                        @Override
                        public void toOpenFace(@NotNull String str, @NotNull String str2) {
                            // Users with flag "01" get a dialog instead of the face pay page. Its
                            // first button starts simple auth and closes the dialog; its second
                            // button only closes it.
                            if ("01".equals(UserInfoUtils.getAuthFlagSimple2())) {
                                MyHintDialog2.showRealNameDialog(activity.getFragmentManager(), false, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        EfwAuthLauncher.startAuthSimple(activity, "");
                                        MyHintDialog2.dismissDialog();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MyHintDialog2.dismissDialog();
                                    }
                                });
                            } else {
                                // The two strings from the scan module are passed on, in order, as
                                // the "tunnel_date" and "store_code" extras.
                                Intent intent = new Intent(activity, OpenFacePayActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("tunnel_date", str);
                                bundle.putString("store_code", str2);
                                intent.putExtras(bundle);
                                activity.startActivity(intent);
                            }
                        }
                    });
                }
            }
        };
        // Starts the login check. The listener above runs at once if the user is already logged
        // in, otherwise after the login finishes.
        ensureLogin(activity, listener);
    }
}
