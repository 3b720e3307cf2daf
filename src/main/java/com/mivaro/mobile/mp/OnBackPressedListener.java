package com.mivaro.mobile.mp;

public interface OnBackPressedListener {
}
