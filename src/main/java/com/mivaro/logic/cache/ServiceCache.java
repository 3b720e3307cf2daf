package com.mivaro.logic.cache;

import android.text.TextUtils;
import android.util.LruCache;

import com.mivaro.imengine.model.ext.ServiceBx;
import com.mivaro.logic.db.manager.storage.ServiceStorage;

import java.util.List;

/**
 * Memory layer over the Services table, keyed by service code.
 */
public final class ServiceCache {

    /**
     * Code of the AI assistant service; its session id is this code, "_" and the user's uid.
     */
    public static final String AI_SERVICE_CODE = "aiassistant";

    public static ServiceCache instance;

    public LruCache<String, ServiceBx> beanCache = new LruCache<String, ServiceBx>(500);

    private static ServiceCache getInstance() {
        synchronized (ServiceCache.class) {
            if (instance == null) {
                instance = new ServiceCache();
            }
            return instance;
        }
    }

    public static final void clear() {
        synchronized (ServiceCache.class) {
            instance = null;
        }
    }

    public static final ServiceBx get(String serviceCode) {
        if (TextUtils.isEmpty(serviceCode)) {
            return null;
        }
        return getInstance().loadService(serviceCode);
    }

    public static final void update(ServiceBx service) {
        if (service == null || service.getServiceBean() == null
                || TextUtils.isEmpty(service.getServiceBean().getServiceCode())) {
            return;
        }
        ServiceCache cache = getInstance();
        synchronized (cache) {
            cache.beanCache.put(service.getServiceBean().getServiceCode(), service);
        }
    }

    public static final void update(List<ServiceBx> services) {
        if (services == null) {
            return;
        }
        for (ServiceBx service : services) {
            update(service);
        }
    }

    public final synchronized ServiceBx loadService(String serviceCode) {
        ServiceBx bean = beanCache.get(serviceCode);
        if (bean == null) {
            bean = ServiceStorage.getService(serviceCode);
            if (bean != null) {
                beanCache.put(serviceCode, bean);
            }
        }
        return bean;
    }
}
