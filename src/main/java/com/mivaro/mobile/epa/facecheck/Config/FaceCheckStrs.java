/*
 * Public static key names for face-check request and response fields, such as name, ID number,
 * merchant, serial number, partner verification score and user number.
 */
package com.mivaro.mobile.epa.facecheck.Config;

public class FaceCheckStrs {
    public static String NAME = "name";
    public static String IDNO = "idNo";
    public static String SCENESOURCE = "sceneSource";
    public static String MERCHANTNO = "merchantNo";
    public static String SOURCENO = "sourceNo";
    public static String SERIALNO = "serialNo";

    public static String VERIFICATION_SCORE = "partnerVerificationScore";
    public static String USERNO = "userNo";
}
