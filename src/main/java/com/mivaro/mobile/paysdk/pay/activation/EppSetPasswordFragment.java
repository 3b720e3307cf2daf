/*
 * Runs the two-step screen that sets the payment password during account activation: the user
 * enters a password, then enters it again to confirm. The fragment creates one safe-keyboard
 * controller for each entry field; updateFragmentTip switches between the two stages and moves the
 * keyboard popups and the page statistics with them. When both entries match, submitPassword adds
 * the password and the small-amount option to parameters built earlier from the arguments and
 * sends them through ActivationNetHelper. PayPasswordListener handles the reply by recording the
 * activation state and leaving the SDK, or by showing the server's message in a dialog.
 */
package com.mivaro.mobile.paysdk.pay.activation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.SNNewAccountFreezeManager;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.config.KeyBoardConfig;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.PaySwitchUtil;
import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.kernel.view.SecurityPasswordEditText;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindowController;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PayNewSafeKeyboard;
import com.mivaro.mobile.paysdk.pay.PaySdkGuideManager;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.activation.net.ActivationNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.pay.PayLeadInfo;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述:设置支付密码界面
 */
public class EppSetPasswordFragment extends BaseFragment {
    public static final String TAG = EppSetPasswordFragment.class.getSimpleName();
    /**
     * 显示安全键盘的标志是否弹出
     */
    private boolean firstKeyboardPending = true;
    /**
     * Like firstKeyboardPending, this is cleared the first time onResume shows its popup and is
     * never set again, so onResume shows each keyboard at most once.
     */
    private boolean confirmKeyboardPending = true;
    private ActivationNetHelper activationHelper;
    /**
     * Arguments of the fragment; they are read again after the network reply to fill in the
     * activated user's phone number, certificate number and holder name.
     */
    private Bundle args;
    /**
     * Request body for completeUserInfo; initSubmitParams builds the fixed entries and
     * submitPassword adds payPwd, openJotPay and supportSecurityKeyboard before each submit.
     */
    private Map<String, Object> submitParams;
    /*失败次数*/
    private int failCount = 0;
    /*提示文字布局*/
    private View noticeLayout;
    private TextView salesText;
    /*支付小额免密复选框*/
    private CheckBox jotPayCheck;
    /**
     * 标志是否是密码确认阶段
     */
    private boolean isConfirmStage;
    /**
     * 首次输入密码
     */
    private String firstPassword;
    /**
     * 密码确认
     */
    private String confirmPassword;
    /**
     * The first-entry and confirm fields share one layout position; updateFragmentTip makes
     * exactly one of them visible.
     */
    private SecurityPasswordEditText firstPwdEdit;
    private SecurityPasswordEditText confirmPwdEdit;
    /**
     * 密码回调
     */
    private PayPasswordListener payPasswordListener;
    /**
     * Both controllers are created in onCreate, so they exist before initView binds them to their
     * fields in onCreateView.
     */
    private NewPaySafeKeyboardPopWindowController firstKeyboard;
    private NewPaySafeKeyboardPopWindowController confirmKeyboard;
    /**
     * 提示文案控件
     */
    private TextView pwdTipText;
    /**
     * Stays null unless the arguments contain "leadInfo"; a successful activation only offers the
     * follow-up flow when it is set.
     */
    private PayLeadInfo leadInfo;

