package com.mivaro.mobile.mp.sloader.view;

public class AVLoadingIndicatorView {
}
