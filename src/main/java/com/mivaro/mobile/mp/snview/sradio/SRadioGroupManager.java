package com.mivaro.mobile.mp.snview.sradio;

public class SRadioGroupManager {
}
