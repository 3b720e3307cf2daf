/*
 * Rotates, flips and scales the texture coordinates of a 2D texture and renders the result into
 * this filter's first framebuffer. setParam stores the rotation and the two scale factors.
 * onDrawArraysPre uploads them with the texture and framebuffer bindings before each draw, and
 * onDrawArraysAfter releases both bindings. The vertex shader chooses the mapping from the
 * rotation value.
 */
package com.prirara.filter;

import android.opengl.GLES20;

public class GPUImageFilterRotation extends GPUImageFilter {

    private static final String FRAGMENT_SHADER_CODE =
            "\nprecision highp float;\nvarying highp vec2 textureCoordinate;\nuniform sampler2D outputImageTexture;\nvoid main()\n{\n    gl_FragColor = texture2D(outputImageTexture, textureCoordinate);\n}";
    /**
     * With both scales at 1, rotation 0 keeps (x, y), rotation 1 gives (y, 1 - x), rotation 2
     * flips to (x, 1 - y) and rotation 3 gives (1 - y, x). Any other value takes the rotation 0
     * branch. In that branch a scale below 1 crops around the centre. For example, xScale 0.5 maps
     * x from 0 to 1 onto 0.25 to 0.75.
     */
    private static final String VERTEX_SHADER_CODE =
            "\nattribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nuniform mediump int rotation;\nuniform mediump float xScale;\nuniform mediump float yScale;\nvoid main()\n{\nvec2 textCoor = inputTextureCoordinate.xy;\nif (rotation == 3)\n    textureCoordinate = vec2(xScale - textCoor.y*xScale, textCoor.x*yScale + 0.5 - 0.5*yScale);\nelse if (rotation == 2)\n    textureCoordinate = vec2(textCoor.x*xScale, yScale - textCoor.y*yScale);\nelse if (rotation == 1)\n    textureCoordinate = vec2(textCoor.y*xScale + 0.5 - 0.5*xScale, yScale - textCoor.x*yScale);\nelse \n    textureCoordinate = vec2(0.5 + (textCoor.x - 0.5)*xScale, 0.5 + (textCoor.y - 0.5)*yScale);\n    gl_Position = position;\n}";

    private float mSurfaceXscale;
    private float mSurfaceYscale;
    private int index = 0;
    /**
     * Rotation 0 with both scales at 1 leaves the image untouched until setParam changes them.
     */
    private int mRotation = 0;
    private int mSurfaceRotation;
    private float mXscale = 1.0f;
    private float mYscale = 1.0f;

    public GPUImageFilterRotation() {
        super(VERTEX_SHADER_CODE, FRAGMENT_SHADER_CODE);
    }

    @Override
    public void onInit() {
        // If either shader string is null, no program is built and mProgramID keeps its previous
        // value.
        if (!(this.mVertexShader == null || this.mFragmentShader == null)) {
            this.mProgramID = OpenGlUtils.loadProgram(this.mVertexShader, this.mFragmentShader);
        }
        this.mAttributePosition = GLES20.glGetAttribLocation(this.mProgramID, "position");
        this.mUniformInputImageTexture = GLES20.glGetUniformLocation(this.mProgramID, "outputImageTexture");
        this.mAttributeInputTextureCoordinate = GLES20.glGetAttribLocation(this.mProgramID, "inputTextureCoordinate");
        // The vertex shader does not declare textureTransform, so this location is -1 and the
        // matrix upload has no effect.
        this.mUniformTextureTransformLocation = GLES20.glGetUniformLocation(this.mProgramID, "textureTransform");
    }

    @Override
    public void onDrawArraysAfter() {
        GLES20.glBindTexture(3553, 0);
        GLES20.glBindFramebuffer(36160, 0);
    }

    @Override
    public void onDrawArraysPre(int textureId) {
        if (this.mTextureTransformMatrix != null) {
            GLES20.glUniformMatrix4fv(this.mUniformTextureTransformLocation, 1, false, this.mTextureTransformMatrix, 0);
        }
        // The uniform locations are looked up by name on every draw rather than cached in onInit.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(getProgram(), "rotation"), this.mRotation);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(getProgram(), "xScale"), this.mXscale);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(getProgram(), "yScale"), this.mYscale);
        // -1 skips binding and leaves the current texture in place.
        if (textureId != -1) {
            GLES20.glActiveTexture(33984);
            GLES20.glBindTexture(3553, textureId);
        }
        // The draw goes into this filter's own framebuffer, which onDrawArraysAfter unbinds again.
        GLES20.glBindFramebuffer(36160, this.mFrameBuffers[0]);
        super.onDrawArraysPre(textureId);
    }

    @Override
    public void setParam(int key, int param) {
        switch (key) {
            // Key 35 sets the rotation, and the vertex shader reads only the values 1, 2 and 3
            // specially; any other key is ignored.
            case 35:
                this.mRotation = param;
                return;
            default:
                return;
        }
    }

    @Override
    public void setParam(int key, float param) {
        switch (key) {
            // Key 36 sets the x scale and key 37 the y scale; any other key is ignored. A new
            // value reaches the shader only on the next onDrawArraysPre.
            case 36:
                this.mXscale = param;
                return;
            case 37:
                this.mYscale = param;
                return;
            default:
                return;
        }
    }
}
