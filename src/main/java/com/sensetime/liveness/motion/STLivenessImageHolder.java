/*
 * Holds one liveness image in a static field that any screen can read. setImageData stores a copy
 * of its argument, while getImageData returns the stored array itself.
 */
package com.sensetime.liveness.motion;

import java.util.Arrays;

public final class STLivenessImageHolder {

    public static byte[] imageData;

    public static byte[] getImageData() {
        return imageData;
    }

    public static void setImageData(byte[] data) {
        imageData = Arrays.copyOf(data,data.length);
    }

}
