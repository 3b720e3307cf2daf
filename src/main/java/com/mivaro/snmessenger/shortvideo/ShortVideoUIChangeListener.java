/*
 * Callbacks the short-video list activity sends to registered pages: praise and view counts,
 * scroll position, configuration changes and reconnection.
 */
package com.mivaro.snmessenger.shortvideo;

public interface ShortVideoUIChangeListener {
    void refreshPraise(String cid, boolean isPraise);

    void refreshPraiseQty(String cid, int praiseQty);

    void refreshViewQty(String cid, int viewQty);

    void onPageScrollPositionChanged(int position);

    void beginConfigurationChanged();

    void endConfigurationChanged();

    void onImReconnection();
}
