/*
 * Starts the advanced real-name authentication and reports the outcome as an AuthStatus. A remote
 * switch chooses between the native AdvancedAuthHelper flow and a web page opened through
 * EfwProxy. In the web path, once the page returns, a progress dialog stays up while a random
 * number is exchanged. Both paths then read the user's stored auth flag and map it the same way,
 * so the outcome comes from that flag rather than from the result objects the flows pass back.
 */
package com.mivaro.epa_plugin.quickpay;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.epa_plugin.config.AppConfig;
import com.mivaro.epa_plugin.home.b.SwitchManager;
import com.mivaro.epa_plugin.utils.RandomNumHelper;
import com.mivaro.epa_plugin.utils.UserInfoUtils;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;
import com.mivaro.epa_plugin.webview.EfwProxy;
import com.mivaro.mobile.epa.advancedauth.ui.AdvancedAuthHelper;
import com.mivaro.mobile.epa.advancedauth.ui.IAdvancedAuth;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.exchangerandomnum.connector.ExchangeRmdNumInterface;
import com.mivaro.mobile.epa.kits.common.SourceConfig;

public class AuthLauncher {

    /**
     * PENGDING_REVIEW is reported when the flag is 01 or 02 and UserInfoUtils.isExistsAdvanced2
     * returns true.
     */
    public enum AuthStatus {
        SUCCESS, FAILURE, PENGDING_REVIEW;
    }

    public interface AuthCallback {
        void callback(AuthStatus authStatus);
    }

    public static void startAuth(final Activity activity, String authSourceNo, final AuthCallback callback) {
        // The source number falls back first to the app version and then to 7 when both are empty,
        // so neither flow receives an empty value.
        if (TextUtils.isEmpty(authSourceNo)) {
            authSourceNo = EpaPluginConfig.getAppVersion();
        }
        if (TextUtils.isEmpty(authSourceNo)) {
            authSourceNo = "7";
        }
        // When the AdRealNameSwitch check returns true, the native flow runs; otherwise the web
        // page is used.
        if (SwitchManager.getInstance().isSwitchOpen("AdRealNameSwitch", true)) {
            AdvancedAuthHelper.instance.doAdvancedRealName(activity, "2", SourceConfig.SourceType.SN_ANDROID, "3.14.1", authSourceNo, "", null, new AdvancedAuthHelper.INewAdvancedAuth() {
                @Override
                public void update(IAdvancedAuth.AuthResult result) {
                    String authFlag = UserInfoUtils.getAuthFlagSimple2();
                    // Flag mapping: 01 or 02 gives PENGDING_REVIEW when an advanced record exists
                    // and FAILURE when it does not; 03 gives SUCCESS. Any other flag, including
                    // null, invokes no callback at all.
                    if ("01".equals(authFlag) || "02".equals(authFlag)) {
                        if (UserInfoUtils.isExistsAdvanced2()) {
                            callback.callback(AuthStatus.PENGDING_REVIEW);
                        } else {
                            callback.callback(AuthStatus.FAILURE);
                        }
                    } else if ("03".equals(authFlag)) {
                        callback.callback(AuthStatus.SUCCESS);
                    }

                }
            });
        } else {
            // Only the back URL is encoded, with Uri.encode; the source number is appended
            // unencoded to the configured prefix.
            String url = AppConfig.getInstance().getAdvancedRealNameUrl() + authSourceNo + "&backUrl=" + Uri.encode(AppConfig.getInstance().getAuthBackUrl());

            EfwProxy.Companion.start(activity, url, new EfwProxy.EfwCallBack() {
                @Override
                public void onResult(boolean success, @NonNull String message) {
                    // This runs whatever success value the page reports. The dialog is shown and
                    // held with preventDismiss until the random-number exchange calls back.
                    ProgressViewDialogHelper.getInstance().show(activity);
                    ProgressViewDialogHelper.getInstance().preventDismiss();
                    RandomNumHelper.exchangeRandomNum(new ExchangeRmdNumUtil.ExchangeRmdNumListener() {
                        @Override
                        public void callBack(ExchangeRmdNumUtil.ExchangeRmdNumResult result, ExchangeRmdNumInterface exchangeRmdNumInterface, String uuid) {
                            ProgressViewDialogHelper.getInstance().dismiss();
                            String authFlag = UserInfoUtils.getAuthFlagSimple2();
                            if ("01".equals(authFlag) || "02".equals(authFlag)) {
                                if (UserInfoUtils.isExistsAdvanced2()) {
                                    callback.callback(AuthStatus.PENGDING_REVIEW);
                                } else {
                                    callback.callback(AuthStatus.FAILURE);
                                }
                            } else if ("03".equals(authFlag)) {
                                callback.callback(AuthStatus.SUCCESS);
                            }
                        }
                    });
                }
            });
        }
    }
}
