/*
 * Picks the cast server address from the build's server type and reports whether screen casting is
 * available: never for the PDE type, and otherwise only on API 21 or higher.
 */
package com.mivaro.snmessenger.screencast;

import android.os.Build;

import com.mivaro.imengine.BuildProperties;

public class ScreenCastUtil {

    /**
     * SIT and PRE builds each have their own endpoint; any other type uses the HTTPS one.
     */
    public static final String SERVER_ADDRESS = BuildProperties.SERVER_TYPE == BuildProperties.ServerType.SIT
            ? "http://cast-test.example:80/"
            : BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRE
            ? "http://cast-staging.example:80/"
            : "https://cast.example:443/";

    public static boolean isSupportScreenCast() {
        if (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PDE) {
            return false;
        }

        if (android.os.Build.VERSION.SDK_INT < 21) {
            return false;
        } else {
            return true;
        }
    }
}
