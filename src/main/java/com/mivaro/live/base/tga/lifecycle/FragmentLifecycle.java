/*
 * Integer command codes for fragment lifecycle events, numbered one to nine, with pause,
 * destroy-view and resume each split into A and B variants.
 */
package com.mivaro.live.base.tga.lifecycle;

/**
 * fragment生命周期状态
 */

public interface FragmentLifecycle {
    int OnCreateView = 1;
    int AOnActivityCreated = 2;
    int ASetUserVisibleHint = 3;
    int AOnPause = 4;
    int BOnPause = 5;
    int AOnDestroyView = 6;
    int BOnDestroyView = 7;
    int AOnResume = 8;
    int BOnResume = 9;
}
