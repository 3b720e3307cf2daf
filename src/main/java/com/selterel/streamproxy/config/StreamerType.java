package com.selterel.streamproxy.config;

/**
 * The streaming engine behind a stream.
 */
public enum StreamerType {
    SUNING,
    TXC
}
