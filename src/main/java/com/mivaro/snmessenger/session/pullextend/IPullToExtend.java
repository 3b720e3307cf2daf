/*
 * Exposes a pull-to-extend view's header layout and whether pull refreshing is enabled.
 */
package com.mivaro.snmessenger.session.pullextend;

public interface IPullToExtend {
    public ExtendLayout getHeaderExtendLayout();

    public boolean isPullRefreshEnabled();

    /**
     * 设置能否拉动刷新
     */
    public void setPullRefreshEnabled(boolean enabled);
}
