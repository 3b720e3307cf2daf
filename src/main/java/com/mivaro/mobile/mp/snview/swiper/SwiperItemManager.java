package com.mivaro.mobile.mp.snview.swiper;

public class SwiperItemManager {
}
