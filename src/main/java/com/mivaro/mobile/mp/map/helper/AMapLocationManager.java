package com.mivaro.mobile.mp.map.helper;

public class AMapLocationManager {
}
