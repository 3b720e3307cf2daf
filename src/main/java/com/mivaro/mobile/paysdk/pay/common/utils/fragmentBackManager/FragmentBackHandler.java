package com.mivaro.mobile.paysdk.pay.common.utils.fragmentBackManager;

public interface FragmentBackHandler {

    public boolean onBackPressed();
}
