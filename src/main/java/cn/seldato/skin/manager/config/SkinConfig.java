package cn.seldato.skin.manager.config;

/**
 * Where the app keeps the path of the skin package in use.
 */
public interface SkinConfig {
    String getCustomSkinPath();

    boolean isDefaultSkin();

    void saveSkinPath(String skinPath);
}
