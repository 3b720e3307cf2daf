/*
 * Lets the user pick one of four password-free limits and submits the choice after verifying who
 * they are. bindViews wires the rows and the save button, preselects an option from the "amount"
 * argument or a default, and creates the SmallFreeManager that sends the change. When saved, the
 * fragment tries fingerprint verification if the device supports it and the queried status allows
 * it. Otherwise, and on several fingerprint outcomes, startPasswordPay queries the password status
 * and opens either the simple-password dialog or the full pay-password dialog. Each successful
 * verification ends in payRequester.setJotPay with selectedAmount. AuthCheckCallback then finishes
 * the activity with the new amount, restarts verification, or reports an error or lock through
 * resultHandler.
 */
package com.mivaro.epa_plugin.account.smallfree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.PluginBaseFragment;
import com.mivaro.epa.ui.SimplePasswordEditText.SecurityEditCompleListener;
import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.account.paymanage.PayOrderText;
import com.mivaro.epa_plugin.auth.request.PayRequest;
import com.mivaro.epa_plugin.facepay.FacePayResult;
import com.mivaro.epa_plugin.facepay.dialog.PasswordDialogFragment;
import com.mivaro.epa_plugin.facepay.dialog.PayPwdInputDialogFragment;
import com.mivaro.epa_plugin.net.ResponseCallback;
import com.mivaro.epa_plugin.net.VolleyRequestController;
import com.mivaro.epa_plugin.net.response.ResponseBean2;
import com.mivaro.epa_plugin.utils.ActivityUtils;
import com.mivaro.epa_plugin.utils.CryptoUtils;
import com.mivaro.epa_plugin.utils.DeviceUtils2;
import com.mivaro.epa_plugin.utils.FingerprintHelper;
import com.mivaro.epa_plugin.utils.FingerprintHelper.StatusCallback;
import com.mivaro.epa_plugin.utils.ToastUtils;
import com.mivaro.epa_plugin.utils.UserInfoUtils;
import com.mivaro.epa_plugin.utils.custom_view.AppInfoHelper;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;
import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils;
import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils.SourceType;
import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils.UserStatus;
import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils.VerifyFpPayResult;

import org.apache.http.client.CookieStore;
import org.greenrobot.eventbus.EventBus;

