/*
 * Draws a 2D texture unchanged into the currently bound target at the output size, with no
 * framebuffer of its own. draw clears the target, sets the viewport and runs pending tasks. It
 * then sets up the vertex and texture coordinate attributes, binds the texture in onDrawArraysPre,
 * draws four vertices and releases everything.
 */
package com.prirara.filter;

import android.opengl.GLES20;

public class GPUImageFilterOutput2Screen extends GPUImageFilter {

    public static final String FRAGMENT_SHADER_CODE =
            "\nvarying highp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nvoid main()\n{\n    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}\n";
    public static final String VERTEX_SHADER_CODE =
            "\nattribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main()\n{\n    textureCoordinate = inputTextureCoordinate.xy;\n    gl_Position = position;\n}\n";

    public GPUImageFilterOutput2Screen() {
        super(VERTEX_SHADER_CODE, FRAGMENT_SHADER_CODE);
    }

    /**
     * Left empty so no framebuffer is created, and draw renders into whatever target is bound.
     */
    @Override
    public void initFrameBuffer() {
    }

    @Override
    public int draw(int texture) {
        // The clear and viewport happen before the initialization check, so an uninitialized
        // filter still clears the target.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(16640);
        GLES20.glViewport(0, 0, this.mOutputWidth, this.mOutputHeight);
        runPendingOnDrawTasks();
        // Pending tasks run even when the filter is not yet initialized, and -2 then reports that
        // nothing was drawn.
        if (!this.mIsInitialized) {
            return -2;
        }
        GLES20.glUseProgram(this.mProgramID);
        // The buffers are rewound to position 0 so the attribute pointers read from the first
        // vertex on every draw.
        this.mVertexCoordinate.position(0);
        GLES20.glVertexAttribPointer(this.mAttributePosition, 2, 5126, false, 0, this.mVertexCoordinate);
        GLES20.glEnableVertexAttribArray(this.mAttributePosition);
        this.mTextureCoordinate.position(0);
        GLES20.glVertexAttribPointer(this.mAttributeInputTextureCoordinate, 2, 5126, false, 0, this.mTextureCoordinate);
        GLES20.glEnableVertexAttribArray(this.mAttributeInputTextureCoordinate);
        onDrawArraysPre(texture);
        GLES20.glDrawArrays(5, 0, 4);
        onDrawArraysAfter();
        GLES20.glDisableVertexAttribArray(this.mAttributePosition);
        GLES20.glDisableVertexAttribArray(this.mAttributeInputTextureCoordinate);
        GLES20.glUseProgram(0);
        return 0;
    }

    @Override
    public void onDrawArraysAfter() {
        GLES20.glBindTexture(3553, 0);
    }

    @Override
    public void onDrawArraysPre(int textureId) {
        if (this.mTextureTransformMatrix != null) {
            GLES20.glUniformMatrix4fv(this.mUniformTextureTransformLocation, 1, false, this.mTextureTransformMatrix, 0);
        }
        // -1 skips binding and leaves the current texture in place.
        if (textureId != -1) {
            GLES20.glActiveTexture(33984);
            GLES20.glBindTexture(3553, textureId);
        }
        super.onDrawArraysPre(textureId);
    }
}
