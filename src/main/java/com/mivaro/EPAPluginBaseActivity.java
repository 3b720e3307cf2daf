/*
 * Abstract base activity for plugin screens that ties page tracking, host-app login, location
 * lookup and fragment navigation together. onCreate hands contexts to the plugin SDK singletons
 * and installs a cancel listener on the shared LoginController. It then refreshes risk data and,
 * for one channel with no known province, requests location permission or starts location.
 * Fragments attached through addFragment or replaceFragment get this activity's handler, and their
 * messages reach dispatchMessage, which fills the TrackingParams that the root class reports on
 * pause and resume. Login requests from dialogs, permission results and loginThen all go through
 * login and checkLoginAndProceed, which gate on LoginController's static flags shared by every
 * activity and fragment.
 */
package com.mivaro;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.location.BDLocation;
import com.mivaro.epa_plugin.EPAFusionProxy;
import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.config.AppConfig;
import com.mivaro.epa_plugin.home.b.SwitchManager;
import com.mivaro.epa_plugin.home.bean.ToggleState;
import com.mivaro.epa_plugin.login.LoginController;
import com.mivaro.epa_plugin.net.VolleyRequestController;
import com.mivaro.epa_plugin.utils.ActivityUtils;
import com.mivaro.epa_plugin.utils.PoiCookieUtils;
import com.mivaro.epa_plugin.utils.RiskInfoManager;
import com.mivaro.epa_plugin.utils.TrackingParams;
import com.mivaro.epa_plugin.utils.UserInfoUtils;
import com.mivaro.epa_plugin.utils.Logger;
import com.mivaro.epa_plugin.utils.custom_view.AppInfoHelper;
import com.mivaro.epa_plugin.utils.custom_view.ErrorRetryDialog;
import com.mivaro.epa_plugin.utils.custom_view.MyHintDialog2;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;
import com.mivaro.epa_plugin.webview.EfwProxy;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.epa.NetworkKits.net.NetKitApplication;
import com.mivaro.mobile.epa.device.TrackProxy;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.riskinfomodule.RiskInfoProxy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 基础UI框架
 */
public abstract class EPAPluginBaseActivity extends EPAPluginRootActivity {
    /**
     * Page tracking fields returned by getStatistics. reportStatistics and setPageId fill them
     * from handler messages, and the root class reads them in onPause and onResume.
     */
    public TrackingParams statistics = new TrackingParams();


    public boolean loginPending = false;
    public LoginController loginController;
    /**
     * Kept so that onDestroy can clear LoginController.cancelCallback only while it still points
     * at this activity's listener, not at one installed later by another activity.
     */
    private LoginController.LoginCancelListener cancelListener;
    /**
     * Request code for the phone-state permission; in onRequestPermissionsResult a grant restarts
     * login.
     */
    public final int phoneStatePermissionCode = 1;
    /**
     * Request code used in onCreate for location; in onRequestPermissionsResult a grant calls
     * startLocation.
     */
    public final int locationPermissionCode = 2;
    /**
     * Static and volatile so that the tracking SDK is configured at most once per process, across
     * all instances; onCreate checks it and sets it before starting TrackProxy.
     */
    public static volatile boolean trackInitialized = false;
    /**
     * 需要动态获取的敏感权限
     */
    public final String locationPermission = android.Manifest.permission.ACCESS_FINE_LOCATION;

    /**
     * Compared with EpaPluginConfig.getChannelSource() in onCreate; only this channel triggers the
     * location lookup.
     */
    public final String productCode = "SNIM";

    /**
     * Null until a fragment posts a 9999 message, which setPageId stores here.
     */
    public String pageId = null;

    @Override
    public void dispatchMessage(Message msg) {
        // Messages come through ActivityHandler from fragments. what 9998 comes from
        // sendStatisticsMessage and goes to reportStatistics; 9999 comes from sendPageIdMessage
        // and goes to setPageId. Other codes only reach super. msg.obj is converted with toString,
        // so both codes need a non-null obj.
        switch (msg.what) {
            case 9998: {
                String data = msg.obj.toString();
                reportStatistics(data);
                break;
            }
            case 9999: {
                String id = msg.obj.toString();
                setPageId(id);
                break;
            }
            default:
                break;
        }
        super.dispatchMessage(msg);
    }

    public void reportStatistics(String pageId) {
        // Slots 1 and 3 come from fixed string resources and slot 4 from the argument. The next
        // onPause or onResume in the root class sends these values.
        String layer1 = getResources().getString(R.string.statisticsData_Layer1);
        String layer3 = getResources().getString(R.string.statisticsData_Layer3);
        statistics.setSlot1(layer1);
        statistics.setSlot3(layer3);
        statistics.setSlot4(pageId);
    }

