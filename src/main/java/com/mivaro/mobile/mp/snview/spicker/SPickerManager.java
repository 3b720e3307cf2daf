package com.mivaro.mobile.mp.snview.spicker;

public class SPickerManager {
}
