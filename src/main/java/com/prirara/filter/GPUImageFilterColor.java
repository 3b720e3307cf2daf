package com.prirara.filter;

import android.opengl.GLES20;

/**
 * A one-pass colour filter whose shaders come from the caller. Named float uniforms are set with
 * setParam(name, value) or setParam(name, float[]) and uploaded at the next draw. The input is
 * bound to unit 0 and the result is drawn into the filter's framebuffer.
 */
public class GPUImageFilterColor extends GPUImageFilter {

    public GPUImageFilterColor(String vertexCode, String fragmentCode) {
        super(vertexCode, fragmentCode);
    }

    @Override
    public void onDrawArraysPre(int textureId) {
        if (this.mTextureTransformMatrix != null && this.mUniformTextureTransformLocation >= 0) {
            GLES20.glUniformMatrix4fv(this.mUniformTextureTransformLocation, 1, false, this.mTextureTransformMatrix, 0);
        }
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(this.mUniformInputImageTexture, 0);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[0]);
    }

    @Override
    public void onDrawArraysAfter() {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    public void setParam(final String name, final float value) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                int location = GLES20.glGetUniformLocation(getProgram(), name);
                if (location >= 0) {
                    GLES20.glUniform1f(location, value);
                }
            }
        });
    }

    @Override
    public void setParam(final String name, final float[] value) {
        if (value == null) {
            return;
        }
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                int location = GLES20.glGetUniformLocation(getProgram(), name);
                if (location < 0) {
                    return;
                }
                switch (value.length) {
                    case 1:
                        GLES20.glUniform1fv(location, 1, value, 0);
                        break;
                    case 2:
                        GLES20.glUniform2fv(location, 1, value, 0);
                        break;
                    case 3:
                        GLES20.glUniform3fv(location, 1, value, 0);
                        break;
                    case 4:
                        GLES20.glUniform4fv(location, 1, value, 0);
                        break;
                    case 9:
                        GLES20.glUniformMatrix3fv(location, 1, false, value, 0);
                        break;
                    case 16:
                        GLES20.glUniformMatrix4fv(location, 1, false, value, 0);
                        break;
                    default:
                        GLES20.glUniform1fv(location, value.length, value, 0);
                        break;
                }
            }
        });
    }
}
