package com.mivaro.mobile.mp.camera.google;

public class AspectRatio {
}
