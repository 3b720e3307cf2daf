/*
 * Handles a "yfbPlugin" scheme URI that carries a PageCode query parameter. Page codes starting
 * with "0" need a login, and loginListener then picks a flow by the last three characters of the
 * whole URI: open account, the auth or balance page, web verification or account status. Page
 * codes starting with "1" first resync the cached user with the host's app token when online, and
 * "101" opens phone charge. Every activity result is passed back to the caller and ends the
 * activity.
 */
package com.mivaro.epa_plugin.router;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.mivaro.EPAPluginBaseActivity;
import com.mivaro.epa_plugin.EPAFusionProxy;
import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.account.auth.AccountAuthLauncher;
import com.mivaro.epa_plugin.assets.AccountBalanceActivity;
import com.mivaro.epa_plugin.assets.WithdrawAuthorizeActivity;
import com.mivaro.epa_plugin.config.AppConfig;
import com.mivaro.epa_plugin.login.LoginController;
import com.mivaro.epa_plugin.account.AccountStatusHelper;
import com.mivaro.epa_plugin.utils.ActivityUtils;
import com.mivaro.epa_plugin.utils.ToastUtils;
import com.mivaro.epa_plugin.utils.UserInfoUtils;
import com.mivaro.epa_plugin.utils.custom_view.AppInfoHelper;
import com.mivaro.epa_plugin.verify.PayPwdDialogHelper;
import com.mivaro.epa_plugin.verify.WebVerifyLauncher;
import com.mivaro.epa_plugin.webview.EfwProxy;

public class RoutingActivity extends EPAPluginBaseActivity {

