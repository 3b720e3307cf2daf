package com.mivaro.mobile.epa.redpacket.utils.annotation;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * The listener proxy that SuningAnnotation sets on a view: each listener call is passed to the
 * annotated method of the handler object, with the listener's arguments.
 */
public class ProxyHandler implements InvocationHandler {

    private final Object handler;
    private final Method method;

    public ProxyHandler(Object handler, Method method) {
        this.handler = handler;
        this.method = method;
    }

    @Override
    public Object invoke(Object proxy, Method listenerMethod, Object[] args) throws Throwable {
        // The Object methods of the proxy itself.
        if (listenerMethod.getDeclaringClass() == Object.class) {
            String name = listenerMethod.getName();
            if ("equals".equals(name)) {
                return proxy == args[0];
            } else if ("hashCode".equals(name)) {
                return System.identityHashCode(proxy);
            } else if ("toString".equals(name)) {
                return "ProxyHandler{" + method.getName() + "}";
            }
            return listenerMethod.invoke(this, args);
        }
        Object result = method.getParameterTypes().length == 0
                ? method.invoke(handler) : method.invoke(handler, args);
        Class<?> returnType = listenerMethod.getReturnType();
        if (returnType == boolean.class && !(result instanceof Boolean)) {
            return false;
        }
        return returnType == void.class ? null : result;
    }
}
