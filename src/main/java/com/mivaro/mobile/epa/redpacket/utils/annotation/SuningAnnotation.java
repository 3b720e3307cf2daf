/*
 * Binds annotated handler methods to view listeners at runtime through reflection. It scans the
 * methods declared on the handler's class, and for each annotation whose type carries EventInfo it
 * reads view ids from that annotation's value() method and finds each view with findViewById on
 * contentView. It then passes the view's EventInfo setter a dynamic proxy of the listener
 * interface, built around a ProxyHandler for the handler and method.
 */
package com.mivaro.mobile.epa.redpacket.utils.annotation;

import android.view.View;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class SuningAnnotation {

	public static void injectView(Object handler, View contentView) {

		Class<? extends View> contentViewClass = contentView.getClass();
		Class handlerType = handler.getClass();
		Method findViewByIdMethod = null;
		try {
			// findViewById is looked up on the runtime class of contentView; if it cannot be
			// found, the error is logged and nothing is bound.
			findViewByIdMethod = contentViewClass.getMethod("findViewById",
					int.class);
		} catch (NoSuchMethodException e) {
			LogUtils.e("SuningAnnotation", "error no method (findViewById) found");
			return;
		}
		// getDeclaredMethods returns only methods declared on the handler's own class, private
		// ones included, which is why setAccessible is called before binding.
		Method[] methods = handlerType.getDeclaredMethods();
		if (methods != null && methods.length > 0) {
			for (Method method : methods) {
				Annotation[] annotations = method.getAnnotations();
				if (null == annotations) {
					continue;
				}
				for (Annotation annotation : annotations) {
					Class<?> annotationType = annotation.annotationType();
					if (annotationType.isAnnotationPresent(EventInfo.class)) {
						EventInfo event = annotationType
								.getAnnotation(EventInfo.class);
						try {
							// The annotation type must declare value() returning int[], as Touch
							// does; otherwise NoSuchMethodException is logged and this annotation
							// is skipped.
							Method resValue = annotationType
									.getMethod("value");
							int[] viewIds = (int[]) resValue
									.invoke(annotation);
							if (null == viewIds) {
								continue;
							}
							for(int viewId : viewIds) {
								View view = (View) findViewByIdMethod.invoke(
										contentView, viewId);
								method.setAccessible(true);
								final ProxyHandler proxyHandler = new ProxyHandler(handler, method);
								Class<?> viewType = view.getClass();
								String listenerSetter = event.setterName();
								// The setter is matched by name and by the exact listener
								// interface as its parameter type.
								Method setter = viewType.getMethod(listenerSetter, event.listenerClass());
								Object proxy = Proxy.newProxyInstance(event.listenerClass().getClassLoader(), new Class[] {event.listenerClass()}, proxyHandler);
								setter.invoke(view, proxy);
							}
						} catch (NoSuchMethodException e) {
							LogUtils.logException(e);
						} catch (IllegalAccessException e) {
							LogUtils.logException(e);
						} catch (InvocationTargetException e) {
							LogUtils.logException(e);
						}
					}
				}
			}
		}
	}
}
