/*
 * Pairs a presenter and a view for the bind-account screen, adding no methods beyond the base
 * interfaces.
 */
package com.mivaro.mobile.epa.authenticate.login.contract;

import com.mivaro.mobile.epa.authenticate.login.IBasePresenter;
import com.mivaro.mobile.epa.authenticate.login.IBaseView;

public interface BindAccountContract {
    interface IPresenter extends IBasePresenter {

    }

    interface IView extends IBaseView<IPresenter> {

    }
}
