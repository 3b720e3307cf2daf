/*
 * Collects a six-digit payment password on a secure numeric keyboard, showing one dot per entered
 * digit, and registers it once the sixth digit arrives. The typed digit count lives in pwdBuilder,
 * while the keyboard widget keeps the encoded value, which is read into encodedPwd at six digits.
 * A server rule is then fetched, and the password is rejected if it contains the user's ID number
 * or bound mobile or matches that rule; otherwise it is registered. Bank protocol, advert and
 * jot-pay queries start in initData in parallel, and their results only matter later when
 * completeAuth hands the bank data to AuthSuccessFragment.
 */
package com.mivaro.mobile.epa.primaryrealname.bankcard;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ResUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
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
import com.mivaro.mobile.epa.switchmodule.SwitchProxy;
import com.mivaro.mobile.epa.switchmodule.connector.SwitchData;
import com.mivaro.mobile.mpaas.safekeyboard.safeinput.OnDelClickedListener;
import com.mivaro.mobile.mpaas.safekeyboard.safeinput.SNSafeEditText;
import com.mivaro.mobile.mpaas.safekeyboard.util.KeyboardTypeUtils;
import com.mivaro.mobile.mpaas.safekeyboard.util.ThirdEncryptModeUtils;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class SetPayPasswordNewFragment extends BaseFragment2 {

    /**
     * Used only for its length: one character per accepted keystroke, capped at six, driving which
     * dots are visible.
     */
    public StringBuilder pwdBuilder;
    public ImageView pwdDotOne;
    public ImageView pwdDotTwo;
    public ImageView pwdDotThree;
    public ImageView pwdDotFour;
    public ImageView pwdDotFive;
    public ImageView pwdDotSix;
    /**
     * Ordered left to right, so index n-1 is the dot for the n-th digit.
     */
    public ImageView[] pwdDots;
    public SNSafeEditText simplePwdEdit;
    public MainQueryPresenter authPresenter;
    public SimplePwdApi setPwdPresenter;
    /**
     * Captured from the keyboard at the sixth digit and reused by both the rule check and the
     * registration call.
     */
    public String encodedPwd;
    public LinearLayout openJotPayLayout;
    public CheckBox jotPayCheckBox;

    public JotPayPresenter switchPresenter;
    /**
     * Shared tracking bean passed to every presenter request made by this fragment.
     */
    public UomBean uom = new UomBean("cjsmx", "2009", "PrnSetPayPasswordNewFragment");
    /**
     * Null until the quick-pay sign switch query succeeds; completeAuth puts its fields in the
     * result bundle only if it is set.
     */
    public SnBankStatusResponse bankProtocol;
    /**
     * Read from the launch arguments and forwarded unchanged to AuthSuccessFragment.
     */
    public String quickAuthId;
    /**
     * Filled only when the bank protocol status is "open" and the advert query succeeds; otherwise
     * it stays null in the bundle.
     */
    public String bankAdStr;
    /**
     * 乱序开关
     */
    public String switchKey = "keyboardDisorder";

    @Override
    public String getFragmentTag() {
        return "PrnSetPayPasswordNewFragment";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.prn_sdk_fragment_set_pay_password_new;
    }

    @Override
    public void handleArguments(Bundle arguments) {
        // Taken from the arguments here and only consumed later, in completeAuth.
        quickAuthId=arguments.getString("quickAuthId");

    }

    @Override
    public void initData() {

        pwdBuilder = new StringBuilder();
        pwdDotOne = (ImageView) findView(R.id.ppwdiv_sdk_pwd_one_img);
        pwdDotTwo = (ImageView) findView(R.id.ppwdiv_sdk_pwd_two_img);
        pwdDotFour = (ImageView) findView(R.id.ppwdiv_sdk_pwd_four_img);
        pwdDotFive = (ImageView) findView(R.id.ppwdiv_sdk_pwd_five_img);
        pwdDotSix = (ImageView) findView(R.id.ppwdiv_sdk_pwd_six_img);
        pwdDotThree = (ImageView) findView(R.id.ppwdiv_sdk_pwd_three_img);
        // The array order, not the field declaration order, decides which dot lights for each
        // digit count.
        pwdDots = new ImageView[]{pwdDotOne, pwdDotTwo, pwdDotThree, pwdDotFour, pwdDotFive, pwdDotSix};

        authPresenter = new MainQueryPresenter(activity);
        setPwdPresenter = new SimplePwdApi(activity);
        switchPresenter = new JotPayPresenter(activity);
        simplePwdEdit = (SNSafeEditText) findView(R.id.ppwdiv_sdk_pwd_edit_simple);
        simplePwdEdit.switchKeyboardType(KeyboardTypeUtils.NUMBER);
        simplePwdEdit.setMode(ThirdEncryptModeUtils.MD5);
        // Shuffling is enabled only when switch data exists and its status is exactly "open"; a
        // missing switch or any other status keeps the layout fixed.
        SwitchData linearLayoutSwitch = SwitchProxy.getNewSwitchData(switchKey);
        if (linearLayoutSwitch != null && "open".equals(linearLayoutSwitch.getModuleStatus())) {
            simplePwdEdit.setDisSwitchFlag(true);
        } else {
            simplePwdEdit.setDisSwitchFlag(false);
        }

        simplePwdEdit.setFocusable(true);
        simplePwdEdit.setFocusableInTouchMode(true);
        simplePwdEdit.requestFocus();
        // The keyboard's delete key does not edit pwdBuilder through the text watcher, so this
        // listener removes the last digit and its dot instead.
        simplePwdEdit.setDelClickedListener(new OnDelClickedListener() {
            @Override
            public void onDelClicked(View view) {
                initTitle();
            }
        });
        simplePwdEdit.showKeyBoard();

        openJotPayLayout = (LinearLayout) findView(R.id.ll_prn_open_jot_pay);
        jotPayCheckBox = (CheckBox) findView(R.id.cb_prn_jot_pay);
        jotPayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SaTracker.trackClick(getString(R.string.prn_sa_pageid_paypwd), getString(R.string.prn_sa_modid_paypwd),
                        getString(R.string.prn_sa_eleid_paypwd_smallfree));
            }
        });
        simplePwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() == 0) {
                    return;// 被删除的是回调调用的
                }
                // Input after six digits is still cleared below but never stored, so the count
                // cannot grow past six from later keystrokes.
                if (pwdBuilder.length() < 6) {
                    pwdBuilder.append(editable.toString());
                    onDigitAdded();
                }
                // Emptying the field after each keystroke means the next change carries only the
                // newly typed key.
                editable.delete(0, editable.length());
            }
        });
        // Both queries run in parallel with typing; nothing waits for them before the password can
        // be submitted.
        authPresenter.submitQuickPaySignSwitch(protocolCallback, uom);
        switchPresenter.queryJotPay(switchCallback, uom);

        // When a password is mandatory the back button is hidden, matching handleBackPress, which
        // then only tracks the click.
        if (ModuleSwitchUtil.isForcePwdSet()){
            titleView.setBackVisible(false);
        }

    }

    @Override
    public void initView() {
        initStatisticsPageName(getString(R.string.prn_sa_pageid_paypwd),
                getString(R.string.prn_sa_pagetitle_paypwd));
    }

    @Override
    public int getTitleRes() {
        return R.string.prn_set_pay_password;
    }

    public void initTitle() {
        // Removes one digit and hides its dot, e.g. with three digits stored it deletes the third
        // character and hides pwdDots[2]; an empty builder is left unchanged.
        int length = pwdBuilder.toString().length();
        if (length == 0) {
            return;
        }
        if (length > 0 && length <= 6) {
            pwdBuilder.delete(length - 1, length);
        }
        pwdDots[length - 1].setVisibility(View.INVISIBLE);
    }

    public void onDigitAdded() {
        // Called after each append, so the length is 1 to 6 here; for example length 4 lights
        // pwdDots[3].
        String numberStr = pwdBuilder.toString();
        int length = numberStr.length();
        if (length <= 6) {
            pwdDots[length - 1].setVisibility(View.VISIBLE);
        }

        if (length == 6) {
            LogUtils.d("回调");
            LogUtils.d("支付密码");
            // The encoded value is read before the request starts because pwdVerifyCallback clears
            // the keyboard data after using it.
            encodedPwd = simplePwdEdit.getEncodeData();
            // The progress dialog stays up across the rule fetch and, on the accept path, until
            // simplePwdCallback responds; each rejection and error branch dismisses it.
            ProgressViewDialog.getInstance().showProgressDialog(getActivity());
            setPwdPresenter.getSimplePwdReg(pwdVerifyCallback, pwdErrorCallback, uom);
        }
    }

    /**
     * 清除输入密码，并且还原单个小密码的点
     */
    public void clearPwdDots() {
        if (pwdBuilder != null) {
            // StringBuilder.delete clamps an end index past the length, so this empties the
            // builder whatever its size; the null guard covers calls before initData.
            pwdBuilder.delete(0, 6);
        }
        for (ImageView pwdDot : pwdDots) {
            pwdDot.setVisibility(View.INVISIBLE);
        }
    }

    public SimplePwdApi.SimplePwdSuccessCallback pwdVerifyCallback = new SimplePwdApi.SimplePwdSuccessCallback() {
        @Override
        public void onSuccess(String regexCode) {
            // Checks run in a fixed order, ID number, then bound mobile, then the server rule; the
            // first hit shows a tip and stops, and showTip also resets the dots through
            // showDialog.
            if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), SetPayPasswordNewFragment.this)) {
                return;
            }
            if (containsIdNo()) {
                showTip(ResUtil.getString(getActivity(), R.string.prn_sdk_pwd_id_error_tips));
                ProgressViewDialog.getInstance().dismissProgressDialog();
                simplePwdEdit.clearCodeData();
                return;
            }
            if (containsBindMobile()) {
                showTip(ResUtil.getString(getActivity(), R.string.prn_sdk_pwd_iphone_no_error_tips));
                ProgressViewDialog.getInstance().dismissProgressDialog();
                simplePwdEdit.clearCodeData();
                return;
            }
            // A true result here means the password matches the server's forbidden pattern, so it
            // is rejected rather than accepted.
            if (matchesPwdRule(regexCode, encodedPwd)) {
                showTip(ResUtil.getString(getActivity(), R.string.prn_sdk_pwd_server_rule_error_tips));
                ProgressViewDialog.getInstance().dismissProgressDialog();
            } else {
                // The progress dialog is left open on this branch; simplePwdCallback dismisses it
                // when registration returns.
                authPresenter.registerSimplePaymentPassword(encodedPwd, jotPayCheckBox.isChecked(), simplePwdCallback, uom,true);
            }
            // Runs after both the rejection and the registration branch, so the keyboard never
            // keeps the encoded value once a decision is made.
            simplePwdEdit.clearCodeData();
        }
    };

    public SimplePwdApi.SimplePwdCallback pwdErrorCallback = new SimplePwdApi.SimplePwdCallback() {
        @Override
        public void onFail(String message) {
            if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), SetPayPasswordNewFragment.this)) {
                return;
            }
            ProgressViewDialog.getInstance().dismissProgressDialog();
            LogUtils.e(getFragmentTag(), "networkError: " + message);
            showDialog(message);
        }

        @Override
        public void onFailWithCode(String errorCode, String message) {
            // In this branch the result is reported and the host closed only when a callback is
            // registered; with no callback nothing happens here.
            if ("5015".equals(errorCode)) {//需要重新登陆
                if (RealNameConfig.getCallback() != null) {
                    RealNameConfig.notifyResult(PrimaryRealNameProxy.PrimaryRealNameResult.NEED_LOGON,
                            RealNameConfig.isLogonRequired(), "");
                    if (getActivity() != null) {
                        finishHostActivity();
                    }
                }
            } else {
                // Other error codes follow the same path as onFail: dismiss progress, log, and
                // show the message in a dialog that also resets the dots.
                if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), SetPayPasswordNewFragment.this)) {
                    return;
                }
                ProgressViewDialog.getInstance().dismissProgressDialog();
                LogUtils.e(getFragmentTag(), "serviceError: " + message);
                showDialog(message);
            }

        }
    };

    public MainQueryPresenter.SimplePasswordCallback simplePwdCallback = new MainQueryPresenter.SimplePasswordCallback() {
        @Override
        public void onError(String errorMsg) {

            if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), SetPayPasswordNewFragment.this)) {
                return;
            }
            ProgressViewDialog.getInstance().dismissProgressDialog();
            // Registration failure resets the dots so the user starts the six digits over.
            clearPwdDots();
            ToastUtil.showMessage(errorMsg);
        }

        @Override
        public void onSuccess(JSONObject jsonObject) {
            if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), SetPayPasswordNewFragment.this)) {
                return;
            }
            ProgressViewDialog.getInstance().dismissProgressDialog();
            // The user's simple-password status is set to "1" before completeAuth, so it is
            // already recorded when the next screen or callback runs.
            ExchangeRmdNumUtil.getUser().setSimplepwdStatus("1");
            completeAuth();
        }
    };

    @Override
    public void releaseResources() {
        if (simplePwdEdit != null) {
            // Guarded because the keyboard view exists only after initData has run.
            simplePwdEdit.dismissKeyboard();
        }
    }

    @Override
    public void handleBackPress() {
        SaTracker.trackClick(getString(R.string.prn_sa_pageid_paypwd),getString(R.string.prn_sa_modid_paypwd),
                getString(R.string.prn_sa_eleid_paypwd_back));
        // When a password is not mandatory, backing out still finishes the flow through
        // completeAuth, as a successful registration does.
        if (!ModuleSwitchUtil.isForcePwdSet()){
            completeAuth();
        }
    }

    public final void showTip(String text) {
        showDialog(text);
    }

    /**
     * 错误提示
     */
    public final void showDialog(String msg) {
        // Each error dialog is followed by clearPwdDots, so every tip or error shown here also
        // discards the digits typed so far.
        CustomAlertDialog.showNoTitleRightBtn(getFragmentManager(), msg, getString(R.string.prn_confirm), null, false);
        clearPwdDots();
    }

    public final boolean matchesPwdRule(String RegexCode, String pwd_data) {
        // Returns false when no encoded data was captured, which lets the flow go on to
        // registration.
        if (pwd_data == null) {
            return false;
        }
        pwd_data = pwd_data.replace(" ", "");
        // Pattern.toString returns the source expression, so the compile step only checks the
        // syntax (an invalid rule throws PatternSyntaxException) before the keyboard widget tests
        // its own stored input against it.
        Pattern p = Pattern.compile(RegexCode);
        return simplePwdEdit.isMatchExpr(p.toString());
    }

    public JotPayPresenter.JotPayCallback switchCallback = new JotPayPresenter.JotPayCallback() {
        @Override
        public void onSuccess(String s) {
            if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), SetPayPasswordNewFragment.this)) {
                return;
            }
            // "1" hides the jot-pay option and unchecks it; any other value shows it and lets
            // ModuleSwitchUtil set the box, so a hidden option is unchecked once this callback or
            // onFailure has run.
            if ("1".equals(s)) {
                openJotPayLayout.setVisibility(View.GONE);
                jotPayCheckBox.setChecked(false);
            } else {
                openJotPayLayout.setVisibility(View.VISIBLE);
                ModuleSwitchUtil.checkProtocolBox(jotPayCheckBox);
            }
        }

        @Override
        public void onFailure() {
            if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), SetPayPasswordNewFragment.this)) {
                return;
            }
            // A failed query is treated like "1": the option is hidden and unchecked.
            openJotPayLayout.setVisibility(View.GONE);
            jotPayCheckBox.setChecked(false);
        }
    };

    public MainQueryPresenter.QuickPaySwitchCallback protocolCallback = new MainQueryPresenter.QuickPaySwitchCallback() {
        @Override
        public void onSuccess(SnBankStatusResponse data) {
            if (ActivityLifeCycleUtil.isFragmentDestory(activity, SetPayPasswordNewFragment.this)) {
                return;
            }
            bankProtocol = data;
            // The advert is requested only for the "open" status; other statuses keep the response
            // but leave bankAdStr unset.
            if ("open".equals(bankProtocol.snBankProtocolStatus)) {
                queryBankProtocol();
            }
        }

        @Override
        public void onError(String errorMsg) {
            if (ActivityLifeCycleUtil.isFragmentDestory(activity, SetPayPasswordNewFragment.this)) {
                return;
            }
            ProgressViewDialog.getInstance().dismissProgressDialog();
            ToastUtil.showMessage(getActivity(), errorMsg);
        }
    };

    public final void queryBankProtocol() {
        authPresenter.queryAdvert(new MainQueryPresenter.AdvertCallback() {
            @Override
            public void onSuccess(String snBankAdStr) {
                if (ActivityLifeCycleUtil.isFragmentDestory(activity, SetPayPasswordNewFragment.this)) {
                    return;
                }
                // Stored for completeAuth, which forwards whatever is present at that moment, so a
                // late reply after navigation is not used.
                bankAdStr = snBankAdStr;
            }

            @Override
            public void onError(String errorMsg) {
                if (ActivityLifeCycleUtil.isFragmentDestory(activity, SetPayPasswordNewFragment.this)) {
                    return;
                }
                ProgressViewDialog.getInstance().dismissProgressDialog();
            }
        }, uom);
    }

    public final void completeAuth() {
        clearPwdDots();
        // When RealNameConfig is not enabled, the user is marked authenticated with a "02" flag,
        // logon is marked required, any registered callback gets SUCCESS with the user info, and
        // the host activity closes.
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
            // Otherwise the gathered bank status, advert text and quickAuthId go to
            // AuthSuccessFragment; absent bank data leaves those keys unset or null.
            Bundle param = new Bundle();
            if (bankProtocol != null) {
                param.putString("snBankProtocolStatus", bankProtocol.snBankProtocolStatus);
                param.putString("snBankShowStatus", bankProtocol.snBankShowStatus);
            }
            param.putString("quickAuthId", quickAuthId);
            param.putString("snBankAdStr", bankAdStr);
            startFragmentWithBundle(new AuthSuccessFragment(), param);
        }
    }
    public final boolean containsIdNo() {
        // Returns false with no provider or an empty ID number; otherwise it asks the keyboard
        // widget whether its stored input contains that number.
        if (RealNameConfig.getUserInfoProvider() == null) {
            return false;
        }
        String idNo = RealNameConfig.getUserInfoProvider().getIdNo();
        return !TextUtils.isEmpty(idNo) && simplePwdEdit.isContainInfo(idNo);
    }

    public final boolean containsBindMobile() {
        // Same rule as containsIdNo, applied to the bound mobile number.
        if (RealNameConfig.getUserInfoProvider() == null) {
            return false;
        }
        String bindMobile = RealNameConfig.getUserInfoProvider().getBindMobile();
        return !TextUtils.isEmpty(bindMobile) && simplePwdEdit.isContainInfo(bindMobile);
    }
}
