package com.mivaro.hps.factory;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one instance of each decode service, made on first use.
 */
public class HPSServiceControl {

    private static final HPSServiceControl INSTANCE = new HPSServiceControl();

    private final Map<Class<?>, Object> mServices = new HashMap<>();

    private HPSServiceControl() {
    }

    public static HPSServiceControl getInstance() {
        return INSTANCE;
    }

    public synchronized <T> T getService(Class<T> serviceClass) {
        Object service = mServices.get(serviceClass);
        if (service == null) {
            try {
                service = serviceClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot make service " + serviceClass.getName(), e);
            }
            mServices.put(serviceClass, service);
        }
        return serviceClass.cast(service);
    }
}
