/*
 * Presenter–view pair for querying an account by alias. Unlike the other contracts here, IView
 * does not extend IBaseView, so it carries no typed presenter link.
 */
package com.mivaro.mobile.epa.authenticate.login.contract;

import android.content.Context;

import com.mivaro.mobile.epa.authenticate.login.IBasePresenter;
import com.mivaro.mobile.epa.authenticate.login.model.QueryAccountModel;

public interface VerifyAccountContract {
    interface IPresenter extends IBasePresenter {
        /**
         * 查询账户信息
         *
         * @param needBindAll 为true时，查询账号是否绑定所有基金公司;
         *                    为false时，查询账号是否在当前对接的基金公司绑定
         */
        void verifyAccount(Context context, String alias, boolean needBindAll);
    }

    interface IView {
        /**
         * needBindAll is echoed back so the view can tell which of the two query kinds the result
         * answers.
         */
        void onQueryAccount(boolean needBindAll, boolean checkSuccess, QueryAccountModel queryAccountModel);

        void onQueryFailed(String errorCode, String errorMsg);
    }
}
