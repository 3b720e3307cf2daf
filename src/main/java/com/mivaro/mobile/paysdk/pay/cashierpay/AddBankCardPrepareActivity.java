/*
 * Prepares the add-bank-card flow: it requests cashier data once the pay switch allows it, and on
 * a "0000" response it opens QPayFirstActivity with that data. Before opening it, a chain of
 * checks may take over: user authorization, unfreezing a risk-frozen user, visitor account upgrade
 * and password-change guidance. All requests share one net helper, one success listener and one
 * error listener, so every send ends in handleCashierBean or in errorListener. Network failures,
 * busy responses and back presses end the whole SDK through SDKUtils.exitSDK with a matching
 * result.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.NeedLogonError;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyErrorHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkAddBCNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.PaySdkPrepareErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.pay.qpayfirst.QPayFirstActivity;

public class AddBankCardPrepareActivity extends PaySdkPrepareActivity {

	private static final String TAG = "AddBankCardPrepareActivity";
	private NetDataListener<CashierBean> updateListener;
	/**
	 * Every error other than NeedLogonError is uploaded against the addCard.do URL, stored as the
	 * pay error message and ends the SDK with FAILURE; NeedLogonError only exits with NEEDLOGON
	 * and uploads nothing.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (error instanceof ServerError || error instanceof AuthFailureError || error instanceof TimeoutError) {
				FunctionUtils.uploadSysNetErr(ConfigNetwork.getInstance().sdkServiceUrl + "frontCashier/addCard.do",
						error);
				SNPay.getInstance().setPayErrorMsg(VolleyErrorHelper.getMessage(error));
				SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
			} else if (error instanceof NeedLogonError) {
				SDKUtils.exitSDK(SNPay.SDKResult.NEEDLOGON);
			}else{
				FunctionUtils.uploadSysNetErr(ConfigNetwork.getInstance().sdkServiceUrl + "frontCashier/addCard.do",
						error);
				SNPay.getInstance().setPayErrorMsg(VolleyErrorHelper.getMessage(error));
				SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
			}

		}
	};
	private SdkNetDataHelperBuilder<CashierResponseInfoBean> netHelper;
	private CashierResponseInfoBean cashierInfo;

	@Override
	public void initData() {
		LogUtils.d(TAG, "initData");
		netHelper = new SdkAddBCNetHelper<>();
		updateListener = new BankCardUpdateListener();
		requestCashierInfo();
	}

	/**
	 * Cancelling pending requests keeps responses from reaching listeners after this activity is
	 * gone.
	 */
	@Override
	public void onDestroy() {
		if (netHelper != null) {
			netHelper.cancelPendingRequests();
		}
		super.onDestroy();
	}

	/**
	 * Back does not call super: it cancels in-flight requests and ends the whole SDK with ABORT
	 * instead of just closing this screen.
	 */
	@Override
	public void onBackPressed() {
		if (netHelper != null) {
			netHelper.cancelPendingRequests();
		}
		SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
	}

	@Override
	public void onReqPermissionPassed(boolean isCustomPermission) {
		// A custom-permission pass sends the request directly; otherwise requestCashierInfo runs
		// again so the pay switch is checked once more.
		if (isCustomPermission) {
			netHelper.sendNetRequestWithErrorListener(extras, 0, updateListener, errorListener,
					CashierResponseInfoBean.class);
		} else {
			requestCashierInfo();
		}
	}

	@Override
	public void restartCashierRender() {
		requestCashierInfo();
	}

	/**
	 * The request is sent at once only when refreshPaySwitch returns true; otherwise sending it is
	 * left to onCustomAgree, if that callback is invoked.
	 */
	private void requestCashierInfo() {
		if (refreshPaySwitch(new OnCustomPermissionListener() {
			@Override
			public void onCustomAgree() {
				netHelper.sendNetRequestWithErrorListener(extras, 0, updateListener, errorListener,
						CashierResponseInfoBean.class);
			}
		})) {
			netHelper.sendNetRequestWithErrorListener(extras, 0, updateListener, errorListener,
					CashierResponseInfoBean.class);
		}
	}

	/**
	 * Each check below returns true when it has taken over the flow, and the method then stops so
	 * QPayFirstActivity is not also opened.
	 */
	private void handleCashierBean(CashierBean cashierBean) {
		LogUtils.d(TAG, "onUpdateAction");
		// A null bean is treated as a busy system: a fixed message is stored and the SDK exits
		// with ERROR.
		if (cashierBean == null) {
			SNPay.getInstance().setPayErrorMsg("系统繁忙，请稍后再试");
			SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
			return;
		}
		if ("0000".equals(cashierBean.getResponseCode())) {
			cashierInfo = (CashierResponseInfoBean) cashierBean.getResponseData();
			if (checkUserAuthorize(cashierInfo.getSecurity())) {
				return;
			}
			if (checkRiskUserUnfreeze(cashierInfo.getUnfreezeInfo())) {
				return;
			}
			// If the visitor upgrade later reports SUCCESS, the callback opens QPayFirstActivity
			// with the same extras as the normal path; any other result aborts the SDK.
			if (checkVisitorAccount(this, cashierInfo.getVisitorUpgradeInfo(), new CheckVisitorAccountCallback() {
				@Override
				public void onUpdate(KernelConfig.SDKResult sdkResult) {
					LogUtils.d(TAG, "getVisitorUpgradeInfo: " + sdkResult);
					if (sdkResult == KernelConfig.SDKResult.SUCCESS) {
						LogUtils.d(TAG, "getVisitorUpgradeInfo success");
						Intent intent = new Intent(AddBankCardPrepareActivity.this, QPayFirstActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelable("cashierBean", cashierInfo);
						bundle.putBoolean("isFrontCashier", true);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					} else {
						SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
					}
				}
			})) {
				return;
			}
			if (checkPwdChangeGuide(cashierInfo)) {
				return;
			}
			// The cashier data goes on as the "cashierBean" parcelable, and isFrontCashier is set
			// to true; this activity finishes so back does not return to it.
			Intent intent = new Intent(this, QPayFirstActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("cashierBean", cashierInfo);
			bundle.putBoolean("isFrontCashier", true);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		} else {
			// Non-"0000" response codes are passed to the shared prepare-error handler.
			PaySdkPrepareErrorHandler paySdkPrepareErrorHandler = new PaySdkPrepareErrorHandler(this);
			paySdkPrepareErrorHandler.handlePrepareError(cashierBean);
		}
	}

	private class BankCardUpdateListener implements NetDataListener<CashierBean> {

		@Override
		public void onUpdate(final CashierBean cashierBean) {
			// A response arriving after the activity is destroyed is dropped, so no activity is
			// started from a dead context.
			if (ActivityUtil.isActivityDestory(AddBankCardPrepareActivity.this)) {
				return;
			}
			handleCashierBean(cashierBean);
		}
	}
}
