/*
 * Executor task that runs DnsCacheManager.initInner with the manager and the config host, so setup
 * happens off the thread that called init.
 */
package com.mivaro.dnscache;

import com.mivaro.dnscache.task.NamedTask;

public final class InitTask extends NamedTask {
    public final DnsCacheManager manager;
    public final String host;

    public InitTask(DnsCacheManager manager, String name, String host) {
        super(name);
        this.manager = manager;
        this.host = host;
    }

    @Override
    public final void execute() {
        DnsCacheManager.initInner(this.manager, this.host);
    }
}
