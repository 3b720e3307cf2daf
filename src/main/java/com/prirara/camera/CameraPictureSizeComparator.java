/*
 * Orders camera sizes by height alone, ascending; equal heights compare as equal.
 */
package com.prirara.camera;

import android.hardware.Camera;

import java.util.Comparator;

public class CameraPictureSizeComparator implements Comparator<Camera.Size> {

    @Override
    public int compare(Camera.Size lhs, Camera.Size rhs) {
        return lhs.height - rhs.height;
    }
}
