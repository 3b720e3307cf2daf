/*
 * Drives a two-stage entry of a new six-digit payment password during password recovery: the user
 * types it once, then again to confirm, on a secure keypad bound to the password field. The field
 * calls onNumCompleted with each full entry. A first entry that EpaInputRuleUtil reports as a
 * simple pattern is refused; otherwise it is kept and the screen switches to the confirm stage. A
 * matching confirmation is hashed and sent through RetrievePayPwdNetDataHelper, and the reply
 * reaches the inner listener that initNetHelper chose from the "findType" argument. Paired
 * statistic pause and resume calls track which stage is on screen.
 */
package com.mivaro.mobile.paysdk.kernel.password.retrieve_paypwd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.base.BaseActivity;
import com.mivaro.mobile.paysdk.kernel.base.BaseFragment;
import com.mivaro.mobile.paysdk.kernel.password.manager.RetrievePayPwdNetDataHelper;
import com.mivaro.mobile.paysdk.kernel.password.model.FindPayPwdMethodBean;
import com.mivaro.mobile.paysdk.kernel.password.model.SpecialSecurityInfoBean;
import com.mivaro.mobile.paysdk.kernel.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.kernel.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.kernel.utils.GlobalUtil;
import com.mivaro.mobile.paysdk.kernel.utils.NumberSoftShowTimer;
import com.mivaro.mobile.paysdk.kernel.utils.ResUtil;
import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.view.ProgressView;
import com.mivaro.mobile.paysdk.kernel.view.SdkSecurityEditText;
import com.mivaro.mobile.paysdk.kernel.view.SecurityPasswordEditText;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PayNewSafeKeyboard;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PaySafeEditText;

/**
 * Class description：修改移动支付密码
 */
public class MobilePayPwdSetFragment extends BaseFragment implements SecurityPasswordEditText.SecurityEditCompleListener {

    /**
     * Passed as the page tag in statistic pause events.
     */
    public static final String TAG = MobilePayPwdSetFragment.class.getSimpleName();

    /**
     * Link that switches to RetrievePwdSetFragment; it is shown only for findType "PayPwd" when
     * GlobalUtil.isShowResetPayPwd() is true, and hidden during the confirm stage.
     */
    public TextView toCommPwdButton;

    public TextView titleView;

    public SecurityPasswordEditText passwordEdit;

    public View rootView;

    /**
     * True only when findType is "PayPwd"; it selects the complex-password statistic titles in
     * getPwdTitleRes.
     */
    public boolean isSpecialPwdType;

    public RetrievePayPwdNetDataHelper retrieveHelper = null;
    public RetrievePayPwdListener retrieveListener = null;
    public SpecialResetListener specialResetListener = null;

    public PayNewSafeKeyboard safeKeyboard;

    /**
     * Counts consecutive confirmation mismatches; being static, it is shared by every instance of
     * this fragment, so each path back to the first stage resets it to zero.
     */
    public static int retryCount = 0;

    /**
     * First entry, stored by onNumCompleted and compared with confirmPassword in submitPassword.
     */
    public String firstPassword;
    public String confirmPassword;
    /**
     * False while the first entry is expected and true while the confirmation is expected; only
     * updateFragmentTitle assigns it.
     */
    public boolean isConfirmStage;

    public NumberSoftShowTimer countDownTimer;

    /**
     * In the confirm stage, consumes the back action by returning to the first entry: it resets
     * retries, pauses the confirm-page statistic and resumes the first-entry one. In the first
     * stage it returns false so the caller handles back.
     */
    public boolean onBackPressed() {
        if (isConfirmStage) {
            retryCount = 0;
            updateFragmentTitle(false);
            reportStatistic(false, false);
            reportStatistic(true, true);
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pay_kernel_mobile_pwd_input, null);
        setHeadTitle("设置六位数支付密码");
        interceptViewClickListener(rootView);
        initViews();
        initNetHelper();
        return rootView;
    }

