package com.prirara.filter;

import android.content.Context;

/**
 * The face effect pass (beauty and stickers driven by face detection on the NV21 preview). The
 * effect engine that draws them is not part of this build, so the frame passes through unchanged.
 */
public class YYImageFilter extends GPUImageFilter {

    private int mFrames;

    public YYImageFilter() {
        super(null, null);
    }

    /**
     * Returns the texture to show next: the input texture as it is.
     */
    public int renderFrameTexture(Context context, int width, int height, int texture, byte[] nv21,
                                  int faceWidth, int faceHeight, int orientation, boolean frontCamera, int pubMode) {
        mFrames++;
        return texture;
    }

    public int getRenderedFrames() {
        return mFrames;
    }

    @Override
    public void release() {
        mFrames = 0;
    }
}
