/*
 * Shows a password screen that collects input through a secure keyboard popup. It sends the
 * encoded input, with the scene and action from the launching intent, to a presenter and reports
 * the outcome to the static listener in VerifyPaymentProxy. onCreate must run the four init steps
 * in order, because the listeners use views and the keyboard window created in initView.
 * Cancelling reports CANCEL and success reports SUCCESS with the validate id; a failure shows a
 * retry or cancel dialog or opens the forgot-password flow. onDestroy clears both static
 * listeners, so later callbacks through the proxy find null.
 */
package com.mivaro.mobile.epa.verifypayment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.LogUtils;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboard;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboardPopWindow;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.epa.verifypayment.IVerifyPayment;
import com.mivaro.mobile.epa.verifypayment.R;
import com.mivaro.mobile.epa.verifypayment.VerifyPaymentProxy;
import com.mivaro.mobile.epa.verifypayment.VerifyPaymentResult;
import com.mivaro.mobile.epa.verifypayment.contract.VerifyPaymentStatusContract;
import com.mivaro.mobile.epa.verifypayment.listener.OuterDelegateListener;
import com.mivaro.mobile.epa.verifypayment.model.VpVerifyBean;
import com.mivaro.mobile.epa.verifypayment.presenter.VerifyPaymentPresenter;
import com.mivaro.mobile.epa.verifypayment.util.PayPwdManagerUtils;
import com.mivaro.mobile.epa.verifypayment.util.VpStringUtils;
import com.mivaro.mobile.epa.ebuyredpacket.widget.MyHintDialog;
import com.mivaro.mobile.epa.paypwdinputview.view.SecurityPasswordEditText;
import com.mivaro.mobile.epa.verifypayment.view.SheetPayLoadingView;

