/*
 * Click handler for the OK button of the pending ID-change dialog; it reports FAIL to the IHSLoan
 * reached through the AuthStatusListener's ExchangeCallback.
 */
package com.mivaro.mobile.epa.heshenloan;

import android.view.View;

/**
 * 确定按钮点击监听，回调失败
 */
public class RetryClickListener implements View.OnClickListener {

    public final AuthStatusListener authStatusListener;

    public RetryClickListener(AuthStatusListener listener) {
        this.authStatusListener = listener;
    }

    @Override
    public void onClick(View view) {
        authStatusListener.exchangeCallback.loan.callBack(HSLoanResult.FAIL);
    }
}
