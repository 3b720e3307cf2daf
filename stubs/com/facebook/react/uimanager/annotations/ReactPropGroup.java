package com.facebook.react.uimanager.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*
 * Stand-in for React Native's ReactPropGroup (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). Marks a view manager setter of a group of properties (one index each).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactPropGroup {
    String USE_DEFAULT_TYPE = "__default_type__";

    String[] names();

    String customType() default USE_DEFAULT_TYPE;

    double defaultDouble() default 0.0;

    float defaultFloat() default 0.0f;

    int defaultInt() default 0;
}
