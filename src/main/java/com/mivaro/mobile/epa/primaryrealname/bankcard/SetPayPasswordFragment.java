/*
 * Collects a numeric payment password on a secure keyboard, checks it locally and against a
 * server-supplied pattern, registers it, and then either finishes the host activity or opens
 * AuthSuccessFragment. initData creates the three presenters and starts two independent queries:
 * one for the bank protocol status (which may also fetch an advert string) and one for the
 * small-amount password-free status. Completing the password entry runs a chain: fetch the rule
 * (submitListener), then register (authListener), then handleAuthResult. payPassword,
 * bankProtocolInfo, bankAdStr and quickAuthId are shared across these callbacks. Every callback
 * except the "5015" branch returns early once the fragment is destroyed.
 */
package com.mivaro.mobile.epa.primaryrealname.bankcard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboard;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboardPopWindow;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ResUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.paypwdinputview.view.SecurityPasswordEditText;
import com.mivaro.mobile.epa.primaryrealname.PrimaryRealNameProxy;
import com.mivaro.mobile.epa.primaryrealname.R;
import com.mivaro.mobile.epa.primaryrealname.base.BaseFragment2;
import com.mivaro.mobile.epa.primaryrealname.net.SnBankStatusResponse;
import com.mivaro.mobile.epa.primaryrealname.presenter.JotPayPresenter;
import com.mivaro.mobile.epa.primaryrealname.presenter.MainQueryPresenter;
import com.mivaro.mobile.epa.primaryrealname.presenter.SimplePwdApi;
import com.mivaro.mobile.epa.primaryrealname.util.ModuleSwitchUtil;
import com.mivaro.mobile.epa.primaryrealname.util.RealNameConfig;
import com.mivaro.mobile.epa.primaryrealname.util.SaTracker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 设置支付密码页面
 *
 */
public class SetPayPasswordFragment extends BaseFragment2 {
    /**
     * Created in initData and dismissed in releaseResources.
     */
    public NewSafeKeyboardPopWindow keyboardPopWindow;
    public MainQueryPresenter authPresenter;
    public SimplePwdApi submitPresenter;
    public JotPayPresenter queryPresenter;
    /**
     * Passed along with every presenter request made by this class.
     */
    public UomBean uomBean = new UomBean("cjsmx", "2009", "PrnSetPayPasswordFragment");

    public LinearLayout jotPayLayout;
    public CheckBox jotPayCheckBox;
    public SecurityPasswordEditText passwordEdit;
    /**
     * Set in onNumCompleted before the rule request is sent, so submitListener checks the most
     * recently completed entry.
     */
    public String payPassword;
    public String quickAuthId;
    /**
     * Filled only when the bank protocol status is "open"; otherwise it stays null and null is put
     * into the success bundle.
     */
    public String bankAdStr;
    /**
     * 当前银行协议的签约状态信息
     */
    public SnBankStatusResponse bankProtocolInfo;