    public void showTitleBar(String title) {
        // Action 0 makes setTitleWithAction skip the click report, so the back button only goes
        // back.
        setTitleWithAction(title, 0);
    }

    public void openWebView(String url) {
        EfwProxy.Companion.start(activity, url);
    }

    public void startLocation() {
        try {
            // Checks at runtime that the Baidu location classes are present; if they are not, the
            // ClassNotFoundException is caught and no location is requested.
            Class.forName("com.baidu.location.BDLocation");
            RiskInfoProxy.startBaiduLocation(this, new RiskInfoProxy.BaiduLocationListener() {
                @Override
                public void fail() {
                    Logger.logDebug("LocationInfo", "getLocationInfo fail");
                }

                @Override
                public void success(BDLocation bdLocation) {
                    // Saves longitude, latitude, province and city through RiskInfoProxy; the
                    // debug line then reads the values back through AppInfoHelper.
                    RiskInfoProxy.setLocationInfo(bdLocation.getLongitude(), bdLocation.getLatitude(), bdLocation.getProvince(), bdLocation.getCity());
                    String debugStr = "LocationInfo " + AppInfoHelper.getLongitude() + " " + AppInfoHelper.getLatitude() + " " + AppInfoHelper.getProvince() + " " + AppInfoHelper.getCity();
                    Logger.logDebug(debugStr);
                }
            });
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    public void onAccountChanged() {
        // Acts only when the host is online and its token differs from LoginController.userName.
        // It then clears the cookies and the cached user, records the new token and resets
        // loggedIn, so the next loginThen runs a fresh login. When the host is offline or the
        // token matches, nothing changes.
        if (AppInfoHelper.isOnline()) {
            String appToken = AppInfoHelper.getAppToken();
            if (!LoginController.userName.equals(appToken)) {
                VolleyRequestController.getInstance().clearCookie();
                UserInfoUtils.clearUser();
                LoginController.userName = appToken;
                LoginController.loggedIn = false;
            }
        }
    }

    public void ensureLogin() {
        // When the host is offline it first asks the host app to log in and, on success, calls
        // itself again so the token check runs with the new session; a failed host login ends the
        // chain. When the host is online it runs the same token check as onAccountChanged.
        if (!AppInfoHelper.isOnline()) {
            EpaPluginConfig.getFusionListener().callExternalLogin(new EPAFusionProxy.EPAExternalLoginListener() {
                @Override
                public void externalLoginResult(boolean success) {
                    if (success) {
                        ensureLogin();
                    }
                }
            });
        } else {
            String appToken = AppInfoHelper.getAppToken();
            if (!LoginController.userName.equals(appToken)) {
                VolleyRequestController.getInstance().clearCookie();
                UserInfoUtils.clearUser();
                LoginController.userName = appToken;
                LoginController.loggedIn = false;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 114 and 155 are handled. RESULT_OK dismisses the retry dialog and
        // restarts login; RESULT_CANCELED closes the activity unless it is already destroyed.
        // Other result codes and request codes do nothing.
        switch (requestCode) {
            case 155:
            case 114: {
                if ((requestCode == 114 || requestCode == 155) && resultCode == Activity.RESULT_OK) {
                    ErrorRetryDialog.dismissRetryDialog();
                    login();
                } else if ((requestCode == 114 || requestCode == 155) && resultCode == Activity.RESULT_CANCELED) {
                    if (!ActivityUtils.isActivityDestroyed(activity))
                        finish();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Pops only while more than one entry remains, so the first entry added with
        // addToBackStack is never popped here. For example, with 2 entries back pops to 1; with 1
        // entry the activity finishes.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack(null, 0);
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginController = LoginController.getInstance();
        // The same listener goes into the singleton and into cancelListener, so onDestroy can tell
        // whether the singleton still holds it. A login cancel finishes this activity unless it is
        // already destroyed.
        loginController.cancelCallback = cancelListener = new LoginController.LoginCancelListener() {
            @Override
            public void onCancel() {
                if (ActivityUtils.isActivityDestroyed(activity)) {
                    return;
                }
                finish();
            }
        };
        // These contexts are set before the restore check, so they are in place even when a
        // recreated activity finishes straight away.
        EpaPluginConfig.setContext(activity.getApplicationContext());
        NetKitApplication.getInstance().setContext(activity.getApplication());
        EpaKitsApplication.setContext(activity.getApplication());
        // The cashier SDK that the wallet pays through takes the application here as well.
        CashierApplication.setmContext(activity.getApplication());
        // Any non-null bundle ends the activity here. Returning skips module switches, risk
        // refresh, EventBus registration, location and tracking setup.
        if (savedInstanceState != null) {
            // 被系统重建时直接关闭
            finish();
            return;
        }
        SwitchManager.getInstance().loadModuleSwitches(this, null, null);
        // Only with auto login does the fingerprint-based risk refresh run and this activity
        // register with EventBus, so onEventMainThread fires only in that case.
        if (EpaPluginConfig.isAutoLogin()) {
            /**
             * 刷新风控数据
             */
            RiskInfoManager.refreshRiskInfoWithDfp();
            EventBus.getDefault().register(this);
        } else {
            RiskInfoManager.refreshRiskInfo();
        }
        // Location is sought only for the productCode channel and only while no province is known.
        // From API 23 the runtime permission is checked, and a missing grant is requested with
        // locationPermissionCode and answered in onRequestPermissionsResult. Below 23 location
        // starts at once.
        if (productCode.equals(EpaPluginConfig.getChannelSource()) && TextUtils.isEmpty(AppInfoHelper.getProvince())) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (checkSelfPermission(locationPermission)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{locationPermission}, locationPermissionCode);
                } else {
                    startLocation();
                }
            } else {
                startLocation();
            }
        }
        if (!trackInitialized) {
            // The flag is set before TrackProxy is configured and started with the application, so
            // later activities skip this block.
            trackInitialized = true;
            TrackProxy.config().setUrlsitOrprd(1).setChannelName("yifubao");
            TrackProxy.start(getApplication(), "snjr_app", false);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The callback is cleared only if it is still this activity's listener, so a newer
        // activity that replaced it keeps its own. The reference is then dropped, which makes
        // checkLoginAndProceed skip toTrustLogin from then on.
        if (loginController != null) {
            if (loginController.cancelCallback == cancelListener) {
                loginController.cancelCallback = null;
            }
            loginController = null;
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(ToggleState state) {
        // Delivered only to activities that registered in onCreate; a disabled toggle closes the
        // activity.
        if (!state.getEnabled()) {
            finish();
        }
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
        // A phone-state grant restarts login. A denial shows a two-button dialog in which both
        // buttons report a failed login to LoginController, and the second button also opens this
        // app's system settings page.
        if (requestCode == phoneStatePermissionCode) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                login();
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
                                Uri.fromParts("package", getPackageName(), null));
                        // Request code 0 matches no case in onActivityResult, so coming back from
                        // settings does not restart login by itself.
                        startActivityForResult(intent, 0);
                        LoginController.getInstance().notifyLoginResult(false);
                    }
                }, getFragmentManager(), false, "\u65e0\u6cd5\u83b7\u53d6\u624b\u673a\u4fe1\u606f");
            }
            return;
        }
        if (requestCode == locationPermissionCode) {
            // A location grant starts the lookup; a denial is ignored.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocation();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // Written before super so that the key goes into the saved state; onCreate finishes on
            // any restore anyway.
            outState.putBoolean("UnRestoreFragmentsState", true);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public TrackingParams getStatistics() {
        return statistics;
    }


    /**
     * 兜底
     */
    public void openDefaultPage() {
        // Opens the configured fallback URL in the web view; openUriOrFallback uses this when it
        // cannot start an activity.
        openWebView(AppConfig.getInstance().getFallbackUrl());
    }

    /**
     * 发起登录
     */
    public void login() {
        // Reached from onActivityResult, the phone-state grant, loginThen and the external-login
        // callback; every one of these paths goes through checkLoginAndProceed.
        checkLoginAndProceed();
    }

    public void showLoadingPage(String message) {
        // The empty uri is replaced by openUriOrFallback's default. If that cannot be opened, the
        // message is shown in a dialog whose confirm button opens the fallback page.
        openUriWithTitle(message, true, "");
    }

    public void setPageId(String id) {
        // Called for 9999 messages. It stores the id as the tracking device tag, which onPause
        // reports, and refreshes the POI id from the cookie helper.
        pageId = id;
        statistics.setDeviceTag(pageId);
        String nsPoi = PoiCookieUtils.getNsPoi();
        statistics.setPoiId(nsPoi);
    }

    /**
     * @param containerId R.id
     */
    public void addFragment(Fragment f, String tag, boolean add, int containerId) {
        // PluginBaseFragment instances get this activity's handler so their page-id and statistics
        // messages reach dispatchMessage. add decides whether the transaction is put on the back
        // stack that onBackPressed pops.
        if (f instanceof PluginBaseFragment) {
            ((PluginBaseFragment) f).setHandler(handler);
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(containerId, f, tag);
        if (add) {
            transaction.addToBackStack(null);
        }
        // commitAllowingStateLoss still commits after onSaveInstanceState, but a change made that
        // late is not part of the saved state.
        transaction.commitAllowingStateLoss();
    }

    public void setTitleWithAction(String title, final int action) {
        // A non-zero action is reported as a click first; onBackPressed then applies the
        // back-stack rule above.
        setTitleBar(title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != 0) {
                    AppInfoHelper.reportClick(activity, action);
                }
                /**
                 * 返回上级页面
                 */
                onBackPressed();
            }
        });
    }

    public void setTitleBar(String title, View.OnClickListener backListener) {
        ((TextView) findViewById(R.id.title)).setText(title);
        // Both views are looked up on each call, so the current layout must contain R.id.title and
        // R.id.back_icon.
        ImageView backIcon = ((ImageView) findViewById(R.id.back_icon));
        backIcon.setOnClickListener(backListener);
    }

    public void loginThen(LoginController.LoginResultListener event) {
        // When the shared loggedIn flag is set, the callback runs at once. Otherwise it is queued
        // on LoginController and login starts; the controller calls it once it reports the result.
        if (LoginController.loggedIn) {
            event.onLogin(true);
        } else {
            LoginController.getInstance().addLoginListener(event);
            login();
        }
    }

    public void registerLoginListener(LoginController.LoginResultListener listener) {
        LoginController.getInstance().addLoginListener(listener);
    }

    /**
     * @param containerId R.id
     */
    public void replaceFragment(Fragment f, String tag, boolean add, int containerId) {
        if (f instanceof PluginBaseFragment) {
            ((PluginBaseFragment) f).setHandler(handler);
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Same handler hand-off, back-stack flag and commit rule as addFragment, but replace first
        // removes the fragments already in the container.
        transaction.replace(containerId, f, tag);
        if (add) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    public void setHeadRight(String title, View.OnClickListener onClickListener, int color) {
        TextView tv_right = (TextView) findViewById(R.id.head_right);
        tv_right.setText(title);
        tv_right.setOnClickListener(onClickListener);
        // setTextColor takes a resolved color value, not a resource id.
        tv_right.setTextColor(color);
    }

    public void openUriWithTitle(String message, boolean showTip, String uri) {
        // The load string becomes the confirm-button text of the fallback dialog.
        openUriOrFallback(message, getString(R.string.load), showTip, uri);
    }

    public void openUriOrFallback(String message, String loadTxt, boolean showTip, String uri) {
        final Intent intent = new Intent();
        // The intent carries only data, with no action. An empty uri is replaced by a fixed
        // default.
        intent.setData(!TextUtils.isEmpty(uri) ? Uri.parse(uri) : Uri.parse("www://wallet.example"));
        try {
            activity.startActivity(intent);
        } catch (Exception ex2) {
            if (showTip) {
                MyHintDialog2.showMessageDialog(message, getString(R.string.cancel), loadTxt, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EPAPluginBaseActivity.this.openDefaultPage();
                        MyHintDialog2.dismissDialog();
                    }
                }, getFragmentManager(), false);
            } else {
                openDefaultPage();
            }
        }
    }

    private void checkLoginAndProceed() {
        // loggedIn is cleared first, so the online branch below gates only on loginPending. If the
        // host is offline, the host is asked to log in and login runs again on success; a failure
        // does nothing here.
        LoginController.loggedIn = false;
        // 宿主未登录
        if (!AppInfoHelper.isOnline()) {
            // 通知APP登录
            EpaPluginConfig.getFusionListener().callExternalLogin(new EPAFusionProxy.EPAExternalLoginListener() {
                @Override
                public void externalLoginResult(boolean loginSuss) {
                    if (loginSuss) {
                        login();
                    }
                }
            });

            return;
        } else {
            // 宿主已经登录
            if (!LoginController.loginPending && !LoginController.loggedIn) {
                // Set before the dialog and trust login so that repeated calls while a login is
                // running do nothing. loginController is null after onDestroy, so the trust-login
                // call is skipped then.
                LoginController.loginPending = true;
                // 登录加载弹窗
                ProgressViewDialogHelper.getInstance().show(activity);
                if (loginController != null)
                    loginController.toTrustLogin(activity);
            }
        }
    }

}
