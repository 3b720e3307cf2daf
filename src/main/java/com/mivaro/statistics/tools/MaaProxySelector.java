/*
 * Proxy selector that asks MAAService for a proxy for each URI once StatisticsService2 is ready to
 * collect, and otherwise defers to the platform default selector. When MAAService returns a
 * decision and an HTTP entry is pending, it also records on that entry whether a real proxy was
 * chosen.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.MAAService;
import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.beans.HttpInformationEntry;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

public final class MaaProxySelector extends ProxySelector {

    public static MaaProxySelector instance = new MaaProxySelector();

    public static MaaProxySelector getInstance() {
        return instance;
    }

    @Override
    public void connectFailed(URI uri, SocketAddress socketAddress, IOException e) {
        if (uri == null || socketAddress == null || e == null) {
            // Rejects null arguments as the ProxySelector contract requires; otherwise a failed
            // connection is ignored.
            throw new IllegalArgumentException();
        }
    }

    @Override
    public List<Proxy> select(URI uri) {
        boolean isInit = StatisticsService2.getInstance().isReadyToCollect();
        // 如果被统计的代理未初始化，直接返回默认的
        if (!isInit || uri == null) {
            return ProxySelector.getDefault().select(uri);
        }
        Proxy result = MAAService.getMaaProxy(uri);
        // NO_PROXY counts as a decision and is recorded as false; only a null result skips the
        // record.
        if (result != null && HttpInformationEntry.hasEntry()) {
            MAAService.setMaaFastByProxy(HttpInformationEntry.getEntry(), result != Proxy.NO_PROXY);
        }
        // Both null and NO_PROXY fall back to the default selector, so only a real MAA proxy is
        // returned, as a single-element list.
        if (result == null || result == Proxy.NO_PROXY) {
            return ProxySelector.getDefault().select(uri);
        }
        return Collections.singletonList(result);
    }
}
