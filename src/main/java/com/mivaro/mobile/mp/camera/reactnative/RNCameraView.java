package com.mivaro.mobile.mp.camera.reactnative;

public class RNCameraView {
}
