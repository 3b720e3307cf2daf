/*
 * Base fragment for plugin screens that shares login, navigation and tracking helpers with its
 * host activity. Pages report their page id and statistics by posting 9999 and 9998 messages to
 * the handler that the activity injects through setHandler. Login goes through retryLogin and
 * checkLoginAndProceed against LoginController's shared static flags. The host app's external
 * login, request 1313 while online and a phone-state grant all lead back into retryLogin.
 */
package com.mivaro;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.epa_plugin.EPAFusionProxy;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.home.bean.CodeMessage;
import com.mivaro.epa_plugin.login.LoginController;
import com.mivaro.epa_plugin.utils.custom_view.AppInfoHelper;
import com.mivaro.epa_plugin.utils.custom_view.MyHintDialog2;
import com.mivaro.epa_plugin.utils.custom_view.OverlayProgressDialog;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;
import com.mivaro.epa_plugin.webview.EfwProxy;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 插件基础Fragment
 */
public class PluginBaseFragment extends Fragment {

    /**
     * Null until onCreate stores getActivity() here; openWebView and the settings intent use this
     * copy.
     */
    public Activity hostActivity;
    /**
     * Injected by the activity's addFragment or replaceFragment; messages are not sent while it is
     * null.
     */
    public Handler handler;
    public LoginController loginController;
    public final int initialType = 1;

    public PluginBaseFragment() {
        // The singleton is taken at construction, so checkLoginAndProceed calls it without a null
        // check.
        loginController = LoginController.getInstance();
    }

    public void retryLogin() {
        checkLoginAndProceed();
    }


    public void sendPageIdMessage(String message) {
        if (handler != null) {
            Message msg = Message.obtain();
            // The host activity treats obj as the page id and passes it to setPageId.
            msg.what = 9999;
            msg.obj = message;
            handler.sendMessage(msg);
        }
    }

