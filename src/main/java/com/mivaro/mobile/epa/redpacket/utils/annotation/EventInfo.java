package com.mivaro.mobile.epa.redpacket.utils.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 事件注解的元注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface EventInfo {
	// 监听器类型
	Class<?> listenerClass();

	// 事件响应函数
	String methodName();

	// 事件设置函数
	String setterName();
}
