package com.mivaro.mobile.epa.heshenloan.Utils;

import android.app.Application;

import com.mivaro.mobile.epa.kits.EpaKitsApplication;

import java.io.File;

/**
 * Where the loan's identity check keeps the ID card photos (front and back) before they are
 * uploaded: the app's cache folder (the system temp folder before the app is up).
 */
public class HSLoanStringCommon {

    public static final String OCR_FILE_FRONT = new File(ocrDir(), "hsloan_ocr_front.jpg").getPath();
    public static final String OCR_FILE_BACK = new File(ocrDir(), "hsloan_ocr_back.jpg").getPath();

    private static File ocrDir() {
        Application app = EpaKitsApplication.getInstance();
        File dir = app != null ? app.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
