package com.prirara.filter;

import android.opengl.GLES20;

/**
 * Composites a second video (the co-host's, for a PK or mixed stream) over the main frame: inside
 * a rectangle of the output (texture units, origin bottom-left) the second texture is shown, the
 * main texture everywhere else. Must be called on the GL thread.
 */
public class GPUImageFilterRotationMuti extends GPUImageFilter {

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
                    + "uniform sampler2D inputImageTexture;\n"
                    + "uniform sampler2D inputImageTexture2;\n"
                    + "uniform vec4 rect;\n"
                    + "void main()\n"
                    + "{\n"
                    + "    vec2 p = (textureCoordinate - rect.xy) / rect.zw;\n"
                    + "    if (p.x >= 0.0 && p.x <= 1.0 && p.y >= 0.0 && p.y <= 1.0) {\n"
                    + "        gl_FragColor = texture2D(inputImageTexture2, p);\n"
                    + "    } else {\n"
                    + "        gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
                    + "    }\n"
                    + "}";

    private int mSecondTextureLocation;
    private int mRectLocation;
    private int mSecondTexture = -1;
    private final float[] mRect = new float[]{0f, 0f, 1f, 1f};

    public GPUImageFilterRotationMuti() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
        setTextureCoordinate(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});
    }

    @Override
    public void onInit() {
        super.onInit();
        mSecondTextureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        mRectLocation = GLES20.glGetUniformLocation(getProgram(), "rect");
    }

    private void prepare(int outputWidth, int outputHeight) {
        if (!mIsInitialized || outputWidth != mOutputWidth || outputHeight != mOutputHeight) {
            setInputSize(outputWidth, outputHeight);
            setOutputSize(outputWidth, outputHeight);
            if (!mIsInitialized) {
                onInit();
                onInitialized();
                mIsInitialized = true;
                mInitialized = true;
            }
            initFrameBuffer();
        }
    }

    /**
     * The second texture fills the rectangle at (xOffset, yOffset) of size xScale by yScale.
     */
    public int draw(int texture, int outputWidth, int outputHeight, int secondTexture,
                    float xOffset, float yOffset, float xScale, float yScale) {
        if (xScale <= 0f || yScale <= 0f) {
            return texture;
        }
        prepare(outputWidth, outputHeight);
        mSecondTexture = secondTexture;
        mRect[0] = xOffset;
        mRect[1] = yOffset;
        mRect[2] = xScale;
        mRect[3] = yScale;
        return draw(texture);
    }

    /**
     * The second frame (secondWidth x secondHeight) keeps its aspect: it is yScale of the output
     * high, placed at yOffset against the right edge.
     */
    public int draw2(int texture, int outputWidth, int outputHeight, int secondTexture,
                     int secondWidth, int secondHeight, float yOffset, float yScale) {
        if (secondWidth <= 0 || secondHeight <= 0 || outputWidth <= 0 || outputHeight <= 0) {
            return texture;
        }
        float height = yScale <= 0f ? 1f : yScale;
        float width = Math.min(1f, height * secondWidth * outputHeight / (float) (secondHeight * outputWidth));
        return draw(texture, outputWidth, outputHeight, secondTexture, 1f - width, yOffset, width, height);
    }

    @Override
    public void onDrawArraysPre(int textureId) {
        GLES20.glUniform4fv(mRectLocation, 1, mRect, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mSecondTexture);
        GLES20.glUniform1i(mSecondTextureLocation, 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(mUniformInputImageTexture, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
    }

    @Override
    public void onDrawArraysAfter() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
}
