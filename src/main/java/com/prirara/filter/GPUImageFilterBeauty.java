/*
 * A filter that compiles no program, because onInit is empty. Its draw runs queued tasks and
 * returns the framebuffer texture that init's queued setup created, without drawing into it.
 */
package com.prirara.filter;

import android.opengl.GLES20;

import com.prirara.utils.FileReader;

public class GPUImageFilterBeauty extends GPUImageFilter {
    private int index = 0;
    public GPUImageFilterBeauty(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    /**
     * Returns -1 until the queued setup has run, and otherwise the offscreen texture id, after
     * unbinding the texture and the framebuffer.
     */
    @Override
    public int draw(int textureID) {
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        GLES20.glClear(16640);
        GLES20.glViewport(0, 0, this.mOutputWidth, this.mOutputHeight);
        runPendingOnDrawTasks();

        if (!this.mIsInitialized) {
            return -1;
        }
        onDrawArraysAfter();


        return this.mFrameBufferTextures[0];
    }

    @Override
    public void onInit() {

    }

    @Override
    public void onDrawArraysPre(int textureId) {

    }

    @Override
    public void onDrawArraysAfter() {
        GLES20.glBindTexture(3553, 0);
        GLES20.glBindFramebuffer(36160, 0);
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Resets by releasing immediately, just as release does, so the GL context must be current.
     */
    @Override
    public void reset() {
        super.release();
    }

    @Override
    public void setParam(int type, int paramInt) {
        switch (type) {
            case 17 : mInputWidth = paramInt;   break;
            case 18 : mInputHeight = paramInt;  break;
            case 19 : mOutputWidth = paramInt; break;
            case 20 : mOutputHeight = paramInt; break;
            default:    break;
        }
    }


    /**
     * Type 15 passes the path to FileReader.fileExist; any other type is ignored.
     */
    @Override
    public void setParam(int type, String param) {
        switch (type)
        {
            case 15 :    FileReader.fileExist(param);   break;
            default:    break;
        }
    }
}
