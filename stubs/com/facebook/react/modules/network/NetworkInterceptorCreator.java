package com.facebook.react.modules.network;

import okhttp3.Interceptor;

/*
 * Stand-in for React Native's NetworkInterceptorCreator (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). Makes an interceptor for the script's network requests.
 */
public interface NetworkInterceptorCreator {
    Interceptor create();
}
