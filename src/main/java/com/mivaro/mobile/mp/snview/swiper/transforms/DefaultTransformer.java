package com.mivaro.mobile.mp.snview.swiper.transforms;

public class DefaultTransformer {
}
