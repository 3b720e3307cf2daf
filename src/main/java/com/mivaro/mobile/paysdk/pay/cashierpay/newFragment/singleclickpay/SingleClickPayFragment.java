/*
 * Runs a fingerprint pay behind a transparent view, falling back to a password entry activity.
 * onCreate opens the fingerprint dialog at once. A returned token is stored and sent as the pay
 * request under a progress spinner. An empty token or the user's choice opens the password page,
 * and cancelling exits the SDK with ABORT. A failed request shows the coded error dialog, or, for
 * an empty code, a non-cancelable dialog whose only button aborts.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.singleclickpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.fingerprint.PaySdkFingerprintPayUtil;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.SingleClickPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.singleclickpay.base.SingleClickPayHandlerFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierSingleClickPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.fastpay.SNFastPayManager;
import com.mivaro.mobile.paysdk.pay.fastpay.net.NewFastPayNetHelper;

public class SingleClickPayFragment extends SingleClickPayHandlerFragment {

    /**
     * Returned as-is by interceptBackPressed.
     */
    public boolean blockBack = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payRequestHelper = new NewFastPayNetHelper<>();
        payListener = new SingleClickPayHandlerFragment.PaymentObserver();
        readArguments(getArguments());
        // Starting the fingerprint dialog from onCreate means verification begins before any view
        // of this fragment exists.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is transparent because the fingerprint dialog, progress view and error
        // dialogs are all this screen shows.
        View rootView = inflater.inflate(R.layout.paysdk2_fragment_transparent, null);
        interceptViewClickListener(rootView);
        failExtras = getArguments();
        payToVerify = failExtras.getBoolean("payToVerify", false);
        isEbuy = failExtras.getBoolean("isEbuy", false);
        return rootView;
    }

    public final void initData() {
        // The server response read by readArguments is handed to the fingerprint dialog, so
        // readArguments must run first.
        PaySdkFingerprintPayUtil.getInstance().showFpPayVerifyDialog(getActivity(), pwdInfo.getIfaaServerResponse(), new PaySdkFingerprintPayUtil.FpPayVerifyListener() {
            @Override
            public void success(String token) {
                // A successful check without a token is treated like choosing password entry.
                if (TextUtils.isEmpty(token)) {
                    startEnterPage();
                    return;
                }
                // The token is kept in ifaaMessage so a later failure can pass it to the error
                // handler.
                ifaaMessage = token;
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str), false, null);
                requestPay();
            }

            @Override
            public void fail(String string) {

            }

            @Override
            public void gotoPwd() {
                startEnterPage();
            }

            @Override
            public void cancel(int attemps) {
                // Any cancel exits with ABORT, whatever the attempt count.
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
    }

    @Override
    public boolean interceptBackPressed() {
        return blockBack;
    }

    @Override
    public void showPayError(String code, String msg) {
        super.showPayError(code, msg);
        ProgressView.getInstance().dismissProgress();
        // A non-empty code goes to the shared fast-pay error handler; an empty code gets the plain
        // exit dialog showing only the message.
        if (!code.equals("")) {
            showFastPayError(code, msg);
        } else {
            showExitDialog(msg);
        }
    }

    public final void showFastPayError(final String code, final String msg) {
        CashierSingleClickPayErrorHandler handler = new CashierSingleClickPayErrorHandler(baseActivity, cashierInfo);
        handler.handleFastPayAniError(getFragmentManager(), ifaaMessage, code, msg, isPreEbuy, payToVerify);
    }

    /**
     * Its only button runs the same abort path as the dense screen's close button: in the verify
     * flow it reports the error or ABORT and closes this activity, otherwise it exits the SDK.
     */
    public final void showExitDialog(String msg) {
        Bundle bundle = new Bundle();
        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_front_back);
        CustomDialog.setContent(bundle, msg);
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                if (payToVerify) {
                    if (isEbuy) {
                        SDKUtils.singleClickError(ResUtil.getString(R.string.paysdk_gitup_pay), true);
                    } else
                        SNFastPayManager.getInstance().finish(KernelConfig.SDKResult.ABORT, failExtras);
                    getActivity().finish();
                } else {
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            }
        });
        // Not cancelable, so the dialog cannot be dismissed without taking the abort path.
        bundle.putBoolean("isCancelable", false);
        CustomDialog.show(getFragmentManager(), bundle);
    }

    /**
     * Copies the cashier data and the flow flags to the password entry activity so it can repeat
     * the payment with a password.
     */
    public final void startEnterPage() {
        Intent intent = new Intent(getActivity(), SingleClickPayEnteryActivity.class);
        intent.putExtra("cashierBean", cashierInfo);
        intent.putExtra("isPreEbuy", isPreEbuy);
        intent.putExtra("payToVerify", payToVerify);
        intent.putExtra("isEbuy", isEbuy);
        startActivity(intent);
        // In the verify flow this activity stays beneath the entry page; otherwise it closes,
        // leaving the entry page to finish the payment.
        if (!payToVerify) {
            getActivity().finish();
        }
    }
}
