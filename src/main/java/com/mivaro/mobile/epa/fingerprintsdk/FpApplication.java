package com.mivaro.mobile.epa.fingerprintsdk;

import android.app.Application;

/**
 * The application that the fingerprint module works in; the host sets it before the module is
 * used, and null means not yet set.
 */
public class FpApplication {

    private static Application application;

    public static void setFpApplication(Application app) {
        application = app;
    }

    public static Application getInstance() {
        return application;
    }
}
