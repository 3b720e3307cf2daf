/*
 * Renders camera frames with OpenGL ES along two paths. draw() converts the camera texture to 2D,
 * applies keyed effect filters, the NV21-fed YYImageFilter, privacy and pause substitution, zoom
 * and mirror rotation, picture overlays and YUV mixing, then outputs to the screen; draw2Surface()
 * takes the texture draw() left in mOutputTextureID and rotates, mixes and overlays it for the
 * encoding surface. Overlay, mirror, zoom, orientation and filter-loading changes are posted as
 * Messages to a HandlerThread started by init(), whose ProcessorHandler updates the same filter
 * objects under shared locks. Results return through IEvent as Bundles holding an event number and
 * code.
 */
package com.prirara.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.collection.ArrayMap;

import com.prirara.filter.GPUImageFilter;
import com.prirara.filter.GPUImageFilterFactory;
import com.prirara.filter.GPUImageFilterRotationMuti;
import com.prirara.filter.GPUImageFilterYUV;
import com.prirara.filter.OpenGlUtils;
import com.prirara.filter.SNImageFilter;
import com.prirara.filter.TextureRotationUtil;
import com.prirara.filter.YYImageFilter;
import com.prirara.utils.IEvent;
import com.prirara.utils.ImageParams;
import com.plu.jkcracker.gpuimagefilterforandroid.PluAdjusterVisitor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Two threads touch this object: the caller's GL thread, which runs draw, draw2Surface and the
 * setup methods, and the d2dhthread HandlerThread, which runs ProcessorHandler. Where locks nest,
 * they are taken in this order: mDraw2SurfaceFilterLock, then mSurfaceTextureLock, then
 * mImageFiltersLock, mYuvDataLock or mNv21DataLock. Keeping that order in new code avoids
 * lock-order deadlocks between the two threads.
 */
public class GLDrawer2D {
    /**
     * Horizontal mode keeps setSourceSize's width and height as given, and it is the only mode in
     * which createFilter4InputSource builds the OES-to-2D filter; vertical mode swaps width and
     * height.
     */
    public static final int HORIZONTAL_SCREEN_PUB_MODE = 0;
    public static final int VERTICAL_SCREEN_PUB_MODE = 1;
    private static final String TAG = "GLDrawer2D";
    public static void release() { }
    /**
     * Set by the constructor and read by setSourceSize, the OES rotation choice, YUV scaling and
     * YYImageFilter; init takes its own pubMode argument for filter creation.
     */
    private int mPubMode = HORIZONTAL_SCREEN_PUB_MODE; // 推流模式，横屏
    /**
     * Both are null until init and again after release(String); every public method that posts a
     * Message checks mHandler and silently drops the message when it is null.
     */
    private ProcessorHandler mHandler;
    private HandlerThread mThread;
    /**
     * Guards the coordinates and vertices of the preview and recording rotation filters,
     * mOutputTextureID and the bitmap upload in draw2Surface, so a mirror or zoom message cannot
     * change a filter halfway through a frame.
     */
    private Object mSurfaceTextureLock = new Object();
    private int usedTexId = -1;

    private Context mContext;
    /**
     * Snapshot request flag, guarded by mSnapLock: set by readBufferPixelToBitmap(), then consumed
     * and cleared by the next draw after its screen output pass.
     */
    private boolean isSnap = false;
    private Object mSnapLock = new Object();
    /**
     * Privacy flag read by draw: while it is true, the frame is replaced by hide_tex for both the
     * screen and the encoder.
     */
    private boolean isHide = false;
    /**
     * Pause flag read by draw: while it is true, the screen shows a frozen copy in pause_tex, but
     * mOutputTextureID, and so the encoder path, keeps receiving live frames.
     */
    private boolean isPause = false;
    private String mResourcePath;
    /**
     * Single-buffer YUV frame from the nine-argument pushYUVFrame, drawn for mix types 0, 1 and 2;
     * it is reallocated whenever the pushed size changes.
     */
    private byte[] mYuvData = null;
    /**
     * Planar Y, U and V copies from the six-argument pushYUVFrame, used only by mix type 3; U and
     * V each hold a quarter of the Y size.
     */
    private byte[] mYBuffer = null;
    private byte[] mUBuffer = null;
    private byte[] mVBuffer = null;
    /**
     * Size and rotation of the last pushed frame. A width or height of 0 means nothing has been
     * pushed since enableMixStream, and every mixing branch skips on 0.
     */
    private int mYuvWidth = 0;
    private int mYuvHeight = 0;
    private int mYuvRotatoin = 0;
    /**
     * Guards every YUV field above, plus isStartPk, mixType and the xYY/yYY placement values,
     * between the pushing thread and the draw paths.
     */
    private Object mYuvDataLock = new Object();

    /**
     * isStartPk gates both pushYUVFrame methods and every mixing branch. mixType is -1 while
     * mixing is off. Otherwise 0 mixes the single buffer on the encoder surface only, 1 uploads it
     * in draw and mixes it on both screen and surface, 2 uploads it in draw but mixes it only on
     * the surface, and 3 draws the planar buffers in place of the camera frame on the surface.
     */
    private boolean isStartPk = false;
    private int mixType = -1;
    /**
     * Placement of the mixed frame as given to the single-buffer pushYUVFrame; planar pushes and
     * enableMixStream leave these values as they were.
     */
    private float xYYOffset = 0.0f;
    private float yYYOffset = 0.0f;
    private float xYYScale = 0.0f;
    private float yYYScale = 0.0f;

    /**
     * Latest NV21 frame copied by detectFace and passed to YYImageFilter in draw; it is sized to
     * the first frame received and guarded by mNv21DataLock together with mYYImageFilter.
     */
    private byte[] mNv21Data = null;
    private Object mNv21DataLock = new Object();
    /**
     * When this is 90 or 270, setOutputSize swaps width and height; it also sets the rotation of
     * the recording filters. setSurfaceOrientation or setVertex4Surface has to run before
     * setOutputSize for the swap to apply.
     */
    private int mSurfaceOrientation;   // 编码器显示方向
    /**
     * Gate for draw2Surface(int, float[]): releaseGPUImageFilters clears it so that a late encoder
     * draw does nothing, and onCreateSurfaceFilter sets it again.
     */
    private boolean isScreenDrawSuccess = true;
    /**
     * Camera orientation in degrees, -1 until the first setOrientation; only a change after that
     * first value posts CMD_UPDATE_ORIENTATION.
     */
    private int mOrientation = -1;
    public void setMatrix(float[] matrix, int value) { }

    public float [] TEXCOORD_TEMP = {0.0f,0.0f,0.0f,0.0f, 0.0f,0.0f,0.0f,0.0f};

    // 原始YUV数据处理
    private GPUImageFilterYUV mGPUImageFilterYUV;
    /**
     * Uploads the single YUV buffer for mix type 0 on the surface path. It is kept apart from
     * mGPUImageFilterYUV, which draw uses for types 1 and 2 and draw2Surface uses for type 3.
     */
    private GPUImageFilterYUV mGPUImageFilterYUV2;
    /**
     * Compositors: mYYRotationToSurface handles type 0 on the surface, mYYRotationToSurface1
     * handles type 1 on the screen, and mYYRotationToSurface2 handles types 1 and 2 on the
     * surface.
     */
    private GPUImageFilterRotationMuti mYYRotationToSurface;
    private GPUImageFilterRotationMuti mYYRotationToSurface1;
    private GPUImageFilterRotationMuti mYYRotationToSurface2;
    private GPUImageFilter mFilterRotationBmp;

    /**
     * Mirror flag for the OES conversion, set through updateMirrorFilter; because it acts on the
     * pipeline input, it reaches both outputs, unlike ScreenMirror and PushMirror.
     */
    private boolean ismirror;

    /**
     * ScreenMirror drives the preview rotation filter (updateMirror with a type other than 0).
     * PushMirror drives the encoder rotation filters (type 0), and mFilterRotation4Recording2
     * always gets the opposite of PushMirror.
     */
    private boolean ScreenMirror;
    private boolean PushMirror;

    /**
     * Rotation filter for the mixed YUV frame, shared by mix types 0 and 3 and rebuilt whenever
     * the frame size differs from mYuvW and mYucH.
     */
    private GPUImageFilter mYYFilterRotation = null;
    /**
     * Created on the first draw and fed mNv21Data. isYYFilterLoad makes event 311 fire once per
     * filter lifetime and is reset when the filter is released.
     */
    private YYImageFilter mYYImageFilter;
    private Boolean isYYFilterLoad = false;

    /**
     * Creates a camera texture through OpenGlUtils and returns its id without storing it, so
     * deleteTex() will not delete this one; initTexture4Camera stores its id.
     */
    public int initTex() {
        return OpenGlUtils.initTexture4Camera();
    }

    /**
     * Draws the screen-side picture overlays over tex, each overlay's output feeding the next, and
     * returns the final texture id. Filters are built lazily here from mImageParams2Screan at
     * screen size (mSurfaceWidth by mSurfaceHeight). Filters whose params were removed are
     * released here, so the GL work for adding and removing overlays happens on the drawing
     * thread. draw calls this with mSurfaceTextureLock held.
     */
    private int blendPicture2Screen(int tex) {
        synchronized (mImageFiltersLock) {
            if (mImageParams2Screan == null || mImageFilters2Screan == null) {
                return tex;
            }

            // Params whose bitmap is still null are skipped, so an overlay added by addImageFilter
            // shows nothing until updateImageFilter supplies a bitmap. The bitmap is uploaded only
            // when the filter is created; after that, an existing filter changes its picture only
            // through the path-based update.
            for (String key : mImageParams2Screan.keySet()) {
                ImageParams param = mImageParams2Screan.get(key);
                if (null == param || param.bmp == null) {
                    continue;
                }

                GPUImageFilter filter = mImageFilters2Screan.get(key);
                if (filter == null) {
                    filter = GPUImageFilterFactory.createFilter(130);
                    // If the factory returns no filter, event 304 is sent with code 102 and tex is
                    // returned unblended for this frame. Keys later in the loop are not processed
                    // until the next frame, which tries again.
                    if (filter == null) {
                        notifyStatus2User(304, 102);
                        return tex;
                    }

                    filter.setTextureCoordinate(TextureRotationUtil.TEXTURE_NO_ROTATION);
                    filter.setInputSize(mSurfaceWidth, mSurfaceHeight);
                    filter.setOutputSize(mSurfaceWidth, mSurfaceHeight);
                    filter.setParam(43, mSurfaceHeight);
                    filter.setParam(21, param.mXOffset);
                    filter.setParam(22, param.mYOffset);

                    filter.init();
                    filter.updatePicture_(param.bmp);
                    mImageFilters2Screan.put(key, filter);
                }
            }

            // Keys are collected first and removed after the loop, so the key set is not modified
            // while it is being iterated. This pass is where a removal by onRemoveImageFilter
            // finally releases the filter.
            List<String> removes = new ArrayList<>();
            for (String key : mImageFilters2Screan.keySet()) {
                ImageParams param = mImageParams2Screan.get(key);
                if (null == param) {
                    removes.add(key);
                }
            }

            for (String key : removes) {
                GPUImageFilter filter = mImageFilters2Screan.get(key);
                if (filter != null) {
                    filter.release();
                }

                mImageFilters2Screan.remove(key);
            }

            // Draws every remaining overlay in the map's iteration order, chaining each output
            // into the next input; with no overlays, tex comes back unchanged.
            List<GPUImageFilter> filters = new ArrayList<>();
            filters.addAll(mImageFilters2Screan.values());

            for (GPUImageFilter item : filters) {
                tex = item.draw(tex);
            }

            return tex;
        }
    }

