package com.mivaro.mobile.mp.snview.snavigator;

public class SNavigatorManager {
}
