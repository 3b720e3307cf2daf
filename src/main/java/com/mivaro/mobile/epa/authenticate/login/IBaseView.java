package com.mivaro.mobile.epa.authenticate.login;

/**
 * 基础View接口
 */
public interface IBaseView<T extends IBasePresenter> {

}
