package com.mivaro.mobile.mp.keyboard;

public class KeyboardHeightProvider {
}
