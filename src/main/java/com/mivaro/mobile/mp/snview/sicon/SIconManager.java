package com.mivaro.mobile.mp.snview.sicon;

public class SIconManager {
}
