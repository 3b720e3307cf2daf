package com.github.hiteshsondhi88.libffmpeg;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the FFmpeg library's native CPU probe (libARM_ARCH), which is built for devices and
 * not on this machine: the Robolectric host answers ArmArchHelper's native method here. It finds
 * no ARM features, so the library reports that it has no binary for this CPU, as on a device it
 * does not support.
 */
@Implements(className = "com.github.hiteshsondhi88.libffmpeg.ArmArchHelper", isInAndroidSdk = false)
public class ShadowArmArchHelper {

    /** No native library to load. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected String cpuArchFromJNI() {
        return "";
    }
}
