package com.mivaro.mobile.mp.canvas;

public class CanvasViewManager {
}
