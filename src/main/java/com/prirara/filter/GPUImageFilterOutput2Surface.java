/*
 * Draws a 2D texture unchanged into the currently bound target, with no framebuffer of its own.
 * Its fragment shader names its sampler outputImageTexture, so onInit replaces the usual setup and
 * looks up that name. onDrawArraysPre uploads the optional transform and binds the texture, and
 * onDrawArraysAfter unbinds it.
 */
package com.prirara.filter;

import android.opengl.GLES20;
import android.util.Log;

public class GPUImageFilterOutput2Surface extends GPUImageFilter {

    private static final String FRAGMENT_SHADER_CODE =
            "\nprecision highp float;\nvarying highp vec2 textureCoordinate;\nuniform sampler2D outputImageTexture;\nvoid main()\n{\n    gl_FragColor = texture2D(outputImageTexture, textureCoordinate);\n}";

    private static final String VERTEX_SHADER_CODE =
            "\nattribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main()\n{\n    textureCoordinate = (inputTextureCoordinate).xy;\n    gl_Position = position;\n}";

    public GPUImageFilterOutput2Surface() {
        super(VERTEX_SHADER_CODE, FRAGMENT_SHADER_CODE);
    }

    @Override
    public void setOutputSize(int newOutputWidth, int newOutputHeight) {
        int remainWidth = newOutputWidth % 16;
        int remainHeight = newOutputHeight % 16;

        // The size is logged and then applied unchanged by the superclass.
        Log.e("FilterOutput2Surface", "GPUImageFilterOutput2Surface|setOutputSize, w = " + newOutputWidth + " h = " + newOutputHeight);
        super.setOutputSize(newOutputWidth, newOutputHeight);
    }

    /**
     * No framebuffer is created, so output goes to the target bound when drawing.
     */
    @Override
    public void initFrameBuffer() {
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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

    /**
     * This override does not call super.onInit, so every location the draw needs is looked up
     * here.
     */
    @Override
    public void onInit() {
        // If either shader string is null, no program is built and mProgramID keeps its previous
        // value.
        if (!(this.mVertexShader == null || this.mFragmentShader == null)) {
            this.mProgramID = OpenGlUtils.loadProgram(this.mVertexShader, this.mFragmentShader);
        }
        this.mAttributePosition = GLES20.glGetAttribLocation(this.mProgramID, "position");
        // The sampler is looked up under the name its own fragment shader uses, not the usual
        // input name.
        this.mUniformInputImageTexture = GLES20.glGetUniformLocation(this.mProgramID, "outputImageTexture");
        this.mAttributeInputTextureCoordinate = GLES20.glGetAttribLocation(this.mProgramID, "inputTextureCoordinate");
        // Neither shader declares textureTransform, so GL reports -1 and the matrix upload in
        // onDrawArraysPre has no effect.
        this.mUniformTextureTransformLocation = GLES20.glGetUniformLocation(this.mProgramID, "textureTransform");
    }
}
