package com.mivaro.mobile.paysdk.kernel.password.manager;

public interface PasswordActionCallBackListener {
}
