package com.mivaro.mobile.mp.snview.slable;

public class SLableManager {
}
