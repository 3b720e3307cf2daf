package com.mivaro.mobile.mp.snview.simage;

public class SImageManager {
}
