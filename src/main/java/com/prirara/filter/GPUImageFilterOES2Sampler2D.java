/*
 * Draws an external OES texture through a coordinate transform into this filter's first
 * framebuffer, giving later filters a plain 2D texture to sample. The texture and framebuffer are
 * bound before the draw in onDrawArraysPre and unbound afterwards in onDrawArraysAfter.
 */
package com.prirara.filter;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

public class GPUImageFilterOES2Sampler2D extends GPUImageFilter {

    private int index = 0;
    public static final String FSCODE =
            "\n#extension GL_OES_EGL_image_external : require\nvarying highp vec2 textureCoordinate;\nuniform samplerExternalOES inputImageTexture;\nvoid main()\n{\n    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";
    public static final String VSCODE =
            "\nattribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nuniform mat4 textureTransform;\nvoid main()\n{\n    textureCoordinate = (textureTransform * inputTextureCoordinate).xy;\n    gl_Position = position;\n}";

    public GPUImageFilterOES2Sampler2D() {
        super(VSCODE, FSCODE);
    }

    @Override
    public void onDrawArraysAfter() {
        // Unbinding the external texture and returning to the default framebuffer keeps this
        // filter's bindings out of the next draw.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        super.onDrawArraysAfter();
    }

    @Override
    public void onDrawArraysPre(int frameBuffTexture) {
        // The transform matrix is only uploaded once one has been set, so the uniform keeps its
        // previous value until then.
        if (this.mTextureTransformMatrix != null) {
            GLES20.glUniformMatrix4fv(this.mUniformTextureTransformLocation, 1, false, this.mTextureTransformMatrix, 0);
        }
        // -1 means there is no new texture to bind, and whatever is already bound is sampled.
        if (frameBuffTexture != -1) {
            GLES20.glActiveTexture(33984);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, frameBuffTexture);
        }
        // Binding the filter's own framebuffer sends the draw to its texture rather than to the
        // current target.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFrameBuffers[0]);
        super.onDrawArraysPre(frameBuffTexture);
    }
}