public class VerifyPaymentPwdActivity extends FragmentActivity
        implements VerifyPaymentStatusContract.IView {

    public SecurityPasswordEditText passwordEdit;
    public SheetPayLoadingView loadingView;
    public ImageView backArrow;
    public TextView titleText;
    public EditText securityEdit;
    public NewSafeKeyboardPopWindow keyboardPopWindow;
    public TextView forgetPwdText;
    /**
     * Both values are null when the launcher left out the extra, and they are passed unchanged to
     * the presenter and the reset flow.
     */
    public String scene;
    public String action;
    public VerifyPaymentPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vp_password_activity);
        initData();
        initView();
        initListener();
        initPresenter();
    }

    public final void initData() {
        scene = getIntent().getStringExtra("scene");
        action = getIntent().getStringExtra("action");
    }

    public final void initView() {
        forgetPwdText = findViewById(R.id.vp_forgetPwd_text);
        passwordEdit = findViewById(R.id.vp_sdk_simple_edit);
        loadingView = findViewById(R.id.vp_sdk_simple_loading);
        // Stays hidden until a complete password has been entered, and is hidden again when a
        // result arrives.
        loadingView.setVisibility(View.INVISIBLE);
        backArrow = findViewById(R.id.vp_title_back_arrow);
        titleText = findViewById(R.id.vp_title_text);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Depends on VerifyPaymentProxy.listener still being set; a null listener here
                // would throw before finish runs.
                IVerifyPayment verifyPayment = VerifyPaymentProxy.listener;
                verifyPayment.callback(VerifyPaymentResult.CANCEL, "", "", "");
                VerifyPaymentPwdActivity.this.finish();
            }
        });
        titleText.setText("安全验证");
        securityEdit = passwordEdit.getSecurityEdit();
        // The popup is bound to the inner security field, so its key presses go into passwordEdit.
        keyboardPopWindow = new NewSafeKeyboardPopWindow(this, securityEdit, 3);
    }

    public final void initListener() {
        keyboardPopWindow.setShowHint(false);
        // Delete presses are forwarded to the password view's own deletion method.
        keyboardPopWindow.setOnDeleteClickedListener(new NewSafeKeyboard.OnDeleteClickedListener() {
            @Override
            public void OnDeleteClicked() {
                passwordEdit.delTextValue();
            }
        });
        passwordEdit.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleteListener() {
            @Override
            public void onNumCompleted(String psdEncode) {
                try {
                    // Posting what == 1 defers hiding the keyboard and showing the loading view to
                    // a later message on the handler's looper. A failure there is only logged, so
                    // the request is still sent.
                    MyHandler handler = new MyHandler();
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
                // The presenter exists by this point because initPresenter runs in onCreate before
                // any input can complete.
                presenter.verifyPayment(psdEncode, scene, action);
            }
        });
        forgetPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetPwdFlow();
            }
        });
    }

    /**
     * cancelListener and retryListener behave the same way: they close the dialog, clear the
     * entered password and reopen the keyboard for another try. Only the button label shown
     * differs.
     */
    public View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MyHintDialog.dismissDialog();
            passwordEdit.clearSecurityEdit();
            showKeyboardPop();
        }
    };
    public View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MyHintDialog.dismissDialog();
            passwordEdit.clearSecurityEdit();
            showKeyboardPop();
        }
    };
    /**
     * Closes the dialog first so the reset flow does not open underneath it.
     */
    public View.OnClickListener forgetListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MyHintDialog.dismissDialog();
            forgetPwdFlow();
        }
    };

    public final void initPresenter() {
        presenter = new VerifyPaymentPresenter(this);
    }

    @Override
    public void onBackPressed() {
        // CANCEL is reported before super.onBackPressed finishes the screen, so the caller learns
        // the outcome before onDestroy clears the listener.
        IVerifyPayment verifyPayment = VerifyPaymentProxy.listener;
        verifyPayment.callback(VerifyPaymentResult.CANCEL, "", "", "");
        super.onBackPressed();
    }

    /**
     * Handles only what == 1 and ignores any other message.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                dismissKeyboardPop();
                if (null != loadingView) loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void showKeyboardPop() {
        if (keyboardPopWindow != null) {
            keyboardPopWindow.showPop();
        }
    }

    public final void dismissKeyboardPop() {
        if (keyboardPopWindow != null) {
            keyboardPopWindow.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens the keyboard each time the screen returns to the foreground, for example after
        // the reset flow.
        showKeyboardPop();
    }

    @Override
    public void onDestroy() {
        // Clearing the statics releases the caller and the outer delegate; any later callback
        // through the proxy would find null.
        VerifyPaymentProxy.listener = null;
        VerifyPaymentProxy.setOuterDelegateListener(null);
        super.onDestroy();
    }

    @Override
    public void onVerifyRequestSuccess(VpVerifyBean bean) {
        // Hides the loading view, passes the bean's validate id, scene and action to the caller,
        // then closes the screen.
        if (null != loadingView) loadingView.setVisibility(View.INVISIBLE);
        IVerifyPayment verifyPayment = VerifyPaymentProxy.listener;
        verifyPayment.callback(VerifyPaymentResult.SUCCESS, bean.getPayPwdValidateId(), bean.getScene(), bean.getAction());
        VerifyPaymentPwdActivity.this.finish();
    }

    @Override
    public void onVerifyRequestFailure(String errorCode, String errorMsg) {
        if (null != loadingView) loadingView.setVisibility(View.INVISIBLE);
        // Code 1001 goes straight to the reset flow, and 4002 offers cancel or forgot password.
        // Any other code, including a null or empty one, offers retry or forgot password.
        if (!VpStringUtils.isEmpty(errorCode) && errorCode.equals("1001")) {
            forgetPwdFlow();
        } else if (!VpStringUtils.isEmpty(errorCode) && errorCode.equals("4002")) {
            MyHintDialog.showMyHintDialog(errorMsg, "取消", "忘记密码", cancelListener, forgetListener, getSupportFragmentManager(), false);
        } else {
            MyHintDialog.showMyHintDialog(errorMsg, "重试", "忘记密码", retryListener, forgetListener, getSupportFragmentManager(), false);
        }
    }

    public final void forgetPwdFlow() {
        // With scene "metroScene" and a delegate set, the delegate performs the reset. On success
        // the user's simple-password status is set to "1", SUCCESS is reported with the delegate's
        // validate id, scene and action, and the screen closes. On failure a non-empty msg is
        // shown as a toast and the screen stays open.
        if ("metroScene".equals(scene)) {
            OuterDelegateListener outerListener = VerifyPaymentProxy.outerDelegateListener;
            if (null != outerListener) {
                outerListener.forgetPwd(new OuterDelegateListener.ForgetCallback() {
                    @Override
                    public void callback(boolean isSuccessful, String msg, String validateId, String scene, String action) {
                        if (isSuccessful) {
                            ExchangeRmdNumUtil.getUser().setSimplepwdStatus("1");
                            IVerifyPayment helpListener = VerifyPaymentProxy.listener;
                            helpListener.callback(VerifyPaymentResult.SUCCESS, validateId, scene, action);
                            VerifyPaymentPwdActivity.this.finish();
                        } else if(!TextUtils.isEmpty(msg)){
                            ToastUtil.showMessage(msg);
                        }
                    }
                });
            } else {
                // Without a delegate, the reset runs through reSetPayPwdWithoutFinger with empty
                // strings. Its success callback takes no action on this screen.
                PayPwdManagerUtils.reSetPayPwdWithoutFinger(this, "", "", new PayPwdManager.SetPayPwdListener() {
                    @Override
                    public void onSetPayPwdSuccess(String payPwdValidateId, String scene, String action) {

                    }

                });
            }
        } else {
            // Every other scene uses reSetPayPwd with the same empty arguments and an inactive
            // success callback.
            PayPwdManagerUtils.reSetPayPwd(this, "", "", new PayPwdManager.SetPayPwdListener() {
                @Override
                public void onSetPayPwdSuccess(String payPwdValidateId, String scene, String action) {

                }

            });
        }
    }
}
