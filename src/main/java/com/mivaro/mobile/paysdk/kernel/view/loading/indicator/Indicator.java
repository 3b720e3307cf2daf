package com.mivaro.mobile.paysdk.kernel.view.loading.indicator;

public class Indicator {
}
