/*
 * Contract through which a delegate receives a fragment lifecycle command with optional arguments.
 */
package com.mivaro.live.base.tga.lifecycle;

/**
 * Class: Fragment的生命周期通知
 */
public interface FragmentDelegate {

    void onFragmentLife(int cmd, Object... params);
}
