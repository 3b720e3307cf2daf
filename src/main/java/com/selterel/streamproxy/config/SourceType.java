package com.selterel.streamproxy.config;

/**
 * What a stream captures.
 */
public enum SourceType {
    CAMERA,
    SCREEN
}
