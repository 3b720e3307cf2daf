package com.mivaro.mobile.epa.snbankocr.config;

import com.mivaro.mobile.epa.kits.common.Environment_Config;

/**
 * Upload addresses of the bank account's face and ID card checks, on the basic service of the
 * configured environment.
 */
public class ApiUrls {

    private static String basicUrl() {
        return Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.basic);
    }

    /** Where the face photo of a live check goes. */
    public static String getFacePicUploadUrl() {
        return basicUrl() + "snbankocr/uploadFacePic";
    }

    /** Where both sides of the ID card go. */
    public static String getIdCardUploadUrl() {
        return basicUrl() + "snbankocr/uploadIdCard";
    }
}
