package com.mivaro.mobile.mp.snview.sslider;

public class SSliderManager {
}