    /**
     * Encoder-side twin of blendPicture2Screen, with the same lazy creation, removal and chaining.
     * It works over mImageParams2Surface and mImageFilters2Surface at output size (mOutputWidth by
     * mOutputHeight). Because the maps are separate, the same key can carry one overlay on the
     * screen and another on the surface. draw2Surface calls this with mDraw2SurfaceFilterLock and
     * mSurfaceTextureLock held.
     */
    private int blendPicture2Surface(int tex) {
        synchronized (mImageFiltersLock) {
            if (mImageParams2Surface == null || mImageFilters2Surface == null) {
                return tex;
            }

            for (String key : mImageParams2Surface.keySet()) {
                ImageParams param = mImageParams2Surface.get(key);
                if (null == param || param.bmp == null) {
                    continue;
                }

                GPUImageFilter filter = mImageFilters2Surface.get(key);
                if (filter == null) {
                    filter = GPUImageFilterFactory.createFilter(130);
                    if (filter == null) {
                        notifyStatus2User(304, 102);
                        return tex;
                    }

                    filter.setTextureCoordinate(TextureRotationUtil.TEXTURE_NO_ROTATION);
                    // The output size is read only when the filter is created; a later
                    // setOutputSize does not resize an existing overlay until it is removed and
                    // added again.
                    filter.setInputSize(mOutputWidth, mOutputHeight);
                    filter.setOutputSize(mOutputWidth, mOutputHeight);
                    filter.setParam(43, mOutputHeight);
                    filter.setParam(21, param.mXOffset);
                    filter.setParam(22, param.mYOffset);

                    filter.init();
                    filter.updatePicture_(param.bmp);
                    mImageFilters2Surface.put(key, filter);
                }
            }

            List<String> removes = new ArrayList<>();
            for (String key : mImageFilters2Surface.keySet()) {
                ImageParams param = mImageParams2Surface.get(key);
                if (null == param) {
                    removes.add(key);
                }
            }

            for (String key : removes) {
                GPUImageFilter filter = mImageFilters2Surface.get(key);
                if (filter != null) {
                    filter.release();
                }

                mImageFilters2Surface.remove(key);
            }

            List<GPUImageFilter> filters = new ArrayList<>();
            filters.addAll(mImageFilters2Surface.values());

            for (GPUImageFilter item : filters) {
                tex = item.draw(tex);
            }

            return tex;
        }
    }

    /**
     * Returns a new array with every coordinate multiplied by scale and leaves the input array
     * untouched. With scale 1.3, a coordinate of 1.0 becomes 1.3 and -0.5 becomes -0.65.
     */
    private float[] calCube(float[] cube, float scale) {
        float[] out = new float[cube.length];
        for (int i = 0; i < cube.length; ++i) {
            out[i] = cube[i] * scale;
        }

        return out;
    }

    /**
     * Compares the height/width ratios and shrinks one axis so the source keeps its aspect ratio
     * in the destination; the other axis stays at 1. Example: source 1280x720 (ratio 0.5625) into
     * 1080x1920 (ratio 1.778). The source ratio is smaller, so yScale = (720*1080/1920)/1280 =
     * 405/1280 = 0.316 and xScale = 1. Equal ratios leave both at 1. A zero width divides in
     * float, giving infinity or NaN instead of an exception.
     */
    private void calScale(int srcWidth, int srcHeight, int dstWidth, int dstHeight, RatioScale rs) {
        float xScale = 1.0f;
        float yScale = 1.0f;
        float kInputRatio = (float) srcHeight / srcWidth;
        float kOutputRatio = (float) dstHeight / dstWidth;
        if (kInputRatio < kOutputRatio) {
            yScale = ((float) srcHeight * dstWidth / dstHeight) / srcWidth;
        } else if (kInputRatio > kOutputRatio) {
            xScale = ((float) srcWidth * dstHeight / dstWidth) / srcHeight;
        }

        rs.xScale = xScale;
        rs.yScale = yScale;
    }

    /**
     * Builds the front of the preview chain once: the OES-to-2D filter only in horizontal mode,
     * and the screen output filter and preview rotation filter in either mode. Existing filters
     * are kept, so calling init again does not replace them. In vertical mode mFilterOES2Sampler2D
     * stays null, and draw passes the camera texture straight to the effect filters.
     */
    private void createFilter4InputSource(int pubMode) { // 创建默认的外部OES纹理转普通2D纹理，用于滤镜处理
        if (pubMode == HORIZONTAL_SCREEN_PUB_MODE) {
            if (mFilterOES2Sampler2D == null) {       // 横屏时需要添加OES纹理的转换
                mFilterOES2Sampler2D = GPUImageFilterFactory.createFilter(2);
            }
        }

        if (mFilterOutput2Screen == null) { // 输出到屏幕
            mFilterOutput2Screen = GPUImageFilterFactory.createFilter(200);
        }

        if (mFilterRotation == null) { // 创建旋转和拉伸滤镜，用于预览
            mFilterRotation = GPUImageFilterFactory.createFilter(117);
        }
    }

    /**
     * Builds a Bundle with the keys event and arg1 and delivers it synchronously on the calling
     * thread. Handler-side results therefore arrive on d2dhthread and draw-side results on the
     * drawing thread. Nothing is sent when no callback is set.
     */
    private void notifyStatus2User(int event, int code) {
        if (mEventCallback != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("event", event);
            bundle.putInt("arg1", code);

            mEventCallback.onEvent(bundle);
        }
    }

    /**
     * Releases only the encoder output filter and keeps the recording rotation filters;
     * draw2Surface(int, float[]) draws nothing until onCreateSurfaceFilter builds a new output
     * filter.
     */
    private void onDeleteSurfaceFilter() {
        synchronized (mDraw2SurfaceFilterLock) {
            if (mFilterOutput2Surface != null) {
                mFilterOutput2Surface.release();
                mFilterOutput2Surface = null;
            }
        }
    }

    /**
     * First non-null texMatrix given to draw, cloned once and sent with every event 309 from
     * draw2Surface; later matrices do not replace it.
     */
    private float[] matrix = null;
    /**
     * Blank preview-sized texture shown in privacy mode; it is created on first use and kept
     * afterwards.
     */
    private int hide_tex = -1;
    /**
     * Frozen frame while paused: created and filled from the current frame on the first paused
     * draw, and deleted on the first unpaused draw.
     */
    private int pause_tex = -1;

    /**
     * yy_tex holds the uploaded YUV texture shared between draw (types 1 and 2) and draw2Surface
     * (types 1, 2 and 3); yy_tex2 is the type 0 upload on the surface path. enableMixStream resets
     * both to -1.
     */
    private int yy_tex = -1;
    private int yy_tex2 = -1;

    /**
     * mSwitched is true only after setCameraID has changed from one known camera to another;
     * onUpdateSurfaceFilterInfo then builds any missing recording filters. mWithRotation turns on
     * the recording rotation in draw2Surface once onCreateSurfaceFilter has run.
     */
    private boolean mSwitched = false;
    private boolean mWithRotation = false;
    /**
     * Scales the preview rotation filter's vertices by 1 + 0.1 per level and copies the same
     * vertices to the recording filter, so the stream zooms with the preview. Level 3 gives 1.3,
     * and level 0 restores the unscaled cube. The cube is recomputed from TextureRotationUtil.CUBE
     * each time, so levels do not accumulate. Nothing changes while mFilterRotation is null, even
     * if the recording filter exists.
     */
    private void onHandleZoom(int zoomLevel) {
        synchronized (mSurfaceTextureLock) {
            if (mFilterRotation != null) {
                float[] vertexMatrix = TextureRotationUtil.CUBE;
                float scale;
                try {
                    scale = (float) (zoomLevel * 0.1 + 1.0); // 每一档放大10%
                } catch (Throwable e) {
                    throw new IllegalMonitorStateException();
                }
                vertexMatrix = calCube(vertexMatrix, scale);
                mFilterRotation.setVertexMVPMatrix(vertexMatrix);
                // 修改mFilterRotation，同时需要把录制的FilterRotation也进行更新
                if (mFilterRotation4Recording != null) {
                    mFilterRotation4Recording.setVertexMVPMatrix(vertexMatrix);
                }
            }
        }
    }

