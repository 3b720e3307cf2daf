package com.mivaro.oneplayer.utils.deepGlint;

/**
 * Optional DeepGlint module (recognition overlays bound to the playing content). The module
 * supplies the subclass; see {@link DeepGlintHelper}.
 */
public abstract class AbsDeepGlintWrapper {
    /** Binds to the player (a PlayerSDKBridge) for the content and app ids. */
    public abstract void init(Object player, String contentId, String appId);

    public abstract void setPlayRate(float rate);

    public abstract void destroy();
}
