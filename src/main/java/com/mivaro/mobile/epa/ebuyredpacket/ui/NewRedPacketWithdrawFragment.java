/*
 * Runs a withdrawal screen for a red-packet balance. It loads the balance when the view is
 * created, checks the typed amount against it, and takes the user through logon, real-name and
 * password steps before it submits. balanceCallBack posts the balance through handler, which
 * stores it in balance and updates the hint; amountWatcher trims input and calls validateAmount,
 * which turns the submit button and the over-balance error on or off. On submit, fetchOrderInfo
 * picks one of two paths: an order-info request that opens NewRedPacketPwdCheckActivity, or the
 * pptvNetHelper path of pre-check, password dialog, submit, optional SMS code and success screen.
 * The pre-check stores consumeValidateId, consumeNo and needSms, and the later submit and SMS
 * steps read them, so those calls must run in that order.
 */
package com.mivaro.mobile.epa.ebuyredpacket.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.ebuyredpacket.R;
import com.mivaro.mobile.epa.ebuyredpacket.account.auth.GoPrimaryRealNameProxy;
import com.mivaro.mobile.epa.ebuyredpacket.account.utils.AutoLoginUtils;
import com.mivaro.mobile.epa.ebuyredpacket.base.EbuyRedPacketBaseFragment;
import com.mivaro.mobile.epa.ebuyredpacket.bean.CheckBeforeWithdrawBean;
import com.mivaro.mobile.epa.ebuyredpacket.bean.NewRedPacketWithdrawOrderInfoBean;
import com.mivaro.mobile.epa.ebuyredpacket.bean.RwBasicBean;
import com.mivaro.mobile.epa.ebuyredpacket.bean.WithdrawSubmitBean;
import com.mivaro.mobile.epa.ebuyredpacket.net.NewRedPacketWithDrawNetHelper;
import com.mivaro.mobile.epa.ebuyredpacket.net.PPTVWithDrawNetHelper;
import com.mivaro.mobile.epa.ebuyredpacket.utils.ActivityUtil;
import com.mivaro.mobile.epa.ebuyredpacket.utils.EbuyRedPacketUtil;
import com.mivaro.mobile.epa.ebuyredpacket.utils.PayPasswordUtil;
import com.mivaro.mobile.epa.ebuyredpacket.utils.ResUtil;
import com.mivaro.mobile.epa.ebuyredpacket.widget.CommEditNew;
import com.mivaro.mobile.epa.ebuyredpacket.widget.MobileVerifyEditText;
import com.mivaro.mobile.epa.ebuyredpacket.widget.MobileVerifyFragmentDialog;
import com.mivaro.mobile.epa.ebuyredpacket.widget.MyHintDialog;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.exchangerandomnum.connector.ExchangeRmdNumInterface;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.safekeyboard.NewSafeKeyboardPopWindow;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.AmountUtils;
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.RiskTokenUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.paypwdinputview.NormalPwdDialogFragment;
import com.mivaro.mobile.epa.paypwdinputview.SimplePwdDialogFragment;
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy;

/**
 * Class description:易购红包提现
 */

public class NewRedPacketWithdrawFragment extends EbuyRedPacketBaseFragment {
    /**
     * Account type read from the fragment arguments in onCreateView; it can become null when the
     * key is absent. It is sent with the balance and order requests, helps pick the withdrawal
     * path, and is passed on to the password-check activity when non-empty.
     */
    public String faresAccountType = "";
    public String channelType="";// 易购传下来的渠道类型
    public CommEditNew amountView;
    public EditText amountEditText;
    public NewSafeKeyboardPopWindow safeKeyboard;
    public TextView withdrawAllView;
    public TextView maxErrorText;
    public View submitButton;
    public TextView submitText;
    public ImageView submitIconLeft;
    public ImageView submitIconRight;
    /**
     * Raw balance string as returned by the balance request, in the unit that
     * AmountUtils.convertY2F produces; it is shown through convertF2Y. An empty value means the
     * balance is unknown, which hides the withdraw-all link and skips the over-balance check.
     */
    public String balance = "";
    /**
     * Both helpers are created in initData, so each request method below assumes onCreateView has
     * already run.
     */
    public NewRedPacketWithDrawNetHelper netHelper;
    public PPTVWithDrawNetHelper pptvNetHelper;
    /**
     * Set from the submit response and read back when the typed SMS code is sent for verification.
     */
    public String smsValidateId;
    /**
     * Filled by checkBeforeWithdraw on success and sent with the submit request; consumeNo is also
     * passed to the SMS dialog and the verify request.
     */
    public String consumeValidateId;
    public String consumeNo;

