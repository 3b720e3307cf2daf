package com.mivaro.live.pusher.controller;

/**
 * Told when a live control entry is tapped; returns true when it handled the entry itself.
 */
public interface LiveControlListener {
    boolean doLiveControl(ControlSets controlSets);
}
