package com.selterel.streamproxy.config;

/**
 * How linked co-hosts are laid out: side by side for a PK, small windows for a match.
 */
public enum LinkMicType {
    PK,
    MATCH
}
