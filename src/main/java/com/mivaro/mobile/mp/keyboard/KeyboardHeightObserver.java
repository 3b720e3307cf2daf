package com.mivaro.mobile.mp.keyboard;

public interface KeyboardHeightObserver {

    public void onKeyboardHeightChanged(int orientation, int height);
}
