/*
 * Integer command codes for activity lifecycle events, numbered one to eight, each event appearing
 * as an A and a B variant.
 */
package com.mivaro.live.base.tga.lifecycle;

/**
 * activity生命周期状态
 */
public interface ActivityLifecycle {
    int AOnCreate = 1;
    int BOnCreate = 2;
    int AOnPause = 3;
    int BOnPause = 4;
    int AOnDestory = 5;
    int BOnDestory = 6;
    int AOnResume = 7;
    int BOnResume = 8;
}
