/*
 * Wraps one OpenGL ES 2.0 shader program that draws a four-vertex strip. draw renders into an
 * offscreen framebuffer texture and returns that texture's id, while onDrawFrame renders into
 * whatever framebuffer is bound. GL work that must run on the rendering thread is queued with
 * runOnDraw and run at the start of each draw pass, so init and release2 take effect on the next
 * frame. Setup runs onInit, then onInitialized, then initFrameBuffer, and subclasses adjust
 * texture and framebuffer bindings through onDrawArraysPre and onDrawArraysAfter around the draw
 * call.
 */
package com.prirara.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

public class GPUImageFilter {
    public String mFragmentShader;
    public String mVertexShader;

    /**
     * Holds tasks queued from any thread. The list is also the lock that guards it, and its tasks
     * run in insertion order on whichever thread calls a draw method.
     */
    private LinkedList<Runnable> mRunOnDraw;

    /**
     * One-element arrays holding the offscreen framebuffer and its color texture. They are null
     * until initFrameBuffer runs and again after destroyFrameBuffers, and draw returns -1 while
     * they are null.
     */
    public int[] mFrameBuffers;
    public int[] mFrameBufferTextures;

    /**
     * These locations are looked up by name in onInit, and GL reports -1 for a name the linked
     * program does not have.
     */
    public int mAttributePosition;
    public int mUniformInputImageTexture;
    public int mAttributeInputTextureCoordinate;
    public int mUniformTextureTransformLocation;

    /**
     * Direct, native-order buffers of 8 floats each: four vertices with two components, matching
     * the size 2 and vertex count 4 used when drawing.
     */
    public FloatBuffer mVertexCoordinate;
    public FloatBuffer mTextureCoordinate;

    public int mProgramID;
    public int mInputWidth;
    public int mInputHeight;

    public int mOutputWidth;
    public int mOutputHeight;

    /**
     * Only changeInputSize and changeOutputSize write these; allocation and drawing read
     * mInputWidth, mInputHeight, mOutputWidth and mOutputHeight instead.
     */
    public int mInputChangedWidth;
    public int mInputChangedHeight;

    public int mOutputChangedWidth;
    public int mOutputChangedHeight;

    public float[] mVertexTransformMatrix;
    public float[] mTextureTransformMatrix;

    /**
     * Set as soon as init is called, while mIsInitialized becomes true only after the queued GL
     * setup has actually run; the draw methods check only mIsInitialized.
     */
    public boolean mInitialized;

    public boolean mIsInitialized;

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        this.mRunOnDraw = new LinkedList<Runnable>();