    /**
     * Teardown for CMD_RELEASE, run on d2dhthread: releases every filter and overlay. Unlike
     * releaseGPUImageFilters, it takes no lock and leaves mFilterOutput2SurfaceBmp and
     * isScreenDrawSuccess as they are.
     */
    private void onRelease() {
        if (mFilterOutput2Screen != null) { // 输出到屏幕
            mFilterOutput2Screen.release();
            mFilterOutput2Screen = null;
        }

        if (mFilterOES2Sampler2D != null) {
            mFilterOES2Sampler2D.release();
            mFilterOES2Sampler2D = null;
        }

        if (mFilterRotation != null) {
            mFilterRotation.release();
            mFilterRotation = null;
        }

        if (mYYFilterRotation != null) {
            mYYFilterRotation.release();
            mYYFilterRotation = null;
        }

        if (mFilterRotation4Recording != null) {
            mFilterRotation4Recording.release();
            mFilterRotation4Recording = null;
        }

        if (mFilterRotation4Recording2 != null) {
            mFilterRotation4Recording2.release();
            mFilterRotation4Recording2 = null;
        }

        if (mFilterOutput2Surface != null) {
            mFilterOutput2Surface.release();
            mFilterOutput2Surface = null;
        }

        if (mGPUImageFilterYUV != null) {
            mGPUImageFilterYUV.release();
            mGPUImageFilterYUV = null;
            // yy_tex goes back to -1 together with its uploader, so type 1 and 2 mixing on the
            // surface waits for a fresh upload from draw.
            yy_tex = -1;
        }

        if (mGPUImageFilterYUV2 != null) {
            mGPUImageFilterYUV2.release();
            mGPUImageFilterYUV2 = null;
        }

        if (mYYRotationToSurface != null) {
            mYYRotationToSurface.release();
            mYYRotationToSurface = null;
        }

        if (mYYRotationToSurface1 != null) {
            mYYRotationToSurface1.release();
            mYYRotationToSurface1 = null;
        }

        if (mYYRotationToSurface2 != null) {
            mYYRotationToSurface2.release();
            mYYRotationToSurface2 = null;
        }

        if (mImageFilters2Surface != null) {
            for (GPUImageFilter filter : mImageFilters2Surface.values()) {
                filter.release();
            }

            mImageFilters2Surface.clear();
        }

        if (mImageFilters2Screan != null) {
            for (GPUImageFilter filter : mImageFilters2Screan.values()) {
                filter.release();
            }

            mImageFilters2Screan.clear();
        }

        if (mYYImageFilter != null) {
            mYYImageFilter.release();
            mYYImageFilter = null;
            // Clearing isYYFilterLoad lets event 311 fire again for the next YYImageFilter.
            isYYFilterLoad = false;
        }

        if (usedTexId != -1) {
            OpenGlUtils.deleteTexture(usedTexId);
        }
    }

    /**
     * Deletes any texture id through OpenGlUtils; like any GL deletion, it has to run with the
     * context that owns the texture.
     */
    public void deleteTex(int id) {
        OpenGlUtils.deleteTexture(id);
    }

    /**
     * Deletes the texture last created by initTexture4Camera.
     */
    public void deleteTex() {
        OpenGlUtils.deleteTexture(mCameraTexture);
    }

    /**
     * Removes an overlay or a queued effect by key. Overlay params are dropped from both maps at
     * once, and their filters are released on the next blend pass. A keyed SNImageFilter is only
     * queued in mRemoveFilters; draw later closes it on the drawing thread. Event 305 carries 0
     * when the effect was queued, or 103 when no effect has that key or it is already queued, even
     * if an overlay was removed.
     */
    private void onRemoveImageFilter(String template) {
        int code = 0;
        synchronized (mImageFiltersLock) {
            if (mImageParams2Surface != null) {
                ImageParams param = mImageParams2Surface.get(template);
                if (param != null) {
                    mImageParams2Surface.remove(template);
                }
            }

            if (mImageParams2Screan != null) {
                ImageParams param = mImageParams2Screan.get(template);
                if (param != null) {
                    mImageParams2Screan.remove(template);
                }
            }

            if (mImageFilters != null) {
                SNImageFilter filter = mImageFilters.get(template);
                if (filter != null) {
                    if (mRemoveFilters == null) {
                        mRemoveFilters = new ArrayList<>();
                    }
                    boolean exist = false;

                    // A duplicate key makes the call report 103 instead of queuing the key twice.
                    for (String key : mRemoveFilters) {
                        if (key.equals(template)) {
                            exist = true;
                        }
                    }

                    if (!exist) {
                        mRemoveFilters.add(template);
                    } else {
                        code = 103;
                    }
                } else {
                    code = 103;
                }
            } else {
                code = 103;
            }
        }

        notifyStatus2User(305, code);
    }

    /**
     * Stores a new bitmap on the screen and surface overlay params for this key. Event 303 reports
     * 103 only when neither map has the key, and 0 otherwise. The bitmap takes effect only when
     * blendPicture2Screen or blendPicture2Surface next creates the filter for that key.
     */
    private void onUpdateImageFilter(String template, Bitmap bmp) {
        int code = 0;
        synchronized (mImageFiltersLock) {
            int screenCode;
            if (mImageParams2Screan != null && mImageParams2Screan.get(template) != null) {
                ImageParams param = mImageParams2Screan.get(template);
                param.bmp = bmp;
                screenCode = 0;
            } else {
                screenCode = 103;
            }

            if (mImageParams2Surface != null && mImageParams2Surface.get(template) != null) {
                ImageParams param = mImageParams2Surface.get(template);
                param.bmp = bmp;
            } else {
                code = screenCode;
            }
        }

        notifyStatus2User(303, code);
    }

    /**
     * Passes a picture path straight into the overlay filters already built for the key, on both
     * sides. Filters exist only after a blend pass has created them from a bitmap, so calling this
     * right after addImageFilter reports 103 through event 303. The code is 0 when either side has
     * a built filter, and 103 only when neither does.
     */
    private void onUpdateImageFilter(String template, String path) {
        int code = 0;
        synchronized (mImageFiltersLock) {
            int surfaceCode;
            GPUImageFilter surfaceFilter = mImageFilters2Surface != null ? mImageFilters2Surface.get(template) : null;
            if (surfaceFilter != null) {
                surfaceFilter.updatePicture_(path);
                surfaceCode = 0;
            } else {
                surfaceCode = 103;
            }

            GPUImageFilter screenFilter = mImageFilters2Screan != null ? mImageFilters2Screan.get(template) : null;
            if (screenFilter != null) {
                screenFilter.updatePicture_(path);
            } else {
                code = surfaceCode;
            }
        }

        notifyStatus2User(303, code);
    }

    /**
     * Opens a named SNImageFilter from resourcePath and stores it under key; draw renders every
     * stored filter in turn. If the key is already present, its filter is kept and the new request
     * is ignored. Event 306 is sent with 0 either way.
     */
    private void onUpdateImageFilter(String key, String filterName, String resourcePath) {
        synchronized (mImageFiltersLock) {
            if (mImageFilters == null) {
                mImageFilters = new ArrayMap<String, SNImageFilter>();
            }

            boolean exist = mImageFilters.containsKey(key);
            if (exist) {
                notifyStatus2User(306, 0);
                return;
            }

            SNImageFilter filter = new SNImageFilter();
            filter.open(filterName, resourcePath);
            mImageFilters.put(key, filter);

            notifyStatus2User(306, 0);
        }
    }

    /**
     * Registers the overlay placement for a key, on the screen when inScreen is true and on the
     * surface otherwise. Only the offsets are recorded; the overlay appears once updateImageFilter
     * supplies a bitmap. A key already present on that side gives event 304 with 101 and changes
     * nothing; success gives 304 with 0. Called directly, it runs on the caller's thread, still
     * under mImageFiltersLock.
     */
    public void onAddImageFilter(String template, int x, int y, boolean inScreen) {
        synchronized (mImageFiltersLock) {
            if (inScreen) {
                if (mImageParams2Screan == null) {
                    mImageParams2Screan = new ArrayMap<String, ImageParams>();
                }

                boolean exist = mImageParams2Screan.containsKey(template);
                if (exist) {
                    notifyStatus2User(304, 101);
                    return;
                }

                ImageParams param = new ImageParams();
                param.mXOffset = x;
                param.mYOffset = y;

                mImageParams2Screan.put(template, param);
            } else {
                if (mImageParams2Surface == null) {
                    mImageParams2Surface = new ArrayMap<String, ImageParams>();
                }

                boolean exist = mImageParams2Surface.containsKey(template);
                if (exist) {
                    notifyStatus2User(304, 101);
                    return;
                }

                ImageParams param = new ImageParams();
                param.mXOffset = x;
                param.mYOffset = y;

                mImageParams2Surface.put(template, param);
            }
        }

        notifyStatus2User(304, 0);
    }

    /**
     * Changes one output's mirror. mtype 0 selects the stream (both recording filters, the second
     * with the opposite flag); any other value selects the preview rotation filter. Coordinates
     * are set only when the flag actually changes, and they use rotation 0. Event 302 with 0 is
     * sent every time, whether or not anything changed.
     */
    public void onUpdateMirror(boolean mirror, int mtype) {
        synchronized (mSurfaceTextureLock) {
            if (mtype == 0) {
                if (PushMirror != mirror) {
                    PushMirror = mirror;

                    if (mFilterRotation4Recording != null) { // 修改推流纹理的翻转
                        float[] textureRotationMatrix = TextureRotationUtil.getRotation(0, false, PushMirror);
                        mFilterRotation4Recording.setTextureCoordinate(textureRotationMatrix);
                    }

                    if (mFilterRotation4Recording2 != null) {
                        float[] pictureTextureRotationMatrix = TextureRotationUtil.getRotation(0, false, !PushMirror);
                        mFilterRotation4Recording2.setTextureCoordinate(pictureTextureRotationMatrix);
                    }
                }
            } else {
                if (ScreenMirror != mirror) {
                    ScreenMirror = mirror;

                    if (mFilterRotation != null) { // 修改预览纹理的翻转
                        float[] textureRotationMatrix = TextureRotationUtil.getRotation(0, false, ScreenMirror);
                        mFilterRotation.setTextureCoordinate(textureRotationMatrix);
                    }
                }
            }
        }

        notifyStatus2User(302, 0);
    }

    /**
     * Sets the input mirror and recomputes the OES conversion coordinates even when the flag did
     * not change. Horizontal mode rotates by (mOrientation + 90) % 360, so 270 gives 0 and 90
     * gives 180; vertical mode uses mOrientation % 360. In horizontal mode the front camera passes
     * false and ismirror as the two flip flags, and the back camera passes true and !ismirror.
     * Vertical mode moves the mirror into the first flag. setSourceSize makes the same choice.
     */
    public void onUpdateMirrorFilter(boolean flag) {
        synchronized (mSurfaceTextureLock) {
            if (ismirror != flag) {
                ismirror = flag;
            }

            if (mFilterOES2Sampler2D != null) {
                if (mPubMode == HORIZONTAL_SCREEN_PUB_MODE) {
                    float[] textureRotationMatrix;
                    if (mCameraID == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        textureRotationMatrix = TextureRotationUtil.getRotation((mOrientation + 90) % 360, false, ismirror);
                    } else {
                        textureRotationMatrix = TextureRotationUtil.getRotation((mOrientation + 90) % 360, true, !ismirror);
                    }

                    mFilterOES2Sampler2D.setTextureCoordinate(textureRotationMatrix);
                } else {
                    float[] textureRotationMatrix;
                    if (mCameraID == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        textureRotationMatrix = TextureRotationUtil.getRotation(mOrientation % 360, ismirror, false);
                    } else {
                        textureRotationMatrix = TextureRotationUtil.getRotation(mOrientation % 360, !ismirror, true);
                    }

                    mFilterOES2Sampler2D.setTextureCoordinate(textureRotationMatrix);
                }
            }
        }

        notifyStatus2User(302, 0);
    }

