package com.selterel.streamproxy.config;

/**
 * The beauty filter a stream uses. NONE and CLOSE both mean no beauty filter.
 */
public enum BeautyType {
    TYPE_FILTER_NONE,
    TYPE_FILTER_CLOSE,
    TYPE_FILTER_BEAUTY,
    TYPE_FILTER_WHITEN,
    TYPE_FILTER_SMOOTH
}
