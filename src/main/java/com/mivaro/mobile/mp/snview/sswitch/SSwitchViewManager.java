package com.mivaro.mobile.mp.snview.sswitch;

public class SSwitchViewManager {
}
