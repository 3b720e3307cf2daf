/*
 * Lets an implementer hook its frame-available handling onto a SurfaceTexture.
 */
package com.prirara.camera;

import android.graphics.SurfaceTexture;

public interface IFrameAvailable {
    public void setOnFrameAvailableListener(SurfaceTexture surfaceTexture);
}
