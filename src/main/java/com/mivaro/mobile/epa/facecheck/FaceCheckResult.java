package com.mivaro.mobile.epa.facecheck;

/**
 * How a face check ended: passed (with its token), failed (with the error code), cancelled by
 * the user, or stopped because the user must log on first.
 */
public enum FaceCheckResult {
    SUCCESS,
    FAILURE,
    CANCEL,
    NEEDLOGON
}
