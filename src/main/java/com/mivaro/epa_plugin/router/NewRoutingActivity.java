/*
 * Routes one request, chosen by the "PayCode" intent extra, after a forced fresh login. onCreate
 * clears the cached user and runs checkLogin. When login succeeds, loginListener dispatches on the
 * pay code. "9999" answers fingerprint queries as JSON through the JS result callback. "0001"
 * opens pay management or an auth prompt, "9997" starts auth, and "9996" opens the home screen.
 * "10000" opens the card screen, and any other code opens the payment code, with guests sent first
 * to a guest web page. onActivityResult continues these flows by request code. The static helpers
 * let the anonymous callbacks reach the activity's members and its resultJson.
 */
package com.mivaro.epa_plugin.router;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.EPAPluginBaseActivity;
import com.mivaro.epa_plugin.EPAFusionProxy;
import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.account.paymanage.PayManageActivity;
import com.mivaro.epa_plugin.quickpay.AuthLauncher;
import com.mivaro.epa_plugin.quickpay.EfwAuthLauncher;
import com.mivaro.epa_plugin.config.AppConfig;
import com.mivaro.epa_plugin.home.HomeActivity;
import com.mivaro.epa_plugin.login.LoginController;
import com.mivaro.epa_plugin.net.VolleyRequestController;
import com.mivaro.epa_plugin.utils.ActivityUtils;
import com.mivaro.epa_plugin.utils.FingerprintHelper;
import com.mivaro.epa_plugin.utils.RandomNumHelper;
import com.mivaro.epa_plugin.utils.ToastUtils;
import com.mivaro.epa_plugin.utils.UserInfoUtils;
import com.mivaro.epa_plugin.utils.custom_view.AppInfoHelper;
import com.mivaro.epa_plugin.utils.custom_view.ErrorRetryDialog;
import com.mivaro.epa_plugin.utils.custom_view.MyHintDialog2;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;
import com.mivaro.epa_plugin.webview.EfwProxy;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.exchangerandomnum.connector.ExchangeRmdNumInterface;
import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class NewRoutingActivity extends EPAPluginBaseActivity {

    /**
     * Set only on the "9999" path. The jsType branches fill it, and it is sent as a string to the
     * JS result callback.
     */
    public JSONObject resultJson;
    public String payCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        payCode = getIntent().getStringExtra("PayCode");
        // Pay codes 9999 and 9996 report under one statistics page id, and every other code
        // reports under a second id.
        if ("9999".equals(payCode) || "9996".equals(payCode)) {
            setPageId(getString(R.string.statisticsdata10058));
            reportStatistics(getString(R.string.statisticsdata10058));
        } else {
            setPageId(getString(R.string.statisticsdata10078));
            reportStatistics(getString(R.string.statisticsdata10078));
        }
        findViewById(R.id.empty_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Resetting the shared static login flag means checkLogin, when online, always runs a
        // trust login on entry instead of taking the loggedIn shortcut.
        UserInfoUtils.clearUser();
        LoginController.loggedIn = false;
        checkLoginAndProceed();
    }

    /**
     * A missing or empty pay code finishes the activity with a toast. Because of this check, the
     * dispatch in loginListener can call equals on the pay code without a null test.
     */
    public final void checkLoginAndProceed() {
        if (!TextUtils.isEmpty(payCode)) {
            checkLogin(loginListener);
        } else {
            ToastUtils.show("pay code is not right");
            finish();
        }
    }

    /**
     * When not online, the host app's external login runs first, and on success this method runs
     * again. When online, an existing login calls the listener at once. Otherwise the listener is
     * registered and a trust login starts, and loginListener.onLogin dismisses the progress dialog
     * shown here.
     */
    public final void checkLogin(final LoginController.LoginResultListener listener) {
        if (!AppInfoHelper.isOnline()) {
            EpaPluginConfig.getFusionListener().callExternalLogin(new EPAFusionProxy.EPAExternalLoginListener() {
                @Override
                public void externalLoginResult(boolean isLogin) {
                    if (isLogin) {
                        runCheckLogin(NewRoutingActivity.this, listener);
                    } else {
                        finish();
                    }
                }
            });
        } else {
            if (LoginController.loggedIn) {
                listener.onLogin(true);
            } else {
                ProgressViewDialogHelper.getInstance().show(activity);
                LoginController.getInstance().addLoginListener(listener);
                LoginController.getInstance().toTrustLogin(EpaPluginConfig.getContext());
            }
        }
    }

    public LoginController.LoginResultListener loginListener = new LoginController.LoginResultListener() {
        @Override
        public void onLogin(boolean success) {
            ProgressViewDialogHelper.getInstance().dismiss();
            // The login result can arrive after the activity is gone, so the method returns before
            // touching any UI.
            if (ActivityUtils.isActivityInvalid(activity)) return;
            if (!success) {
                finish();
                return;
            }
            if (getPayCode(NewRoutingActivity.this).equals("9999")) {
                // Each dispatch starts from a new, empty result object, so a re-login after
                // NEED_LOGON does not carry over earlier fields.
                resultJson = setResultJson(NewRoutingActivity.this, new JSONObject());
                // jsType defaults to 0 when absent, and only the values 1, 2 and 3 have a branch.
                int jsType = getIntent().getIntExtra("jsType", 0);
                // Type 1 is answered synchronously, for example
                // {"isSupport":true,"bioAuthType":1}, and the activity then finishes.
                if (jsType == 1) {
                    boolean isFP = FpProxyUtils.getInstance().supportedAndhasEnrolled();
                    try {
                        resultJson.put("isSupport", isFP);
                        resultJson.put("bioAuthType", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (EpaPluginConfig.getJsResultCallback() != null) {
                        EpaPluginConfig.getJsResultCallback().getCallBackResult(resultJson.toString());
                    }
                    finish();
                } else if (jsType == 2) {
                    // Type 2 queries the status asynchronously behind a progress dialog. The
                    // callback adds three fields, sends the JSON and finishes.
                    ProgressViewDialogHelper.getInstance().show(activity);
                    FingerprintHelper.queryStatus(new FingerprintHelper.StatusCallback() {
                        @Override
                        public void onFpStatus(String bioAuthPay, String fpOpenStatus, String ifaaToken) {
                            ProgressViewDialogHelper.getInstance().dismiss();
                            if (ActivityUtils.isActivityInvalid(activity)) return;
                            try {
                                resultJson.put("bioAuthPaySwitch", bioAuthPay);
                                resultJson.put("openStatus", fpOpenStatus);
                                resultJson.put("ifaaToken", ifaaToken);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (EpaPluginConfig.getJsResultCallback() != null) {
                                EpaPluginConfig.getJsResultCallback().getCallBackResult(resultJson.toString());
                            }
                            finish();
                        }
                    });
                } else if (jsType == 3) {
                    // Type 3 starts the fingerprint-pay opening flow. It passes the Volley cookie
                    // store and the device id, and it reports the outcome in the "status" field.
                    FpProxyUtils.getInstance().openFpPay(
                            FpProxyUtils.SourceType.SN_ANDROID,
                            "3.14.1",
                            activity,
                            VolleyRequestController.getInstance().getCookieStore(),//cookie
                            AppInfoHelper.getDeviceId(),
                            new FpProxyUtils.OpenFpPayListener() {
                                @Override
                                public void callBack(FpProxyUtils.OpenFpPayResult result, String msg) {
                                    if (ActivityUtils.isActivityInvalid(activity)) return;
                                    // Status mapping: SUCCESS gives "0", CANCEL gives "2", and
                                    // FAIL, FIND_PAY_PWD and NOENROLLED keep "1". NEED_LOGON starts
                                    // a new login instead, and any other result gives "".
                                    String status = "1";
                                    switch (result) {
                                        case SUCCESS:
                                            status = "0";
                                            ToastUtils.show("开通成功");
                                            break;
                                        case CANCEL://用户取消
                                            status = "2";
                                            break;
                                        case FAIL:
                                            ToastUtils.show(msg);
                                            break;
                                        case FIND_PAY_PWD:
                                            break;
                                        case NOENROLLED:
                                            break;
                                        case NEED_LOGON://重新登陆
                                            // Clears the login flag and runs checkLogin again with
                                            // the same loginListener, so after re-login the whole
                                            // "9999" dispatch repeats. The return skips sending a
                                            // result and finishing.
                                            LoginController.loggedIn = false;
                                            runCheckLogin(NewRoutingActivity.this, getLoginListener(NewRoutingActivity.this));
                                            return;
                                        default:
                                            status = "";
                                            break;
                                    }
                                    try {
                                        // For example, CANCEL sends {"status":"2"} to the JS
                                        // callback before the activity finishes.
                                        resultJson.put("status", status);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (EpaPluginConfig.getJsResultCallback() != null) {
                                        EpaPluginConfig.getJsResultCallback().getCallBackResult(resultJson.toString());
                                    }
                                    finish();
                                }
                            });
                }
            } else if (getPayCode(NewRoutingActivity.this).equals("0001")) {
                // Calling finish before launchActivity is safe because finish only schedules
                // teardown. The router leaves the back stack while pay management opens.
                if (UserInfoUtils.isUserInfoFull2()) {
                    finish();
                    Intent intent = new Intent(activity, PayManageActivity.class);
                    launchActivity(intent);
                } else {
                    String content = getString(R.string.epafusion_toauth);
                    String cancel = NewRoutingActivity.this.getString(R.string.epafusion_toauth_cancel);
                    String confirm = NewRoutingActivity.this.getString(R.string.epafusion_toauth_go);
                    // The first listener passed to the dialog only dismisses it and finishes. The
                    // second starts the simple auth flow with an empty argument and dismisses the
                    // dialog, and it does not finish this activity.
                    View.OnClickListener confirmListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyHintDialog2.dismissDialog();
                            NewRoutingActivity.this.finish();
                        }
                    };
                    View.OnClickListener cancelListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EfwAuthLauncher.startAuthSimple(activity, "");
                            MyHintDialog2.dismissDialog();
                        }
                    };
                    MyHintDialog2.showMessageDialog(content, cancel, confirm,
                            confirmListener,
                            cancelListener, getFragmentManager(),
                            true, getResources().getColor(R.color.dialog_confirm), getResources().getColor(R.color.dialog_confirm));
                }
            } else if (getPayCode(NewRoutingActivity.this).equals("9997")) {
                // Auth starts with a callback that does nothing, and the router finishes at once
                // without waiting for the outcome.
                AuthLauncher.startAuth(activity, null, new AuthLauncher.AuthCallback() {
                    @Override
                    public void callback(AuthLauncher.AuthStatus status) {
                    }
                });
                finish();
            } else if (getPayCode(NewRoutingActivity.this).equals("9996")) {
                Intent intent = new Intent(activity, HomeActivity.class);
                // Every extra, including PayCode, is copied to HomeActivity. getExtras is non-null
                // here because a non-empty PayCode extra was read from it.
                intent.putExtras(NewRoutingActivity.this.getIntent().getExtras());
                launchActivity(intent);
                finish();
            } else if ("10000".equals(getPayCode(NewRoutingActivity.this))) {
                if (UserInfoUtils.isGuest()) {
                    try {
                        // URLEncoder escapes the back URL so it fits in one query value, for
                        // example "a/b?c" becomes "a%2Fb%3Fc". The page opens with request code
                        // 145, and this activity stays open until onActivityResult handles that
                        // code.
                        openUrlFromActivity(NewRoutingActivity.this, AppConfig.getInstance().getGuestUrl() + "?backUrl=" +
                                URLEncoder.encode(AppConfig.getInstance().getBackUrl(), "utf-8"));//返回URL
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    EpaFusionRouter.getInstance().startSnCard(activity);
                    finish();
                }
            } else {
                if (UserInfoUtils.isGuest()) {
                    try {
                        openUrlFromActivity(NewRoutingActivity.this, AppConfig.getInstance().getGuestUrl() + "?backUrl=" + URLEncoder.encode(AppConfig.getInstance().getBackUrl(), "utf-8"));//返回URL
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    finish();
                    EpaFusionRouter.getInstance().startPaymentCode(activity);
                }
            }
        }
    };

    /**
     * Only URLs starting with "http" (which covers "https") open, with request code 145. Any other
     * URL does nothing and leaves the activity open.
     */
    public final void openWebUrl(String url) {
        if (url.startsWith("http")) {
            EfwProxy.Companion.startForResult(activity, url, 145);
        }
    }

    /**
     * The static accessors below only forward to instance members. The anonymous callbacks call
     * them with NewRoutingActivity.this.
     */
    public static String getPayCode(NewRoutingActivity activity) {
        return activity.payCode;
    }

    public static JSONObject setResultJson(NewRoutingActivity activity, JSONObject resultJson) {
        activity.resultJson = resultJson;
        return resultJson;
    }

    public static void runCheckLogin(NewRoutingActivity activity, LoginController.LoginResultListener listener) {
        activity.checkLogin(listener);
    }

    public static void openUrlFromActivity(NewRoutingActivity activity, String url) {
        activity.openWebUrl(url);
    }

    public static JSONObject getResultJson(NewRoutingActivity activity) {
        return activity.resultJson;
    }

    public static LoginController.LoginResultListener getLoginListener(NewRoutingActivity activity) {
        return activity.loginListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This check comes before super, so a successful 114 never reaches the base handling. It
        // dismisses the retry dialog, registers loginListener again and calls login(), which leads
        // back into the pay-code dispatch.
        if (requestCode == 114 && resultCode == RESULT_OK) {
            ErrorRetryDialog.dismissRetryDialog();
            LoginController.getInstance().addLoginListener(loginListener);
            login();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // A 155 result with RESULT_OK returns here and leaves the activity open.
        if ((requestCode == 114 || requestCode == 155)
                && resultCode == RESULT_OK) {
            return;
        }
        // For 117, RESULT_OK routes to the card or the payment code by pay code, and every result
        // finishes.
        if (requestCode == 117) {
            if (resultCode == RESULT_OK) {
                if ("10000".equals(payCode)) {
                    EpaFusionRouter.getInstance().startSnCard(activity);
                } else {
                    EpaFusionRouter.getInstance().startPaymentCode(activity);
                }
            }
            finish();
            return;
        }
        // For 154, the activity finishes whatever the result, and pay management opens only on
        // RESULT_OK.
        if (requestCode == 154) {
            finish();
            if (resultCode == RESULT_OK) {
                launchActivity(new Intent(activity, PayManageActivity.class));
            }
            return;
        }
        if (requestCode == 145 && resultCode == RESULT_OK) {
            ProgressViewDialogHelper.getInstance().show(activity);
            // After the guest page returns with OK, a random number is exchanged. On SUCCESS a
            // user who is still a guest gets the guest page again, which returns through 145 once
            // more, and other users are routed on. FAIL and any other result finish.
            RandomNumHelper.exchangeRandomNum(new ExchangeRmdNumUtil.ExchangeRmdNumListener() {

                @Override
                public void callBack(ExchangeRmdNumUtil.ExchangeRmdNumResult result, ExchangeRmdNumInterface exchangeRmdNumInterface, String message) {
                    ProgressViewDialogHelper.getInstance().dismiss();
                    switch (result) {
                        case SUCCESS:
                            if (UserInfoUtils.isGuest()) {
                                try {
                                    openUrlFromActivity(NewRoutingActivity.this, AppConfig.getInstance().getGuestUrl() + "?backUrl=" + URLEncoder.encode(AppConfig.getInstance().getBackUrl(), "utf-8"));//返回URL
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                return;
                            }
                            if ("10000".equals(getPayCode(NewRoutingActivity.this))) {
                                EpaFusionRouter.getInstance().startSnCard(activity);
                            } else {
                                EpaFusionRouter.getInstance().startPaymentCode(activity);
                            }
                            finish();
                            break;
                        case FAIL:
                            finish();
                            break;
                        default:
                            finish();
                            break;
                    }
                }
            });
            return;
        }
        // Any request code not matched above, and 145 without OK, ends the router.
        finish();
    }

}
