/*
 * Handles app foreground and background events from the lifecycle monitor for one DnsCacheManager.
 * Foreground resumes reporting and calls pullConfig(true); background, once the manager is
 * initialized, saves wildcard hosts, stops the refresh timer and uploads switcher and strategy
 * data. Exceptions are logged rather than passed back to the monitor.
 */
package com.mivaro.dnscache;

import com.mivaro.dnscache.strategy.DnsStrategy;
import com.mivaro.dnscache.strategy.DnsSwitcher;
import com.mivaro.dnscache.f.AppLifecycleMonitor;
import com.mivaro.dnscache.util.DnsLogger;
import com.mivaro.dnscache.util.Reporter;

public final class AppLifecycleListener implements AppLifecycleMonitor.AppLifecycleCallback {
    public final DnsCacheManager manager;

    public AppLifecycleListener(DnsCacheManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onForeground() {
        try {
            DnsLogger.logInfo("onForeground");
            Reporter.resume();
            DnsCacheManager.getConfig(manager).pullConfig(true);
        } catch (Exception e) {
            DnsLogger.logError("DNSCache", "--onForeground--exception: " + e);
        }
    }

    @Override
    public final void onBackground() {
        try {
            DnsLogger.logInfo("onBackground");
            // Until the manager is marked initialized there is no timer or wildcard list to act
            // on, so background handling stops here.
            if (!manager.initialized) {
                return;
            }

            // Saving also clears the in-memory wildcard list, so those hosts are collected again
            // by lookups after the app returns.
            DnsCacheManager.saveWildcardHost(manager);
            manager.stopTimer();
            DnsSwitcher.getInstance().upload();
            DnsStrategy.getInstance().upload();
        } catch (Exception e) {
            DnsLogger.logError("DNSCache", "--onBackground--exception:" + e);
        }
    }
}
