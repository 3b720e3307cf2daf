/*
 * Handles the auth-status response once the random-number exchange has succeeded. It ignores the
 * response if the activity is destroyed. On code "0000" it parses account info and either shows a
 * blocking dialog, reports SUCCESS, or opens HSLoanActivity with the raw result. On "A501" it
 * opens the activity, and on any other code it toasts the message and reports FAIL.
 */
package com.mivaro.mobile.epa.heshenloan;

import com.android.volley.Response;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.heshenloan.Utils.HSLoanInfoBeanUtil;
import com.mivaro.mobile.epa.heshenloan.bean.HSAccountInfoBean;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;

/**
 * 查询验证结果，成功回调，判断是是否进行下一步验证
 */
public class AuthStatusListener implements Response.Listener<NetworkBean> {

    public final ExchangeCallback exchangeCallback;

    public AuthStatusListener(ExchangeCallback callback) {
        this.exchangeCallback = callback;
    }

    @Override
    public void onResponse(NetworkBean response) {
        // Stops here so no dialog or activity start is attempted on a destroyed activity.
        if (ActivityLifeCycleUtil.isActivityDestory(exchangeCallback.activity)) {
            return;
        }

        if ("0000".equals(response.getResponseCode())) {
            HSAccountInfoBean hsAccountInfo = new HSAccountInfoBean(response.getResult());

            // A pending ID-change request wins over the auth checks; the dialog's button goes to
            // RetryClickListener, which reports FAIL.
            if (HSLoanInfoBeanUtil.isUndoChangeIdExist(hsAccountInfo)) {
                //身份证变更申请单未完成
                CustomAlertDialog.showNoTitleRightBtn(exchangeCallback.activity.getFragmentManager(), "您有未完成的身份变更申请单，请稍后再试。", "确定", new RetryClickListener(this), false);
                return;
            }

            // SUCCESS needs both OCR and liveness passed; if either is missing, the full result
            // JSON is handed to HSLoanActivity as its "data" extra.
            if (HSLoanInfoBeanUtil.isOCRAuthed(hsAccountInfo) && HSLoanInfoBeanUtil.isRealityAuthed(hsAccountInfo)) {
                exchangeCallback.loan.callBack(HSLoanResult.SUCCESS);
            } else {
                //ocr或活体验证未通过
                HSLoanProxy.launch(exchangeCallback.proxy, exchangeCallback.activity, response.result.toString());
            }

        } else if ("A501".equals(response.getResponseCode())) {
            if ("5015".equals(response.getResponseCode())) {
                //需要登录
                exchangeCallback.loan.callBack(HSLoanResult.NEED_LOGON);
            } else {
                HSLoanProxy.launch(exchangeCallback.proxy, exchangeCallback.activity, response.result.toString());
            }
        } else {
            //未知错误
            ToastUtil.showMessage(response.getResponseMsg());
            // The toast shows the server message before FAIL reaches the caller.
            exchangeCallback.loan.callBack(HSLoanResult.FAIL);
        }
    }
}
