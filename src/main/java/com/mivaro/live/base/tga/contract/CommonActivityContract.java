/*
 * Names two actions of the common activity provider: navigating to a room by URI, and sharing from
 * H5, which carries webview and fragment manager keys.
 */
package com.mivaro.live.base.tga.contract;

public class CommonActivityContract {
    public static final String PROVIDER = "common_activity_provider";

    public interface NavigateToRoom{
        String ACTION = "NavigateToRoom";
        String URI = "uri";
    }

    public interface NavigateH5Share{
        String ACTION = "NavigateH5Share";
        String WEBVIEW = "webview";
        String FRAGMENT_MANAGER = "fragment_manager";
    }
}
