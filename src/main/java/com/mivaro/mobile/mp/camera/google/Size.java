package com.mivaro.mobile.mp.camera.google;

public interface Size {
}
