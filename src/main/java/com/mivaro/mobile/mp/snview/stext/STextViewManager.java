package com.mivaro.mobile.mp.snview.stext;

public class STextViewManager {
}
