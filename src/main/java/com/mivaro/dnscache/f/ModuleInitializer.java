package com.mivaro.dnscache.f;

import com.mivaro.dnscache.strategy.DnsStrategy;
import com.mivaro.dnscache.strategy.DnsSwitcher;
import com.mivaro.dnscache.strategy.DomainRegistry;

/** Creates the SDK's singletons at the end of initialisation, off the lookup path. */
public final class ModuleInitializer {
    private ModuleInitializer() {
    }

    public static void init() {
        DomainRegistry.getInstance();
        DnsSwitcher.getInstance();
        DnsStrategy.getInstance();
    }
}