    /**
     * Runs once the confirmation is complete. On a match it resets the retry count and, depending
     * on findType, shows a loading view and sends the hashed password; any other findType sends
     * nothing. On a mismatch it counts the failure and shows a toast. The field is cleared in
     * every case, so the next entry starts empty.
     */
    public final void submitPassword() {
        if (confirmPassword.equals(firstPassword)) {
            retryCount = 0;
            Bundle bundle = getArguments();
            if ("MobilePayPwd".equals(bundle.getString("findType"))) {
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
                // The digest from FunctionUtils.getMD5Str is sent, not the typed digits; the reply
                // goes to RetrievePayPwdListener.
                retrieveHelper.resetPayPwd(FunctionUtils.getMD5Str(confirmPassword), "1");
            } else if ("PayPwd".equals(bundle.getString("findType"))) {
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
                // The reply goes to SpecialResetListener, which initNetHelper registers for this
                // findType.
                retrieveHelper.resetPayPwdFromComm(FunctionUtils.getMD5Str(confirmPassword));
            }
        } else {
            // Example: the first two mismatches move the count from 0 to 1 and from 1 to 2,
            // keeping the confirm stage; the third finds 2, resets it to 0 and sends the user back
            // to the first entry.
            if (retryCount == 2) {
                retryCount = 0;
                updateFragmentTitle(false);
                reportStatistic(false, false);
                reportStatistic(true, true);
            } else {
                retryCount = retryCount + 1;
            }
            ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_mobile_pwd_dismatch));
        }
        passwordEdit.clearSecurityEdit();
    }

    /**
     * Picks one of four statistic title strings: complex or simple by isSpecialPwdType, first or
     * second entry by isInputFirst. For example, the special type with isInputFirst false gives
     * sdk_static_pay_sec_complexpwd.
     */
    public final int getPwdTitleRes(boolean isInputFirst) {
        return isSpecialPwdType && isInputFirst ? R.string.sdk_static_pay_fir_complexpwd :
                (isSpecialPwdType && !isInputFirst ? R.string.sdk_static_pay_sec_complexpwd :
                        (!isSpecialPwdType && isInputFirst ? R.string.sdk_static_pay_fir_simplepwd :
                                R.string.sdk_static_pay_sec_simplepwd));
    }

    /**
     * Hides the secure keypad only when it is visible; this needs safeKeyboard to be non-null,
     * which holds until onDestroy.
     */
    public final void hideKeyboard() {
        if (safeKeyboard.getVisibility() == View.VISIBLE) {
            safeKeyboard.hideKeyboard();
        }
    }

    /**
     * Registers one reply listener on the helper: SpecialResetListener for "PayPwd" and
     * RetrievePayPwdListener for any other value, matching the request submitPassword sends for
     * that findType. Requires non-null arguments.
     */
    public final void initNetHelper() {
        retrieveHelper = new RetrievePayPwdNetDataHelper();
        retrieveListener = new RetrievePayPwdListener();
        specialResetListener = new SpecialResetListener();
        String findType = getArguments().getString("findType");
        if ("PayPwd".equals(findType)) {
            retrieveHelper.setSpecialRetrievePayPwdListener(specialResetListener);
        } else {
            retrieveHelper.setRetrievePayPwdListener(retrieveListener);
        }
    }

    /**
     * 初始化界面组件
     */
    public final void initViews() {
        titleView = (TextView) rootView.findViewById(R.id.paysdk_pwd_set_tv);
        toCommPwdButton = (TextView) rootView.findViewById(R.id.btn_toCommPwd);
        // isSpecialPwdType must be set before updateFragmentTitle and reportStatistic below, which
        // read it through getPwdTitleRes.
        if ("PayPwd".equals(getArguments().getString("findType"))) {
            isSpecialPwdType = true;
        }
        if (GlobalUtil.isShowResetPayPwd() && "PayPwd".equals(getArguments().getString("findType"))) {
            toCommPwdButton.setVisibility(View.VISIBLE);
            toCommPwdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The replacement receives this fragment's own arguments, so findType and the
                    // other values carry over.
                    RetrievePwdSetFragment fragment = new RetrievePwdSetFragment();
                    fragment.setArguments(getArguments());
                    ((BaseActivity) getActivity()).replaceFragment(fragment, false);
                }
            });
        } else {
            toCommPwdButton.setVisibility(View.GONE);
        }

        passwordEdit = (SecurityPasswordEditText) rootView.findViewById(R.id.skd_pwd_set_edit);
        passwordEdit.setSecurityEditCompleListener(this);

        safeKeyboard = (PayNewSafeKeyboard) rootView.findViewById(R.id.paysdk_keyboard_setpassword);
        safeKeyboard.initType(3);
        safeKeyboard.setOnConfirmClickedListener(new PayNewSafeKeyboard.OnConfirmClickedListener() {
            @Override
            public void OnConfirmClicked() {
                hideKeyboard();
            }
        });
        // A delete on the keypad is forwarded to the password field's delTextValue.
        safeKeyboard.setOnDeleteClickedListener(new PayNewSafeKeyboard.OnDeleteClickedListener() {
            @Override
            public void OnDeleteClicked() {
                passwordEdit.delTextValue();
            }
        });
        // Binds the field inside the password view to the secure keypad.
        PaySafeEditText safeEditText = (SdkSecurityEditText) passwordEdit.getSecurityEdit();
        safeEditText.setBindNewSafeKeyboard(safeKeyboard);
        safeEditText.KeyBoardCancle();

        // Starts in the first stage and opens the first-entry statistic page; onResume later shows
        // the keypad.
        updateFragmentTitle(false);
        reportStatistic(true, true);
    }

    /**
     * isResumed selects a statistic resume or a pause event, and the page name is the string from
     * getPwdTitleRes, so each pause and its resume must pass matching stage flags.
     */
    public final void reportStatistic(boolean isResumed, boolean isInputFirst) {
        if (isResumed) {
            StatisticUtil.onResume(getActivity(), ResUtil.getString(getPwdTitleRes(isInputFirst)));
        } else {
            StatisticUtil.onPause(getActivity(), ResUtil.getString(getPwdTitleRes(isInputFirst)), TAG);
        }
    }

    /**
     * Hides the keypad for any back key. In the confirm stage it also returns to the first entry
     * and returns true to consume the key; otherwise it returns false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyboard();
            if (isConfirmStage) {
                retryCount = 0;
                updateFragmentTitle(false);
                reportStatistic(false, false);
                reportStatistic(true, true);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        hideKeyboard();
        super.onPause();
    }

    @Override
    public void onResume() {
        // safeKeyboard is null once onDestroy has run, hence the check.
        if (safeKeyboard != null) {
            safeKeyboard.showKeyboard();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Cancels any running timer and drops the keypad reference so neither outlives the
        // fragment.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        safeKeyboard = null;
        super.onDestroy();
    }

    /**
     * 更新title
     */
    public void updateFragmentTitle(boolean isConfirmStage) {
        // Switches the screen between stages. Entering the confirm stage hides the switch link and
        // moves statistics from the first-entry page to the confirm page. Returning to the first
        // stage shows the link again under the same conditions as initViews but reports no
        // statistics; callers do that themselves.
        if (isConfirmStage) {
            titleView.setText(ResUtil.getString(R.string.paysdk_mobile_pwd_confirm_inittext));
            if (toCommPwdButton.getVisibility() == View.VISIBLE) {
                toCommPwdButton.setVisibility(View.GONE);
            }
            reportStatistic(false, true);
            reportStatistic(true, false);
        } else {
            titleView.setText(ResUtil.getString(R.string.paysdk_mobile_pwd_inittext));
            if (GlobalUtil.isShowResetPayPwd() && "PayPwd".equals(getArguments().getString("findType"))) {
                toCommPwdButton.setVisibility(View.VISIBLE);
            }
        }
        this.isConfirmStage = isConfirmStage;
        // Every stage change starts with an empty field.
        passwordEdit.clearSecurityEdit();
    }

    /**
     * In the confirm stage the entry is checked by submitPassword. In the first stage a simple
     * pattern is refused with a toast and the field is cleared, so the screen stays in the first
     * stage; any other entry is kept and the confirm stage begins.
     */
    @Override
    public void onNumCompleted(String info) {
        if (isConfirmStage) {
            confirmPassword = info;
            submitPassword();
            if (retryCount == 3) {
                hideKeyboard();
                FunctionUtils.hideSoftInputFromWindow(getActivity());
            }
        } else {
            //输入第一次密码
            if (EpaInputRuleUtil.isFormatSimplePwd(info)) {
                passwordEdit.clearSecurityEdit();
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_set_simplepwd_reg_edit_tip));
            } else {
                firstPassword = info;
                updateFragmentTitle(true);
            }
        }
    }

    /**
     * Handles the reply to resetPayPwd. The loading view is dismissed before any check so it does
     * not stay up, and nothing more happens if the reply is null or the activity is gone or
     * finishing. Code "0000" shows a success toast and finishes the activity with RESULT_OK; any
     * other code shows the server message.
     */
    public class RetrievePayPwdListener implements NetDataListener<FindPayPwdMethodBean> {
        @Override
        public void onUpdate(FindPayPwdMethodBean findPayPwdMethodBean) {
            ProgressView.getInstance().dismissProgress();
            if (findPayPwdMethodBean == null || getActivity() == null || isDetached() || getActivity().isFinishing()) {
                return;
            }
            if ("0000".equals(findPayPwdMethodBean.getResponseCode())) {
                ToastUtil.showMessage(R.string.paysdk_pay_pwd_new);
                Intent intent = new Intent();
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                ToastUtil.showMessage(findPayPwdMethodBean.getResponseMsg());
            }
        }
    }

    /**
     * Same flow for the reply to resetPayPwdFromComm, except that on success the reply's
     * SpecialSecurityInfoBean, when present, is returned in the result intent under
     * "specialSecurityInfoBean".
     */
    public class SpecialResetListener implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean specialResetPayPwdBean) {
            ProgressView.getInstance().dismissProgress();
            if (specialResetPayPwdBean == null || getActivity() == null || isDetached() || getActivity().isFinishing()) {
                return;
            }
            if ("0000".equals(specialResetPayPwdBean.getResponseCode())) {
                ToastUtil.showMessage(R.string.paysdk_pay_pwd_new);
                Intent intent = new Intent();
                // The response data is cast without a type check, so a non-null payload must be a
                // SpecialSecurityInfoBean.
                SpecialSecurityInfoBean specialSecurityInfoBean = (SpecialSecurityInfoBean) specialResetPayPwdBean.getResponseData();
                if (specialSecurityInfoBean != null) {
                    intent.putExtra("specialSecurityInfoBean", specialSecurityInfoBean);
                }
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                ToastUtil.showMessage(specialResetPayPwdBean.getResponseMsg());
            }
        }
    }
}