        this.mVertexShader = vertexShader;
        this.mFragmentShader = fragmentShader;
        this.mInitialized = false;
        initCoordinates();
    }

    /**
     * Uses an already linked program: with both shader strings null, onInit skips compiling and
     * looks up its locations in this program id.
     */
    public GPUImageFilter(int programID) {
        this.mRunOnDraw = new LinkedList<Runnable>();
        this.mVertexShader = null;
        this.mFragmentShader = null;

        initCoordinates();
        this.mInitialized = false;
        this.mProgramID = programID;
    }

    /**
     * Deletes the texture before the framebuffer and nulls each array, so a second call does
     * nothing. Any exception is logged and swallowed rather than passed on. The GL context must be
     * current on the calling thread.
     */
    private void destroyFrameBuffers() {
        try {
            if (this.mFrameBufferTextures != null) {
                GLES20.glDeleteTextures(1, this.mFrameBufferTextures, 0);
                Log.e("GPUImageFilter","GPUImageFilter-release||destroyFrameBuffers|glDeleteProgram glDeleteTextures = " + this.mFrameBufferTextures[0]);
                this.mFrameBufferTextures = null;
            }
            if (this.mFrameBuffers != null) {
                GLES20.glDeleteFramebuffers(1, this.mFrameBuffers, 0);
                Log.e("GPUImageFilter","GPUImageFilter-release||destroyFrameBuffers|glDeleteProgram glDeleteFramebuffers = " + this.mFrameBuffers[0]);
                this.mFrameBuffers = null;
            }
        } catch (Exception e) {
            Log.e("GPUImageFilter","GPUImageFilter-release||destroyFrameBuffers|exception");
            e.printStackTrace();
        }
    }

    private final void initCoordinates() {
        // 32 bytes hold 8 floats, which is four x,y pairs; GPUImageUtils.VERCOORD must have at
        // most 8 values or put throws BufferOverflowException.
        this.mVertexCoordinate = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.mVertexCoordinate.put(GPUImageUtils.VERCOORD).position(0);
        // Texture coordinates are not written here; setTextureCoordinate supplies them.
        this.mTextureCoordinate = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /**
     * Only records the requested size and queues an empty task; neither the framebuffer texture
     * nor the viewport changes as a result.
     */
    public void changeInputSize(int w, int h) {
        this.mInputChangedWidth = w;
        this.mInputChangedHeight = h;

        runOnDraw(new Runnable() {
            public void run() {

            }
        });
    }

    public void changeOutputSize(final int w, final int h) {
        this.mOutputChangedWidth = w;
        this.mOutputChangedHeight = h;

        runOnDraw(new Runnable() {
            public void run() {

            }
        });
    }

    /**
     * Renders textureID through the program into the offscreen texture and returns that texture's
     * id. It returns -1 while no framebuffer exists, for example before the first pass after init,
     * and -2 while setup has not completed.
     */
    public int draw(int textureID) {
        // The clear and viewport apply to the framebuffer bound when draw is entered, because this
        // filter's own framebuffer is bound only further down.
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        GLES20.glClear(16640);
        GLES20.glViewport(0, 0, this.mOutputWidth, this.mOutputHeight);
        // Queued setup runs before the checks below, so the very first draw after init can already
        // render.
        runPendingOnDrawTasks();

        if (this.mFrameBuffers == null) {
            return -1;
        }
        if (!this.mIsInitialized) {
            return -2;
        }

        GLES20.glBindFramebuffer(36160, this.mFrameBuffers[0]);
        GLES20.glUseProgram(this.mProgramID);
        this.mVertexCoordinate.position(0);
        // Each vertex reads two float components, tightly packed with a stride of 0.
        GLES20.glVertexAttribPointer(this.mAttributePosition, 2, 5126, false, 0, this.mVertexCoordinate);
        GLES20.glEnableVertexAttribArray(this.mAttributePosition);
        this.mTextureCoordinate.position(0);

        GLES20.glVertexAttribPointer(this.mAttributeInputTextureCoordinate, 2, 5126, false, 0, this.mTextureCoordinate);
        GLES20.glEnableVertexAttribArray(this.mAttributeInputTextureCoordinate);

        onDrawArraysPre(textureID);

        // Draws the 4 vertices as one triangle strip, which gives two triangles covering the quad.
        GLES20.glDrawArrays(5, 0, 4);
        onDrawArraysAfter();



        // Restores default state so the next filter in a chain starts with no program, framebuffer
        // 0 and these attribute arrays disabled.
        GLES20.glDisableVertexAttribArray(this.mAttributePosition);
        GLES20.glDisableVertexAttribArray(this.mAttributeInputTextureCoordinate);
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(36160, 0);
        return this.mFrameBufferTextures[0];
    }

    public int getProgram() {
        return this.mProgramID;
    }

    /**
     * Only queues setup; the GL work happens inside the next draw or onDrawFrame, on the thread
     * that holds the context. Set the input size first, because initFrameBuffer sizes its texture
     * from mInputWidth and mInputHeight.
     */
    public void init() {
        this.mInitialized = true;
        runOnDraw(new Runnable() {
            public void run() {
                GPUImageFilter.this.onInit();
                GPUImageFilter.this.onInitialized();
                // The framebuffer is built after the program, and mIsInitialized is set last, so a
                // draw never gets past its check while the filter is half built.
                GPUImageFilter.this.initFrameBuffer();
                GPUImageFilter.this.mIsInitialized = true;
            }
        });
    }

    /**
     * Recreates the offscreen target: any old one is deleted first. It then creates an RGBA
     * texture of mInputWidth by mInputHeight with no initial pixels and attaches it to a new
     * framebuffer. For example, a 720x1280 input reserves 720*1280*4 bytes.
     */
    public void initFrameBuffer() {
        if (this.mFrameBuffers != null) {
            destroyFrameBuffers();
        }

        if (this.mFrameBuffers == null) {
            this.mFrameBuffers = new int[1];
            this.mFrameBufferTextures = new int[1];
            GLES20.glGenFramebuffers(1, this.mFrameBuffers, 0);
            GLES20.glGenTextures(1, this.mFrameBufferTextures, 0);
            GLES20.glBindTexture(3553, this.mFrameBufferTextures[0]);
            GLES20.glTexImage2D(3553, 0, 6408, this.mInputWidth, this.mInputHeight, 0, 6408, 5121, null);

            // Sets linear filtering and edge clamping on the texture while it is still bound.
            GLES20.glTexParameterf(3553, 10240, 9729.0F);
            GLES20.glTexParameterf(3553, 10241, 9729.0F);
            GLES20.glTexParameterf(3553, 10242, 33071.0F);
            GLES20.glTexParameterf(3553, 10243, 33071.0F);

            GLES20.glBindFramebuffer(36160, this.mFrameBuffers[0]);
            GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.mFrameBufferTextures[0], 0);

            // Unbinding here keeps later texture and draw calls from landing on this target by
            // accident.
            GLES20.glBindTexture(3553, 0);
            GLES20.glBindFramebuffer(36160, 0);
        }
    }

    /**
     * 继承的类需要初始化的内容
     */
    public void onInitialized() {

        return;
    }

    /**
     * 保存在onDraw方法绘制之前操作的内容，由子类实现
     * @param textureId
     *            输入的纹理id
     */
    public void onDrawArraysPre(int textureId) {
        return;
    }
    //Set the vertex coordinate data
    public void setVertexMVPMatrix(float[] matrix){
        // Overwrites the vertex positions from the start and rewinds. An array longer than 8
        // floats throws BufferOverflowException, and a shorter one leaves the remaining old values
        // in place.
        mVertexCoordinate.position(0);
        mVertexCoordinate.put(matrix);
        mVertexCoordinate.position(0);
    }
    /**
     * A null array leaves the previous coordinates. The position is not rewound here because both
     * draw methods reset it to 0 before use. More than 8 floats throws BufferOverflowException.
     */
    public void setTextureCoordinate(float[] textureCoors){
        if(textureCoors!=null) {
            mTextureCoordinate.position(0);
            mTextureCoordinate.put(textureCoors);
        }
    }

    /**
     * 自定义: 后处理
     * GPU后端 绘制原始输出纹理数组后 由子类对
     * GPU (OpenGL)的状态做一些额外的调整
     * 主要是绑定纹理等
     */
    public void onDrawArraysAfter() {
        return;
    }

    /**
     * Works like draw, but renders into whatever framebuffer is bound and returns nothing.
     * Geometry comes from the filter's own coordinate buffers, and no framebuffer is bound here; a
     * subclass hook may bind one.
     */
    public void onDrawFrame(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        GLES20.glClear(16640);
        GLES20.glViewport(0, 0, this.mOutputWidth, this.mOutputHeight);
        runPendingOnDrawTasks();

        if (!this.mIsInitialized) {
            return;
        }
        GLES20.glUseProgram(this.mProgramID);
        this.mVertexCoordinate.position(0);
        GLES20.glVertexAttribPointer(this.mAttributePosition, 2, 5126, false, 0, this.mVertexCoordinate);
        GLES20.glEnableVertexAttribArray(this.mAttributePosition);
        this.mTextureCoordinate.position(0);

        GLES20.glVertexAttribPointer(this.mAttributeInputTextureCoordinate, 2, 5126, false, 0, this.mTextureCoordinate);
        GLES20.glEnableVertexAttribArray(this.mAttributeInputTextureCoordinate);

        onDrawArraysPre(textureId);
        GLES20.glDrawArrays(5, 0, 4);
        onDrawArraysAfter();
        GLES20.glDisableVertexAttribArray(this.mAttributePosition);
        GLES20.glDisableVertexAttribArray(this.mAttributeInputTextureCoordinate);
        GLES20.glUseProgram(0);
    }

    /**
     * 初始化OpenGL Shader包装成Program
     */
    public void onInit() {
        // When both shader sources are set, a new program is compiled and linked; otherwise the id
        // given to the constructor is kept.
        if(this.mVertexShader!=null && this.mFragmentShader!=null) {
            this.mProgramID = OpenGlUtils.loadProgram(this.mVertexShader, this.mFragmentShader);
        }
        GLES20.glUseProgram(this.mProgramID);
        this.mAttributePosition = GLES20.glGetAttribLocation(this.mProgramID, "position");
        this.mUniformInputImageTexture = GLES20.glGetUniformLocation(this.mProgramID, "inputImageTexture");
        this.mAttributeInputTextureCoordinate = GLES20.glGetAttribLocation(this.mProgramID, "inputTextureCoordinate");
        this.mUniformTextureTransformLocation = GLES20.glGetUniformLocation(this.mProgramID,"textureTransform");
    }

    /**
     * Updates the size used for the next framebuffer allocation; the existing texture keeps its
     * old size until initFrameBuffer runs again.
     */
    public void onInputSizeChanged(int width, int height) {
        this.mInputWidth = width;
        this.mInputHeight = height;
        runOnDraw(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * Takes effect through glViewport at the next draw pass, with the same effect as
     * onDisplaySizeChanged and setOutputSize.
     */
    public void onOutputSizeChanged(int width, int height) {
        this.mOutputWidth = width;
        this.mOutputHeight = height;
    }

    public void onDisplaySizeChanged(int width, int height) {
        this.mOutputWidth = width;
        this.mOutputHeight = height;
    }

    /**
     * 释放坐标buffer和在Draw渲染的过程中
     * 动态Gengerate的buffer编号们
     */
    public void onDestroy() {
        // initCoordinates runs only from the constructors, so after this a filter has no
        // coordinate buffers even if init is called again.
        if (this.mVertexCoordinate != null) {
            this.mVertexCoordinate.clear();
            this.mVertexCoordinate = null;
        }

        if (this.mTextureCoordinate != null) {
            this.mTextureCoordinate.clear();
            this.mTextureCoordinate = null;
        }

        destroyFrameBuffers();
    }

    public void reset() {
    }

    /**
     * 在绘制线程中释放Program及其他资源
     */
    public void release2(){
        // The flags drop immediately, so draws stop rendering at once. The program and buffers are
        // freed during the next draw pass on the rendering thread.
        this.mInitialized = false;
        this.mIsInitialized = false;
        runOnDraw(new Runnable() {
            public void run() {
                GLES20.glDeleteProgram(GPUImageFilter.this.mProgramID);
                Log.e("GPUImageFilter","GPUImageFilter-release||release|glDeleteProgram mProgramID = " + GPUImageFilter.this.mProgramID);
                GPUImageFilter.this.onDestroy();
            }
        });
    }

    /**
     * 释放Program以及坐标buffer和在Draw渲染的过程中
     * 动态Gengerate的buffer编号们
     */
    public void release() {
        // Frees everything immediately, so this must be called on the thread where the GL context
        // is current; release2 instead defers the work to the draw pass.
        this.mInitialized = false;
        this.mIsInitialized = false;
        GLES20.glDeleteProgram(this.mProgramID);
        Log.e("GPUImageFilter","GPUImageFilter-release||release|glDeleteProgram mProgramID = " + this.mProgramID);
        onDestroy();
    }

    /**
     * Can be called from any thread; the task runs during the next drain in runPendingOnDrawTasks.
     */
    public void runOnDraw(Runnable runnable) {
        synchronized (this.mRunOnDraw) {
            this.mRunOnDraw.addLast(runnable);
            return;
        }
    }

    /**
     * Runs tasks in FIFO order while holding the lock. Because the lock is reentrant, a task that
     * queues another task sees it run in the same drain, while other threads calling runOnDraw
     * wait until the drain ends.
     */
    public void runPendingOnDrawTasks() {
        synchronized (this.mRunOnDraw) {
            while (!this.mRunOnDraw.isEmpty()) {
                ((Runnable) this.mRunOnDraw.removeFirst()).run();
            }
        }
    }

    public void setTextureTransformMatrix(float[] m){
        mTextureTransformMatrix = m;
    }

    public void setInputSize(int inputWidth, int inputHeight){
        mInputWidth = inputWidth;
        mInputHeight = inputHeight;
    }

    public void setOutputSize(int outputWidth, int outputHeight){
        mOutputWidth = outputWidth;
        mOutputHeight = outputHeight;
    }
    //  特殊功能接口
    public void updateNextPicture(Bitmap bitmap){

    }

    /**
     *  特殊功能接口
     * @param width  纹理宽
     * @param height  纹理高
     * @param pitcureData  纹理数据
     */
    public void updateNextPicture(int width, int height, Buffer pitcureData){

    }

    //  特殊功能接口
    public void updatePicture_(String picturePath){

    }
    public void updatePicture_(Bitmap bitmap){
    }

    /**
     * This setter and the ones below, except setParam(int, int), have empty bodies here, so on a
     * plain GPUImageFilter they do nothing.
     */
    public void setFloatParameter(float param){

    }
    public void setParam(int type, Object param){

    }

    public void setParam(int type, String param){

    }
    public void setParam(String type, float param){

    }

    public void setParam(String type, boolean param){

    }

    /**
     * Only type codes 17 to 20 are handled, setting input width, input height, output width and
     * output height in that order; any other code is ignored.
     */
    public void setParam(int type, int paramInt){

        switch (type) {
            case 17 : mInputWidth = paramInt;   break;
            case 18 : mInputHeight = paramInt;  break;
            case 19 : mOutputWidth = paramInt; break;
            case 20 : mOutputHeight = paramInt; break;
            default:    break;
        }
    }

    public void setParam(int type, boolean paramBool){

    }

    public void setParam(int type, float param){

    }

    public void setParam(String name, float[] param){

    }

    public void setParam(int type, byte[] data){

    }
    public void setResourceFilePath(String filePath){

    }

    public void setFloatParam(String type, float param){

    }
    public void setFloatParameter(String type, float param){

    }
    public void setIntParameter(int param){

    }
    public void setParameters(long paramLong1, long paramLong2){

    }
    public void updataParam(int itemCount, int callBack){

    }
    public void setFlag(boolean flag){

    }
    public void setParameters4Resource(boolean active, boolean debug, int fps){

    }
}
