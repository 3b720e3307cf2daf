package com.mivaro.mobile.mp.camera;

public class CameraModule {
}