    /**
     * Holds the full URI string. The suffix checks run on its end rather than on the parsed
     * PageCode, so a URI ending in "PageCode=0005" matches "005".
     */
    public String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageId(getString(R.string.statisticsdata10058));
        reportStatistics(getString(R.string.statisticsdata10058));
        onAccountChanged();
        handleUri(getIntent().getDataString());
    }

    public final void handleUri(String url) {
        Uri uri;
        String pageCode;
        // Uri.parse of a null string, a missing scheme (getScheme returns null) and
        // getQueryParameter on an opaque URI all throw here, and the catch finishes the activity.
        // The scheme match is case-sensitive.
        try {
            uri = Uri.parse(url);
            if (!uri.getScheme().equals("yfbPlugin")) {
                ToastUtils.show("scheme is not right");
                finish();
                return;
            }
            pageCode = uri.getQueryParameter("PageCode");
        } catch (Exception e) {
            finish();
            return;
        }

        this.url = url;

        // For example, "0002" goes to login and "101" to the secondary page. A missing code or any
        // other first character shows a toast and finishes.
        if (pageCode != null && pageCode.startsWith("0")) {
            login(loginListener);
        } else if (pageCode != null && pageCode.startsWith("1")) {
            handleSecondaryPage(pageCode);
        } else {
            ToastUtils.show("page code is not right");
            finish();
        }
    }

    /**
     * Pay codes starting with "1" other than "101" start nothing, and this method does not finish
     * the activity.
     */
    public final void handleSecondaryPage(String pageCode) {
        if (AppInfoHelper.isOnline()) {
            String appToken = AppInfoHelper.getAppToken();
            // A host token that differs from the cached userName means another account, so the
            // cached user is cleared and the next login check runs a trust login.
            if (!LoginController.userName.equals(appToken)) {
                UserInfoUtils.clearUser();
                LoginController.userName = appToken;
                LoginController.loggedIn = false;
            }
        }
        if (url.endsWith("101")) {
            EfwProxy.Companion.startPhoneCharge(activity);
        }
    }

    /**
     * Follows checkLogin in NewRoutingActivity but shows no progress dialog and resyncs the
     * account with the app token before testing loggedIn. After a successful external login it
     * runs again.
     */
    public final void login(final LoginController.LoginResultListener listener) {
        if (!AppInfoHelper.isOnline()) {
            EpaPluginConfig.getFusionListener().callExternalLogin(new EPAFusionProxy.EPAExternalLoginListener() {
                @Override
                public void externalLoginResult(boolean isLogin) {
                    if (isLogin) {
                        runLogin(RoutingActivity.this, listener);
                    } else {
                        finish();
                    }
                }
            });
        } else {
            String appToken = AppInfoHelper.getAppToken();
            if (!LoginController.userName.equals(appToken)) {
                UserInfoUtils.clearUser();
                LoginController.userName = appToken;
                LoginController.loggedIn = false;
            }
            if (LoginController.loggedIn) {
                listener.onLogin(true);
            } else {
                LoginController.getInstance().addLoginListener(listener);
                LoginController.getInstance().toTrustLogin(activity);
            }
        }
    }

    public LoginController.LoginResultListener loginListener = new LoginController.LoginResultListener() {
        @Override
        public void onLogin(boolean success) {
            // The login result can arrive after the activity is gone, so the method returns before
            // touching any UI.
            if (ActivityUtils.isActivityInvalid(activity)) return;
            if (!success) {
                finish();
                return;
            }
            // Each branch tests a distinct three-character suffix, so at most one flow runs. A URI
            // with none of them starts nothing and leaves the activity open.
            if (url.endsWith("001")) {
                // "001": a payment-password result of true, or onContinue, opens the account. A
                // result of false or a cancel finishes.
                PayPwdDialogHelper.getInstance().requirePayPwdWithCancel(activity, new PayPwdDialogHelper.PayPwdCallback() {
                    @Override
                    public void onResponse(boolean result) {
                        if (result) {
                            runOpenAccount(RoutingActivity.this);
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onContinue() {
                        runOpenAccount(RoutingActivity.this);
                    }
                }, new PayPwdDialogHelper.CancelCallback() {
                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
            } else if (url.endsWith("002")) {
                // The auth and balance pages open through openWebUrl without a request code, so
                // the router stays open until it gets an activity result.
                startOpenWebUrl(RoutingActivity.this, AppConfig.getInstance().getAuthUrl());
            } else if (url.endsWith("005")) {
                startOpenWebUrl(RoutingActivity.this, AppConfig.getInstance().getBalanceUrl());
            } else if (url.endsWith("003")) {
                // "003": any password result finishes, while onContinue starts web verification
                // and leaves this activity open.
                PayPwdDialogHelper.getInstance().requirePayPwdWithCancel(activity, new PayPwdDialogHelper.PayPwdCallback() {
                    @Override
                    public void onResponse(boolean result) {
                        finish();
                    }

                    @Override
                    public void onContinue() {
                        WebVerifyLauncher.startVerifyNoCallback(activity);
                    }
                }, new PayPwdDialogHelper.CancelCallback() {
                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
            } else if (url.endsWith("004")) {
                runAccountStatus(RoutingActivity.this);
            }
        }
    };

    public static void startOpenWebUrl(RoutingActivity activity, String authUrl) {
        activity.openWebUrl(authUrl);
    }

    public static void runOpenAccount(RoutingActivity activity) {
        activity.openAccount();
    }

    public static void runLogin(RoutingActivity activity, LoginController.LoginResultListener listener) {
        activity.login(listener);
    }

    public final void openAccount() {
        AccountAuthLauncher.launchEfwAuth(activity, new AccountAuthLauncher.AuthCompletionListener() {
            @Override
            public void onCompleted(boolean success) {
                finish();
            }
        });
    }

    /**
     * Only URLs starting with "http" open. Any other value starts nothing.
     */
    public final void openWebUrl(String url) {
        if (url.startsWith("http")) {
            EfwProxy.Companion.start(activity, url);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result code and data intent, for example 143 from the balance screen, is handed
        // back to this activity's caller before it finishes.
        activity.setResult(resultCode, data);
        finish();
    }

    public static void runAccountStatus(RoutingActivity activity) {
        activity.checkLoginAndProceed();
    }

    public final void checkLoginAndProceed() {
        // verifyStatus "0" opens withdraw authorization with the returned flag, started without a
        // request code. "1" opens the balance screen for result 143. Any other status starts
        // nothing.
        AccountStatusHelper.getInstance().checkStatus(activity, new AccountStatusHelper.AccountStatusListener() {
            @Override
            public void IUserAccountStatus(String verifyStatus, String flag) {
                if ("0".equals(verifyStatus)) {
                    Intent intent = new Intent(activity, WithdrawAuthorizeActivity.class);
                    intent.putExtra("authFlag", flag);
                    startActivity(intent);
                } else if ("1".equals(verifyStatus)) {
                    Intent intent = new Intent(activity, AccountBalanceActivity.class);
                    startActivityForResultCompat(intent, 143);
                }
            }
        });
    }
}