    /**
     * Status "1" hides the option and unchecks it, and any other status shows it; failure also
     * hides and unchecks it. A hidden box therefore sends false as the flag at registration.
     */
    public JotPayPresenter.JotPayCallback jotPayListener = new JotPayPresenter.JotPayCallback() {
        @Override
        public void onSuccess(String status) {
            if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), SetPayPasswordFragment.this))
                return;
            if ("1".equals(status)) {
                jotPayLayout.setVisibility(View.GONE);
                jotPayCheckBox.setChecked(false);
            } else {
                jotPayLayout.setVisibility(View.VISIBLE);
                ModuleSwitchUtil.checkProtocolBox(jotPayCheckBox);
            }

        }

        @Override
        public void onFailure() {
            if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), SetPayPasswordFragment.this))
                return;
            jotPayLayout.setVisibility(View.GONE);
            jotPayCheckBox.setChecked(false);
        }
    };

    /**
     * 提交支付密码
     */
    public SimplePwdApi.SimplePwdSuccessCallback submitListener = new SimplePwdApi.SimplePwdSuccessCallback() {
        @Override
        public void onSuccess(String encrptStr) {
            if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), SetPayPasswordFragment.this))
                return;
            if (checkIdNo(payPassword)) {
                showErrorMessage(ResUtil.getString(getActivity(), R.string.prn_sdk_pwd_id_error_tips));
                ProgressViewDialog.getInstance().dismissProgressDialog();
            } else if (checkBindMobile(payPassword)) {
                showErrorMessage(ResUtil.getString(getActivity(), R.string.prn_sdk_pwd_iphone_no_error_tips));
                ProgressViewDialog.getInstance().dismissProgressDialog();
            } else {
                // True means the pattern found a match inside the password, so the pattern
                // describes passwords the server rejects.
                if (checkPasswordRule(encrptStr, payPassword)) {
                    showErrorMessage(ResUtil.getString(getActivity(), R.string.prn_sdk_pwd_server_rule_error_tips));
                    ProgressViewDialog.getInstance().dismissProgressDialog();
                    return;
                }
                authPresenter.registerSimplePaymentPassword(payPassword, jotPayCheckBox.isChecked(), authListener, uomBean, false);
            }
        }
    };

    /**
     * 提交支付密码失败的回调
     */
    public SimplePwdApi.SimplePwdCallback submitErrorListener = new SimplePwdApi.SimplePwdCallback() {
        @Override
        public void onFailWithCode(String code, String message) {
            if ("5015".equals(code)) {
                ProgressViewDialog.getInstance().dismissProgressDialog();
                if (RealNameConfig.getCallback() != null) {
                    RealNameConfig.notifyResult(PrimaryRealNameProxy.PrimaryRealNameResult.NEED_LOGON, RealNameConfig.isLogonRequired(), "");
                    if (getActivity() != null) {
                        finishHostActivity();
                    }
                }
            } else {
                if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), SetPayPasswordFragment.this))
                    return;
                ProgressViewDialog.getInstance().dismissProgressDialog();
                LogUtils.e("PrnSetPayPasswordFragment", "serviceError: " + message);
                showErrorDialog(message);
            }
        }

        @Override
        public void onFail(String message) {
            if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), SetPayPasswordFragment.this))
                return;
            ProgressViewDialog.getInstance().dismissProgressDialog();
            LogUtils.e("PrnSetPayPasswordFragment", "networkError: " + message);
            showErrorDialog(message);
        }
    };

    /**
     * 注册结果的回调
     */
    public MainQueryPresenter.SimplePasswordCallback authListener = new MainQueryPresenter.SimplePasswordCallback() {
        @Override
        public void onSuccess(JSONObject response) {
            if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), SetPayPasswordFragment.this))
                return;
            ProgressViewDialog.getInstance().dismissProgressDialog();
            ExchangeRmdNumUtil.getUser().setSimplepwdStatus("1");
            handleAuthResult();

        }

        @Override
        public void onError(String message) {
            if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), SetPayPasswordFragment.this))
                return;
            ProgressViewDialog.getInstance().dismissProgressDialog();
            ToastUtil.showMessage(message);
        }
    };

    /**
     * 查询广告文案
     */
    public final void initTitle() {
        authPresenter.queryAdvert(new MainQueryPresenter.AdvertCallback() {

            @Override
            public void onSuccess(String adStr) {
                if (ActivityLifeCycleUtil.isFragmentDestory(activity, SetPayPasswordFragment.this))
                    return;
                bankAdStr = adStr;
            }

            @Override
            public void onError(String message) {
                if (ActivityLifeCycleUtil.isFragmentDestory(activity, SetPayPasswordFragment.this))
                    return;
                ProgressViewDialog.getInstance().dismissProgressDialog();
            }
        }, uomBean);

    }

    /**
     * 查询银行开通快捷协议的状态
     */
    public MainQueryPresenter.QuickPaySwitchCallback bankProtocolListener = new MainQueryPresenter.QuickPaySwitchCallback() {
        @Override
        public void onSuccess(SnBankStatusResponse snBankStatus) {
            if (ActivityLifeCycleUtil.isFragmentDestory(activity, SetPayPasswordFragment.this))
                return;
            bankProtocolInfo = snBankStatus;
            if ("open".equals(bankProtocolInfo.snBankProtocolStatus))
                initTitle();
        }

        @Override
        public void onError(String message) {
            if (ActivityLifeCycleUtil.isFragmentDestory(activity, SetPayPasswordFragment.this))
                return;
            ProgressViewDialog.getInstance().dismissProgressDialog();
            ToastUtil.showMessage(getActivity(), message);
        }
    };

    @Override
    public String getFragmentTag() {
        return "PrnSetPayPasswordFragment";
    }

    @Override
    public void handleArguments(Bundle bundle) {
        // Assumes a non-null arguments bundle. The id is only forwarded to AuthSuccessFragment.
        quickAuthId = bundle.getString("quickAuthId");
    }

    @Override
    public void initData() {
        authPresenter = new MainQueryPresenter(activity);
        submitPresenter = new SimplePwdApi(activity);
        queryPresenter = new JotPayPresenter(activity);

        passwordEdit = (SecurityPasswordEditText) findView(R.id.simple_pwd_edit);
        EditText securityEdit = passwordEdit.getSecurityEdit();
        keyboardPopWindow = new NewSafeKeyboardPopWindow(getActivity(), securityEdit, 3, true);
        keyboardPopWindow.setOnDeleteClickedListener(new NewSafeKeyboard.OnDeleteClickedListener() {
            @Override
            public void OnDeleteClicked() {
                // The keyboard's delete key only reports the click, so the digit is removed from
                // the password view here.
                passwordEdit.delTextValue();
            }
        });
        keyboardPopWindow.showPop();
        jotPayLayout = (LinearLayout) findView(R.id.ll_prn_open_jot_pay);
        jotPayCheckBox = (CheckBox) findView(R.id.cb_prn_jot_pay);
        jotPayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {//小额免密开关
                SaTracker.onClickEvent(getString(R.string.prn_sa_pageid_paypwd), getString(R.string.prn_sa_modid_paypwd), getString(R.string.prn_sa_eleid_paypwd_smallfree));
            }
        });
        passwordEdit.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleteListener() {
            @Override
            public void onNumCompleted(String str) {
                // Completing the last digit starts the whole submit chain. The progress dialog
                // opened here is closed by whichever callback ends the chain.
                payPassword = str;
                ProgressViewDialog.getInstance().showProgressDialog(getActivity());
                submitPresenter.getSimplePwdReg(submitListener, submitErrorListener, uomBean);
            }
        });
        // These two queries run concurrently, and neither waits for the other.
        authPresenter.submitQuickPaySignSwitch(bankProtocolListener, uomBean);
        queryPresenter.queryJotPay(jotPayListener, uomBean);
        // In forced mode the back button is hidden, and handleBackPress also skips
        // handleAuthResult.
        if (ModuleSwitchUtil.isForcePwdSet()) {
            titleView.setBackVisible(false);
        }
    }

    /**
     * 处理注册结果信息
     */
    public final void handleAuthResult() {
        passwordEdit.clearSecurityEdit();
        if (!RealNameConfig.isEnabled()) {
            ExchangeRmdNumUtil.getUser().setAuthStatus(true);
            ExchangeRmdNumUtil.getUser().setAuthFlagSimple("02");
            RealNameConfig.setLogonRequired(true);
            if (RealNameConfig.getCallback() != null) {
                RealNameConfig.notifyResult(PrimaryRealNameProxy.PrimaryRealNameResult.SUCCESS,
                        RealNameConfig.isLogonRequired(), RealNameConfig.getUserInfoString());
            }
            finishHostActivity();
        } else {
            Bundle bundle = new Bundle();
            if (bankProtocolInfo != null) {
                bundle.putString("snBankProtocolStatus", bankProtocolInfo.snBankProtocolStatus);
                bundle.putString("snBankShowStatus", bankProtocolInfo.snBankShowStatus);
            }
            bundle.putString("quickAuthId", quickAuthId);
            bundle.putString("snBankAdStr", bankAdStr);
            startFragmentWithBundle(new AuthSuccessFragment(), bundle);
        }
    }

    @Override
    public void initView() {
        initStatisticsPageName(getString(R.string.prn_sa_pageid_paypwd), getString(R.string.prn_sa_pagetitle_paypwd));
    }

    @Override
    public int getTitleRes() {
        return R.string.prn_set_pay_password;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.prn_sdk_fragment_set_pay_password;
    }

    @Override
    public void releaseResources() {
        // The null check covers releaseResources running before initData has created the window.
        if (keyboardPopWindow != null) {
            keyboardPopWindow.dismiss();
        }
    }

    @Override
    public void handleBackPress() {
        // The back click is tracked even in forced mode, where it has no other effect.
        SaTracker.onClickEvent(getString(R.string.prn_sa_pageid_paypwd), getString(R.string.prn_sa_modid_paypwd), getString(R.string.prn_sa_eleid_paypwd_back));
        if (!ModuleSwitchUtil.isForcePwdSet()) {
            handleAuthResult();
        }
    }

    /**
     * 验证密码规则
     *
     * @param result 服务器返回的密码规则
     * @param str    原密码
     * @return boolean
     */
    public final boolean checkPasswordRule(String result, String str) {
        if (str == null) {
            return false;
        }
        str = str.replace(" ", "");
        Pattern r = Pattern.compile(result);
        Matcher m = r.matcher(str);
        return m.find();

    }


    /**
     * 支付密码中，不能包含身份证号
     * @param payPwd 支付密码
     * @return false 不包含
     */
    public static boolean checkIdNo(String payPwd) {
        if (RealNameConfig.getUserInfoProvider() == null) {
            return false;
        }
        String id = RealNameConfig.getUserInfoProvider().getIdNo();
        return !TextUtils.isEmpty(id) && id.contains(payPwd);        //支付密码中，不能包含身份证号
    }

    /**
     * 支付密码中，不能包含预留手机号
     * @param payPwd 支付密码
     * @return false 不包含
     */
    public static boolean checkBindMobile(String payPwd) {
        if (RealNameConfig.getUserInfoProvider() == null) {
            return false;
        }
        String moiblePhone = RealNameConfig.getUserInfoProvider().getBindMobile();
        return !TextUtils.isEmpty(moiblePhone) && moiblePhone.contains(payPwd);       //支付密码中，不能包含预留手机号
    }

    public final void showErrorMessage(String message) {
        showErrorDialog(message);
    }

    /**
     * Every validation and service failure goes through here. The dialog has only a confirm
     * button, and the input is cleared so the user types all digits again.
     */
    public final void showErrorDialog(String errorMessage) {

        CustomAlertDialog.showNoTitleRightBtn(getFragmentManager(), errorMessage, getString(R.string.prn_confirm),
                null, false);
        passwordEdit.clearSecurityEdit();
    }

}
