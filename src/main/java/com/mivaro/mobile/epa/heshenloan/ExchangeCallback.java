/*
 * Receives the random-number exchange result started by HSLoanProxy.doHSLoan and moves the flow
 * on. It carries the proxy, activity and IHSLoan that AuthStatusListener and RetryClickListener
 * read through their exchangeCallback field.
 */
package com.mivaro.mobile.epa.heshenloan;

import android.app.Activity;

import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.exchangerandomnum.connector.ExchangeRmdNumInterface;
import com.mivaro.mobile.epa.heshenloan.presenter.HSLoanPresenter;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;

/**
 * 换取随机数接口回调
 */
public class ExchangeCallback implements ExchangeRmdNumUtil.ExchangeRmdNumListener {

    public final HSLoanProxy proxy;
    public final Activity activity;
    public final IHSLoan loan;

    public ExchangeCallback(HSLoanProxy proxy, Activity activity, IHSLoan loan) {
        this.proxy = proxy;
        this.activity = activity;
        this.loan = loan;
    }

    @Override
    public void callBack(ExchangeRmdNumUtil.ExchangeRmdNumResult result, ExchangeRmdNumInterface exchangeRmdNumInterface, String errorMsg) {
        // Runs before the switch so the progress dialog closes for every result.
        ProgressViewDialog.getInstance().dismissProgressDialog();
        // SUCCESS chains into the auth-status request with this object as shared context.
        // NEED_LOGON is passed on as is, and any other result becomes FAIL.
        switch (result) {
            case SUCCESS:
                //换取随机数成功
                new HSLoanPresenter().sendAuthStatusRequest(new AuthStatusListener(this), new AuthErrorListener(this));
                break;
            case NEED_LOGON:
                //需要登录
                loan.callBack(HSLoanResult.NEED_LOGON);
                break;
            default:
                //换取随机数失败
                loan.callBack(HSLoanResult.FAIL);
                break;
        }
    }
}
