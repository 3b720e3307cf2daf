package com.mivaro.mobile.epa.advancedauth.faceCheck;

/**
 * How a liveness check ended. SUCCESS (with the validation id), FAILURE (with the code) and
 * NEEDLOGON come from the check itself; DONE, FAILED and TOKEN_INVALID are the answers of the
 * face-id status check that the web pages ask for.
 */
public enum LivenessCheckResult {
    SUCCESS,
    FAILURE,
    NEEDLOGON,
    DONE,
    FAILED,
    TOKEN_INVALID
}
