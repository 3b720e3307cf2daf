package com.mivaro.mobile.mp.canvas;

public class CanvasAPI {
}
