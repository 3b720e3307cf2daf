/*
 * Contract through which a delegate receives an activity lifecycle command with optional
 * arguments.
 */
package com.mivaro.live.base.tga.lifecycle;

/**
 * Class: Activity的生命周期通知
 */
public interface ActivityDelegate {

    void onActivityLife(int cmd, Object... params);
}
