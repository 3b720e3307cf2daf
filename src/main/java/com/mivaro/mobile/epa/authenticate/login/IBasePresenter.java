/*
 * Presenter contract whose only duty is to release state on destroy.
 */
package com.mivaro.mobile.epa.authenticate.login;

/**
 * Presenter
 */
public interface IBasePresenter {

    void onPresenterDestroy();
}
