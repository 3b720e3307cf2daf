package com.mivaro.mobile.epa.facecheck;

/**
 * Told the result of a face check: s is the token on SUCCESS and the error code otherwise.
 */
public interface IFaceCheck {

    void update(FaceCheckResult result, String s);
}
