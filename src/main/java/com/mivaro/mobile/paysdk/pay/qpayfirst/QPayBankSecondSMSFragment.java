/*
 * Runs a second SMS check for a quick payment: as soon as the view is built it shows a progress
 * dialog and asks QPayNetHelper to send a code using the fragment's arguments Bundle.
 * SendSmsCallback handles the reply, starting the resend countdown and saving the returned
 * CashierSendSms and fields back into that Bundle. Once exactly six trimmed characters are typed,
 * the confirm button enables, and pressing it hands the saved response and the code to the
 * registered SecondSmsListener; cancel leaves the SDK with ABORT. The secure keyboard opens on the
 * first resume and closes on pause and on every click.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.EditTextUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.TimeCount;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CashierSendSms;
import com.mivaro.mobile.paysdk.pay.qpayfirst.net.QPayNetHelper;

/**
 * 支付短信验证
 *
 */
public class QPayBankSecondSMSFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = QPayBankSecondSMSFragment.class.getSimpleName();

    public QPayNetHelper netHelper;
    public Bundle arguments;
    public String maskPhone;
    public TextView descTextView;
    public EditText smsCodeEdit;
    public Button sendSmsButton;
    public Button confirmButton;
    public Button cancelButton;
    /**
     * Optional; when it is null, pressing confirm does nothing.
     */
    public SecondSmsListener smsListener;
    /**
     * Holds the last successful send response; it is null until the first 0000 reply and is passed
     * to the listener as is.
     */
    public CashierSendSms sendSmsInfo;
    public NewPaySafeKeyboardPopWindow keyboardPopWindow;
    /**
     * Cleared on the first onResume, so the keyboard pops up once, not on every later resume.
     */
    public boolean keyboardShowPending = true;
    public TimeCount timeCount;
    public String smsSentPrefix = "已发送验证码至";

    public final void dismissKeyboard() {
        if (keyboardPopWindow != null) {
            keyboardPopWindow.dismiss();
        }
    }

    /**
     * Must run after onCreate and initView: the request reads arguments, and the callback uses
     * timeCount and the views that initView creates.
     */
    public final void initNetHelper() {
        netHelper = new QPayNetHelper();
        netHelper.setSecondQuickPayPaymentSms(new SendSmsCallback());
        requestSmsCode();
    }

    public final void requestSmsCode() {
        // Shown before the request and dismissed first thing in SendSmsCallback.onUpdate, whatever
        // the outcome.
        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
        netHelper.getSecondQuickPaySmsRequest(arguments);
    }

    public final void initView(View view) {
        descTextView = (TextView) view.findViewById(R.id.dialog_content);
        updateMaskPhoneHint();
        smsCodeEdit = (EditText) view.findViewById(R.id.epp_sms_code);
        keyboardPopWindow = new NewPaySafeKeyboardPopWindow(getActivity(), smsCodeEdit, 3);
        keyboardPopWindow.setNeedSupportLongPress(true);
        smsCodeEdit.addTextChangedListener(smsCodeWatcher);
        View clearButton = view.findViewById(R.id.smscode_delete);
        // The watcher enables confirm at exactly 6 trimmed characters, the same count passed here.
        EditTextUtils.editSmsCode(smsCodeEdit, clearButton, 6);
        sendSmsButton = (Button) view.findViewById(R.id.epp_getsms_code);
        sendSmsButton.setOnClickListener(this);
        confirmButton = (Button) view.findViewById(R.id.dd_right);
        confirmButton.setOnClickListener(this);
        confirmButton.setEnabled(false);
        cancelButton = (Button) view.findViewById(R.id.dd_left);
        cancelButton.setOnClickListener(this);
        // Created idle; only SendSmsCallback starts it, after a 0000 reply, and onDestroyView
        // cancels it.
        timeCount = new TimeCount(60000, 1000, sendSmsButton, new TimeCount.TimeCountFinishListener() {
            @Override
            public void onTimeFinish() {
            }
        });
    }

    public void updateMaskPhoneHint() {
        // Reads maskPhone from arguments at the time of the call, with an empty default; a missing
        // or empty value shows the no-phone text, otherwise the prefix plus the masked number.
        maskPhone = StringUtil.getBundleString(arguments, "maskPhone", "");
        if (TextUtils.isEmpty(maskPhone)) {
            descTextView.setText(ResUtil.getString(R.string.paysdk_sms_no_phone_text));
        } else {
            descTextView.setText(smsSentPrefix + maskPhone);
        }
    }

    @Override
    public void onClick(View view) {
        // Every button closes the secure keyboard before acting.
        dismissKeyboard();
        if (view.getId() == R.id.epp_getsms_code) {
            requestSmsCode();
        } else if (view.getId() == R.id.dd_right) {
            if (null != smsListener) {
                // The code is trimmed; sendSmsInfo may still be null here if no send has succeeded
                // yet.
                smsListener.onSmsCallBack(sendSmsInfo, smsCodeEdit.getText().toString().trim());
            }
        } else if (view.getId() == R.id.dd_left) {
            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached before onCreateView, which needs it for updateMaskPhoneHint and the first SMS
        // request.
        arguments = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paysdk_fragment_epp_sec_smscheck_layout, container, false);
        interceptViewClickListener(view);
        initView(view);
        // Order matters: initView creates timeCount and the views the callback touches before the
        // request goes out.
        initNetHelper();
        return view;
    }

    @Override
    public void onPause() {
        dismissKeyboard();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (timeCount != null) {
            // Cancelled along with the view, since the countdown was given sendSmsButton, which
            // belongs to that view.
            timeCount.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != keyboardPopWindow && keyboardShowPending) {
            keyboardShowPending = false;
            keyboardPopWindow.showPop();
        }
    }

    public void setSecondSmsListener(SecondSmsListener listener) {
        this.smsListener = listener;
    }

    public TextWatcher smsCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Length is taken after trim, so " 123456 " enables confirm, while "12345" or a
            // 7-character string disables it.
            if (smsCodeEdit.getText().toString().trim().length() == 6) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }
        }
    };

    /**
     * Reply handler for the first send and for resends triggered from sendSmsButton.
     */
    public class SendSmsCallback implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean bean) {
            ProgressView.getInstance().dismissProgress();
            // Progress was already dismissed above, so it is not left showing when the fragment is
            // gone and the rest is skipped.
            if (ActivityUtil.isFragmentDestory(getActivity(), QPayBankSecondSMSFragment.this)) {
                return;
            }
            if ("0000".equals(bean.getResponseCode())) {
                // The countdown starts only on success, so a failed send does not start it.
                timeCount.start();
                sendSmsInfo = (CashierSendSms) bean.getResponseData();
                String maskPhone = sendSmsInfo.getSmsInfo().getHidePhone();
                if (TextUtils.isEmpty(maskPhone)) {
                    ToastUtil.showMessage(getString(R.string.paysdk_sms_send_success));
                } else {
                    ToastUtil.showMessage(getString(R.string.paysdk_phone_send_success, maskPhone));
                }
                // Skips empty values and the literal string "null"; because requestSmsCode sends
                // this same Bundle, a resend carries the payOrderId stored here.
                if (!TextUtils.isEmpty(sendSmsInfo.getPayOrderId()) && !"null".equals(sendSmsInfo.getPayOrderId())) {
                    arguments.putString("payOrderId", sendSmsInfo.getPayOrderId());
                }
                if (!TextUtils.isEmpty(maskPhone)) {
                    arguments.putString("maskPhone", maskPhone);
                }
            } else if (bean.getResponseMsg() != null) {
                ToastUtil.showMessage(bean.getResponseMsg());
            }
        }
    }

    /**
     * Implemented by the caller to receive the confirm result; set through setSecondSmsListener.
     */
    public interface SecondSmsListener {
        /**
         * 发送回调
         *
         * @param sendSmsInfo 再次发送短信时返回
         * @param smsCode     短信验证码
         */
        void onSmsCallBack(CashierSendSms sendSmsInfo, String smsCode);
    }
}