    /**
     * Main-thread handler that applies balance results. Message 111 carries the balance string in
     * obj, or no obj when no balance is available.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            if (msg.what == 111) {
                // A failed or empty balance result arrives without obj and resets balance to
                // empty, so the hint falls back to the no-amount text.
                if (msg.obj != null && msg.obj instanceof String) {
                    balance = (String)msg.obj;
                    updateAmountHint(balance);
                } else {
                    balance = "";
                    updateAmountHint(balance);
                }
            }
        }
    };

    /**
     * Handles the submit button and the withdraw-all link, which share this listener and are told
     * apart by view id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewID = v.getId();
            if (viewID == R.id.btn_submit_to_confirm) {
                //立即提现
                CustomStatisticsProxy.setCustomEventOnClick("clickno", getString(R.string.statistics_ebuy_redpkg_transfer_now));

                // The safe keyboard popup is closed before any dialog or request starts, so it
                // does not stay over what follows.
                hideKeyboard();
                // Returns quietly when the application, the user or the host activity is missing;
                // nothing is submitted in that case.
                if (EpaKitsApplication.getInstance() == null || ExchangeRmdNumUtil.getUser() == null || getActivity() == null) {
                    return;
                }
                final ExchangeRmdNumInterface user = ExchangeRmdNumUtil.getUser();
                // A user who is not logged on gets no response from this button.
                if (AutoLoginUtils.isLogon()) {
                    LogUtils.e("NewRedPacketWithdrawFragment",AutoLoginUtils.getAuthFlag());
                    if(AutoLoginUtils.getAuthstate()){
                        // For a user who passed the real-name check, a pay password may have to be
                        // set first. Only a successful setup continues to fetchOrderInfo; a
                        // failure records status -1 and stops, and cancel does nothing.
                        if(PayPasswordUtil.getInstance().isShowSetPayPasswordDialog(user)){
                            //已经实名并且需要设置支付密码
                            PayPasswordUtil.getInstance().showSetPayPasswordDialog(getActivity(), new PayPasswordUtil.SetPayPassword() {
                                @Override
                                public void onResponse(boolean isSuccess) {
                                    if (isSuccess) {
                                        user.setSimplepwdStatus("1");
                                        fetchOrderInfo();
                                    } else {
                                        user.setSimplepwdStatus("-1");
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }else{
                            fetchOrderInfo();
                        }
                    }else{//未进行实名认证
                        // The user is not verified, so a prompt is shown. Confirm starts real-name
                        // auth and dismisses the prompt at once, and fetchOrderInfo runs from the
                        // auth callback only if the activity is still alive.
                        MyHintDialog.showFillDialog(getFragmentManager(), false, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                GoPrimaryRealNameProxy.getInstance().doPrimaryRealNameAuth(getActivity(),
                                        GoPrimaryRealNameProxy.SourceType.SOURCE_EBUY_REDPKG, GoPrimaryRealNameProxy.SourceType.SOURCE_EBUY_REDPKG, new GoPrimaryRealNameProxy.GoPrimaryRealNameAuthListener() {
                                            @Override
                                            public void onResponse() {
                                                if (ActivityLifeCycleUtil.isActivityDestory(getActivity())) {
                                                    return;
                                                }
                                                fetchOrderInfo();
                                            }
                                        });
                                MyHintDialog.dismissDialog();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MyHintDialog.dismissDialog();
                            }
                        });
                    }
                }
            } else if (viewID == R.id.new_redpkg_withdraw_all) {
                //全部
                CustomStatisticsProxy.setCustomEventOnClick("clickno", getString(R.string.statistics_ebuy_redpkg_transfer_all));

                // Fills in the whole balance only when it is greater than zero, compared in the
                // same unit as balance. setText fires amountWatcher, so the value is trimmed and
                // validated like typed input, and the cursor is then moved to the end.
                if (AmountUtils.compare(AmountUtils.convertY2F("0.00"), balance) < 0) {
                    amountEditText.setText(AmountUtils.convertF2Y(balance));
                    amountEditText.setSelection(amountEditText.length());
                }
            }
        }
    };

    /**
     * Pre-check step of the pptvNetHelper path. It sends the amount after convertY2F with three
     * empty extra fields, and on success it opens the password dialog type the server chose.
     */
    public final void checkBeforeWithdraw(String amount) {
        String standardAmount = AmountUtils.convertY2F(amount);
        if(pptvNetHelper != null) {
            pptvNetHelper.sendCheckBeforeWithdrawReq(standardAmount, "", "", "", new PPTVWithDrawNetHelper.CheckBeforeWithdrawCallBack() {
                @Override
                public void checkFailed(String responseCode, String message) {
                    // Callbacks can arrive after the activity is gone, so every UI step here is
                    // skipped in that case.
                    if (ActivityLifeCycleUtil.isActivityDestory(getActivity())) {
                        return;
                    }
                    // Closes the progress dialog opened by fetchOrderInfo, then re-enables submit
                    // so the user can retry.
                    ProgressViewDialog.getInstance().dismissProgressDialog();

                    updateSubmitStyle(true);
                    // Response code 5015 sends the user to log on through ActivityUtil.needLogon
                    // instead of showing the message.
                    if ("5015".equals(responseCode)) {
                        if (getActivity() != null) {
                            ActivityUtil.needLogon(getActivity());
                        }
                    } else {
                        LogUtils.e("Avery", "code===" + responseCode);
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtil.showMessage(getActivity(), message);
                        }
                    }
                }

                @Override
                public void checkSuccess(final CheckBeforeWithdrawBean bean) {
                    if (ActivityLifeCycleUtil.isActivityDestory(getActivity())) {
                        return;
                    }
                    // These three values are kept for sendSubmitWithdraw and the SMS step, so they
                    // must be stored before the password dialog can submit.
                    consumeValidateId = bean.consumeValidateId;
                    consumeNo = bean.consumeNo;
                    needSms = bean.isNeedSms;
                    ProgressViewDialog.getInstance().dismissProgressDialog();
                    // pwdType "1" selects the simple password dialog; any other value, including
                    // null, selects the normal dialog.
                    if ("1".equals(bean.pwdType)) {//简单密码
                        showPasswordDialog(true);
                    } else {
                        showPasswordDialog(false);
                    }
                }
            });
        }
    }

    /**
     * Enables or disables submit from the current text and shows or hides the over-balance error.
     * The error text is only set when it becomes visible, and any path that returns early leaves
     * it showing.
     */
    public final void validateAmount() {
        if (amountEditText == null ||
                amountEditText.getText() == null) {
            updateSubmitStyle(false);
        } else {
            String amount = amountEditText.getText().toString();
            // Empty text, zero forms such as "0.00", and text ending in a dot such as "12." all
            // disable submit.
            if (TextUtils.isEmpty(amount) ||
                    "0".equals(amount) ||
                    "0.".equals(amount) ||
                    "0.0".equals(amount) ||
                    "0.00".equals(amount) ||
                    amount.endsWith(".")) {
                updateSubmitStyle(false);
                // Even with submit disabled, a value like "99999." that still exceeds a known
                // balance shows the error and keeps it visible.
                if (!TextUtils.isEmpty(balance)) {
                    if (AmountUtils.compare(AmountUtils.convertY2F(amount),balance)>0) {
                        if (maxErrorText.getVisibility() != View.VISIBLE) {
                            String maxHint = String.format(getString(R.string.new_redpkg_withdraw_max_error), AmountUtils.convertF2Y(balance));
                            maxErrorText.setText(maxHint);
                            maxErrorText.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                }
            } else {
                // For a complete non-zero amount, exceeding a known balance disables submit with
                // the error. Otherwise submit is enabled, including when the balance is unknown.
                if (!TextUtils.isEmpty(balance)) {
                    if (AmountUtils.compare(AmountUtils.convertY2F(amount),balance)>0) {
                        updateSubmitStyle(false);
                        if (maxErrorText.getVisibility() != View.VISIBLE) {
                            String maxHint = String.format(getString(R.string.new_redpkg_withdraw_max_error), AmountUtils.convertF2Y(balance));
                            maxErrorText.setText(maxHint);
                            maxErrorText.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                }
                updateSubmitStyle(true);
            }
        }
        // Reached only when no over-balance case returned early, so a stale error is hidden.
        if (maxErrorText.getVisibility() != View.GONE) {
            maxErrorText.setVisibility(View.GONE);
        }
    }

    /**
     * Created lazily on first use in showPasswordDialog and then reused. onActivityResult and the
     * submit callback use these references to reset or dismiss the open dialog.
     */
    public SimplePwdDialogFragment simplePwdDialog = null;
    public NormalPwdDialogFragment normalPwdDialog = null;
    public boolean needSms = false;//是否需要验证短信

    /**
     * Handles the result of the SMS code check that is sent from the dialog opened after a
     * successful submit that needs SMS.
     */
    public PPTVWithDrawNetHelper.VerifySmsCallBack verifySmsCallBack = new PPTVWithDrawNetHelper.VerifySmsCallBack() {

        @Override
        public void verifyFailed(String responseCode, String message) {
            if (ActivityLifeCycleUtil.isActivityDestory(getActivity())) {
                return;
            }
            // On failure the progress dialog closes, submit is re-enabled and the code field is
            // cleared for another try, while the SMS dialog stays open.
            ProgressViewDialog.getInstance().dismissProgressDialog();

            updateSubmitStyle(true);
            MobileVerifyFragmentDialog.getInstance().clearEdittext();

            if (!TextUtils.isEmpty(message)) {
                ToastUtil.showMessage(getActivity(), message);
            }
        }

        @Override
        public void verifySuccess(RwBasicBean basicBean) {
            if (ActivityLifeCycleUtil.isActivityDestory(getActivity())) {
                return;
            }
            ProgressViewDialog.getInstance().dismissProgressDialog();
            // On success the SMS dialog is closed, the success screen opens and this activity
            // finishes, which ends the flow.
            MobileVerifyFragmentDialog.getInstance().dissmissDialog();
            TextUtils.isEmpty(basicBean.responseMsg);
            startActivity(new Intent(getActivity(),NewPPTVWithdrawSuccessActivity.class));
            getActivity().finish();
        }
    };

    /**
     * Limits the amount text as it is edited and then validates it. Each pass deletes at most one
     * trailing character, and because a change to the Editable runs the watcher again, repeated
     * passes trim the text until it passes every rule.
     */
    public TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String amt = s.toString();
            if (amt.length() > 0) {
                //如果只输入了点，则清空
                if (".".equals(amt)) {
                    // Text that is only "." is cleared.
                    s.clear();
                } else {
                    //如果第一位输入的是0，限制只能输入0.
                    if (amt.startsWith("0") && !amt.startsWith("0.")) {
                        // A leading zero not followed by a dot keeps only one character: typing
                        // "05" deletes the last character and leaves "0".
                        int l = s.length();
                        if (l > 1) {
                            s.delete(l - 1, l);
                        }
                    } else if (amt.contains(".")) {
                        // Allows at most two digits after the dot. For "1.234", dotPos is 1 and
                        // len is 5; 5 - 1 = 4 > 3, so the last character is removed, giving
                        // "1.23".
                        int dotPos = amt.indexOf(".");
                        int len = s.length();
                        //小数点后最多两位
                        if (len - dotPos > 3) {
                            s.delete(len - 1, len);
                        }
                    }

                    // Overall length cap: at most 11 characters with a dot and 8 without. For
                    // example, "123456789" (9 characters, no dot) loses its last digit. The branch
                    // uses amt, the text before this pass's deletion.
                    if (amt.contains(".")) {
                        int len = s.length();
                        if (len > 11) {
                            s.delete(len - 1, len);
                        }
                    } else {
                        int len = s.length();
                        if (len > 8) {
                            s.delete(len - 1, len);
                        }
                    }
                }
            }
            // Runs after every change, including the passes the watcher triggers itself, so the
            // submit state follows the final text.
            validateAmount();
        }
    };

    /**
     * Dismisses whichever password dialogs have been created; null ones are skipped.
     */
    public final void dismissPwdDialogs() {
        if (simplePwdDialog != null) {
            simplePwdDialog.dismissDialog();
        }
        if (normalPwdDialog != null) {
            normalPwdDialog.dismissDialog();
        }
    }

    public final void navigateToFindPwd() {
        //埋点:易购红包找回密码
        CustomStatisticsProxy.setCustomEventOnClick("clickno", getString(R.string.statistics_ebuy_redpkg_findpwd));

        // Request code 1024 ties this screen to the branch in onActivityResult that resets the
        // password dialog after the user returns.
        startActivityForResult(new Intent(getActivity(), PayPwdTransferActivity.class), 1024);
    }

    /**
     * Closing either password dialog without submitting re-enables submit.
     */
    public SimplePwdDialogFragment.CloseListener simplePwdCloseListener = new SimplePwdDialogFragment.CloseListener() {
        @Override
        public void close() {
            updateSubmitStyle(true);
        }
    };

    public SimplePwdDialogFragment.CompleteListener simplePwdCompleteListener = new SimplePwdDialogFragment.CompleteListener() {
        @Override
        public void submit(String simppwd) {
            // Simple passwords are sent as their MD5 hash from EpaEncrypt with pwdType "1". The
            // normal dialog's value is passed on as given, with pwdType "0".
            sendSubmitWithdraw("1", EpaEncrypt.getMD5Str(simppwd));
        }
    };

    public SimplePwdDialogFragment.FindPwdListener simplePwdFindPwdListener = new SimplePwdDialogFragment.FindPwdListener() {

        @Override
        public void findPwd() {
            navigateToFindPwd();
        }
    };

    public NormalPwdDialogFragment.CloseListener normalPwdCloseListener = new NormalPwdDialogFragment.CloseListener() {
        @Override
        public void close() {
            updateSubmitStyle(true);
        }
    };

    public NormalPwdDialogFragment.CompleteListener normalPwdCompleteListener = new NormalPwdDialogFragment.CompleteListener() {

        @Override
        public void submit(String pwd) {
            sendSubmitWithdraw("0", pwd);
        }
    };

    public NormalPwdDialogFragment.FindPwdListener normalPwdFindPwdListener = new NormalPwdDialogFragment.FindPwdListener() {

        @Override
        public void findPwd() {
            navigateToFindPwd();
        }
    };

    /**
     * Used as the confirm action of the blocking hint dialogs shown for balance code 0003 and
     * order code H0037. It dismisses the hint and finishes the activity, which ends the
     * withdrawal.
     */
    public View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MyHintDialog.dismissDialog();
            //关闭此页面，停止提现流程
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    };

    public NewRedPacketWithDrawNetHelper.GetAccountBalanceCallBack balanceCallBack = new NewRedPacketWithDrawNetHelper.GetAccountBalanceCallBack() {
        @Override
        public void getFailed(String responseCode, String message) {
            // The progress dialog opened by initData is closed before the lifecycle check, so it
            // closes even when the fragment is detached or the activity is destroyed.
            ProgressViewDialog.getInstance().dismissProgressDialog();
            //页面已销毁或已分离时不处理
            if (ActivityUtil.isActivityDestory(getActivity()) || isDetached()) {
                return;
            }
            // Response code 0003 shows a blocking hint whose only button closes the page.
            if ("0003".equals(responseCode)) {
                MyHintDialog.showMyHintDialog(message, "", ResUtil.getString(R.string.new_redpkg_confirm),
                        null, closeClickListener, getFragmentManager(), false);
                return;
            }
            // Any other failure posts message 111 with no obj, which clears the balance.
            // removeMessages drops an update still pending, so only the latest result is applied.
            handler.removeMessages(111);
            Message balanceMessage = handler.obtainMessage(111);
            handler.sendMessage(balanceMessage);

        }

        @Override
        public void getSuccess(String balance) {
            ProgressViewDialog.getInstance().dismissProgressDialog();
            //页面已销毁或已分离时不处理
            if (ActivityUtil.isActivityDestory(getActivity()) || isDetached()) {
                return;
            }
            // Posts the balance to the handler rather than setting fields here; an empty balance
            // is sent without obj and is treated like a failure.
            handler.removeMessages(111);
            Message balanceMessage = handler.obtainMessage(111);
            if (!TextUtils.isEmpty(balance)) {
                balanceMessage.obj = balance;
            }
            handler.sendMessage(balanceMessage);
        }
    };

    /**
     * Handles the order-info request of the non-pptv path started by fetchOrderInfo.
     */
    public NewRedPacketWithDrawNetHelper.GetOrderInfoCallBack orderInfoCallBack = new NewRedPacketWithDrawNetHelper.GetOrderInfoCallBack() {
        @Override
        public void orderFailed(String responseCode, String message) {
            ProgressViewDialog.getInstance().dismissProgressDialog();
            //页面已销毁或已分离时不处理
            if (ActivityUtil.isActivityDestory(getActivity()) || isDetached()) {
                return;
            }
            // Response code H0037 shows the blocking close-page hint. Other failures show the
            // server message as a long toast, or the network-error text when the message is empty.
            if ("H0037".equals(responseCode)) {
                MyHintDialog.showMyHintDialog(message, "", ResUtil.getString(R.string.new_redpkg_confirm),
                        null, closeClickListener, getFragmentManager(), false);
                return;
            }
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.showMessage(getActivity(), message,Toast.LENGTH_LONG);
            } else {
                ToastUtil.showMessage(getActivity().getResources().getString(R.string.networkerror));
            }
        }

        @Override
        public void orderSuccess(NewRedPacketWithdrawOrderInfoBean orderInfoBean) {
            ProgressViewDialog.getInstance().dismissProgressDialog();
            //页面已销毁或已分离时不处理
            if (ActivityUtil.isActivityDestory(getActivity()) || isDetached()) {
                return;
            }
            // The order bean and, when set, faresAccountType are passed on to the password-check
            // activity.
            Intent intent = new Intent(getActivity(), NewRedPacketPwdCheckActivity.class);
            intent.putExtra("orderInfo", orderInfoBean);
            if(!TextUtils.isEmpty(faresAccountType)){
                intent.putExtra("faresAccountType",faresAccountType);
            }
            // Started from the host activity with request code 666, so Android delivers the result
            // to the activity's onActivityResult, not to this fragment's.
            getActivity().startActivityForResult(intent, 666);
        }
    };

    public final void hideKeyboard() {
        if (safeKeyboard != null) {
            safeKeyboard.dismiss();
        }
    }

    public NewRedPacketWithdrawFragment() {

    }

    /**
     * Handles only request 1024, the return from the find-password screen. The simple dialog is
     * checked first, so if both dialogs exist only the simple one is acted on. With RESULT_OK the
     * normal dialog is dismissed, and on any other result it is reset.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1024) {
            if (resultCode == Activity.RESULT_OK) {
                LogUtils.e("NewRedPacketWithdrawFragment","RESULT_OK");
                if (simplePwdDialog != null) {
                    simplePwdDialog.resetView();
                } else if (normalPwdDialog != null) {
                    normalPwdDialog.dismissDialog();
                }
            } else {
                LogUtils.e("NewRedPacketWithdrawFragment","RESULT_SPWD_CANCEL");
                if (simplePwdDialog != null) {
                    simplePwdDialog.resetView();
                } else if (normalPwdDialog != null) {
                    normalPwdDialog.resetView();
                }
            }
        }
    }

    /**
     * Reads the arguments before initView and initData, because the first balance request sends
     * faresAccountType. Missing arguments keep both fields as empty strings.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.erp_fragment_redpacket_withdraw, container, false);
        //防遮屏攻击
        interceptViewClickListener(view);
        Bundle arg = getArguments();
        if (arg != null) {
            faresAccountType = arg.getString("faresAccountType");
            channelType = arg.getString("channelType");
        }
        initView(view);
        initData();
        return view;
    }

    /**
     * Creates both net helpers and starts the balance request; the progress dialog shown here is
     * closed in either branch of balanceCallBack.
     */
    public final void initData() {
        netHelper = new NewRedPacketWithDrawNetHelper();
        pptvNetHelper = new PPTVWithDrawNetHelper();
        ProgressViewDialog.getInstance().showProgressDialog(getActivity());
        netHelper.getRedPacketBalanceReq(faresAccountType, balanceCallBack);
    }

    /**
     * Binds the views and listeners. amountWatcher is attached after the safe keyboard is created
     * for the same EditText, and submit starts disabled until validateAmount enables it.
     */
    public final void initView(View view) {
        TextView titleView = view.findViewById(R.id.title);
        titleView.setText(ResUtil.getString(R.string.new_redpkg_title_withdraw));
        ImageView back = view.findViewById(R.id.back_icon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        amountView = view.findViewById(R.id.new_redpkg_withdraw_amount);
        amountEditText = amountView.getEditText();
        safeKeyboard = new NewSafeKeyboardPopWindow(getActivity(), amountEditText,
                2);
        amountEditText.addTextChangedListener(amountWatcher);
        withdrawAllView = view.findViewById(R.id.new_redpkg_withdraw_all);
        withdrawAllView.setOnClickListener(clickListener);

        maxErrorText = view.findViewById(R.id.new_redpkg_withdraw_max_error);
        maxErrorText.setVisibility(View.GONE);

        submitButton = view.findViewById(R.id.btn_submit_to_confirm);
        submitButton.setOnClickListener(clickListener);
        submitText = view.findViewById(R.id.txt_submit);
        submitIconLeft = view.findViewById(R.id.new_redpkg_submit_icon_left);
        submitIconRight = view.findViewById(R.id.new_redpkg_submit_icon_right);
        updateSubmitStyle(false);

    }

    /**
     * Switches the submit button between enabled and disabled, with matching text color and icons.
     * It needs initView to have run and the fragment to be attached, because it reads colors
     * through getActivity().
     */
    public final void updateSubmitStyle(boolean isEnable) {
        if (isEnable) {
            submitButton.setEnabled(true);
            submitText.setTextColor(getActivity().getResources().getColor(R.color.white));
            submitIconLeft.setBackgroundResource(R.drawable.erp_new_redpkg_submit_icon_enable);
            submitIconRight.setBackgroundResource(R.drawable.erp_new_redpkg_submit_icon_enable);
        } else {
            submitButton.setEnabled(false);
            submitText.setTextColor(getActivity().getResources().getColor(R.color.new_bottom_halving_bg));
            submitIconLeft.setBackgroundResource(R.drawable.erp_new_redpkg_submit_icon_disable);
            submitIconRight.setBackgroundResource(R.drawable.erp_new_redpkg_submit_icon_disable);
        }
    }

    /**
     * Uses the balance field, not the parameter, for the amount shown in the hint; handler sets
     * both to the same value before calling. An empty balance shows the no-amount hint and hides
     * withdraw-all.
     */
    public final void updateAmountHint(String balance) {
        if (!TextUtils.isEmpty(balance)) {
            String hint = String.format(getString(R.string.new_redpkg_withdraw_hint_amount), AmountUtils.convertF2Y(this.balance));
            amountEditText.setHint(hint);
            withdrawAllView.setVisibility(View.VISIBLE);
        } else {
            String hint = getString(R.string.new_redpkg_withdraw_hint_noamount);
            amountEditText.setHint(hint);
            withdrawAllView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the withdrawal for the typed amount after the logon and identity checks pass. Either
     * branch closes the progress dialog in its callbacks.
     */
    public final void fetchOrderInfo() {
        if (amountEditText != null && amountEditText.getText() != null) {
            String amount = amountEditText.getText().toString();
            ProgressViewDialog.getInstance().showProgressDialog(getActivity());
            // Either the channel type or the account type can route to the pptvNetHelper
            // pre-check. The other path sends the amount after convertY2F to the order-info
            // request.
            if (EbuyRedPacketUtil.IsPPSportsChannel(channelType) || EbuyRedPacketUtil.IsPPSports(faresAccountType)) {
                LogUtils.e("NewRedPacketWithdrawFragment", "pp体育提现");
                checkBeforeWithdraw(amount);
            } else {
                netHelper.getRedPacketOrderInfoReq(AmountUtils.convertY2F(amount), faresAccountType, orderInfoCallBack);
            }

        }
    }

    /**
     * Closes the keyboard popup when the page is paused so it does not stay on screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
        CustomStatisticsProxy.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        //埋点:易购红包提现页面
        CustomStatisticsProxy.onResume(getActivity(), ResUtil.getString(R.string.page_ebuy_redpkg_withdraw));
    }

    /**
     * Shows the dialog chosen by checkBeforeWithdraw. The same listener fields are passed each
     * time, so the dialog's close, submit and find-password actions always come back to this
     * fragment.
     */
    public final void showPasswordDialog(boolean isSpwd) {
        if (isSpwd) {
            if (simplePwdDialog == null) {
                simplePwdDialog = SimplePwdDialogFragment.getInstance();
            }
            simplePwdDialog.showDialog(getActivity().getFragmentManager(), simplePwdCloseListener, simplePwdCompleteListener, simplePwdFindPwdListener);
        } else {
            if (normalPwdDialog == null) {
                normalPwdDialog = NormalPwdDialogFragment.getInstance();
            }
            normalPwdDialog.showDialog(getActivity().getFragmentManager(), normalPwdCloseListener, normalPwdCompleteListener, normalPwdFindPwdListener);
        }
    }

    /**
     * Final submit of the pptvNetHelper path. It depends on consumeValidateId and consumeNo from a
     * successful checkBeforeWithdraw. Quick-auth and SMS code fields are sent empty, and the SMS
     * code is checked in a later request.
     */
    public final void sendSubmitWithdraw(String pwdType, String pwd) {
        ProgressViewDialog.getInstance().showProgressDialog(getActivity());
        Bundle bundle = new Bundle();
        bundle.putString("consumeValidateId", consumeValidateId);
        bundle.putString("consumeNo", consumeNo);
        bundle.putString("pwdType", pwdType);
        bundle.putString("passWord", pwd);
        bundle.putString("quickAuthId", "");
        bundle.putString("smgCode", "");
        bundle.putString("clientIp", DeviceInfoUtil.getHostIp());
        bundle.putString("deviceId", DeviceInfoUtil.getDeviceId(getActivity()));
        bundle.putString("appToken", RiskTokenUtil.getInstance().getToken());
        if(pptvNetHelper != null) {
            pptvNetHelper.sendSubmitWithdrawReq(bundle, new PPTVWithDrawNetHelper.SubmitWithdrawCallBack() {
                @Override
                public void submitFailed(String responseCode, String message) {
                    if (ActivityLifeCycleUtil.isActivityDestory(getActivity())) {
                        return;
                    }

                    // Any failure first re-enables submit and closes the progress dialog.
                    updateSubmitStyle(true);
                    ProgressViewDialog.getInstance().dismissProgressDialog();
                    // Codes 7404 and 7405 reset the normal password dialog, codes 4001 and 4002
                    // reset the simple one, and code 5015 sends the user to log on and returns
                    // without a toast.
                    if ("7404".equals(responseCode)
                            || "7405".equals(responseCode)) {
                        if (normalPwdDialog != null) {
                            normalPwdDialog.resetView();
                        }
                    } else if ("4001".equals(responseCode)
                            || "4002".equals(responseCode)) {
                        if (simplePwdDialog != null) {
                            simplePwdDialog.resetView();
                        }
                    } else if ("5015".equals(responseCode)) {
                        if (getActivity() != null) {
                            ActivityUtil.needLogon(getActivity());
                        }
                        return;
                    }
                    // For every failure except 5015, a non-empty server message is shown as a
                    // toast after the dialog reset.
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.showMessage(getActivity(), message);
                    }
                }

                @Override
                public void submitSuccess(WithdrawSubmitBean submitBean) {
                    if (ActivityLifeCycleUtil.isActivityDestory(getActivity())) {
                        return;
                    }
                    ProgressViewDialog.getInstance().dismissProgressDialog();
                    //提现成功
                    dismissPwdDialogs();
                    // needSms comes from the pre-check. When it is set, the SMS validate id from
                    // this response is stored and a code dialog opens for the bound mobile;
                    // otherwise the success screen opens and the activity finishes.
                    if (needSms) {
                        //需要验证短信
                        smsValidateId = submitBean.redPacketSmgValidateId;
                        Bundle bundle = new Bundle();
                        ExchangeRmdNumInterface userControl = ExchangeRmdNumUtil.getUser();
                        String mobile = userControl.getBindMobile();
                        bundle.putString("bindMobile", mobile);
                        bundle.putString("consumeNo", consumeNo);
                        // When all digits are entered, the code is sent with consumeNo and
                        // smsValidateId, and verifySmsCallBack handles the result.
                        MobileVerifyFragmentDialog.getInstance().setMobileVerifyEditCompleListener(new MobileVerifyEditText.MobileVerifyEditCompleListener() {
                            @Override
                            public void onNumCompleted(String num) {
                                ProgressViewDialog.getInstance().showProgressDialog(getActivity());
                                pptvNetHelper.sendVerifySmsReq(num, consumeNo, smsValidateId, verifySmsCallBack);
                            }
                        });
                        MobileVerifyFragmentDialog.getInstance().showDialog(getActivity().getFragmentManager(), bundle);
                    } else {
                        startActivity(new Intent(getActivity(),NewPPTVWithdrawSuccessActivity.class));
                        getActivity().finish();
                    }
                }
            });
        }
    }

}
