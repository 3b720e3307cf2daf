package com.mivaro.mobile.mp;

public interface OnBackPressedListener {

    public void onBackPressed();
}
