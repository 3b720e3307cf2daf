package com.mivaro.mobile.mp.keyboard;

public interface KeyboardHeightObserver {
}
