package com.mivaro.statistics.agent.outenum;

/**
 * How the app was launched: from a stopped process (cold) or back from the background (hot).
 */
public enum AppLaunchType {
    coldLaunch, hotLaunch
}