public class SmallFreeFragment extends PluginBaseFragment implements
        OnClickListener {
    public RelativeLayout optionLayout1, optionLayout2, optionLayout3, optionLayout4;

    public Button saveButton;

    /**
     * Only one check icon is visible at a time; the selectOptionN methods switch them.
     */
    public ImageView checkIcon1, checkIcon2, checkIcon3, checkIcon4;

    public SmallFreeManager payRequester; // 免密额度修改 请求管理器

    public AuthCheckCallback authCheckCallback; // 免密额度修改 请求回调

    public TextView amountText1, amountText2, amountText3, amountText4;

    /**
     * Holds "1" to "4" for the checked row. While it stays "", onClick ignores taps on the option
     * rows. That happens when arguments exist but carry an empty amount.
     */
    public String selectedOption = "";

    /**
     * The amounts are kept as strings so they can be compared with the "amount" argument and the
     * handler's message text. They are parsed to int when stored in selectedAmount.
     */
    public String amountOption1 = "20000";

    public String amountOption2 = "50000";

    public String amountOption3 = "80000";

    public String amountOption4 = "100000";

    /**
     * This int is what setJotPay sends and what the result intent returns as "amount".
     */
    public int selectedAmount; // 选中的当前额度

    /**
     * This is set only from the fragment arguments. Whether it is empty picks which success toast
     * AuthCheckCallback shows.
     */
    public String argAmount; // 传入的当前额度

    // 鉴权返回标示
    public boolean needUpdateAuth = false;

    /**
     * This is cleared when a save succeeds or the password dialog is closed, so the hint is not
     * shown on the next attempt.
     */
    public boolean withdrawMode; // 指纹不匹配时置位，弹窗显示验证提示

    public String fpSwitchFlag; // 指纹开关标记 1-打开

    public String fpEnrollFlag; // 指纹注册标记

    public String fingerprintToken; // 指纹token

    public String cipherData;

    public String signData;

    public String verifyData; // 验证数据

    public String outBizNo; // 验证id

    /**
     * 按传入额度选中对应选项
     */
    public final void checkLoginAndProceed() {
        // This needs a non-empty argAmount. Any value that matches none of the first three
        // options, for example "30000", falls to the else branch and checks option 4 (100000).
        if (argAmount.equals(amountOption1)) {
            selectedOption = "1";
            selectOption1(Integer.parseInt(amountOption1));
        } else if (argAmount.equals(amountOption2)) {
            selectedOption = "2";
            selectOption2(Integer.parseInt(amountOption2));
        } else if (argAmount.equals(amountOption3)) {
            selectedOption = "3";
            selectOption3(Integer.parseInt(amountOption3));
        } else {
            selectedOption = "4";
            selectOption4(Integer.parseInt(amountOption4));
        }
    }

    /**
     * 判断当前的处理流程
     */
    public final void submitSave() {
        // A supported device with an enrolled fingerprint only earns a fingerprint attempt.
        // checkFingerprintSupport can still fall back to the password flow.
        if (isFingerprintEnrolled()) {
            checkFingerprintSupport();
        } else {
            startPasswordPay();
        }
    }

    /**
     * 是否支持指纹且已录入指纹
     */
    public final boolean isFingerprintEnrolled() {
        if (FpProxyUtils.getInstance().supportedAndhasEnrolled()) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否支持指纹直接支付
     */
    public final void checkFingerprintSupport() {

        // 判断是否支持指纹支付
        if (FpProxyUtils.getInstance().isSupported()
                && !TextUtils.isEmpty(FpProxyUtils.getInstance().getIfaaDeviceId())) {
            // The status query answers through a callback. Results that arrive after the activity
            // has finished are dropped without starting any flow.
            FingerprintHelper
                    .queryStatus(new StatusCallback() {
                        @Override
                        public void onFpStatus(String fpSwitchFlagStr,
                                               String fpEnrollFlagStr,
                                               String fingerPrintTok) {
                            if (ActivityUtils.isActivityFinished(getActivity())) {
                                return;
                            }
                            // The three fields are overwritten only when the switch flag is "1".
                            // Otherwise they keep any earlier values and the password flow starts.
                            if ("1".equals(fpSwitchFlagStr)) {
                                fingerprintToken = fingerPrintTok;
                                fpEnrollFlag = fpEnrollFlagStr;
                                fpSwitchFlag = fpSwitchFlagStr;

                                // 1.判断手机当前开关是否是 1-打开 且当前手机已录制指纹 可以继续进行支付
                                if ("1".equals(fpSwitchFlag)
                                        && "1".equals(fpEnrollFlag)
                                        && !TextUtils.isEmpty(fingerprintToken)) {
                                    // 2.判断当前用户状态
                                    UserStatus status = FpProxyUtils
                                            .getInstance()
                                            .checkUserStatus(fingerprintToken);
                                    // 2.1 FP_REGISTERED 表示已经开通指纹，可以用当前手机直接进行指纹验签
                                    if (status
                                            .equals(UserStatus.FP_REGISTERED)) {
                                        // The user is registered on this device, so verification
                                        // goes to the fingerprint SDK with the stored token.
                                        verifyFingerprintPay(fingerprintToken);
                                    } else if (status
                                            .equals(UserStatus.FP_REGISTERED_NO_NATIVE)) { // 2.2
                                        // FP_REGISTERED_NO_NATIVE
                                        // 指纹卡绑定，但不在当前手机，调用 指纹关闭
                                        FpProxyUtils
                                                .getInstance()
                                                .closeFpPay(
                                                        SourceType.SN_ANDROID,
                                                        "3.14.1",
                                                        getCookieStore2(),
                                                        AppInfoHelper
                                                                .getDeviceId(),
                                                        false,
                                                        fingerprintToken, null);
                                        // Once the close call has been made for a token registered
                                        // elsewhere, the password flow starts straight away.
                                        startPasswordPay();
                                    } else {
                                        startPasswordPay();
                                    }
                                } else {
                                    startPasswordPay();
                                }
                            } else {
                                startPasswordPay();
                            }
                        }
                    });
        } else {
            startPasswordPay();
        }
    }

    /**
     * Hands the fingerprint SDK the cookie store held by VolleyRequestController, so its calls
     * share that session.
     */
    public final CookieStore getCookieStore2() {
        return VolleyRequestController.getInstance().getCookieStore();
    }

    /**
     * 指纹验签
     *
     * @param fingerprintToken 客户端存下的token
     */
    public final void verifyFingerprintPay(String fingerprintToken) {
        // The outcome arrives in the listener below, and every branch is decided there.
        FpProxyUtils
                .getInstance()
                .veriyFpPay(
                        SourceType.EPP_ANDROID,
                        "3.14.1",
                        getActivity(),
                        getCookieStore2(),
                        DeviceUtils2.getDeviceId(EpaPluginConfig
                                .getContext()), fingerprintToken,
                        new FpProxyUtils.VerifyFpPayListener() {
                            // 指纹验签回调
                            @Override
                            public void callBack(VerifyFpPayResult result, String data, String flag) {

                                // On SUCCESS the limit is sent with an empty password and type
                                // "02". It carries the SDK's verify data and the outBizNo read
                                // from the SDK after verification.
                                if (result.equals(VerifyFpPayResult.SUCCESS)) {
                                    verifyData = data;
                                    outBizNo = FpProxyUtils.getInstance().getOutBizNo();
                                    try {
                                        payRequester.setJotPay("", selectedAmount, "1", "02",
                                                cipherData, outBizNo, verifyData, signData, needUpdateAuth);
                                    } catch (Exception e) {
                                    }
                                } else if (result.equals(VerifyFpPayResult.FAIL)) {
                                    startPasswordPay();
                                } else if (result.equals(VerifyFpPayResult.NEED_LOGON)) {
                                    // NEED_LOGON goes to retryLogin instead of any dialog.
                                    retryLogin();
                                } else if (result.equals(VerifyFpPayResult.GOTO_PWD_PAY)) {
                                    // CANCEL does nothing here. The save button still comes back
                                    // through the enableHandler timer started in onClick.
                                    startPasswordPay();
                                } else if (result.equals(VerifyFpPayResult.CANCEL)) {

                                } else if (result.equals(VerifyFpPayResult.RESULT_NO_MATCH)) {
                                    // The flag is set before the password flow so that
                                    // PayResultCallback adds withdraw_verify_tips to whichever
                                    // dialog it opens.
                                    withdrawMode = true;
                                    startPasswordPay();
                                }
                            }
                        });
    }

    /**
     * 开始密码支付
     */
    public final void startPasswordPay() {
        // The progress dialog shown here is dismissed first thing in PayResultCallback.onResponse.
        ProgressViewDialogHelper.getInstance().show(getActivity());

        // 鉴权
        PayRequest payRequest = new PayRequest();
        payRequest.setCallback(new PayResultCallback());
        // The answer's status field decides between the simple-password dialog and the full
        // pay-password dialog.
        payRequest.queryPwdStatus(UserInfoUtils.getAccountNo2());
    }

    /**
     * 简密输入完成监听
     */
    public SecurityEditCompleListener passwordListener = new SecurityEditCompleListener() {
        @Override
        public void onNumCompleted(String password) {
            // The simple password is encrypted with CryptoUtils and sent with type "00". An empty
            // entry sends nothing.
            if (!TextUtils.isEmpty(password)) {
                try {
                    payRequester.setJotPay(CryptoUtils.encrypt(password), selectedAmount,
                            "1", "00", "", "", "", "", needUpdateAuth);
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * 绑定视图
     */
    public final void bindViews(View mainView) {
        optionLayout1 = (RelativeLayout) mainView.findViewById(R.id.small_free_item_1);
        optionLayout2 = (RelativeLayout) mainView.findViewById(R.id.small_free_item_2);
        optionLayout3 = (RelativeLayout) mainView.findViewById(R.id.small_free_item_3);
        optionLayout4 = (RelativeLayout) mainView.findViewById(R.id.small_free_item_4);
        optionLayout1.setOnClickListener(this);
        optionLayout2.setOnClickListener(this);
        optionLayout3.setOnClickListener(this);
        optionLayout4.setOnClickListener(this);

        checkIcon1 = (ImageView) mainView.findViewById(R.id.small_free_check_1);
        checkIcon2 = (ImageView) mainView.findViewById(R.id.small_free_check_2);
        checkIcon3 = (ImageView) mainView.findViewById(R.id.small_free_check_3);
        checkIcon4 = (ImageView) mainView.findViewById(R.id.small_free_check_4);
        amountText1 = (TextView) mainView.findViewById(R.id.tv_amount_1);
        amountText2 = (TextView) mainView.findViewById(R.id.tv_amount_2);
        amountText3 = (TextView) mainView.findViewById(R.id.tv_amount_3);
        amountText4 = (TextView) mainView.findViewById(R.id.tv_amount_4);
        // The save button listener is the fragment itself, handled in the R.id.small_free_savebtn
        // branch of onClick.
        saveButton = (Button) mainView.findViewById(R.id.small_free_savebtn);
        saveButton.setOnClickListener(this);

        // 初始化请求,初始化设置

        initPayRequester();

        // There are three cases. With no arguments, option 2 (50000) is checked and saving is
        // enabled. With a non-empty "amount", the matching option is checked. With an empty
        // "amount", nothing is checked and the rows stay inert.
        Bundle bundle = getArguments();
        if (null != bundle) {
            argAmount = bundle.getString("amount");
            if (!TextUtils.isEmpty(argAmount)) {
                checkLoginAndProceed();
            }
        } else {
            selectedOption = "2";
            selectOption2(Integer.parseInt(amountOption2));
            saveButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.small_free_item_1) {
            // Tapping the row that is already checked, or any row while nothing is selected,
            // changes nothing.
            if (!selectedOption.equals("1") && !"".equals(selectedOption)) {
                selectedOption = "1";
                saveButton.setEnabled(true);
                selectOption1(Integer.valueOf(amountOption1));
            }
        } else if (i == R.id.small_free_item_2) {
            if (!selectedOption.equals("2") && !"".equals(selectedOption)) {
                selectedOption = "2";
                saveButton.setEnabled(true);
                selectOption2(Integer.valueOf(amountOption2));
            }
        } else if (i == R.id.small_free_item_3) {
            if (!selectedOption.equals("3") && !"".equals(selectedOption)) {
                selectedOption = "3";
                saveButton.setEnabled(true);
                selectOption3(Integer.valueOf(amountOption3));
            }
        } else if (i == R.id.small_free_item_4) {
            if (!selectedOption.equals("4") && !"".equals(selectedOption)) {
                selectedOption = "4";
                saveButton.setEnabled(true);
                selectOption4(Integer.valueOf(amountOption4));
            }
        } else if (i == R.id.small_free_savebtn) {
            // Save is disabled for two seconds whatever the outcome. enableHandler re-enables it
            // even if verification is still in progress.
            saveButton.setEnabled(false);
            enableHandler.sendEmptyMessageDelayed(0, 2000);// 2秒后重新启用保存按钮
            submitSave();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mainView;
        mainView = inflater.inflate(R.layout.fragmnet_free_pwd_layout, container, false);
        // bindViews runs on every view creation, so a recreated view gets a new requester and its
        // selection re-applied from the arguments.
        bindViews(mainView);
        return mainView;
    }

    /**
     * Each selectOptionN shows only its own icon and stores the amount. None of them sets
     * selectedOption, so callers must set it themselves.
     */
    public final void selectOption1(int intValue) {
        checkIcon1.setVisibility(View.VISIBLE);
        checkIcon2.setVisibility(View.GONE);
        checkIcon3.setVisibility(View.GONE);
        checkIcon4.setVisibility(View.GONE);
        selectedAmount = intValue;

    }

    public final void selectOption2(int intValue) {
        checkIcon1.setVisibility(View.GONE);
        checkIcon2.setVisibility(View.VISIBLE);
        checkIcon3.setVisibility(View.GONE);
        checkIcon4.setVisibility(View.GONE);
        selectedAmount = intValue;
    }

    public final void selectOption3(int intValue) {
        checkIcon1.setVisibility(View.GONE);
        checkIcon2.setVisibility(View.GONE);
        checkIcon3.setVisibility(View.VISIBLE);
        checkIcon4.setVisibility(View.GONE);
        selectedAmount = intValue;
    }

    public final void selectOption4(int intValue) {
        checkIcon1.setVisibility(View.GONE);
        checkIcon2.setVisibility(View.GONE);
        checkIcon3.setVisibility(View.GONE);
        checkIcon4.setVisibility(View.VISIBLE);
        selectedAmount = intValue;

    }

    /**
     * These are the message codes read by resultHandler. msgError carries text in obj; msgLocked
     * carries nothing.
     */
    public final int msgSuccess = 1;

    public final int msgLocked = -2;

    public final int msgError = -1;

    public Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            // The stored simple-password status, "1" or not, decides which dialog each case acts
            // on.
            switch (msg.what) {
                // Simple-password users get their entered digits cleared. Others see
                // payPassword_wrong followed by the message text in obj.
                case msgError:
                    // 叉号
                    if ("1".equals(UserInfoUtils.getSimplepwdStatus2())) {
                        PasswordDialogFragment.clearPassword();
                    } else {
                        PayPwdInputDialogFragment
                                .showWarn(getString(R.string.payPassword_wrong) + msg.obj);
                    }
                    break;
                // obj is matched against the four amount strings to re-check that option. A
                // non-string obj or an unknown amount leaves the selection unchanged.
                case msgSuccess:
                    String e = null;

                    if (msg.obj instanceof String) {
                        e = (String) msg.obj;
                    }
                    if (amountOption1.equals(e)) {
                        selectOption1(Integer.valueOf(amountOption1));
                        selectedOption = "1";
                        break;
                    }
                    if (amountOption2.equals(e)) {
                        selectOption2(Integer.valueOf(amountOption2));
                        selectedOption = "2";
                        break;
                    }
                    if (amountOption3.equals(e)) {
                        selectedOption = "3";
                        selectOption3(Integer.valueOf(amountOption3));
                        break;
                    }
                    if (amountOption4.equals(e)) {
                        selectedOption = "4";
                        selectOption4(Integer.valueOf(amountOption4));
                        break;
                    }
                    break;
                // The toast text and the dialog dismissed both follow the stored simple-password
                // status.
                case msgLocked:
                    if ("1".equals(UserInfoUtils.getSimplepwdStatus2())) {
                        // 锁定
                        ToastUtils
                                .show(getString(R.string.account_locked_info_simple));
                        PasswordDialogFragment.getInstance().dismissDialog();
                    } else {
                        // 锁定
                        ToastUtils.show(getString(R.string.account_locked_info));
                        PayPwdInputDialogFragment.getInstance().dismissDialog();
                    }

                    break;
                default:
                    break;

            }
        }
    };

    /**
     * 鉴权完成回调
     */
    public class PayResultCallback implements ResponseCallback<FacePayResult> {
        @Override
        public void onResponse(FacePayResult response) {
            // Dismissing first closes the progress dialog even when the response is null or the
            // activity has already gone.
            ProgressViewDialogHelper.getInstance().dismiss();

            if (null == response) {
                return;
            }

            // 终止系统 幽灵回调
            if (ActivityUtils.isActivityFinished(getActivity()) || isDetached()) {
                return;
            }
            // Error code "5015" leads to retryLogin instead of a password dialog.
            if ("5015".equals(response.getErrorCode())) {

                retryLogin();
                return;
            }

            if (response.getSuccess3()) {
                // The stored status and lock values are later read by resultHandler and
                // AuthCheckCallback to pick the dialog to act on.
                UserInfoUtils.setSimplepwdStatus2(response.getStatus());
                UserInfoUtils.setSimplepwdLock2(response.getLocked());
                // Status "1" opens the simple-password dialog fed by passwordListener. Any other
                // status opens the full pay-password dialog.
                if ("1".equals(response.getStatus())) {
                    PasswordDialogFragment.getInstance().show(getFragmentManager());
                    if (withdrawMode) {
                        PasswordDialogFragment.getInstance().setErrorMessage(getString(R.string.withdraw_verify_tips));
                    } else {
                        // Clearing the static message stops a hint from an earlier attempt showing
                        // again.
                        PasswordDialogFragment.errorMessage = null;
                    }
                    PasswordDialogFragment.setCompleteListener(passwordListener);
                    // Closing the dialog clears withdrawMode, so the next open shows no hint.
                    PasswordDialogFragment.setCloseListener(new PasswordDialogFragment.CloseListener() {
                        @Override
                        public void onClose() {
                            if (withdrawMode) {
                                withdrawMode = false;

                            }
                        }
                    });

                } else {
                    if (withdrawMode) {
                        PayPwdInputDialogFragment.getInstance().setTip(getString(R.string.withdraw_verify_tips));
                    } else {
                        PayPwdInputDialogFragment.getInstance().clearTip();
                    }
                    PayPwdInputDialogFragment.getInstance().showDialog(getFragmentManager(), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // An empty pay password only shows a toast. Otherwise the
                                    // password text from the dialog is sent with type "01".
                                    if ("".equals(PayPwdInputDialogFragment.getInstance().getPassword())) {
                                        ToastUtils.show("请您输入支付密码");
                                    } else {
                                        // 提交免密额度修改
                                        try {
                                            payRequester.setJotPay(PayPwdInputDialogFragment.getInstance().getPassword(), selectedAmount,
                                                    "1", "01", "", "", "", "", needUpdateAuth);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            },

                            new OnClickListener() {
                                // The second listener handles closing the password input and
                                // clears withdrawMode, as in the simple-password path.
                                @Override
                                public void onClick(View v) {

                                    //关闭密码输入
                                    if (withdrawMode) {
                                        withdrawMode = false;
                                    }
                                }
                            },
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                }
            } else {
                if (!TextUtils.isEmpty(response.getErrorMessage())) {
                    ToastUtils.show(response.getErrorMessage());
                }

            }
        }
    }

    ;

    /**
     * 恢复保存按钮可用
     */
    public Handler enableHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Only what == 0, the code posted by the save click, re-enables the button.
            if (msg.what == 0) {
                if (null != saveButton) {
                    saveButton.setEnabled(true);
                }
            }
        }
    };

    /**
     * 免密额度请求初始化
     */
    public final void initPayRequester() {
        // Each requester gets its own callback instance, which handles every setJotPay result.
        authCheckCallback = new AuthCheckCallback();
        payRequester = new SmallFreeManager();
        payRequester.setSetCallback(authCheckCallback);
    }

    /**
     * 免密额度修改结果回调
     */
    public class AuthCheckCallback implements ResponseCallback<ResponseBean2> {
        @Override
        public void onResponse(ResponseBean2 response) {
            // Results are dropped if the activity has finished or if the response or its JSON is
            // missing.
            if (ActivityUtils.isActivityFinished(getActivity())|| null == response || null == response.getJson()) {
                return;
            }

            // On "0000" the flags are reset and the open dialog is dismissed. The amount is
            // returned with RESULT_OK and posted as PayOrderText, and the activity finishes. For
            // example, selectedAmount 50000 yields "amount" = "50000".
            if ("0000".equals(response.getResponseCode())) {
                needUpdateAuth = false;
                withdrawMode = false;
                if ("1".equals(UserInfoUtils.getSimplepwdStatus2())) {
                    PasswordDialogFragment.getInstance().dismissDialog();
                } else {
                    PayPwdInputDialogFragment.getInstance().dismissDialog();
                }

                // The two branches differ only in the toast, opening versus changing the limit.
                if (TextUtils.isEmpty(argAmount)) {
                    ToastUtils.show(getString(R.string.small_free_open_amout));
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("amount", String.valueOf(selectedAmount));
                    intent.putExtras(bundle);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    EventBus.getDefault().post(new PayOrderText(String.valueOf(selectedAmount)));
                    getActivity().finish();
                } else {
                    ToastUtils.show(getString(R.string.small_free_change_amount));
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("amount", String.valueOf(selectedAmount));
                    intent.putExtras(bundle);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    EventBus.getDefault().post(new PayOrderText(String.valueOf(selectedAmount)));
                    getActivity().finish();
                }

            } else {
                String key = "needUpdateAuthdata";
                // When "needUpdateAuthdata" is "1", the whole password flow restarts, and the next
                // setJotPay sends needUpdateAuth as true.
                if ("1".equals(response.getJson().optString(key))) {
                    needUpdateAuth = true;
                    startPasswordPay();
                } else {
                    needUpdateAuth = false;
                    if (response.getResponseCode().equals("7404") ||
                            response.getResponseCode().equals("4001")) {
                        //密码错误
                        String[] messages = response.getResponseMsg().split("，");
                        //叉号
                        Message message = new Message();
                        message.what = msgError;
                        message.obj = messages[0];
                        resultHandler.sendMessage(message);
                    } else if (response.getResponseCode().equals("7405") ||
                            response.getResponseCode().equals("4002")) {
                        //账户被锁定
                        resultHandler.sendEmptyMessage(msgLocked);

                    } else {
                        // Any other failure code shows the server message as a toast.
                        ToastUtils.show(response.getResponseMsg());

                    }
                }
            }
        }

    }

}
