package com.mivaro.mobile.mp.snview.srefresh;

public class SwipeRefreshLayoutManager {
}
