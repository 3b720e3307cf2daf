package com.selterel.streamproxy.config;

/**
 * The face effect (sticker) a stream uses; NONE means no effect.
 */
public enum FaceEffectType {
    TYPE_FILTER_NONE,
    TYPE_FILTER_STICKER
}
