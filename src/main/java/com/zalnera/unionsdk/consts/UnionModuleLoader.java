package com.zalnera.unionsdk.consts;

import com.zalnera.sdk.base.utils.LogUtils;
import com.zalnera.unionsdk.interfaces.DownloadException;
import com.zalnera.unionsdk.interfaces.P2PSDK;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Loads the native P2P engine module ({@link #P2P_CLASS}, no-argument constructor). A module
 * that implements {@link P2PSDK} is used as it is; otherwise its public methods of the same
 * names and argument counts serve the interface (module builds that do not link against this
 * app's interface types).
 */
public final class UnionModuleLoader {
    public static final String P2P_CLASS = "com.zalnera.p2pengine.P2PEngine";

    private UnionModuleLoader() {
    }

    public static P2PSDK loadP2P() {
        final Object impl;
        try {
            impl = Class.forName(P2P_CLASS).newInstance();
        } catch (Throwable e) {
            LogUtils.error("p2p module not loaded: " + e);
            throw new IllegalStateException("P2P engine module missing: " + P2P_CLASS, e);
        }
        if (impl instanceof P2PSDK) {
            return (P2PSDK) impl;
        }
        InvocationHandler h = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                if (m.getDeclaringClass() == Object.class) {
                    return m.invoke(impl, args);
                }
                int n = args == null ? 0 : args.length;
                for (Method target : impl.getClass().getMethods()) {
                    if (!target.getName().equals(m.getName()) || target.getParameterTypes().length != n) {
                        continue;
                    }
                    try {
                        Object r = target.invoke(impl, args);
                        return m.getReturnType().isInstance(r) || m.getReturnType().isPrimitive() ? r : null;
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        for (Class<?> ex : m.getExceptionTypes()) {
                            if (ex == DownloadException.class) {
                                throw new DownloadException(String.valueOf(cause.getMessage()));
                            }
                        }
                        throw cause;
                    }
                }
                throw new UnsupportedOperationException("p2p module lacks " + m.getName());
            }
        };
        return (P2PSDK) Proxy.newProxyInstance(P2PSDK.class.getClassLoader(), new Class<?>[]{P2PSDK.class}, h);
    }
}
