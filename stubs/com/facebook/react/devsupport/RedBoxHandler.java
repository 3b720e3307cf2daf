package com.facebook.react.devsupport;

/*
 * Stand-in for React Native's RedBoxHandler (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). Would be told of script errors shown in the red box.
 */
public interface RedBoxHandler {
    void handleRedbox(String title, Object[] stack, ErrorType errorType);

    enum ErrorType {
        JS,
        NATIVE
    }
}
