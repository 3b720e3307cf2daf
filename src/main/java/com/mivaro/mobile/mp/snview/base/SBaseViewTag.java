package com.mivaro.mobile.mp.snview.base;

public class SBaseViewTag {
}
