package com.zalnera.sdk.carrieroperator;

/** SESSION: the answer holds for one play session; GLOBAL: until the app process ends. */
public enum ConfirmType {
    SESSION, GLOBAL
}
