package cn.seldato.skin.manager.listener;

/**
 * A screen that redraws itself when the skin changes.
 */
public interface ISkinUpdate {
    /**
     * The skin changed while the screen was not in front.
     */
    void onThemeUpdate();

    /**
     * Apply the current skin now.
     */
    void updateTheme();
}
