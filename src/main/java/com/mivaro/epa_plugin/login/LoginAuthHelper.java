/*
 * Runs the plugin's account authentication and turns its outcome into shared login state.
 * authenticate stores the caller's context and passes AuthenticateProxy one shared callback. That
 * callback closes both progress dialogs, sets the static flags in LoginController and reports the
 * result to its listeners. A real-name URL from the SDK is opened in the web container using the
 * stored context.
 */
package com.mivaro.epa_plugin.login;

import android.content.Context;

import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.epa_plugin.home.bean.ToggleState;
import com.mivaro.epa_plugin.utils.ToastUtils;
import com.mivaro.epa_plugin.utils.custom_view.OverlayProgressDialog;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;
import com.mivaro.epa_plugin.webview.EfwProxy;
import com.mivaro.mobile.epa.authenticate.login.AuthenticateProxy;

import org.greenrobot.eventbus.EventBus;

public class LoginAuthHelper {

    /**
     * Each authenticate call sets this and onOpenUrl reads it, so it holds the context of the most
     * recent authentication; it is null until the first call.
     */
    public static Context sAppContext;

    public static Context getAppContext() {
        return sAppContext;
    }

    public static void authenticate(Context context, boolean fromOnline) {
        sAppContext = context;
        AuthenticateProxy.authenticate(context, EpaPluginConfig.getChannelExtras(), authCallback, fromOnline);
    }

    /**
     * One instance serves every authenticate call, so results from overlapping calls all land on
     * the same static flags.
     */
    public static AuthenticateProxy.AuthCallback authCallback = new AuthenticateProxy.AuthCallback() {

        @Override
        public void onFailure(String type, String errorMsg) {
            ProgressViewDialogHelper.getInstance().dismiss();
            OverlayProgressDialog.getInstance().dismiss();
            // 登录结果
            LoginController.loggedIn = false;
            LoginController.loginPending = false;
            // "needUserAuth" hands control to the host through the auth fusion listener and sends
            // no login result to listeners here; both flags are already cleared above.
            if (type.equals("needUserAuth")) {
                EpaPluginConfig.getAuthFusionListener().callExternalFunction(EpaPluginConfig.getContext(), "needUserAuth", "");
            } else if (type.equals("CANCEL")) {
                LoginController.getInstance().notifyLoginResult(false);

                EventBus.getDefault().post(new ToggleState(false));
            } else {
                ToastUtils.show(errorMsg);
                LoginController.getInstance().notifyLoginResult(false);
            }
        }

        @Override
        /*
         * 回调成功执行操作
         */
        public void onSuccess() {
            ProgressViewDialogHelper.getInstance().dismiss();
            OverlayProgressDialog.getInstance().dismiss();
            // 登录结果
            LoginController.loggedIn = true;
            LoginController.getInstance().notifyLoginResult(true);
        }

        @Override
        /*
         * 打开实名认证H5
         */
        public void onOpenUrl(String realNameAuthUrl) {
            EfwProxy.Companion.start(getAppContext(), realNameAuthUrl);
        }
    };
}