    /**
     * Reapplies the recording rotation after a camera orientation change, using
     * mSurfaceOrientation and PushMirror, and resets the encoder output coordinates to no
     * rotation. Missing recording filters are created here only when mSwitched is set.
     */
    public void onUpdateSurfaceFilterInfo(int orientation) {
        synchronized (mDraw2SurfaceFilterLock) {
            if (mFilterRotation4Recording == null && mSwitched) { // 创建旋转和拉伸滤镜，用于编码
                mFilterRotation4Recording = GPUImageFilterFactory.createFilter(117);
            }

            if (mFilterRotation4Recording != null) {
                float[] textureRotationMatrix = TextureRotationUtil.getRotation(mSurfaceOrientation, false, PushMirror);
                mFilterRotation4Recording.setTextureCoordinate(textureRotationMatrix);
                // Resetting the vertices to the plain CUBE drops any zoom that onHandleZoom had
                // put on the recording filter, while the preview keeps its zoom.
                mFilterRotation4Recording.setVertexMVPMatrix(TextureRotationUtil.CUBE);
            }

            if (mFilterRotation4Recording2 == null && mSwitched) { // 创建旋转和拉伸滤镜，用于编码
                mFilterRotation4Recording2 = GPUImageFilterFactory.createFilter(117);
            }

            if (mFilterRotation4Recording2 != null) {
                float[] textureRotationMatrix = TextureRotationUtil.getRotation(mSurfaceOrientation, false, !PushMirror);
                mFilterRotation4Recording2.setTextureCoordinate(textureRotationMatrix);
                mFilterRotation4Recording2.setVertexMVPMatrix(TextureRotationUtil.CUBE);
            }

            if (mFilterOutput2Surface != null) {
                float[] texMatrix = TextureRotationUtil.TEXTURE_NO_ROTATION;
                // The direct buffer is cleared, filled with the eight coordinates and flipped, so
                // that its limit marks the end of the data for readers.
                pTexCoord4Surface.clear();
                pTexCoord4Surface.position(0);
                pTexCoord4Surface.put(texMatrix);
                pTexCoord4Surface.flip();

                mFilterOutput2Surface.setTextureCoordinate(texMatrix);
            }
        }
    }

    private int cameraFirstId;

    /**
     * Runs on d2dhthread and maps each CMD_ code to its on* method. Messages are handled in
     * posting order, so an add followed by a bitmap update for the same key is applied in that
     * order.
     */
    public class ProcessorHandler extends Handler {
        public ProcessorHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CMD_INIT_SURFACE_FILTER:
                    onCreateSurfaceFilter(msg.arg1);
                    break;

                case CMD_DELETE_SURFACE_FILTER:
                    onDeleteSurfaceFilter();
                    break;

                case CMD_HANDLE_ZOOM:
                    // The labelled do-while(false) lets a missing Bundle break out of the case
                    // without running the command.
                    child:do {
                        Bundle bundle = msg.getData();
                        if (bundle == null) {
                            break child;
                        }

                        int zoom = bundle.getInt("zoom");
                        onHandleZoom(zoom);
                    } while (false);
                    break;

                case CMD_RELEASE:
                    onRelease();
                    break;

                // Forwards a prepared Bundle to the callback unchanged, on d2dhthread.
                case CMD_CALL_BACK4_USER:
                    if (mEventCallback != null) {
                        Bundle bundle = msg.getData();
                        mEventCallback.onEvent(bundle);
                    }
                    break;

                case CMD_UPDATE_FILTER:
                    child:do {
                        Bundle bundle = msg.getData();
                        if (bundle == null) {
                            break child;
                        }

                        String template = bundle.getString("template");
                        // The path travels in msg.obj, while the key travels in the Bundle.
                        String path = (String) msg.obj;
                        onUpdateImageFilter(template, path);
                    } while (false);
                    break;

                case CMD_UPDATE_FILTER_IMG:
                    child:do {
                        Bundle bundle = msg.getData();
                        if (bundle == null) {
                            break child;
                        }

                        String template = bundle.getString("template");
                        Bitmap bmp = (Bitmap) msg.obj;
                        onUpdateImageFilter(template, bmp);
                    } while (false);
                    break;

                case CMD_REMOVE_FILTER:
                    child:do {
                        // Removal sends the key in msg.obj, so there is no Bundle to check.
                        String template = (String) msg.obj;
                        onRemoveImageFilter(template);
                    } while (false);
                    break;

                case CMD_ADD_IMAGE_FILTER:
                    child:do {
                        Bundle bundle = msg.getData();
                        if (bundle == null) {
                            break child;
                        }

                        String template = bundle.getString("template");
                        boolean isScreen = bundle.getBoolean("isScreen");
                        // The offsets come through arg1 and arg2, and the key and side through the
                        // Bundle, as packed by addImageFilter.
                        int xOffset = msg.arg1;
                        int yOffset = msg.arg2;

                        onAddImageFilter(template, xOffset, yOffset, isScreen);
                    } while (false);
                    break;

                case CMD_UPDATE_ORIENTATION:
                    // arg1 carries the new camera orientation posted by setOrientation.
                    onUpdateSurfaceFilterInfo(msg.arg1);
                    break;

                case CMD_UPDATE_MIRROR_FILTER:
                    child: do {
                        Bundle bundle = msg.getData();
                        if (bundle == null) {
                            break child;
                        }

                        boolean flag = bundle.getBoolean("mirror");
                        onUpdateMirrorFilter(flag);
                    } while (false);
                    break;

                case CMD_UPDATE_MIRROR:
                    child: do {
                        Bundle bundle = msg.getData();
                        if (bundle == null) {
                            break child;
                        }

                        boolean flag = bundle.getBoolean("mirror");
                        int mtype = bundle.getInt("type");
                        onUpdateMirror(flag, mtype);
                    } while (false);
                    break;

                case CMD_LOAD_SN_FILTER:
                    child: do {
                        Bundle bundle = msg.getData();
                        if (bundle == null) {
                            break child;
                        }

                        String key = bundle.getString("key");
                        String filterName = bundle.getString("filterName");
                        String resourcePath = bundle.getString("resourcePath");
                        onUpdateImageFilter(key, filterName, resourcePath);
                    } while (false);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Out-parameter for calScale; each field stays 1 unless calScale shrinks that axis.
     */
    public class RatioScale {
        public float xScale = 1.0f;
        public float yScale = 1.0f;
    }

    /**
     * Returns 1 for an input of exactly 0 and 0 for anything else, turning a 0/1 texture
     * coordinate into its opposite.
     */
    private float flip(final float i) {
        if (i == 0.0f) {
            return 1.0f;
        }
        return 0.0f;
    }

    /**
     * Recording rotation filters fed from mOutputTextureID. The first produces the streamed
     * texture; the second produces a separate copy with the opposite mirror, handed out through
     * event 309. onCreateSurfaceFilter builds both under mDraw2SurfaceFilterLock.
     */
    private GPUImageFilter mFilterRotation4Recording;
    private GPUImageFilter mFilterRotation4Recording2;
    /**
     * Guards encoder-side filter creation, deletion and drawing; draw2Surface holds it for the
     * whole encoder pass.
     */
    private Object mDraw2SurfaceFilterLock = new Object();

    /**
     * Screen size from setInputSize. It has to be non-zero before setSourceSize configures
     * anything, and it sizes the screen overlays and snapshots.
     */
    private int mSurfaceWidth = 0;
    private int mSurfaceHeight = 0;
    /**
     * Encoder size from setOutputSize, already swapped for 90 or 270 degree surfaces.
     */
    private int mOutputWidth = 0;
    private int mOutputHeight = 0;
    /**
     * Camera frame size from setSourceSize, swapped in vertical mode.
     */
    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;

    /**
     * Frame size the current mYYFilterRotation was built for; a mismatch with the pushed frame
     * size rebuilds it.
     */
    private int mYuvW = 0;
    private int mYucH = 0;

    /**
     * Camera id from setCameraID, compared with Camera.CameraInfo.CAMERA_FACING_FRONT to choose
     * the front-camera flip flags; it is -1 until set.
     */
    private int mCameraID = -1;
    private GPUImageFilter mFilterOutput2Screen; // 输出到屏幕
    private GPUImageFilter mFilterOutput2Surface; // 输出到Surface，用于编码
    /**
     * Built lazily by draw2Surface(Bitmap) at the output size current at that moment, and released
     * only by releaseGPUImageFilters.
     */
    private GPUImageFilter mFilterOutput2SurfaceBmp; // 位图输出到Surface
    private GPUImageFilter mFilterOES2Sampler2D; // 外部OES纹理转普通2D纹理
    private GPUImageFilter mFilterRotation; // 处理预览
    /**
     * Built overlay filters per key, for the surface and the screen; the blend methods keep them
     * in step with the params maps below.
     */
    private ArrayMap<String, GPUImageFilter> mImageFilters2Surface;

    private ArrayMap<String, GPUImageFilter> mImageFilters2Screan;
    /**
     * Overlay placement and bitmap per key, as requested through the handler; the filter maps
     * follow these maps.
     */
    private ArrayMap<String, ImageParams> mImageParams2Surface;
    private ArrayMap<String, ImageParams> mImageParams2Screan;

    /**
     * Keyed effect filters rendered in draw, and the keys waiting to be closed there; both are
     * guarded by mImageFiltersLock.
     */
    private ArrayMap<String, SNImageFilter> mImageFilters;
    private ArrayList<String> mRemoveFilters;
    private Object mImageFiltersLock = new Object();

    /**
     * Handoff from draw to draw2Surface: the camera frame after effects and privacy substitution,
     * but before preview rotation, overlays and pause. It is -1 until the first draw.
     */
    private int mOutputTextureID = -1;
    private IEvent mEventCallback; // 回调接口

    /**
     * Texture for draw2Surface(Bitmap), recreated whenever the bitmap size differs from bmpWidth
     * and bmpHeight.
     */
    public int bmp_tex = -1;
    private int bmpWidth = -1;
    private int bmpHeight = -1;
    /**
     * Message codes handled by ProcessorHandler; the values only need to be distinct within this
     * handler.
     */
    private static final int CMD_INIT_SURFACE_FILTER = 3;
    private static final int CMD_DELETE_SURFACE_FILTER = 4;
    private static final int CMD_RELEASE = 14;
    private static final int CMD_UPDATE_ORIENTATION = 18;
    private static final int CMD_ADD_IMAGE_FILTER = 19;
    private static final int CMD_REMOVE_FILTER = 20;
    private static final int CMD_UPDATE_FILTER_IMG = 21;
    private static final int CMD_UPDATE_FILTER = 22;
    private static final int CMD_UPDATE_MIRROR_FILTER = 23;
    private static final int CMD_LOAD_SN_FILTER = 24;
    private static final int CMD_HANDLE_ZOOM = 25;
    private static final int CMD_CALL_BACK4_USER = 26;
    private static final int CMD_UPDATE_MIRROR = 27;

