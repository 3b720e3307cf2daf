package com.mivaro.mobile.mp.map;

public class MapViewManager {
}
