package com.mivaro.mobile.paysdk.kernel.view;

public interface SecurityPasswordEditText {
}
