/*
 * Names the provider, plus one action key and one delegate key per component kind, used to pass
 * fragment and activity lifecycle events between processes.
 */
package com.mivaro.live.base.tga.core.constant;

/**
 * 跨进程生命周期通讯协议
 */
public class LifecycleContract {
    public static String PROVIDER = "lifecycle";

    public interface FRAGMENT {
        String ACTION = "fragment_lifecycle";
        String DELEGATE = "fragment_delegate";
    }

    public interface ACTIVITY {
        String ACTION = "activity_lifecycle";
        String DELEGATE = "activity_delegate";
    }
}
