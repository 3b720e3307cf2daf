package com.mivaro.mobile.mp.snview.svideo;

public class DeviceUniqueUtil {
}
