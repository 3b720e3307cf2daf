package com.prirara.filter;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

/**
 * Turns a planar YUV 4:2:0 frame (I420: Y plane, then U, then V) into an RGBA texture of the same
 * size. The planes are uploaded as three luminance textures and converted with BT.601 in the
 * fragment shader. Must be called on the GL thread.
 */
public class GPUImageFilterYUV extends GPUImageFilter {

    private static final String VERTEX_SHADER =
            "attribute vec4 position;\n"
                    + "attribute vec4 inputTextureCoordinate;\n"
                    + "varying vec2 textureCoordinate;\n"
                    + "void main()\n"
                    + "{\n"
                    + "    gl_Position = position;\n"
                    + "    textureCoordinate = inputTextureCoordinate.xy;\n"
                    + "}";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 textureCoordinate;\n"
                    + "uniform sampler2D yTexture;\n"
                    + "uniform sampler2D uTexture;\n"
                    + "uniform sampler2D vTexture;\n"
                    + "void main()\n"
                    + "{\n"
                    + "    float y = texture2D(yTexture, textureCoordinate).r;\n"
                    + "    float u = texture2D(uTexture, textureCoordinate).r - 0.5;\n"
                    + "    float v = texture2D(vTexture, textureCoordinate).r - 0.5;\n"
                    + "    gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n"
                    + "}";

    private final int[] mPlaneTextures = new int[]{-1, -1, -1};
    private int mYLocation;
    private int mULocation;
    private int mVLocation;
    private int mWidth;
    private int mHeight;

    public GPUImageFilterYUV() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
        setTextureCoordinate(TextureRotationUtil.TEXTURE_NO_ROTATION);
    }

    @Override
    public void onInit() {
        super.onInit();
        mYLocation = GLES20.glGetUniformLocation(getProgram(), "yTexture");
        mULocation = GLES20.glGetUniformLocation(getProgram(), "uTexture");
        mVLocation = GLES20.glGetUniformLocation(getProgram(), "vTexture");
    }

    /**
     * One contiguous I420 buffer of width * height * 3 / 2 bytes.
     */
    public int draw(byte[] i420, int width, int height) {
        int ySize = width * height;
        int uvSize = ySize / 4;
        if (i420 == null || i420.length < ySize + 2 * uvSize) {
            return -1;
        }
        byte[] y = new byte[ySize];
        byte[] u = new byte[uvSize];
        byte[] v = new byte[uvSize];
        System.arraycopy(i420, 0, y, 0, ySize);
        System.arraycopy(i420, ySize, u, 0, uvSize);
        System.arraycopy(i420, ySize + uvSize, v, 0, uvSize);
        return draw(y, u, v, width, height);
    }

    public int draw(byte[] y, byte[] u, byte[] v, int width, int height) {
        if (width <= 0 || height <= 0) {
            return -1;
        }
        if (!mIsInitialized || width != mWidth || height != mHeight) {
            mWidth = width;
            mHeight = height;
            setInputSize(width, height);
            setOutputSize(width, height);
            if (!mIsInitialized) {
                onInit();
                onInitialized();
                mIsInitialized = true;
                mInitialized = true;
            }
            initFrameBuffer();
            deletePlanes();
            GLES20.glGenTextures(3, mPlaneTextures, 0);
        }
        upload(mPlaneTextures[0], y, width, height);
        upload(mPlaneTextures[1], u, width / 2, height / 2);
        upload(mPlaneTextures[2], v, width / 2, height / 2);
        return draw(-1);
    }

    private static void upload(int texture, byte[] data, int width, int height) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(data));
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void onDrawArraysPre(int textureId) {
        int[] locations = {mYLocation, mULocation, mVLocation};
        for (int i = 0; i < 3; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPlaneTextures[i]);
            GLES20.glUniform1i(locations[i], i);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
    }

    @Override
    public void onDrawArraysAfter() {
        for (int i = 2; i >= 0; i--) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    private void deletePlanes() {
        if (mPlaneTextures[0] != -1) {
            GLES20.glDeleteTextures(3, mPlaneTextures, 0);
            mPlaneTextures[0] = mPlaneTextures[1] = mPlaneTextures[2] = -1;
        }
    }

    @Override
    public void release() {
        deletePlanes();
        super.release();
    }
}
