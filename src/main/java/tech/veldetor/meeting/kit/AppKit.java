package tech.veldetor.meeting.kit;

import android.os.Build;

/**
 * Facts about the device the SDK runs on.
 */
public class AppKit {

    /**
     * Maker and model, e.g. "Google Pixel 7"; the maker is left out when the model already names it.
     */
    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return manufacturer + " " + model;
    }
}