    // vertex coordinary
    private FloatBuffer pVertex4Surface = ByteBuffer.allocateDirect(8 * 4).
            order(ByteOrder.nativeOrder()).asFloatBuffer();
    /**
     * Direct native-order buffer for eight floats (8 * 4 bytes); onCreateSurfaceFilter and
     * onUpdateSurfaceFilterInfo fill it with the no-rotation coordinates.
     */
    private FloatBuffer pTexCoord4Surface = ByteBuffer.allocateDirect(8 * 4).
            order(ByteOrder.nativeOrder()).asFloatBuffer();

    /**
     * Camera texture id stored by initTexture4Camera and deleted by deleteTex().
     */
    private int mCameraTexture = -1;

    /**
     * Only stores the mode and creates the empty maps and flags; no GL objects or thread exist
     * until init.
     */
    public GLDrawer2D(int pubMode) {
        mPubMode = pubMode;

        mImageFilters2Surface = new ArrayMap<String, GPUImageFilter>();
        mImageFilters2Screan = new ArrayMap<String, GPUImageFilter>();
        mImageParams2Surface = new ArrayMap<String, ImageParams>();
        mImageParams2Screan = new ArrayMap<String, ImageParams>();
        mImageFilters = new ArrayMap<>();
        mRemoveFilters = new ArrayList<>();

        ismirror = false;

        ScreenMirror = false;
        PushMirror = false;
    }

    /**
     * Stores orientation into mSurfaceOrientation, exactly as setSurfaceOrientation does.
     */
    public void setVertex4Surface(int orientation, boolean withRotation) {
        mSurfaceOrientation = orientation;
    }

    /**
     * Swaps width and height for 90 and 270 degree surfaces, so setOutputSize(1280, 720) with
     * orientation 90 stores 720 wide by 1280 high. Set the orientation before calling this. The
     * sizes are read when onCreateSurfaceFilter, the overlays and the bitmap path create their
     * filters.
     */
    public void setOutputSize(int width, int height) {
        if (mSurfaceOrientation == 90 || mSurfaceOrientation == 270) {
            mOutputWidth = height;
            mOutputHeight = width;
        } else {
            mOutputWidth = width;
            mOutputHeight = height;
        }
    }

    public void setSurfaceOrientation(int orientation) {
        mSurfaceOrientation = orientation;
    }

    /**
     * Builds the input-side filters for pubMode, then starts d2dhthread and its handler on the
     * first call only; later calls can add missing filters but reuse the thread. getLooper waits
     * until the started thread has its looper.
     */
    public void init(int pubMode) {
        createFilter4InputSource(pubMode); // 根据推流模式创建滤镜链前端滤镜
        if (mThread == null) {
            mThread = new HandlerThread("d2dhthread");
            mThread.start();

            Looper looper = mThread.getLooper();

            mHandler = new ProcessorHandler(looper);
        }
    }

    /**
     * Queues encoder filter setup, with orientation in arg1. onCreateSurfaceFilter reads the
     * output and preview sizes, so setOutputSize and setSourceSize come first.
     */
    public void createSurfaceFilter(int orientation) {
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = CMD_INIT_SURFACE_FILTER;
            msg.arg1 = orientation;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Queues release of the encoder output filter only.
     */
    public void deleteSurfaceFilter() {
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = CMD_DELETE_SURFACE_FILTER;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Read by both threads without locking; events are discarded while it is null.
     */
    public void setDrawerCallback(IEvent event) {
        mEventCallback = event;
    }

    /**
     * Stores the camera frame size (swapped in vertical mode). Once this and setInputSize have
     * both given positive sizes, it sizes and initialises the OES conversion, screen output and
     * preview rotation filters. The preview rotation gets its aspect scales from calScale(preview,
     * surface): a 1280x720 preview into a 1080x1920 surface gives yScale 0.316 and xScale 1.
     * Calling it again reconfigures and re-initialises the same filters.
     */
    public void setSourceSize(int width, int height) {
        if (mPubMode == HORIZONTAL_SCREEN_PUB_MODE) {
            mPreviewWidth = width;
            mPreviewHeight = height;
        } else {
            mPreviewWidth = height;
            mPreviewHeight = width;
        }

        if (mPreviewWidth > 0 && mPreviewHeight > 0 && mSurfaceWidth > 0 && mSurfaceHeight > 0) {
            if (mFilterOES2Sampler2D != null) { // 预览
                float[] textureRotationMatrix;
                if (mPubMode == HORIZONTAL_SCREEN_PUB_MODE) {
                    if (mCameraID == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        textureRotationMatrix = TextureRotationUtil.getRotation((mOrientation + 90) % 360, false, ismirror);
                    } else {
                        textureRotationMatrix = TextureRotationUtil.getRotation((mOrientation + 90) % 360, true, !ismirror);
                    }
                } else {
                    if (mCameraID == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        textureRotationMatrix = TextureRotationUtil.getRotation(mOrientation % 360, ismirror, false);
                    } else {
                        textureRotationMatrix = TextureRotationUtil.getRotation(mOrientation % 360, !ismirror, true);
                    }
                }
                mFilterOES2Sampler2D.setInputSize(mPreviewWidth, mPreviewHeight);
                mFilterOES2Sampler2D.setOutputSize(mPreviewWidth, mPreviewHeight);
                mFilterOES2Sampler2D.setTextureCoordinate(textureRotationMatrix);
                mFilterOES2Sampler2D.init();
            }

            if (mFilterOutput2Screen != null) {
                mFilterOutput2Screen.setOutputSize(mSurfaceWidth, mSurfaceHeight);
                mFilterOutput2Screen.setTextureCoordinate(TextureRotationUtil.TEXTURE_NO_ROTATION);
                mFilterOutput2Screen.init();
            }

            if (mFilterRotation != null) {
                mFilterRotation.setInputSize(mPreviewWidth, mPreviewHeight);
                mFilterRotation.setOutputSize(mPreviewWidth, mPreviewHeight);
                float[] textureRotationMatrix = TextureRotationUtil.getRotation(0, false, ScreenMirror);
                mFilterRotation.setTextureCoordinate(textureRotationMatrix);
                mFilterRotation.setVertexMVPMatrix(TextureRotationUtil.CUBE);
                mFilterRotation.init();

                RatioScale rs = new RatioScale();
                calScale(mPreviewWidth, mPreviewHeight, mSurfaceWidth, mSurfaceHeight, rs);
                mFilterRotation.setParam(36, rs.yScale);
                mFilterRotation.setParam(37, rs.xScale);
            }
        }
    }

    /**
     * Screen size; call this before setSourceSize, which otherwise skips its filter setup.
     */
    public void setInputSize(int width, int height) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
    }

    /**
     * mSwitched becomes true only when a camera was already set and the new id differs; the first
     * call, or a repeat of the same id, leaves it false.
     */
    public void setCameraID(int cameraID) {
        mSwitched = false;
        if (mCameraID != -1 && mCameraID != cameraID) {
            mSwitched = true;
        }

        mCameraID = cameraID;
    }

    /**
     * The first value is only stored. A later, different value posts CMD_UPDATE_ORIENTATION and
     * then updates the field. The OES coordinates are not recomputed here; setSourceSize and
     * updateMirrorFilter do that from mOrientation.
     */
    public void setOrientation(int orientation) {
        if (mOrientation != -1 && mOrientation != orientation) { // 方向改变
            if (mHandler != null) {
                Message msg = Message.obtain();
                msg.what = CMD_UPDATE_ORIENTATION;
                msg.arg1 = orientation;
                mHandler.sendMessage(msg);
            }
        }

        mOrientation = orientation;
    }

    public void setContext(Context context) { mContext = context; }

    /**
     * Creates the camera texture and keeps its id for deleteTex().
     */
    public int initTexture4Camera() {
        mCameraTexture = OpenGlUtils.initTexture4Camera();
        return mCameraTexture;
    }

    /**
     * Reads the current framebuffer as RGBA, width * height * 4 bytes (1080x1920 gives 8,294,400),
     * into a bitmap and flips it vertically, because glReadPixels returns rows from the bottom up.
     * The flipped copy replaces the original, which is recycled, and goes to the callback as event
     * 307. It runs on the drawing thread right after the screen output pass, so it captures what
     * was just drawn, at screen size.
     */
    private void readBufferPixelToBitmap(int width, int height) {
        if (mEventCallback != null) {
            final int statuItem = 4;
            ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * statuItem); // 简化处理RGBA
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);

            buffer.rewind();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);

            Matrix matrix = new Matrix();
            matrix.setScale(1, -1);// 垂直镜像
            Bitmap tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            bitmap = tempBitmap;

            Bundle bundle = new Bundle();
            bundle.putInt("event", 307);
            bundle.putParcelable("bitmap", bitmap);

