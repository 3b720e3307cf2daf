package com.mivaro.mobile.mp.snview.sradio;

public class SRadioManager {
}