    public void openWebView(String url) {
        EfwProxy.Companion.start(hostActivity, url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1313 retries login only if the host is already online when the result arrives.
        if (requestCode == 1313 && AppInfoHelper.isOnline()) {
            retryLogin();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        hostActivity = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length < 1) {
            /**
             * If the request is cancelled, the result arrays are
             * empty.
             */
            return;
        }
        // Code 1 equals the activity's phoneStatePermissionCode. A grant retries login; a denial
        // shows the same two-button dialog as the activity, and both buttons report a failed
        // login.
        if (requestCode == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                retryLogin();
            } else {
                MyHintDialog2.showMessageDialog("\u8bf7\u5728\u7cfb\u7edf\u5e94\u7528\u6743\u9650\u8bbe\u7f6e\u4e2d\uff0c\u5141\u8bb8\u4f7f\u7528\u201c\u83b7\u53d6\u624b\u673a\u4fe1\u606f\u201d\u7684\u6743\u9650", "\u53d6\u6d88", "\u53bb\u8bbe\u7f6e", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyHintDialog2.dismissDialog();
                        LoginController.getInstance().notifyLoginResult(false);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyHintDialog2.dismissDialog();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", hostActivity.getPackageName(), null));
                        // Started from the fragment, so the result comes back to this fragment's
                        // onActivityResult; code 0 is not 1313, so no retry follows.
                        PluginBaseFragment.this.startActivityForResult(intent, 0);
                        LoginController.getInstance().notifyLoginResult(false);
                    }
                }, getFragmentManager(), false, "\u65e0\u6cd5\u83b7\u53d6\u624b\u673a\u4fe1\u606f");
            }
        }
    }

    public void registerLoginListener(LoginController.LoginResultListener listener) {
        LoginController.getInstance().addLoginListener(listener);
    }

    public void interceptClick(View view) {
        View.OnClickListener emptyListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.d("onClick intercepted");
            }
        };
        // Replaces any earlier listener with one that only logs, so taps on the view do nothing
        // else; setting a listener also makes the view clickable.
        view.setOnClickListener(emptyListener);
    }


    /**
     * @param containerId R.id
     */
    public void replaceFragment(Fragment f, String tag, boolean add, int containerId) {
        // Passes this fragment's handler on, so nested pages still send messages to the host
        // activity. The transaction uses the fragment manager this fragment belongs to and commits
        // even after state has been saved.
        if (f instanceof PluginBaseFragment) {
            ((PluginBaseFragment) f).setHandler(handler);
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(containerId, f, tag);
        if (add) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    public void goBack() {
        // Uses the activity's back handling, which in EPAPluginBaseActivity pops the back stack or
        // finishes.
        getActivity().onBackPressed();
    }

    /**
     * 登录后执行相应的操作
     */
    public void loginThen(LoginController.LoginResultListener event) {
        LogUtils.d("SnfPlugin >> EPAPluginBaseFragment.eventAfterLogin", "\u5916\u90e8\u767b\u5f55\u72b6\u6001\u68c0\u67e5\u6d41\u7a0b");
        // Same flow as the activity's loginThen: run the callback at once when loggedIn is set,
        // otherwise queue it and retry login.
        if (LoginController.loggedIn) {
            LogUtils.d("SnfPlugin >> EPAPluginBaseFragment.eventAfterLogin", "LoginController.isEPALogin true \u5df2\u6709\u767b\u9646\u72b6\u6001");
            event.onLogin(true);
        } else {
            LogUtils.d("SnfPlugin >> EPAPluginBaseFragment.eventAfterLogin", "LoginController.isEPALogin false \u6ca1\u6709\u767b\u9646\u72b6\u6001");
            LoginController.getInstance().addLoginListener(event);
            retryLogin();
        }
    }

    public void setTitle(String title) {
        setTitleBar(title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }


    private void checkLoginAndProceed() {
        // Unlike the activity version, a failed host login posts a CodeMessage on EventBus.
        // loggedIn is cleared first, so only loginPending blocks a second trust login.
        LoginController.loggedIn = false;
        // 宿主未登录
        if (!AppInfoHelper.isOnline()) {
            // 通知APP登录
            EpaPluginConfig.getFusionListener().callExternalLogin(new EPAFusionProxy.EPAExternalLoginListener() {
                @Override
                public void externalLoginResult(boolean loginSuss) {

                    if (loginSuss) {
                        retryLogin();
                    } else {
                        EventBus.getDefault().post(new CodeMessage(0, "msg_login_fail"));
                    }
                }
            });
            return;
        } else {
            // 宿主已经登录
            if (!LoginController.loginPending && !LoginController.loggedIn) {
                LoginController.loginPending = true;
                // The overlay progress dialog is shown once LoginController.started is set;
                // otherwise the view-based one is shown.
                if (LoginController.started) {
                    OverlayProgressDialog.getInstance().show(getActivity());
                } else {
                    ProgressViewDialogHelper.getInstance().show(getActivity());
                }
                loginController.toTrustLogin(getActivity());
            }
        }
    }

    public void sendStatisticsMessage(String message) {
        if (handler != null) {
            Message msg = Message.obtain();
            // The host activity passes obj to reportStatistics as the page id.
            msg.what = 9998;
            msg.obj = message;
            handler.sendMessage(msg);
        }
    }

    /**
     * @param listener 返回按钮的点击事件
     */
    public void setTitleBar(String title, View.OnClickListener listener) {
        ((TextView) getActivity().findViewById(R.id.title)).setText(title);
        // Both views are looked up in the host activity's layout, so the fragment must be attached
        // and the layout must contain R.id.title and R.id.back_icon.
        ImageView iv = ((ImageView) getActivity().findViewById(R.id.back_icon));
        iv.setOnClickListener(listener);
    }

    public void setHandler(Handler handler) {
        // The activity's fragment helpers call this before the transaction; a fragment added any
        // other way keeps a null handler.
        this.handler = handler;
    }

    /**
     * 供界面调用, 需要父类的实现.<br>
     */
    public void launchActivity(Intent intent) {
        // getActivity() is read at call time, so the fragment must be attached.
        getActivity().startActivity(intent);
    }


    public void startActivityForResultCompat(Intent intent, int requestCode) {
        // The result goes to the activity's onActivityResult, not to this fragment's, so the 1313
        // check here does not see it.
        getActivity().startActivityForResult(intent, requestCode);
    }
}