    /**
     * Must run after onCreate, because it calls methods on firstKeyboard and confirmKeyboard,
     * which onCreate creates.
     */
    private void initView(View view) {
        noticeLayout = view.findViewById(R.id.notice_layout);
        salesText = (TextView) view.findViewById(R.id.paysdk_sales_maqruee);
        pwdTipText = (TextView) view.findViewById(R.id.paysdk_pwd_check_tip);
        firstPwdEdit = (SecurityPasswordEditText) view.findViewById(R.id.skd_pwd_set_edit);
        firstPwdEdit.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
            @Override
            public void onNumCompleted(String inputPassword) {
                // A password that the keyboard judges too simple is cleared with a toast, so the
                // screen stays in the first stage until an acceptable one is entered.
                if (firstKeyboard.isFormatSimplePwd(inputPassword)) {
                    firstPwdEdit.clearSecurityEdit();
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_set_simplepwd_reg_edit_tip));
                    return;
                }
                firstPassword = inputPassword;
                updateFragmentTip(true);
            }
        });
        // Both keyboards use type 3 and long-press support; the delete listener is wired by hand
        // so a delete key removes one digit from the bound field.
        firstKeyboard.setBindedEditText(firstPwdEdit.getSecurityEdit());
        firstKeyboard.initNewSafeKeyboardType(3);
        firstKeyboard.setNeedSupportLongPress(true);
        firstKeyboard.setOnDeleteClickedListener(new PayNewSafeKeyboard.OnDeleteClickedListener() {
            @Override
            public void OnDeleteClicked() {
                firstPwdEdit.delTextValue();
            }
        });
        confirmPwdEdit = (SecurityPasswordEditText) view.findViewById(R.id.skd_pwd_set_edit_two);
        confirmPwdEdit.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
            @Override
            public void onNumCompleted(String passWord) {
                // Completing the confirm field triggers submission at once; there is no separate
                // confirm button.
                confirmPassword = passWord;
                submitPassword();
                if (failCount == 3) {
                    dismissPopWindows();
                    FunctionUtils.hideSoftInputFromWindow(getActivity());
                }
            }
        });
        confirmKeyboard.setBindedEditText(confirmPwdEdit.getSecurityEdit());
        confirmKeyboard.initNewSafeKeyboardType(3);
        confirmKeyboard.setNeedSupportLongPress(true);
        confirmKeyboard.setOnDeleteClickedListener(new PayNewSafeKeyboard.OnDeleteClickedListener() {
            @Override
            public void OnDeleteClicked() {
                confirmPwdEdit.delTextValue();
            }
        });

        jotPayCheck = (CheckBox) view.findViewById(R.id.flashing_check);
        args = getArguments();
        if (args.containsKey("leadInfo")) {
            leadInfo = args.getParcelable("leadInfo");
        }
        // updateFragmentTip(false) reads args, so args must be assigned above; it also sets the
        // first-entry stage and shows the first keyboard.
        updateFragmentTip(false);
        initSubmitParams();
    }

    /**
     * 校验密码
     */
    public boolean checkInputPassword() {
        // With the old keyboard both plain strings are compared; otherwise the keyboard controller
        // compares the two fields itself.
        boolean isSame = false;
        if (KeyBoardConfig.getInstance().isSafeKeyboardOld()) {
            isSame = confirmPassword.equals(firstPassword);
        } else {
            isSame = firstKeyboard.checkPwd(firstPwdEdit, confirmPwdEdit);
        }

        return isSame;
    }

    /**
     * 提交支付密码
     */
    private void submitPassword() {
        // On a match the retry counter is reset before the request is sent.
        if (checkInputPassword()) {
            failCount = 0;
            ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            if (KeyBoardConfig.getInstance().isSafeKeyboardOld()) {
                // The old keyboard sends the MD5 digest of the entered digits; the newer keyboard
                // sends the field value unchanged.
                submitParams.put("payPwd", FunctionUtils.getCommonMD5Str(confirmPassword));
            } else {
                submitParams.put("payPwd", confirmPassword);
            }
            if (jotPayCheck.isChecked()) {
                submitParams.put("openJotPay", "1");
            } else {
                submitParams.put("openJotPay", "0");
            }
            submitParams.put("supportSecurityKeyboard", PaySwitchUtil.getSupportSecurityKeyboard());
            // Both fields are cleared right after the request is sent, while the progress view
            // stays up until PayPasswordListener.onUpdate dismisses it.
            activationHelper.completeUserInfo(submitParams);
            firstPwdEdit.clearSecurityEdit();
            confirmPwdEdit.clearSecurityEdit();
        } else {
            // Mismatch counting: the first mismatch raises failCount from 0 to 1 and the second
            // from 1 to 2; the third finds 2, resets it to 0 and returns to first entry, closing
            // the second-stage statistics and reopening the first-stage ones.
            if (failCount == 2) {
                failCount = 0;
                updateFragmentTip(false);
                recordStatistic(false, R.string.sdk_static_pay_sec_activate);
                recordStatistic(false, R.string.paysdk_static_ebuy_standard_sec_activate);
                recordStatistic(true, R.string.sdk_static_pay_fir_activate);
                recordStatistic(true, R.string.paysdk_static_ebuy_standard_fir_activate);
            } else {
                failCount++;
            }
            // Every mismatch shows the toast and clears only the confirm field, so the first
            // password is kept for the next try.
            ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_mobile_pwd_dismatch));
            confirmPwdEdit.clearSecurityEdit();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstKeyboard = new NewPaySafeKeyboardPopWindowController(getActivity());
        confirmKeyboard = new NewPaySafeKeyboardPopWindowController(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page statistics start as the first-entry stage; updateFragmentTip later closes these
        // and opens the second-stage ones.
        recordStatistic(true, R.string.sdk_static_pay_fir_activate);
        recordStatistic(true, R.string.paysdk_static_ebuy_standard_fir_activate);
        View view = inflater.inflate(R.layout.paysdk_fragment_eppsetpassword_layout, container, false);
        setHeadTitle(getString(R.string.paysdk_activation_title));
        interceptViewClickListener(view);
        initView(view);
        // The network helper and its listener are created only after initView, so submitPassword
        // cannot run before them.
        initNetHelper();
        return view;
    }

    private void initNetHelper() {
        activationHelper = new ActivationNetHelper();
        payPasswordListener = new PayPasswordListener();
        activationHelper.setPayPasswordListener(payPasswordListener);
    }

    private void dismissPopWindows() {
        if (firstKeyboard != null) {
            firstKeyboard.dismiss();
        }
        if (confirmKeyboard != null) {
            confirmKeyboard.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stage flag decides which keyboard may pop on resume; each pending flag is cleared so
        // this automatic show happens only once per keyboard.
        if (null != firstKeyboard && firstKeyboardPending && !isConfirmStage) {
            firstKeyboardPending = false;
            firstKeyboard.showPop();
        }
        if (null != confirmKeyboard && confirmKeyboardPending && isConfirmStage) {
            confirmKeyboardPending = false;
            confirmKeyboard.showPop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Both popups are closed while the fragment is paused so they do not stay on screen over
        // another window.
        dismissPopWindows();
    }

    /**
     * Receives the result of completeUserInfo.
     */
    private final class PayPasswordListener implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(final CashierBean bean) {
            // The progress view is dismissed before the lifecycle check, so it is closed even if
            // the fragment is already gone.
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), EppSetPasswordFragment.this)) {
                return;
            }
            // "0000" is the only response code handled as success; any other code goes to the
            // dialog branch.
            if ("0000".equals(bean.getResponseCode())) {
                // 激活成功
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_activate_success));

                //设置 激活状态
                SNPay.getInstance().setActivated(true);
                // The user's details come from the arguments that started this screen, not from
                // the response.
                SNPay.getInstance().setBindingCellPhone(args.getString("mobileNo"));
                SNPay.getInstance().setIdCardNum(args.getString("certNo"));
                SNPay.getInstance().setUserName(args.getString("cardHolderName"));
                // When the lead info asks for the new-account flow, the SDK exits only if that
                // flow returns SUCCESS; other results leave the SDK open.
                if (leadInfo != null && PaySdkGuideManager.getInstance().isGuideNewAccountFreeze(leadInfo)) {
                    SNNewAccountFreezeManager.getInstance().startNewAccountFreezeLib(getActivity(), leadInfo.getNineElementGuideUrl(), "", false, new SNNewAccountFreezeManager.NewAccountFreezeListener() {
                        @Override
                        public void onNewAccountFreezeCallBack(KernelConfig.SDKResult sdkResult) {
                            switch (sdkResult) {
                                case SUCCESS:
                                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                } else {
                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                }
            } else {
                // 激活失败
                Bundle customArgs = new Bundle();
                CustomDialog.setLeftBtnTxt(customArgs, R.string.paysdk_confrim);
                CustomDialog.setContent(customArgs, bean.getResponseMsg());
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        CustomDialog.dismissDialog();
                        // The failure dialog's only button also exits the SDK with
                        // SNPay.SDKResult.SUCCESS.
                        SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                    }
                });
                CustomDialog.show(getFragmentManager(), customArgs);
            }
        }

    }

    /**
     * Runs at the end of initView, after updateFragmentTip(false).
     */
    private void initSubmitParams() {
        submitParams = new HashMap<String, Object>();
        submitParams.put("phoneNo", args.getString("activateMobileNo"));
        // A missing "code" argument becomes an empty SMS code instead of null.
        submitParams.put("smsCode", StringUtil.getBundleString(args, "code", ""));
        submitParams.put("payOrderId", SNPay.getInstance().getPayOrderId());
        // quickAuthId and quickAuthType are sent together, and only when a non-empty quickAuthId
        // is given.
        if (!TextUtils.isEmpty(args.getString("quickAuthId"))) {
            submitParams.put("quickAuthId", args.getString("quickAuthId"));
            submitParams.put("quickAuthType", args.getString("quickAuthType"));
        }
        if (!TextUtils.isEmpty(args.getString("salesDesc"))) {// 展示引导信息
            noticeLayout.setVisibility(View.VISIBLE);
            salesText.setText(args.getString("salesDesc"));
        } else {
            noticeLayout.setVisibility(View.GONE);
        }

        // The small-amount password-free box stays hidden unless "leadJotPay" is true; its label
        // is replaced only when "jotPayTip" is non-empty.
        if (args.getBoolean("leadJotPay", false)) {// 如果引导小额免密
            if (!TextUtils.isEmpty(args.getString("jotPayTip"))) {
                jotPayCheck.setText(args.getString("jotPayTip"));
            }
            jotPayCheck.setVisibility(View.VISIBLE);
        }
    }

    /**
     * true opens the named page in StatisticUtil; false closes it, tagged with this class's simple
     * name. Callers always pass the pay and the ebuy-standard page names in pairs.
     */
    private void recordStatistic(boolean isPageStart, int resId) {
        if (isPageStart) {
            StatisticUtil.onResume(this, ResUtil.getString(resId));
        } else {
            StatisticUtil.onPause(this, ResUtil.getString(resId), TAG);
        }
    }

    /**
     * Returns true when the back press was used to leave the confirm stage and go back to first
     * entry; returns false on the first stage.
     */
    public boolean onBackPressed() {
        if (isConfirmStage) {
            failCount = 0;
            updateFragmentTip(false);
            recordStatistic(false, R.string.sdk_static_pay_sec_activate);
            recordStatistic(false, R.string.paysdk_static_ebuy_standard_sec_activate);
            recordStatistic(true, R.string.sdk_static_pay_fir_activate);
            recordStatistic(true, R.string.paysdk_static_ebuy_standard_fir_activate);
            return true;
        }
        return false;
    }

    /**
     * true switches to confirm entry and false to first entry; isConfirmStage is set last, after
     * the views, keyboards and statistics have been switched.
     */
    public void updateFragmentTip(boolean hasSetPassword) {
        if (hasSetPassword) {
            firstPwdEdit.setVisibility(View.GONE);
            confirmPwdEdit.setVisibility(View.VISIBLE);
            firstKeyboard.dismiss();
            confirmKeyboard.showPop();
            pwdTipText.setText(ResUtil.getString(R.string.paysdk_mobile_pwd_confirm_inittext));
            jotPayCheck.setVisibility(View.GONE);
            // The head's left button is removed in the confirm stage, so the back key (handled by
            // onBackPressed) returns to first entry.
            setHeadLeftBtn(null);
            recordStatistic(false, R.string.sdk_static_pay_fir_activate);
            recordStatistic(false, R.string.paysdk_static_ebuy_standard_fir_activate);
            recordStatistic(true, R.string.sdk_static_pay_sec_activate);
            recordStatistic(true, R.string.paysdk_static_ebuy_standard_sec_activate);
        } else {
            firstPwdEdit.setVisibility(View.VISIBLE);
            confirmPwdEdit.setVisibility(View.GONE);
            confirmKeyboard.dismiss();
            firstKeyboard.showPop();
            // Both fields are cleared so returning to first entry, from a third mismatch or a back
            // press, starts over with empty input.
            firstPwdEdit.clearSecurityEdit();
            confirmPwdEdit.clearSecurityEdit();
            pwdTipText.setText(ResUtil.getString(R.string.paysdk_set_simplepwd_tip));
            if (args.getBoolean("leadJotPay", false)) {
                jotPayCheck.setVisibility(View.VISIBLE);
            }
            dismissHeadLeftBtn();
        }
        isConfirmStage = hasSetPassword;
    }

}
