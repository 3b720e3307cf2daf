/*
 * Extends the base filter with a second input on texture unit 3, bound to the shader uniform
 * inputImageTexture2, and with a lock-guarded copy of raw picture bytes. onDrawArraysPre binds the
 * input on unit 0, and the second texture on unit 3 when its id is not -1, then binds the
 * offscreen framebuffer, so onDrawFrame renders offscreen too. onDrawArraysAfter undoes those
 * bindings.
 */
package com.prirara.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterBlend extends GPUImageFilter {
    private static final String TAG = "GPUImageSequenceFilter";
    /**
     * A value of -1 means there is no second texture, and unit 3 binding and cleanup are then
     * skipped.
     */
    public int[] mSequencePictureTexture = new int[]{-1};
    public int mWidth;
    public int mHeight;
    public Buffer mPitcureData;
    public int mFilterInputTextureUniform2;
    private List<String> mSequencePictures = new ArrayList<>();
    private int mUniformSequencePictureTextureLocation;

    private int mFPS4SequencePictures = 20;
    private int mCurrentIndex4SequencePictures = 0;
    private long mTimestamp4LastIndex = 0;
    /**
     * Guards mPitcureData, mWidth and mHeight across concurrent updateNextPicture calls.
     */
    private Object mPictureLock = new Object();

    private int mResourceType;

    public GPUImageFilterBlend(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    public GPUImageFilterBlend(int programID) {
        super(programID);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deleted after the base cleanup, then reset to -1 so that later passes skip unit 3.
        GLES20.glDeleteTextures(1, mSequencePictureTexture, 0);
        mSequencePictureTexture[0] = -1;
    }

    @Override
    public void onDrawArraysAfter() {
        if (mSequencePictureTexture[0] != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    public void onDrawArraysPre(int textureId) {
        if (mSequencePictureTexture[0] != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mSequencePictureTexture[0]);
            GLES20.glUniform1i(mUniformSequencePictureTextureLocation, 3);
        }
        // An input id of -1 leaves unit 0 with whatever texture is already bound.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(mUniformInputImageTexture, 0);
        }
        // Needs mFrameBuffers to have been created by initFrameBuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
    }

    @Override
    public void onInit() {
        super.onInit();
        mUniformSequencePictureTextureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }

    /**
     * Only takes and releases the picture lock; the bitmap is not read.
     */
    @Override
    public void updateNextPicture(Bitmap bitmap) {
        synchronized (mPictureLock) {
            return;
        }
    }

    /**
     * 复制纹理数据
     * @param width  纹理宽
     * @param height  纹理高
     * @param pitcureData  纹理数据
     */
    @Override
    public void updateNextPicture(int width, int height, Buffer pitcureData) {
        // pitcureData must be a ByteBuffer holding at least width*height*4 bytes; for example,
        // 640x480 needs 1,228,800. A smaller buffer makes limit throw IllegalArgumentException.
        // Copying from a duplicate leaves the caller's position and limit unchanged.
        synchronized (mPictureLock) {
            if (null == mPitcureData || mWidth != width || mHeight != height) {
                /**
                 * 如果宽或者高改变 重新分配数组
                 */
                mWidth = width;
                mHeight = height;
                // A heap buffer with 4 bytes per pixel, reallocated only when the dimensions
                // change.
                mPitcureData = ByteBuffer.allocate(mWidth * mHeight * 4);
            }
            ByteBuffer source = ((ByteBuffer) pitcureData).duplicate();
            source.position(0);
            source.limit(width * height * 4);
            ByteBuffer target = (ByteBuffer) mPitcureData;
            target.clear();
            target.put(source);
            // After clear and put, rewinding keeps the limit at capacity, so readers see the whole
            // picture from offset 0.
            target.position(0);
        }
    }
    @Override
    public void setResourceFilePath(String picturePath) {

    }
}
