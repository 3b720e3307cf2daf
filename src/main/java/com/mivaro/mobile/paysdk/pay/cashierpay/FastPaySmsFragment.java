/*
 * Runs the SMS step of a fast payment: it shows the masked phone, and it lets the user request a
 * code (request 1030) and submit it (request 1029). smsInfo from the arguments supplies the phone,
 * the validation type and the signing fields for both requests. isSmsVerify picks smsValidateType
 * "1" or "2", and the no-SMS popup can flip it, which triggers a fresh code request. A "0000"
 * verify response ends the SDK with SUCCESS; other codes go to CashierPayErrorHandler.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.app.ActionBar;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.FastPaymentResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.FastPaymentSms;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.sms.SmsResponseInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SdkPopWindow;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.pay.fastpay.net.FastPayNetHelper;

public class FastPaySmsFragment extends SmsBaseFragment implements View.OnClickListener {

	private static final String TAG = "FastPaySmsFragment";
	private String serialNo;
	private FastPaymentSms smsInfo;
	private SdkNetDataHelperBuilder netHelper;
	private NetDataListener<CashierBean> payListener; //验证短信的监听
	private SmsObserver smsObserver;
	private String url;
	/**
	 * Makes sure the secure keyboard pops up only on the first resume, not each time the fragment
	 * comes back.
	 */
	private boolean keyboardPending2 = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		serialNo = getArguments().getString("singleClickPaySerialNo");
		smsInfo = getArguments().getParcelable("fastPaymentSms");
		url = getArguments().getString("url");
		// The arguments must carry "fastPaymentSms"; smsInfo is dereferenced here and on every
		// request, so a missing value fails at once.
		shouldStartTimer = smsInfo.isSendSmsStatus();
		activity = (BaseActivity) getActivity();
		netHelper = new FastPayNetHelper<>();
		payListener = new SmsVerifyListener();
		smsObserver = new SmsObserver();
	}

	@Override
	public void initData() {
		super.initData();
		applySmsInfo();
		nextButton.setText("确定");
		getSmsCodeButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		noSmsProtocol.setOnClickListener(this);
	}

	/**
	 * The type "2" turns isSmsVerify off and any other non-empty type turns it on; an empty type
	 * keeps whatever the base class set.
	 */
	private void applySmsInfo() {
		if (smsInfo != null) {
			if (!TextUtils.isEmpty(smsInfo.getHidePhone())) {
				phone = smsInfo.getHidePhone();
			}
			if (!TextUtils.isEmpty(smsInfo.getSmsValidateType())) {
				smsType = smsInfo.getSmsValidateType();
				if ("2".equals(smsType)) {
					isSmsVerify = false;
				} else {
					isSmsVerify = true;
				}
			}
		}
		refreshPhoneTips();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.epp_getsms_code:
				dismissKeyboard();
				requestSmsCode();
				break;
			case R.id.next:
				dismissKeyboard();
				// The code is trimmed and first checked to be digits, then checked by
				// isVerifyCode; each failure shows its own toast and sends nothing.
				smsTag = smsCodeEdit.getText().toString().trim();

				if (!EpaInputRuleUtil.isDigits(smsTag)) {
					ToastUtil.showMessage(R.string.paysdk_sms_error_tip);
					return;
				} else {
					if (EpaInputRuleUtil.isVerifyCode(smsTag)) {
						ProgressView.getInstance().showProgressView(getActivity(),
								ResUtil.getString(R.string.paysdk_paying_str));
						Bundle bundle = new Bundle();
						bundle.putString("singleClickPaySerialNo", serialNo);
						bundle.putString("uuidStr", smsInfo.getUuidStr());
						bundle.putString("signature", smsInfo.getSignature());
						bundle.putString("signTime", smsInfo.getSignTime());
						bundle.putString("smsType", smsInfo.getSmsType());
						bundle.putString("smsCode", smsTag);
						// smsValidateType mirrors isSmsVerify: "1" when true, "2" when false, the
						// same rule requestSmsCode uses.
						if (isSmsVerify) {
							bundle.putString("smsValidateType", "1");
						} else {
							bundle.putString("smsValidateType", "2");
						}
						netHelper.sendNetRequest(bundle, 1029, payListener, FastPaymentResponse.class);
					} else {
						ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_sms_error_tip));
					}

				}

				break;
			// The popup is built once and reused; "3" as smsType and the current enabled state of
			// the send button are fixed at that first build.
			case R.id.paysdk2_no_sms_protoy:
				if (popWindow == null) {
					popWindow = new SdkPopWindow(activity, ActionBar.LayoutParams.MATCH_PARENT,
							ActionBar.LayoutParams.MATCH_PARENT);
					popWindow.initCustomPop(ConfigNetwork.getInstance().smsUrl,
							ResUtil.getString(R.string.paysdk_no_sms_tip), "3".equals(smsType), isSmsVerify, getSmsCodeButton.isEnabled(),
							new SdkPopWindow.SdkPopWindowSwitchListener() {
								@Override
								public void onPopCodeSwitch() {
									// Toggling flips isSmsVerify, sets smsType to "1" or "2" to
									// match, and at once requests a new code of the new kind.
									isSmsVerify = !isSmsVerify;
									if (isSmsVerify) {
										smsType = "1";
									} else {
										smsType = "2";
									}
									requestSmsCode();
									popWindow.showCodeSwitchTips(isSmsVerify);
									refreshPhoneTips();
								}
							});
				}
				popWindow.showPopWindow(rootView);
				break;
			default:
				break;
		}
	}

	private void requestSmsCode() {
		// The popup switch is locked while a code request is pending and is unlocked again through
		// changeSwitch.
		if(popWindow != null){
			popWindow.setCanChangeSwitch(false);
		}
		ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
		Bundle bundle = new Bundle();
		if (isSmsVerify) {
			bundle.putString("smsValidateType", "1");
		} else {
			bundle.putString("smsValidateType", "2");
		}
		if (!TextUtils.isEmpty(loanPayWhiteToken)) {
			bundle.putString("loanPayWhiteToken", loanPayWhiteToken);
		}
		bundle.putString("smsType", smsInfo.getSmsType());
		netHelper.sendNetRequest(bundle, 1030, smsObserver, SmsResponseInfo.class);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (safeKeyboardPopWindow != null && keyboardPending2) {
			keyboardPending2 = false;
			safeKeyboardPopWindow.showPop();
		}
	}

	private class SmsVerifyListener implements NetDataListener<CashierBean> {

		@Override
		public void onUpdate(final CashierBean cashierBean) {
			// The spinner is dismissed before the destroy check so it does not stay on screen when
			// the fragment is gone.
			ProgressView.getInstance().dismissProgress();
			if (ActivityUtil.isFragmentDestory(getActivity(), FastPaySmsFragment.this)) {
				return;
			}
			// A null response only shows a toast and leaves the screen open, so the user can
			// submit again.
			if (cashierBean == null) {
				ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
				return;
			}
			if ("0000".equals(cashierBean.getResponseCode())) {
				exitWithSuccess();
			} else {
				String identity = cashierBean.getResponseCode();
				String message = cashierBean.getResponseMsg();
				CashierPayErrorHandler cashierPayErrorHandler = new CashierPayErrorHandler(
						FastPaySmsFragment.this, activity);
				cashierPayErrorHandler.handleFastPaySmsError(identity, message);
			}
		}
	}

	private void exitWithSuccess() {
		SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
	}

	@Override
	public void changeSwitch() {
		if(popWindow != null){
			popWindow.setCanChangeSwitch(true);
		}
	}

}
