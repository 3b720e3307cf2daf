package com.facebook.react.bridge;

import android.content.Context;

/*
 * Stand-in for React Native's ReactApplicationContext (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). The application-wide ReactContext.
 */
public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
