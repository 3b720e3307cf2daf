/*
 * Looks up the account registered to a phone number and reports the result to the view, echoing
 * back the caller's bind flag unchanged. One specific error code is treated as an ordinary lookup
 * result with a false flag. Every other error goes to a separate failure callback.
 */
package com.mivaro.mobile.epa.authenticate.login.presenter;

import android.content.Context;

import com.mivaro.mobile.epa.authenticate.login.contract.VerifyAccountContract;
import com.mivaro.mobile.epa.authenticate.login.manager.AuthLoginManager;
import com.mivaro.mobile.epa.authenticate.login.model.QueryAccountModel;
import com.mivaro.mobile.epa.authenticate.login.request.AuthLoginRequest;
import com.mivaro.mobile.epa.authenticate.login.request.DefaultResponseListener;
import com.mivaro.mobile.epa.authenticate.login.request.RequestParams;

public class VerifyAccountPresenter implements VerifyAccountContract.IPresenter {

    public VerifyAccountContract.IView verifyAccountView;

    public VerifyAccountPresenter(VerifyAccountContract.IView queryAccountView) {
        this.verifyAccountView = queryAccountView;
    }

    @Override
    public void onPresenterDestroy() {

    }

    @Override
    public void verifyAccount(Context context, String phone, boolean bind) {

        RequestParams requestParams = new RequestParams();
        requestParams.put("userAlias", phone);
        // The serial number is the shared AuthLoginManager.randomKey, not a per-request value.
        requestParams.put("serialNo", AuthLoginManager.randomKey);
        // A fixed app-name string is sent with every query.
        requestParams.put("appName", "\u878d\u5408\u94b1\u5305");

        AuthLoginRequest.queryAccount(requestParams, new DefaultResponseListener<QueryAccountModel>(QueryAccountModel.class) {
            @Override
            public void onSuccess(QueryAccountModel model) {
                super.onSuccess(model);
                // The anonymous listener captures bind, so the view learns which flow started the
                // query.
                verifyAccountView.onQueryAccount(bind, true, model);
            }

            @Override
            public void onError(String code, String msg) {
                super.onError(code, msg);
                // For example, code "7402" becomes onQueryAccount(bind, false, model), while any
                // other code such as "500" becomes onQueryFailed(code, msg).
                if ("7402".equals(code)) {
                    verifyAccountView.onQueryAccount(bind, false, getModel());
                } else {
                    verifyAccountView.onQueryFailed(code, msg);
                }
            }
        });
    }
}
