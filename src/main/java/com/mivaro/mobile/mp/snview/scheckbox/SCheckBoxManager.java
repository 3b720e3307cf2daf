package com.mivaro.mobile.mp.snview.scheckbox;

public class SCheckBoxManager {
}
