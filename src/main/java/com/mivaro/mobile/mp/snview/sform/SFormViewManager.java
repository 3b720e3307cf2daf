package com.mivaro.mobile.mp.snview.sform;

public class SFormViewManager {
}
