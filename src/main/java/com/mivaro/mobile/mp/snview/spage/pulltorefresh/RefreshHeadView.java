package com.mivaro.mobile.mp.snview.spage.pulltorefresh;

public class RefreshHeadView {
}
