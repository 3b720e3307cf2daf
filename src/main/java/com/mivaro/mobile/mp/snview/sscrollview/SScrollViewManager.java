package com.mivaro.mobile.mp.snview.sscrollview;

public class SScrollViewManager {
}
