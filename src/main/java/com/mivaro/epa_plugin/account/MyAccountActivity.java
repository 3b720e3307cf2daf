/*
 * Shows the user's account settings: masked account, name and ID, a real-name status block and a
 * list of setting rows fetched through HomePresenter. onCreate binds views, then
 * refreshAccountInfo fills the identity fields, redraws the status block and requests the
 * "mysetting" entries; onIconLoaded inflates the rows and queries fingerprint status to set a red
 * dot on the pay-setting row. Row clicks route by item type to native flows, a web view or a mini
 * program, and the native flows chain login, pay-password and auth steps through callbacks. Many
 * auth completions call refreshAccountInfo again, which rebuilds the screen.
 */
package com.mivaro.epa_plugin.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.EPAPluginBaseActivity;
import com.mivaro.epa.sminip.proxy.SNFMPProxy;
import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.account.auth.AccountEfwAuthLauncher;
import com.mivaro.epa_plugin.account.paymanage.PayManageActivity;
import com.mivaro.epa_plugin.account.privacysetting.PrivacySettingActivity;
import com.mivaro.epa_plugin.config.AppConfig;
import com.mivaro.epa_plugin.home.b.HomeAdvertItem;
import com.mivaro.epa_plugin.home.model.HomeData;
import com.mivaro.epa_plugin.home.presenter.HomePresenter;
import com.mivaro.epa_plugin.login.LoginController;
import com.mivaro.epa_plugin.quickpay.AuthLauncher;
import com.mivaro.epa_plugin.quickpay.EfwAuthLauncher;
import com.mivaro.epa_plugin.utils.ActivityUtils;
import com.mivaro.epa_plugin.utils.CommonUtils2;
import com.mivaro.epa_plugin.utils.FingerprintHelper;
import com.mivaro.epa_plugin.utils.RandomNumHelper;
import com.mivaro.epa_plugin.utils.UserInfoUtils;
import com.mivaro.epa_plugin.utils.custom_view.AppInfoHelper;
import com.mivaro.epa_plugin.utils.custom_view.MyHintDialog2;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;
import com.mivaro.epa_plugin.utils.storage.PreferenceStore;
import com.mivaro.epa_plugin.verify.PayPwdDialogHelper;
import com.mivaro.epa_plugin.verify.WebVerifyLauncher;
import com.mivaro.epa_plugin.webview.EfwProxy;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.exchangerandomnum.connector.ExchangeRmdNumInterface;
import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class MyAccountActivity extends EPAPluginBaseActivity implements View.OnClickListener ,HomePresenter.HomeView{

    /**
     * Status string delivered by FingerprintHelper.queryStatus in updateView. It stays null until
     * the first callback, and addEntranceItems only touches the red dot when this is non-empty. On
     * the first load the rows are built before updateView runs, so the red-dot branch in
     * addEntranceItems only takes effect on later reloads.
     */
    private String paySettingStatus;
    private TextView accountText;
    private TextView nameText;
    private TextView idText;
    private TextView authStatusText;
    private TextView authStatusTopText;
    private TextView authStatusDescText;
    private TextView authStatusDescTopText;
    /**
     * Title view of the "myWalletPaySetting" row, captured in addEntranceItems. It stays null
     * until that row is built, or for good if the entries contain no such row, which is why every
     * use checks it for null.
     */
    private TextView paySettingTitleView;
    private TextView idTypeText;
    private LinearLayout authStatusLayoutTop;
    private LinearLayout authStatusLayout;
    /**
     * Holds the rows inflated from the presenter's entries; initHomePresenter empties it before
     * each load.
     */
    private LinearLayout settingsContainer;
    private TextView versionText;
    /**
     * Set only when the user takes the real-name path from bind phone. The next auth completion
     * clears it, so only that auth, if successful, goes on to ask for the pay password.
     */
    private boolean bindPending = false;
    /**
     * Replaced with a fresh instance on every refreshAccountInfo call.
     */
    private HomePresenter homePresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_account_info);
        //预加载指纹插件
        FpProxyUtils.getInstance().getIfaaDeviceId();
        showTitleBar("个人设置");
        String statisticsContent = getString(R.string.statisticsdata0002);
        // The same statistics string is used both as the page id and for the report.
        setPageId(statisticsContent);

        reportStatistics(statisticsContent);

        bindViews();
        // Must follow bindViews, because refreshAccountInfo writes to the view fields that
        // bindViews assigns.
        refreshAccountInfo();
    }

    /**
     * Fills the identity fields from UserInfoUtils, then redraws the status block and reloads the
     * setting rows. When user info is not full, the name and ID rows are hidden and only the
     * masked account is shown.
     */
    private void refreshAccountInfo() {
        accountText.setText(UserInfoUtils.getMaskedLogonId());
        if (UserInfoUtils.isUserInfoFull2()) {
            // 有身份信息，显示所有
            findViewById(R.id.myaccount_idnolayout).setVisibility(View.VISIBLE);
            findViewById(R.id.myaccount_namelayout).setVisibility(View.VISIBLE);

            nameText.setText(UserInfoUtils.maskName(UserInfoUtils.getUserName2()));
            // 身份证号码（身份证件类型）
            if ("131000000100".equals(UserInfoUtils.getIdType2())) {
                // 通行证
                idTypeText.setText("通行证");
            } else if ("131000000050".equals(UserInfoUtils.getIdType2())) {
                // 护照
                idTypeText.setText("护照");
            } else if ("131000000030".equals(UserInfoUtils.getIdType2())) {
                // 台胞证
                idTypeText.setText("台胞证");
            }
            idText.setText(UserInfoUtils.maskIdNo(UserInfoUtils.getIdNo2()));
        } else {
            // 只显示账号
            findViewById(R.id.myaccount_idnolayout).setVisibility(View.GONE);
            findViewById(R.id.myaccount_namelayout).setVisibility(View.GONE);
        }
        updateAuthStatusView();
        // Runs last, so the rows that depend on user data, such as the bound mobile, are built
        // after the identity fields are refreshed.
        initHomePresenter();
    }

    /**
     * Each call builds a new presenter bound to this screen and asks it for the "mysetting"
     * entries; results arrive in onIconLoaded or onIconFailed.
     */
    private void initHomePresenter() {
        homePresenter = new HomePresenter();
        homePresenter.setView(this);
        ProgressViewDialogHelper.getInstance().show(this);
        // refreshAccountInfo runs again after each auth completion. Clearing the container keeps a
        // reload from adding a second set of rows. The progress dialog shown above is dismissed in
        // onIconLoaded or onIconFailed.
        settingsContainer.removeAllViews();
        homePresenter.loadAppIcon("mysetting");
    }

    /**
     * Only URLs starting with "http" are opened, which includes "https"; any other URL is silently
     * ignored. The result comes back to onActivityResult under request code 0x91.
     */
    private void openUrlForResult(String url) {
        if (url.startsWith("http")) {
            EfwProxy.Companion.startForResult(activity, url, 0x91);
        }
    }

    /**
     * After a successful login, users with full info go through the pay-password dialog, and both
     * of its outcomes end in refreshAccountInfo; the continue path first runs a one-time web
     * verification. Users without full info get the real-name dialog, whose button starts auth
     * through verifyAuthAndRefresh. A failed login does nothing.
     */
    private void startFindPwd() {
        loginThen(new LoginController.LoginResultListener() {
            @Override
            public void onLogin(boolean success) {
                // The login result can arrive after this screen has closed; returning here keeps
                // dialogs from opening on a finished activity.
                if (ActivityUtils.isActivityFinished(activity)) {
                    return;
                }
                if (success) {
                    if (UserInfoUtils.isUserInfoFull2()) {
                        AppInfoHelper.reportClick(activity, R.string.sn470004);
                        PayPwdDialogHelper.getInstance().requirePayPwd(activity, new PayPwdDialogHelper.PayPwdCallback() {

                            @Override
                            public void onResponse(boolean success) {
                                refreshAccountInfo();
                            }

                            @Override
                            public void onContinue() {
                                WebVerifyLauncher.startVerifyOnce(activity, new WebVerifyLauncher.ResultCallback() {

                                    @Override
                                    public void onResult(boolean verified) {
                                        refreshAccountInfo();
                                    }

                                });

                            }

                        });
                    }else {
                        MyHintDialog2.showRealNameDialog(getFragmentManager(), false, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                verifyAuthAndRefresh();
                                MyHintDialog2.dismissDialog();
                            }
                        }, null);
                    }
                }
            }
        });
    }

    /**
     * Has three branches after login: guests open the auth web page, simple-authed users go to
     * verifyPayPwd, and other users see the real-name dialog. Only the dialog path sets
     * bindPending, so only that path asks for the pay password after auth.
     */
    private void startBindPhone() {
        loginThen(new LoginController.LoginResultListener() {
            @Override
            public void onLogin(boolean success) {
                if (ActivityUtils.isActivityFinished(activity)) {
                    return;
                }
                if (success) {
                    AppInfoHelper.reportClick(activity, R.string.sn470003);

                    if (UserInfoUtils.isGuest()) {
                        // 游客
                        try {
                            // The return URL is encoded so that its own query characters stay
                            // inside backUrl; for example "?a=1&b=2" becomes "%3Fa%3D1%26b%3D2".
                            // Every Java platform must support UTF-8, so the catch is not expected
                            // to run.
                            openUrlForResult(AppConfig.getInstance().getAuthUrl() + "?backUrl="
                                    + URLEncoder.encode(AppConfig.getInstance().getReturnUrl(), "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (UserInfoUtils.isSimpleAuthed()) {
                            // 已实名简单
                            verifyPayPwd();
                        } else {
                            // 注册用户
                            MyHintDialog2.showRealNameDialog(getFragmentManager(), false, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    verifyAuthAndRefresh();
                                    MyHintDialog2.dismissDialog();
                                    // Set after auth has been started. The completion callback in
                                    // verifyAuthAndRefresh reads and clears the flag, and only
                                    // when it was set does it chain verifyPayPwd.
                                    bindPending = true;
                                }

                            }, null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Users whose ExchangeRmdNumUtil user info is full go through launchAfterVerify. Others see
     * the real-name dialog; after a successful auth, the pay-manage screen opens directly with no
     * pay-password prompt, and the red dot is cleared.
     */
    private void openPayManage() {
        AppInfoHelper.reportClickNo(getResources().getString(R.string.sn470006));

        if (ExchangeRmdNumUtil.getUser().isUserInfoFull()) {
            Intent intent = new Intent();
            intent.setClass(activity, PayManageActivity.class);
            launchAfterVerify(intent);
        } else {
            MyHintDialog2.showRealNameDialog(getFragmentManager(), true, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EfwAuthLauncher.startAuthWithCompletion(activity, "", new EfwAuthLauncher.CompletionCallback() {

                        @Override
                        public void onCompleted(boolean done) {
                            if (done) {
                                refreshAccountInfo();
                                Intent intent = new Intent();
                                intent.setClass(activity, PayManageActivity.class);
                                startActivity(intent);
                                if (paySettingTitleView != null) {
                                    // Entering pay settings removes the red dot from the row
                                    // title.
                                    paySettingTitleView.setCompoundDrawables(null, null, null, null);
                                }
                            }
                        }
                    });
                    MyHintDialog2.dismissDialog();
                }
            }, null);

        }
    }

    private void openPrivacySetting() {
        Intent intent = new Intent(this, PrivacySettingActivity.class);
        startActivity(intent);
    }

    /**
     * A successful response and the continue path both lead to launchEfwAuthFlow; a failed
     * response stops the flow.
     */
    private void verifyPayPwd() {
        PayPwdDialogHelper.getInstance().requirePayPwd(activity, new PayPwdDialogHelper.PayPwdCallback() {

            @Override
            public void onResponse(boolean success) {
                if (success) {
                    launchEfwAuthFlow();
                }
            }

            public void onContinue() {
                launchEfwAuthFlow();
            }
        });
    }

    /**
     * Only a successful auth refreshes the screen; a failure leaves it unchanged.
     */
    private void launchEfwAuthFlow() {
        AccountEfwAuthLauncher.launchEfwAuth(activity, new AccountEfwAuthLauncher.AuthCompletionListener() {
            @Override
            public void onCompleted(boolean success) {
                if (success) {
                    refreshAccountInfo();
                }
            }
        });
    }

    /**
     * Branches on the simple auth flag. "01" runs verifyAuthAndRefresh; "02" either shows a
     * pending-review message or starts AuthLauncher; "03" shows an already-done message. Any other
     * value does nothing.
     */
    private void handleRealNameClick() {
        String authFlag = UserInfoUtils.getAuthFlagSimple2();
        if ("01".equals(authFlag)) {
            reportClickRes(R.string.epaplugin_settings_primary);
            verifyAuthAndRefresh();
        } else if ("02".equals(authFlag)) {
            // 跳转高级实名
            reportClickRes(R.string.epaplugin_settings_advance);
            if (UserInfoUtils.isExistsAdvanced2()) {
                // 已提交高级实名申请
                MyHintDialog2.showMessageDialog("您的高级实名申请已提交，\n请耐心等待审核结果！", "我知道了", "", null, null, getFragmentManager());
            } else {
                AuthLauncher.startAuth(activity, null, new AuthLauncher.AuthCallback() {
                    @Override
                    public void callback(AuthLauncher.AuthStatus status) {
                        if (ActivityUtils.isActivityFinished(activity)) {
                            return;
                        }
                        // SUCCESS and PENGDING_REVIEW both redraw only the status block, for
                        // example switching the lower description to 审核中 once an advanced request
                        // exists. Identity fields and rows are not reloaded here, and any other
                        // status leaves the screen as it is.
                        switch (status) {
                            case SUCCESS:
                                updateAuthStatusView();
                                break;

                            case PENGDING_REVIEW:
                                updateAuthStatusView();
                                break;

                            default:
                                break;
                        }
                    }
                });
            }
        } else if ("03".equals(authFlag)) {
            // 已经是高级用户
            MyHintDialog2.showMessageDialog("您已经是高级实名用户啦", "我知道了", "", null, null, getFragmentManager());
        }
    }

    private void verifyAuthAndRefresh() {
        EfwAuthLauncher.startAuthWithCompletion(activity, "", new EfwAuthLauncher.CompletionCallback() {

            @Override
            public void onCompleted(boolean done) {
                // Copying and clearing the flag before checking done means a failed or cancelled
                // auth also drops it. A later, unrelated auth then won't ask for the pay password.
                boolean pending = bindPending;
                bindPending = false;
                if (done) {
                    refreshAccountInfo();
                    if (pending) {
                        verifyPayPwd();
                    }
                }
            }
        });
    }

    /**
     * Only authStatusLayout gets this activity as its click listener; the top status layout has
     * none. This method must run before refreshAccountInfo.
     */
    private void bindViews() {
        accountText = (TextView) findViewById(R.id.account);
        nameText = (TextView) findViewById(R.id.name);
        idText = (TextView) findViewById(R.id.ic_id);
        idTypeText = (TextView) findViewById(R.id.myaccount_idtype);
        authStatusTopText = (TextView) findViewById(R.id.info_auth_status_top);
        authStatusText = (TextView) findViewById(R.id.info_auth_status);
        authStatusDescText = (TextView) findViewById(R.id.info_auth_status_desc);
        authStatusDescTopText = (TextView) findViewById(R.id.info_auth_status_desc_top);
        authStatusLayoutTop = (LinearLayout) findViewById(R.id.auth_status_layout_top);
        authStatusLayout = (LinearLayout) findViewById(R.id.auth_status_layout);
        settingsContainer = (LinearLayout) findViewById(R.id.myaccount_container);
        authStatusLayout.setOnClickListener(this);

        versionText = (TextView) findViewById(R.id.tv_version);
        // The version label is a fixed string, not read from the package info.
        versionText.setText("版本 3.14.1");
    }

    /***
     * 改变实名状态显示
     */
    protected void updateAuthStatusView() {
        String realNameStatus = UserInfoUtils.getAuthFlagSimple2();

        if ("01".equals(realNameStatus)) {
            // 初级实名
            authStatusLayoutTop.setVisibility(View.GONE);
            authStatusLayout.setVisibility(View.VISIBLE);
            authStatusText.setText("实名认证");
            authStatusDescText.setText("未实名");
        } else if ("02".equals(realNameStatus)) {
            // 高级实名认证
            authStatusLayoutTop.setVisibility(View.VISIBLE);
            authStatusLayout.setVisibility(View.VISIBLE);
            authStatusTopText.setText("实名认证");
            authStatusDescTopText.setText("已实名");
            authStatusText.setText("高级实名认证");
            if (UserInfoUtils.isExistsAdvanced2()) {
                authStatusDescText.setText("审核中");
            } else {
                authStatusDescText.setText("未上传证件");
            }
        } else if ("03".equals(realNameStatus)) {
            // 高级用户
            authStatusLayoutTop.setVisibility(View.VISIBLE);
            authStatusLayout.setVisibility(View.GONE);
            authStatusTopText.setText("高级实名认证");
            authStatusDescTopText.setText("已完成");
        }

        // 身份证是港澳台、护照的不显示
        if (!realNameStatus.equals("01") && ("131000000100".equals(UserInfoUtils.getIdType2()) || "131000000050".equals(UserInfoUtils.getIdType2()) || "131000000030".equals(UserInfoUtils.getIdType2()))) {
            authStatusLayoutTop.setVisibility(View.GONE);
            authStatusLayout.setVisibility(View.GONE);
        }
    }

    private void reportClickRes(int sn) {
        AppInfoHelper.reportClick(this, sn);
    }

    /**
     * Inflates one row per item and appends it in list order; a null items list adds no rows. Only
     * the pay-setting and bind-phone functions fill the hint text, and every other row shows just
     * its title.
     */
    private void addEntranceItems(final HomeData homeData){
        if(homeData.items == null) return;
        for(final HomeAdvertItem item : homeData.items){
            View layout = LayoutInflater.from(this).inflate(R.layout.item_setting_entrance,null);
            TextView tvTitle =  layout.findViewById(R.id.tvSettingTitle);
            TextView tvValue =  layout.findViewById(R.id.tvSettingHint);
            tvTitle.setText(item.title);
            String function = item.function;
            switch(function){
                case "myWalletPaySetting":
                    paySettingTitleView = tvTitle;
                    // The fingerprint hint is used only when the plugin reports support and a
                    // non-empty device id. The isHideTitle setting picks between two wordings in
                    // each case.
                    if (FpProxyUtils.getInstance().isSupported() && !TextUtils.isEmpty(FpProxyUtils.getInstance().getIfaaDeviceId())) {
                        //包含指纹插件
                        if (EpaPluginConfig.isHideTitle()) {
                            tvValue.setText(getString(R.string.setting_paysettinghint_fppay));
                        } else {
                            tvValue.setText(getString(R.string.setting_small_face_fp));
                        }
                    } else {
                        if (EpaPluginConfig.isHideTitle()) {
                            tvValue.setText(getString(R.string.setting_paysettinghint));
                        } else {
                            tvValue.setText(getString(R.string.setting_small_face));
                        }
                    }

                    // The dot is shown only when status equals "-1" and neither tip preference is
                    // true. For example, status "-1" with both preferences false gets the dot,
                    // while status "0" clears it whatever the preferences are.
                    if (!TextUtils.isEmpty(paySettingStatus)) {
                        if ((Boolean) PreferenceStore.getInstance().getShared("account_fp_tip", false) || !"-1".equals(paySettingStatus)
                                || (Boolean) PreferenceStore.getInstance().getShared("account_paysetting_tip", false)) {
                            paySettingTitleView.setCompoundDrawables(null, null, null, null);
                        } else {
                            Drawable push = getResources().getDrawable(R.drawable.red_dot);
                            // setCompoundDrawables draws nothing unless the drawable's bounds are
                            // set, so the bounds are sized to the drawable's minimum size.
                            push.setBounds(0, 0, push.getMinimumWidth(), push.getMinimumHeight());
                            paySettingTitleView.setCompoundDrawables(null, null, push, null);
                        }
                    }
                    break;
                case "myWalletBindPhone":
                    // When a mobile is bound, only its masked form is shown; otherwise the row
                    // shows 未绑定.
                    if (!TextUtils.isEmpty(UserInfoUtils.getBindMobile2())) {
                        tvValue.setText(CommonUtils2.maskAccount(UserInfoUtils.getBindMobile2()));
                    } else {
                        tvValue.setText("未绑定");
                    }
                    break;
            }
            // The item's fields are read when the row is clicked. Type 0 routes to a native flow,
            // 1 to a web view and 2 to a mini program; any other type is ignored, and an empty
            // function or url is logged before returning.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int type = item.type;
                    String url = item.url;
                    String function = item.function;
                    LogUtils.d("SnfPlugin >> MyAccountActivity.updateView() url = " + url);
                    LogUtils.d("SnfPlugin >> MyAccountActivity.updateView() appFunction = " + function);
                    switch (type) {
                        case 0: // NATIVE
                            if(TextUtils.isEmpty(function)) {
                                LogUtils.d("SnfPlugin >> MyAccountActivity.updateView() case NATIVE: 跳转参数为空");
                                return;
                            }
                            // An unrecognised native function matches no case and does nothing.
                            switch (function) {
                                case "myWalletPayPasscode":
                                    reportClickRes(R.string.epaplugin_settings_find_pwd);
                                    startFindPwd();
                                    break;
                                case "myWalletBindPhone":
                                    reportClickRes(R.string.epaplugin_settings_bind_phone);
                                    startBindPhone();
                                    break;
                                case "myWalletPaySetting":
                                    reportClickRes(R.string.epaplugin_settings_pay_setting);
                                    openPayManage();
                                    break;
                                // Privacy settings open directly, without the login step the other
                                // native entries use.
                                case "privacySettings":
                                    openPrivacySetting();
                                    break;

                            }
                            break;
                        case 1: // H5
                            if(TextUtils.isEmpty(url)){
                                LogUtils.d("SnfPlugin >> MyAccountActivity.updateView() case H5: 跳转url为空");
                                return;
                            }
                            openWebView(url);
                            break;
                        case 2: // MINIP
                            if(TextUtils.isEmpty(url)){
                                LogUtils.d("SnfPlugin >> MyAccountActivity.updateView() case MINIP: 跳转url为空");
                                return;
                            }
                            SNFMPProxy.getInstance().loadSMP(activity,url);
                            break;
                    }
                }
            });

            settingsContainer.addView(layout);
        }
    }


    /**
     * 实名认证入口：登录并校验支付密码后处理
     */
    @Override
    public void onClick(View v) {
        // Only the auth status row is handled. It requires login, then the pay-password dialog,
        // and runs handleRealNameClick on success or continue.
        if (v.getId() == R.id.auth_status_layout) {
            loginThen(new LoginController.LoginResultListener() {

                @Override
                public void onLogin(boolean success) {
                    if (ActivityUtils.isActivityFinished(activity)) {
                        return;
                    }
                    if (success) {
                        PayPwdDialogHelper.getInstance().requirePayPwd(activity, new PayPwdDialogHelper.PayPwdCallback() {

                            @Override
                            public void onResponse(boolean success) {
                                if (success) {
                                    handleRealNameClick();
                                }
                            }

                            @Override
                            public void onContinue() {
                                handleRealNameClick();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 刷新ui
     */
    private void updateView() {
        FingerprintHelper.queryStatus(new FingerprintHelper.StatusCallback() {
            @Override
            public void onFpStatus(String fpFlag, String status, String fpId) {
                if (ActivityUtils.isActivityFinished(activity)) {
                    return;
                }
                paySettingStatus = status;
                if (paySettingTitleView != null) {
                    if ((Boolean) PreferenceStore.getInstance().getShared("account_fp_tip", false) || !"-1".equals(paySettingStatus)
                            || (Boolean) PreferenceStore.getInstance().getShared("account_paysetting_tip", false)) {
                        paySettingTitleView.setCompoundDrawables(null, null, null, null);
                    } else {
                        Drawable push = getResources().getDrawable(R.drawable.red_dot);
                        push.setBounds(0, 0, push.getMinimumWidth(), push.getMinimumHeight());
                        paySettingTitleView.setCompoundDrawables(null, null, push, null);
                    }
                }
            }
        });
    }

    /**
     * Does anything only when a logon id exists; otherwise no dialog appears and the screen is not
     * opened. Both a successful response and continue start the screen and clear the red dot.
     */
    private void launchAfterVerify(final Intent intent) {
        // 先进行支付密码校验
        if (UserInfoUtils.hasLogonId()) {
            PayPwdDialogHelper.getInstance().requirePayPwd(activity, new PayPwdDialogHelper.PayPwdCallback() {

                @Override
                public void onResponse(boolean success) {
                    if (success) {
                        startActivity(intent);
                        if (paySettingTitleView != null) {
                            paySettingTitleView.setCompoundDrawables(null, null, null, null);
                        }
                    }
                }

                public void onContinue() {
                    startActivity(intent);
                    if (paySettingTitleView != null) {
                        paySettingTitleView.setCompoundDrawables(null, null, null, null);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0x91 && resultCode == Activity.RESULT_OK) {
            ProgressViewDialogHelper.getInstance().show(activity);
            RandomNumHelper.exchangeRandomNum(new ExchangeRmdNumUtil.ExchangeRmdNumListener() {

                @Override
                public void callBack(ExchangeRmdNumUtil.ExchangeRmdNumResult resultVal, ExchangeRmdNumInterface result, String message) {
                    // Dismissed before the switch, so the dialog closes on every outcome.
                    ProgressViewDialogHelper.getInstance().dismiss();

                    switch (resultVal) {
                        case SUCCESS:
                            if (UserInfoUtils.isGuest()) {
                                try {
                                    openUrlForResult(AppConfig.getInstance().getAuthUrl() + "?backUrl=" + URLEncoder.encode(AppConfig.getInstance().getReturnUrl(), "utf-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                verifyPayPwd();
                            }
                            break;
                        case FAIL:
                            finish();
                            break;
                        default:
                            finish();
                    }
                }
            });

            // Returning here keeps a result that is already handled from also reaching super.
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onIconLoaded(JSONObject result) {
        if (ActivityLifeCycleUtil.isActivityDestory(this)) {
            return;
        }
        ProgressViewDialogHelper.getInstance().dismiss();
        HomeData homeData = new HomeData(result);
        addEntranceItems(homeData);
        updateView();
    }

    @Override
    public void onIconFailed(String msg) {
        if (ActivityLifeCycleUtil.isActivityDestory(this)) {
            return;
        }
        ProgressViewDialogHelper.getInstance().dismiss();
    }

    /**
     * The remaining HomeView callbacks are empty; this screen only calls loadAppIcon on the
     * presenter.
     */
    @Override
    public void onMyPageLoaded(JSONObject result) {

    }

    @Override
    public void onVerifyStatusLoaded(JSONObject result) {

    }

    @Override
    public void onPermissionCheckDone() {

    }

    @Override
    public void onCloseChannelLoaded(JSONObject result) {

    }

    @Override
    public void onMyPageFailed(String errorMsg) {

    }

    @Override
    public void onVerifyFailed(String msg) {

    }

    @Override
    public void onPermissionDenied(String msg) {

    }

    @Override
    public void onCloseChannelFailed(String msg) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
