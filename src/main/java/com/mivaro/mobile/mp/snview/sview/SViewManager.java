package com.mivaro.mobile.mp.snview.sview;

public class SViewManager {
}
