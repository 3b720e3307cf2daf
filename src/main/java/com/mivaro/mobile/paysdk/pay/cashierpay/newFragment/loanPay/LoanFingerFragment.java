/*
 * Runs fingerprint verification for a loan payment on a transparent screen. onCreate reads the
 * loan cashier bean and sets up the loan network helper and observer, and onCreateView opens the
 * fingerprint dialog right away. A successful verification with a non-empty message stores the
 * message in ifaaMessage, shows a paying progress view and sends the loan payment request. An
 * empty message, or the user choosing password entry, makes the host activity show the password
 * fragment instead. Cancelling exits the SDK with an abort result, and a payment failure dismisses
 * the progress view and, for a non-empty code, opens the error dialog.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.loanPay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.paysdk.kernel.fingerprint.PaySdkFingerprintPayUtil;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.CashierLoanResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkLoanNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.LoanPayEnterActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayHandlerFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierNewPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;

/**
 * 指纹验密fragment
 *
 */
public class LoanFingerFragment extends NewPayHandlerFragment{


	//上个界面传过来的收银台数据
	public CashierLoanResponseInfoBean cashierBean3;
	public boolean mPaying = false;

	@Override
	public void onPayFailed(String resultCode, String errorMsg) {
		super.onPayFailed(resultCode, errorMsg);
		// The progress view is dismissed on every failure, including one with an empty code that
		// shows no dialog.
		ProgressView.getInstance().dismissProgress();
		if(!resultCode.equals("")){
			showErrorDialog(resultCode, errorMsg);
		}
	}

	@Override
	public boolean interceptBackPressed() {
		return !mPaying;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments, cashierBean3 stays null, and showFingerprintDialog would then throw
		// when it reads the server response.
		if (getArguments() != null){
			cashierBean3 = (CashierLoanResponseInfoBean) getArguments().getParcelable("cashierBean");
		}
		loanPaymentHelper = new SdkLoanNetHelper();
		loanPaymentListener = new LoanPaymentObserver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//拦截点击穿透
		View rootView = inflater.inflate(R.layout.paysdk2_fragment_transparent, null);
		interceptViewClickListener(rootView);
		// The dialog opens each time the view is created, using the server response held in
		// cashierBean3.
		showFingerprintDialog();
		return rootView;
	}
	
	public final void showFingerprintDialog(){
		PaySdkFingerprintPayUtil.getInstance().showFpPayVerifyDialog(getActivity(), cashierBean3.getIfaaServerResponse(), new PaySdkFingerprintPayUtil.FpPayVerifyListener() {

			@Override
			public void success(String ifaaMessage) {
				// An empty verification message falls back to the password fragment, chosen by the
				// bean's simple-pass value.
				if (TextUtils.isEmpty(ifaaMessage)) {
					((LoanPayEnterActivity)payActivity).showPwdFragment(cashierBean3.getSimplePass());
				} else{
					//显示支付中进度并发起支付请求
					ProgressView.getInstance().showSheetProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str), false);
					// Stored on the fragment before the request is sent, so the request and a
					// later error dialog both see the same message.
					LoanFingerFragment.this.ifaaMessage = ifaaMessage;
					setLoanCashierInfo(cashierBean3);
					sendLoanPaymentRequest();
				}
			}

			@Override
			public void fail(String errMsg) {

			}

			@Override
			public void cancel(int type) {
				// Cancelling the fingerprint dialog ends the whole SDK flow with an abort result.
				SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
			}

			// Choosing password entry opens the same password fragment as the empty-message case
			// above.
			@Override
			public void gotoPwd() {
				((LoanPayEnterActivity)payActivity).showPwdFragment(cashierBean3.getSimplePass());
			}
		} );
	}

	public final void showErrorDialog(String code, String msg) {
		// No handler interface is set here, so this error dialog has no left-button callback,
		// unlike the password screens.
		CashierNewPayErrorHandler errorHandler = new CashierNewPayErrorHandler(this, payActivity, cashierBean3);
		errorHandler.handleWillPayError(code, msg, ifaaMessage);
	}

}
