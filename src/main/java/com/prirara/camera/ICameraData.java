package com.prirara.camera;

import android.graphics.Bitmap;
import android.opengl.EGLContext;

/**
 * The consumer of camera frames (the video encoder track), called from the render thread.
 */
public interface ICameraData {
    /**
     * The render thread's GL context, to be shared by the consumer's own context; 0 on success.
     */
    int updateSharedContext(EGLContext sharedContext);

    void destroySharedContext();

    /**
     * Asks the renderer to call updateSharedContext again on its next frame.
     */
    void requestSetEglContext();

    void handleCameraData(int textureId, float[] transformMatrix, long timestampNs);

    void handleCameraData(Bitmap bmp);
}
