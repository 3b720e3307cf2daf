package com.mivaro.mobile.paysdk.kernel.password.manager;

public interface PasswordActionCallBackListener {

    public void onError(String errordesc);

    public void onSuccess();
}