            mEventCallback.onEvent(bundle);
        }
    }

    /**
     * Builds the encoder side on d2dhthread. The output filter is created once, at the output
     * size. Both recording rotation filters are sized to the preview and re-initialised on every
     * call with the current orientation and mirror. Finally it enables the recording rotation and
     * reopens the draw2Surface gate.
     */
    private void onCreateSurfaceFilter(int pubMode) {
        synchronized (mDraw2SurfaceFilterLock) {
            if (mFilterOutput2Surface == null) {       // 输出到Surface，用于编码
                mFilterOutput2Surface = GPUImageFilterFactory.createFilter(201);
                mFilterOutput2Surface.setInputSize(mOutputWidth, mOutputHeight);
                mFilterOutput2Surface.setOutputSize(mOutputWidth, mOutputHeight);

                float[] texMatrix = TextureRotationUtil.TEXTURE_NO_ROTATION;
                pTexCoord4Surface.clear();
                pTexCoord4Surface.position(0);
                pTexCoord4Surface.put(texMatrix);
                pTexCoord4Surface.flip();

                mFilterOutput2Surface.setTextureCoordinate(texMatrix);
                mFilterOutput2Surface.init();
                cameraFirstId = -1;
            }

            if (mFilterRotation4Recording == null) { // 创建旋转和拉伸滤镜，用于编码
                mFilterRotation4Recording = GPUImageFilterFactory.createFilter(117);
            }

            mFilterRotation4Recording.setInputSize(mPreviewWidth, mPreviewHeight);
            mFilterRotation4Recording.setOutputSize(mPreviewWidth, mPreviewHeight);

            // 用于推流，采用调整推流纹理矩阵
            // 获得当前的显示方向
            float[] textureRotationMatrix = TextureRotationUtil.getRotation(mSurfaceOrientation, false, PushMirror);
            mFilterRotation4Recording.setTextureCoordinate(textureRotationMatrix);
            mFilterRotation4Recording.setVertexMVPMatrix(TextureRotationUtil.CUBE);
            mFilterRotation4Recording.init();

            RatioScale rs = new RatioScale();
            // setOutputSize already swapped the output for 90 and 270 degrees, so the scale
            // compares the preview against the unswapped size: an output of 720x1280 at 90 degrees
            // is measured as 1280 wide by 720 high.
            if (mSurfaceOrientation == 90 || mSurfaceOrientation == 270) {
                calScale(mPreviewWidth, mPreviewHeight, mOutputHeight, mOutputWidth, rs);
            } else {
                calScale(mPreviewWidth, mPreviewHeight, mOutputWidth, mOutputHeight, rs);
            }

            mFilterRotation4Recording.setParam(36, rs.yScale);
            mFilterRotation4Recording.setParam(37, rs.xScale);

            if (mFilterRotation4Recording2 == null) { // 创建旋转和拉伸滤镜，用于编码
                mFilterRotation4Recording2 = GPUImageFilterFactory.createFilter(117);
            }
            mFilterRotation4Recording2.setInputSize(mPreviewWidth, mPreviewHeight);
            mFilterRotation4Recording2.setOutputSize(mPreviewWidth, mPreviewHeight);

            // 用于编码的纹理
            float[] pictureTextureRotationMatrix =
                    TextureRotationUtil.getRotation(mSurfaceOrientation, false, !PushMirror);
            // The second filter uses the opposite mirror flag, so the picture sent in event 309 is
            // mirrored differently from the stream.
            mFilterRotation4Recording2.setTextureCoordinate(pictureTextureRotationMatrix);
            mFilterRotation4Recording2.setVertexMVPMatrix(TextureRotationUtil.CUBE);
            mFilterRotation4Recording2.init();

            RatioScale rs2 = new RatioScale();
            if (mSurfaceOrientation == 90 || mSurfaceOrientation == 270) {
                calScale(mPreviewWidth, mPreviewHeight, mOutputHeight, mOutputWidth, rs2);
            } else {
                calScale(mPreviewWidth, mPreviewHeight, mOutputWidth, mOutputHeight, rs2);
            }
            mFilterRotation4Recording2.setParam(36, rs2.yScale);
            mFilterRotation4Recording2.setParam(37, rs2.xScale);
            mWithRotation = true;
            isScreenDrawSuccess = true;
        }
    }

    /**
     * Queues an overlay registration; the offsets go in arg1 and arg2, and the key and side in a
     * Bundle.
     */
    public void addImageFilter(String template, int xOffset, int yOffset, boolean inScreen) {
        Message msg = Message.obtain();
        msg.what = CMD_ADD_IMAGE_FILTER;
        msg.arg1 = xOffset;
        msg.arg2 = yOffset;

        Bundle bundle = new Bundle();
        bundle.putString("template", template);
        bundle.putBoolean("isScreen", inScreen);

        msg.setData(bundle);

        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Queues a zoom of the drawn texture; see onHandleZoom for the levels.
     */
    public void handleZoom(int zoomLevel) {
        // Packs the level into the Bundle under the key zoom, which the handler reads back with
        // getInt.
        Message msg = Message.obtain();
        msg.what = CMD_HANDLE_ZOOM;
        Bundle bundle = new Bundle();
        bundle.putInt("zoom", zoomLevel);
        msg.setData(bundle);

        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Queues a new overlay bitmap for the key; the Bitmap travels by reference in msg.obj and is
     * read only when a blend pass creates the overlay filter.
     */
    public void updateImageFilter(String template, Bitmap bmp) {
        Message msg = Message.obtain();
        msg.what = CMD_UPDATE_FILTER_IMG;

        Bundle bundle = new Bundle();
        bundle.putString("template", template);
        msg.setData(bundle);
        msg.obj = bmp;

        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Queues a mirror change: mtype 0 for the stream, any other value for the preview.
     */
    public void updateMirror(boolean flag, int mtype) {
        Message msg = Message.obtain();
        msg.what = CMD_UPDATE_MIRROR;

        Bundle bundle = new Bundle();
        bundle.putBoolean("mirror", flag);
        bundle.putInt("type", mtype);
        msg.setData(bundle);

        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Queues a picture-path update for overlay filters already built under this key.
     */
    public void updateImageFilter(String template, String path) {
        Message msg = Message.obtain();
        msg.what = CMD_UPDATE_FILTER;

        Bundle bundle = new Bundle();
        bundle.putString("template", template);
        msg.setData(bundle);
        msg.obj = path;

        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Queues loading of a keyed effect filter; the three strings travel in the Bundle.
     */
    public void updateImageFilter(String key, String filterName, String resourcePath) {
        Message msg = Message.obtain();
        msg.what = CMD_LOAD_SN_FILTER;

        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putString("filterName", filterName);
        bundle.putString("resourcePath", resourcePath);

        msg.setData(bundle);

        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Queues the input mirror change, which recomputes the OES conversion coordinates.
     */
    public void updateMirrorFilter(boolean flag) {
        Message msg = Message.obtain();
        msg.what = CMD_UPDATE_MIRROR_FILTER;

        Bundle bundle = new Bundle();
        bundle.putBoolean("mirror", flag);
        msg.setData(bundle);

        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Queues removal of the overlay and the effect filter under this key.
     */
    public void removeImageFilter(String template) {
        Message msg = Message.obtain();
        msg.what = CMD_REMOVE_FILTER;
        msg.obj = template;

        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Draws a bitmap straight to the encoding surface instead of the camera frame. The texture is
     * reallocated only when the size changes. The bitmap is uploaded and then recycled, so callers
     * must not use it afterwards. A null bitmap redraws the last uploaded texture, if there is
     * one. The output filter is built on first use at the output size current at that moment, with
     * coordinates from getRotation(0, true, false).
     */
    public void draw2Surface(Bitmap bitmap) {
        synchronized (mDraw2SurfaceFilterLock) {
            synchronized (mSurfaceTextureLock) {
                if (null != bitmap) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    if (bmpWidth != width || bmpHeight != height) {
                        bmpWidth = width;
                        bmpHeight = height;
                        if (bmp_tex != -1) {
                            OpenGlUtils.deleteTexture(bmp_tex);
                        }
                        bmp_tex = OpenGlUtils.initEffectTexture(width, height, GLES20.GL_TEXTURE_2D);
                    }
                }

                if (bmp_tex != -1 && bitmap != null) {
                    OpenGlUtils.loadTexture(bitmap, bmp_tex);
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }

                if (bmp_tex != -1) {
                    if (mFilterOutput2SurfaceBmp == null) {       // 输出到Surface，用于编码
                        mFilterOutput2SurfaceBmp = GPUImageFilterFactory.createFilter(201);
                        mFilterOutput2SurfaceBmp.setInputSize(mOutputWidth, mOutputHeight);
                        mFilterOutput2SurfaceBmp.setOutputSize(mOutputWidth, mOutputHeight);

                        float[] textureRotationMatrix =
                                TextureRotationUtil.getRotation(0, true, false);
                        mFilterOutput2SurfaceBmp.setTextureCoordinate(textureRotationMatrix);
                        mFilterOutput2SurfaceBmp.init();
                    }

                    mFilterOutput2SurfaceBmp.onDrawFrame(bmp_tex, pVertex4Surface, null);
                }

                // glFinish blocks until the GPU has finished, so the surface content is complete
                // when this returns.
                GLES20.glFinish();
            }
        }
    }

    /**
     * Returns 1 - b when a is non-zero and b otherwise, so the texture coordinate b is mirrored
     * when the flag value a is set.
     */
    private float addDistance1(float a, float b) {
        if (a != 0.0) { // 需要翻转
            return 1 - b;
        } else {
            return b;
        }
    }

    /**
     * Renders one encoder frame from mOutputTextureID, which draw sets, so it shows the previous
     * state until draw has run for the current frame. The order is: event 309 copy, stream
     * rotation, YUV mixing by mixType, surface overlays, then the output filter. Nothing happens
     * while the output filter is missing or after releaseGPUImageFilters has closed the gate.
     */
    public void draw2Surface(int textureObj, float[] texMatrix) {
        synchronized (mDraw2SurfaceFilterLock) {
            if (mFilterOutput2Surface != null && isScreenDrawSuccess) {
                synchronized (mSurfaceTextureLock) {
                    int tex = mOutputTextureID;
                    // The event 309 copy is drawn from the unrotated texture before the stream
                    // rotation replaces tex, so both outputs start from the same input.
                    if (mWithRotation && mFilterRotation4Recording2 != null) {
                        // 单独旋转一路纹理交给回调，不影响推流纹理
                        int pictureTex = mFilterRotation4Recording2.draw(tex);
                        if (mEventCallback != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("event", 309);
                            bundle.putInt("imgW", mOutputWidth);
                            bundle.putInt("imgH", mOutputHeight);
                            bundle.putFloatArray("matrix", matrix);
                            bundle.putInt("tex", pictureTex);
                            mEventCallback.onEvent(bundle);
                        }
                    }

                    if (mWithRotation && mFilterRotation4Recording != null) {
                        tex = mFilterRotation4Recording.draw(tex);
                    }

                    synchronized (mYuvDataLock) {
                        // Type 0: uploads the single buffer, rotates it, scales it against the mix
                        // region, then hands both textures plus the pushed offsets and scales to
                        // mYYRotationToSurface; the returned texture becomes the frame.
                        if (mixType == 0 && isStartPk && mYuvData != null
                                && mYuvWidth != 0 && mYuvHeight != 0) {
                            if (mGPUImageFilterYUV2 == null) {
                                mGPUImageFilterYUV2 = new GPUImageFilterYUV();
                            }

                            yy_tex2 = mGPUImageFilterYUV2.draw(mYuvData, mYuvWidth, mYuvHeight);

                            // The rotation filter is rebuilt only when the frame size changes. Its
                            // coordinates are still reset on every frame below, so a rotation
                            // change takes effect without a rebuild.
                            if (mYYFilterRotation == null || mYuvW != mYuvWidth || mYucH != mYuvHeight) {
                                mYuvW = mYuvWidth;
                                mYucH = mYuvHeight;

                                if (mYYFilterRotation != null) {
                                    mYYFilterRotation.release();
                                    mYYFilterRotation = null;
                                }

                                mYYFilterRotation = GPUImageFilterFactory.createFilter(117);
                                mYYFilterRotation.setInputSize(mYuvWidth, mYuvHeight);
                                mYYFilterRotation.setOutputSize(mYuvWidth, mYuvHeight);
                                float[] mat;
                                // A rotation of exactly 90 sets the first flip flag; any other
                                // rotation sets the second.
                                if (mYuvRotatoin == 90) {
                                    mat = TextureRotationUtil.getRotation(mYuvRotatoin, true, false);
                                } else {
                                    mat = TextureRotationUtil.getRotation(mYuvRotatoin, false, true);
                                }
                                mYYFilterRotation.setTextureCoordinate(mat);
                                mYYFilterRotation.setVertexMVPMatrix(TextureRotationUtil.CUBE);
                                mYYFilterRotation.init();
                            }

                            float[] mat;
                            if (mYuvRotatoin == 90) {
                                mat = TextureRotationUtil.getRotation(mYuvRotatoin, true, false);
                            } else {
                                mat = TextureRotationUtil.getRotation(mYuvRotatoin, false, true);
                            }
                            mYYFilterRotation.setTextureCoordinate(mat);
                            RatioScale rs = new RatioScale();
                            // The calScale source is the mix region, the output size times the
                            // pushed scales, swapped in horizontal mode. Example (horizontal,
                            // output 720x1280, scales 0.5, frame 640x480): a source of 640 by 360
                            // against 480 by 640 gives ratios 0.5625 and 1.333, so yScale =
                            // (360*480/640)/640 = 0.42 and xScale = 1.
                            if (mPubMode == HORIZONTAL_SCREEN_PUB_MODE) {
                                calScale((int) (mOutputHeight * yYYScale),
                                        (int) (mOutputWidth * xYYScale), mYuvHeight, mYuvWidth, rs);
                            } else {
                                calScale((int) (mOutputWidth * xYYScale),
                                        (int) (mOutputHeight * yYYScale), mYuvHeight, mYuvWidth, rs);
                            }

                            mYYFilterRotation.setParam(36, rs.yScale);
                            mYYFilterRotation.setParam(37, rs.xScale);

                            int out = mYYFilterRotation.draw(yy_tex2);
                            if (mYYRotationToSurface == null) {
                                mYYRotationToSurface = new GPUImageFilterRotationMuti();
                            }

                            tex = mYYRotationToSurface.draw(tex, mOutputWidth, mOutputHeight, out, xYYOffset, yYYOffset, xYYScale, yYYScale);
                            GLES20.glFinish();
                        }
                    }

                    synchronized (mYuvDataLock) {
                        // Types 1 and 2 reuse the yy_tex uploaded by draw, so nothing is mixed
                        // here until draw has run with YUV data; only the vertical offset and
                        // scale are passed.
                        if ((mixType == 1 || mixType == 2)) {
                            if (yy_tex != -1 && isStartPk && mYuvData != null && mYuvWidth != 0 && mYuvHeight != 0) {
                                if (mYYRotationToSurface2 == null) {
                                    mYYRotationToSurface2 = new GPUImageFilterRotationMuti();
                                }

                                tex = mYYRotationToSurface2.draw2(tex, mOutputWidth, mOutputHeight,
                                        yy_tex, mYuvWidth, mYuvHeight, yYYOffset, yYYScale);
                                GLES20.glFinish();
                            }
                        }
                    }

                    synchronized (mYuvDataLock) {
                        // Type 3: uploads the planar buffers and draws the rotated frame in place
                        // of the camera texture. The camera frame and any earlier mixing drop out
                        // of the stream, while the overlays below still apply.
                        if (mixType == 3 && isStartPk && mYBuffer != null && mUBuffer != null && mVBuffer != null
                                && mYuvWidth != 0 && mYuvHeight != 0) {
                            if (mGPUImageFilterYUV == null) {
                                mGPUImageFilterYUV = new GPUImageFilterYUV();
                            }

                            yy_tex = mGPUImageFilterYUV.draw(mYBuffer, mUBuffer, mVBuffer, mYuvWidth, mYuvHeight);

                            if (mYYFilterRotation == null || mYuvW != mYuvWidth || mYucH != mYuvHeight) {
                                mYuvW = mYuvWidth;
                                mYucH = mYuvHeight;

                                if (mYYFilterRotation != null) {
                                    mYYFilterRotation.release();
                                    mYYFilterRotation = null;
                                }

                                mYYFilterRotation = GPUImageFilterFactory.createFilter(117);
                                mYYFilterRotation.setInputSize(mYuvWidth, mYuvHeight);
                                mYYFilterRotation.setOutputSize(mYuvWidth, mYuvHeight);

                                float[] mat;
                                if (mYuvRotatoin == 90) {
                                    mat = TextureRotationUtil.getRotation(mYuvRotatoin, true, false);
                                } else {
                                    mat = TextureRotationUtil.getRotation(mYuvRotatoin, false, true);
                                }

                                mYYFilterRotation.setTextureCoordinate(mat);
                                mYYFilterRotation.setVertexMVPMatrix(TextureRotationUtil.CUBE);
                                mYYFilterRotation.init();
                            }

                            float[] mat;
                            if (mYuvRotatoin == 90) {
                                mat = TextureRotationUtil.getRotation(mYuvRotatoin, true, false);
                            } else {
                                mat = TextureRotationUtil.getRotation(mYuvRotatoin, false, true);
                            }
                            mYYFilterRotation.setTextureCoordinate(mat);

                            RatioScale rs = new RatioScale();
                            // Both branches compare the output's height by width against the
                            // frame's height by width.
                            if (mPubMode == HORIZONTAL_SCREEN_PUB_MODE) {
                                calScale(mOutputHeight, mOutputWidth, mYuvHeight, mYuvWidth, rs);
                            } else {
                                calScale(mOutputHeight, mOutputWidth, mYuvHeight, mYuvWidth, rs);
                            }

                            mYYFilterRotation.setParam(36, rs.yScale);
                            mYYFilterRotation.setParam(37, rs.xScale);

                            tex = mYYFilterRotation.draw(yy_tex);
                        }
                    }

                    // Overlays are drawn last, so they sit above any mixed frame.
                    tex = blendPicture2Surface(tex);

                    mFilterOutput2Surface.onDrawFrame(tex, pVertex4Surface, null);

                    GLES20.glFinish();
                }
            }
        }
    }

    /**
     * Copies one single-buffer YUV frame and its placement for later draws; the call is ignored
     * unless enableMixStream has turned mixing on. The buffer is reallocated whenever dataSize
     * changes, so the size check before the copy always passes. data must hold at least dataSize
     * bytes, or arraycopy throws.
     */
    public void pushYUVFrame(byte[] data, int dataSize, int width, int height,
                             int rotation, float xOffset, float yOffset, float xScale, float yScale) {
        synchronized (mYuvDataLock) {
            if (isStartPk) {
                if(mYuvData == null || mYuvData.length != dataSize){
                    mYuvData = new byte[dataSize];
                }

                mYuvWidth = width;
                mYuvHeight = height;
                mYuvRotatoin = rotation;
                xYYOffset = xOffset;
                yYYOffset = yOffset;
                xYYScale = xScale;
                yYYScale = yScale;

                if (dataSize <= mYuvData.length) {
                    System.arraycopy(data, 0, mYuvData, 0, dataSize);
                }
            }
        }
    }

    /**
     * Copies planar Y, U and V with quarter-size chroma planes: 640x480 gives 307,200 Y bytes and
     * 76,800 bytes each for U and V. The arrays are reallocated only when the size changes. Inputs
     * shorter than those sizes make arraycopy throw. Placement values are left as they were.
     */
    public void pushYUVFrame(byte[] y, byte[] u, byte[] v,
                             int rotation, int width, int height) {
        synchronized (mYuvDataLock) {
            if (isStartPk) {
                int ySize = width * height;
                int uvSize = ySize / 4;

                if (mYBuffer == null || mYBuffer.length != ySize) {
                    mYBuffer = new byte[ySize];
                }

                if (mUBuffer== null || mUBuffer.length != uvSize) {
                    mUBuffer = new byte[uvSize];
                }

                if (mVBuffer== null || mVBuffer.length != uvSize) {
                    mVBuffer = new byte[uvSize];
                }

                mYuvWidth = width;
                mYuvHeight = height;
                mYuvRotatoin = rotation;

                System.arraycopy(y, 0, mYBuffer, 0, ySize);
                System.arraycopy(u, 0, mUBuffer, 0, uvSize);
                System.arraycopy(v, 0, mVBuffer, 0, uvSize);
            }
        }
    }

    /**
     * Turns mixing on or off and clears every buffer, size and YUV texture id, so old frames never
     * mix into a new session; type is kept only while mixing is enabled.
     */
    public void enableMixStream(boolean enable, int type) {
        synchronized (mYuvDataLock) {
            isStartPk = enable;

            mYuvWidth = 0;
            mYuvHeight = 0;
            mYuvData = null;

            mYBuffer = null;
            mUBuffer = null;
            mVBuffer = null;

            yy_tex = -1;
            yy_tex2 = -1;
            mYuvRotatoin = 0;

            if (isStartPk) {
                mixType = type;
            } else {
                mixType = -1;
            }
        }
    }

    /**
     * Stops d2dhthread. On API 18 and above, quitSafely still runs messages that are already due;
     * on older versions quit drops all pending messages. Filters are not released here, and later
     * posts are dropped because mHandler becomes null.
     */
    public void release(String waitForFinish) {
        if (mThread != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mThread.quitSafely();
            } else {
                mThread.quit();
            }

            mHandler = null;
            mThread = null;
        }
    }

    /**
     * Releases every filter, mixer and overlay on the calling thread, which needs the GL context.
     * isScreenDrawSuccess is cleared first, under mDraw2SurfaceFilterLock, so a concurrent
     * draw2Surface either finishes before this starts or skips afterwards. onCreateSurfaceFilter
     * reopens the gate, and init followed by setSourceSize rebuilds the preview side.
     */
    public void releaseGPUImageFilters() {
        synchronized (mDraw2SurfaceFilterLock) {
            isScreenDrawSuccess = false;
            if (mFilterOutput2Screen != null ) { // 输出到屏幕
                mFilterOutput2Screen.release();
                mFilterOutput2Screen = null;
            }

            if (mFilterOES2Sampler2D != null) {
                mFilterOES2Sampler2D.release();
                mFilterOES2Sampler2D = null;
            }

            if (mFilterRotation != null) {
                mFilterRotation.release();
                mFilterRotation = null;
            }

            if (mYYFilterRotation != null) {
                mYYFilterRotation.release();
                mYYFilterRotation = null;
            }

            if (mFilterRotation4Recording != null) {
                mFilterRotation4Recording.release();
                mFilterRotation4Recording = null;
            }

            if (mFilterRotation4Recording2 != null) {
                mFilterRotation4Recording2.release();
                mFilterRotation4Recording2 = null;
            }

            if (mFilterOutput2Surface != null) {
                mFilterOutput2Surface.release();
                mFilterOutput2Surface = null;
            }

            if (mFilterOutput2SurfaceBmp != null) {
                mFilterOutput2SurfaceBmp.release();
                mFilterOutput2SurfaceBmp = null;
            }

            if (mGPUImageFilterYUV != null) {
                mGPUImageFilterYUV.release();
                mGPUImageFilterYUV = null;
                yy_tex = -1;
            }

            if (mGPUImageFilterYUV2 != null) {
                mGPUImageFilterYUV2.release();
                mGPUImageFilterYUV2 = null;
            }

            if (mYYRotationToSurface != null) {
                mYYRotationToSurface.release();
                mYYRotationToSurface = null;
            }

            if (mYYRotationToSurface1 != null) {
                mYYRotationToSurface1.release();
                mYYRotationToSurface1 = null;
            }

            if (mYYRotationToSurface2 != null) {
                mYYRotationToSurface2.release();
                mYYRotationToSurface2 = null;
            }

            if (mImageFilters2Surface != null) {
                for (GPUImageFilter filter : mImageFilters2Surface.values()) {
                    filter.release();
                }

                mImageFilters2Surface.clear();
            }

            if (mImageFilters2Screan != null) {
                for (GPUImageFilter filter : mImageFilters2Screan.values()) {
                    filter.release();
                }

                mImageFilters2Screan.clear();
            }

            if (mYYImageFilter != null) {
                mYYImageFilter.release();
                mYYImageFilter = null;
                isYYFilterLoad = false;
            }

            if (usedTexId != -1) {
                OpenGlUtils.deleteTexture(usedTexId);
            }
        }
    }

    /**
     * Only sets the flag; draw freezes or unfreezes on its next call. Returns 0 in every case.
     */
    public int pause(boolean isPause) {
        this.isPause = isPause;

        return 0;
    }

    /**
     * Only sets the flag read by draw; returns 0 in every case.
     */
    public int privacyMode(boolean isHide) {
        this.isHide = isHide;

        return 0;
    }

    /**
     * Renders one camera frame to the screen and leaves the processed texture in mOutputTextureID
     * for draw2Surface. The steps are: OES conversion with texMatrix, pending effect removals,
     * then each effect filter; YYImageFilter with the latest NV21 frame; privacy swap; preview
     * rotation and zoom; screen overlays; the type 1 and 2 YUV upload, with mixing for type 1;
     * pause freeze; screen output; and any pending snapshot. It has to run on the thread that owns
     * the GL context.
     */
    public void draw(int texture, float[] texMatrix) {
        // Only the first non-null matrix is kept, for event 309.
        if (matrix == null) {
            if (texMatrix != null) {
                matrix = texMatrix.clone();
            }
        }
        int tex = texture;

        if (mFilterOES2Sampler2D != null) {
            mFilterOES2Sampler2D.setTextureTransformMatrix(texMatrix);
            tex = mFilterOES2Sampler2D.draw(tex);
        }

        synchronized (mSurfaceTextureLock) {
            synchronized (mImageFiltersLock) {
                if (mImageFilters != null) {
                    // Queued removals are closed here on the drawing thread. The remaining effects
                    // then render in map order, each taking the previous output at preview size.
                    if (mRemoveFilters != null) {
                        for (String template : mRemoveFilters) {
                            SNImageFilter filter = mImageFilters.get(template);
                            if (filter != null) {
                                mImageFilters.remove(template);
                                filter.close();
                            }
                        }
                        mRemoveFilters.clear();
                    }

                    for (SNImageFilter filter : mImageFilters.values()) {
                        tex = filter.renderFrameTexture(mPreviewWidth, mPreviewHeight, tex);
                    }
                }
            }

            synchronized (mNv21DataLock) {
                // YYImageFilter is created on the first frame even without NV21 data, so
                // setParam(int, int) reaches it from then on; it renders only once detectFace has
                // supplied a frame. The arguments swap preview width and height in horizontal
                // mode.
                if (mYYImageFilter == null) {
                    mYYImageFilter = new YYImageFilter();
                }

                if(mNv21Data != null) {
                    tex = mYYImageFilter.renderFrameTexture(mContext, mPreviewWidth, mPreviewHeight, tex,
                            mNv21Data, mPubMode == HORIZONTAL_SCREEN_PUB_MODE ? mPreviewHeight : mPreviewWidth, mPubMode == HORIZONTAL_SCREEN_PUB_MODE ? mPreviewWidth : mPreviewHeight,
                            mOrientation, mCameraID == Camera.CameraInfo.CAMERA_FACING_FRONT, mPubMode);
                    // Event 311 fires once, on the first frame rendered with NV21 data while a
                    // callback is set.
                    if (!isYYFilterLoad && mEventCallback != null) {
                        isYYFilterLoad = true;
                        Bundle bundle = new Bundle();
                        bundle.putInt("event", 311);
                        mEventCallback.onEvent(bundle);
                    }
                }

                GLES20.glFinish();
            }

            // The privacy texture replaces the frame for both the screen and the encoder, since
            // mOutputTextureID takes it too; it is allocated once, at the preview size current at
            // that moment.
            if (!isHide) {
                mOutputTextureID = tex;
            } else {
                if (hide_tex < 0) { // 创建隐私模式图片
                    hide_tex = OpenGlUtils.initEffectTexture(mPreviewWidth, mPreviewHeight, GLES20.GL_TEXTURE_2D);
                }

                tex = hide_tex;
                mOutputTextureID = tex;
            }

            // Without a preview rotation filter, tex keeps the value set above.
            if (mFilterRotation != null) {
                tex = mFilterRotation.draw(mOutputTextureID);
            }

            tex = blendPicture2Screen(tex);
        }
        synchronized (mYuvDataLock) {
            // Types 1 and 2 upload the single buffer into yy_tex here for draw2Surface to reuse.
            // Only type 1 also mixes it into the screen frame, using the vertical offset and scale
            // at screen size.
            if ((mixType == 1 || mixType == 2)) {
                if (isStartPk && mYuvData != null && mYuvWidth != 0 && mYuvHeight != 0) {
                    if (mGPUImageFilterYUV == null) {
                        mGPUImageFilterYUV = new GPUImageFilterYUV();
                    }
                    yy_tex = mGPUImageFilterYUV.draw(mYuvData, mYuvWidth, mYuvHeight);

                    if (mixType == 1) {
                        if (mYYRotationToSurface1 == null) {
                            mYYRotationToSurface1 = new GPUImageFilterRotationMuti();
                        }
                        tex = mYYRotationToSurface1.draw2(tex, mSurfaceWidth, mSurfaceHeight, yy_tex, mYuvWidth, mYuvHeight, yYYOffset, yYYScale);
                    }
                    GLES20.glFinish();
                }
            }
        }

        // An unpaused frame deletes any frozen copy. The first paused frame copies the current
        // screen texture into a new preview-sized pause_tex, and later paused frames show that
        // copy. Only the screen is frozen; the encoder keeps using mOutputTextureID.
        if (!isPause) {
            if (pause_tex != -1) {
                OpenGlUtils.deleteTexture(pause_tex);
            }
            pause_tex = -1;
        } else {
            if (pause_tex == -1) {
                pause_tex = OpenGlUtils.initEffectTexture(mPreviewWidth, mPreviewHeight, GLES20.GL_TEXTURE_2D);
                OpenGlUtils.copyTexture(mPreviewWidth, mPreviewHeight, tex, pause_tex);
            }
            tex = pause_tex;
        }

        if (mFilterOutput2Screen != null ) { // 输出到屏幕
            mFilterOutput2Screen.draw(tex);
        }

        // The snapshot reads the framebuffer just drawn to the screen, at screen size; the flag is
        // cleared even when no callback takes the result.
        synchronized (mSnapLock) {
            if (isSnap) {
                readBufferPixelToBitmap(mSurfaceWidth, mSurfaceHeight);
                isSnap = false;
            }
        }

        GLES20.glFinish();
    }

    /**
     * Requests a snapshot of the next screen frame. Returns 0 when the request is accepted and -1
     * while an earlier request is still pending. The bitmap arrives as event 307 from draw.
     */
    public int readBufferPixelToBitmap() {
        synchronized (mSnapLock) {
            if (!isSnap) {
                isSnap = true;
                return 0;
            }
        }

        return -1;
    }

    /**
     * Copies an NV21 frame for YYImageFilter. The buffer is sized by the first frame; larger
     * frames are dropped, and smaller ones overwrite only the front of the buffer.
     */
    public void detectFace(byte[] data) {
        synchronized (mNv21DataLock) {
            if (mNv21Data == null) {
                mNv21Data = new byte[data.length];
            }

            if (mNv21Data.length < data.length) {
                return;
            }
            System.arraycopy(data, 0, mNv21Data, 0, data.length);
        }
    }

    /**
     * Forwards to YYImageFilter only once draw has created it; earlier calls are dropped. Returns
     * 0 either way.
     */
    public int setParam(int key, int value) {
        synchronized (mNv21DataLock) {
            if (mYYImageFilter != null) {
                mYYImageFilter.setParam(key, value);
            }
        }
        return 0;
    }

    /**
     * Forwards adjuster values to the keyed effect filter. Returns 103 when no filter with that
     * key is loaded, and 0 otherwise. It runs on the caller's thread under mImageFiltersLock, so
     * it can land between frames but never during the effect pass.
     */
    public int setParam(String template, ArrayList<PluAdjusterVisitor> params) {
        synchronized (mImageFiltersLock) {
            if (mImageFilters == null) {
                mImageFilters = new ArrayMap<>();
            }

            if (!mImageFilters.containsKey(template)) {
                return 103;
            }

            mImageFilters.get(template).setParam(params);
        }

        return 0;
    }
}
