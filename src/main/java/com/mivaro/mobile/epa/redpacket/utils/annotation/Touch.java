/*
 * Marks a handler method for SuningAnnotation.injectView, which binds it as View.OnTouchListener
 * via setOnTouchListener on every view id in value.
 */
package com.mivaro.mobile.epa.redpacket.utils.annotation;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@EventInfo(listenerClass = View.OnTouchListener.class, methodName = "onTouch", setterName = "setOnTouchListener")
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Touch {
	int[] value();
}
