package com.mivaro.mobile.mp.snview.sevent;

public class SEventClickHelper {
}
