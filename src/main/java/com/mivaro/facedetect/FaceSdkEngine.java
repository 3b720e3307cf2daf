package com.mivaro.facedetect;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.mivaro.facedetect.entry.FaceParam;
import com.mivaro.facedetect.entry.SnFaceEntry;
import com.mivaro.facedetect.utils.ErrorCode;
import com.mivaro.facedetect.utils.LogUtils;
import com.mivaro.snfcsdk.FaceDetectAlgorithm;

import java.util.ArrayList;

/**
 * A single face detection engine is shared through buildSdk. Its initEngine holds the last init
 * code, and detection is refused unless that code is 0.
 */
@Keep
public class FaceSdkEngine extends FaceModelInitializer {

    private int initEngine = ErrorCode.INIT_ERROR_NO_INIT;
    private boolean openDebugTimeCount = false;


    /**
     * The holder class is initialized on its first use, which creates the instance lazily, once,
     * under JVM class initialization locking.
     */
    public static final class FaceSdkEngineHolder {
        private static final FaceSdkEngine engine = new FaceSdkEngine();

        public static FaceSdkEngine getEngine() {
            return engine;
        }
    }

    /**
     * 获取算法实例对象
     * 注意：
     * <p>
     * 建议在使用后，{@link #unInitialFaceEngine()}，以释放内存
     * @return 单例算法实例
     */
    @Keep
    public static FaceSdkEngine buildSdk() {
        return FaceSdkEngineHolder.getEngine();
    }

    /**
     * 开启算法耗时日志打印
     *
     * @param openDebugTimeCount true 开启，false 关闭
     */
    @Keep
    private FaceSdkEngine setDebugTimeCount(boolean openDebugTimeCount) {
        this.openDebugTimeCount = openDebugTimeCount;
        return this;
    }

    /**
     * 初始化人脸检测
     *
     * @param param           人脸检测参数
     * @param mContext        activity's 上下文
     * @param listener        初始化结果返回
     */
    @Keep
    public void initialFaceEngine(Context mContext, @NonNull FaceParam param, SdkInitListener listener){
        // The license is checked on the caller's thread. On failure, the listener receives the
        // license code and initEngine keeps its previous value.
        int verifyCode = SdkLicense.getInstance().initStatus();
        if (verifyCode != 0) {
            LogUtils.e("Face Sdk License check fail,fail code:" + verifyCode);
            if (null != listener) {
                listener.onResponse(verifyCode);
            }
            return;
        }
        // supportAction is false, so the live model is not copied. The listener is called on the
        // TaskExecutor thread.
        initFaceResource(mContext, param, false, (success -> {
            if (success) {
                LogUtils.d("write face model file success.");
                initEngine = FaceDetectAlgorithm.initFaceEngine(param);
                if (initEngine == 0) {
                    LogUtils.d("face engine init success!");
                    FaceDetectAlgorithm.setDebugTimeCount(openDebugTimeCount);
                } else {
                    LogUtils.e("face engine init fail. code: " + initEngine);
                }
            } else {
                // 1011 means a required model file failed to copy.
                initEngine = ErrorCode.INIT_ERROR_FILE_WRITE;
                LogUtils.e("Face Engine init error. code:" + initEngine);
            }
            if (null != listener) {
                listener.onResponse(initEngine);
            }
        }));
    }

    /**
     * 初始化人脸检测
     *
     * @param param           人脸检测参数
     * @param mContext        activity's 上下文
     */
    @Keep
    public void initialFaceEngine(Context mContext, FaceParam param){
        initialFaceEngine(mContext, param, null);
    }

    /**
     * 使用默认参数初始化人脸检测
     *
     * @param mContext        activity's 上下文
     */
    @Keep
    public void initialFaceEngine(Context mContext){
        initialFaceEngine(mContext, new FaceParam(), null);
    }

    /**
     * 识别人脸算法，对图像进行人脸检测及对齐
     * <p>
     * 引擎初始化成功（返回 0）后才会进行检测，否则直接返回初始化状态码
     *
     * @param data          图片二进制数据
     * @param width         图像宽度
     * @param height        图像高度
     * @param orientation   头像方向
     * @param output        算法识别返回的二进制人脸信息对象集合
     * @return 算法识别返回int状态码，0 成功
     */
    @Keep
    public synchronized int processFaceData(@NonNull byte[] data, int width, int height, @NonNull ArrayList<SnFaceEntry> output, int orientation){
        // When the engine is not ready, output is returned untouched and keeps its previous
        // contents. On the detection path it is cleared before each call.
        if (initEngine != 0) {
            return initEngine;
        }
        output.clear();
        return FaceDetectAlgorithm.processFaceData(data, width, height, orientation, output);
    }
    
    /**
     * 识别人脸算法，对图像进行人脸检测及对齐
     * <p>
     * 引擎初始化成功（返回 0）后才会进行检测，否则直接返回初始化状态码
     *
     * @param data          图片二进制数据
     * @param width         图像宽度
     * @param height        图像高度
     * @param output        算法识别返回的二进制人脸信息对象集合
     * @return 算法识别返回int状态码，0 成功
     */
    @Keep
    public int processFaceData(@NonNull byte[] data, int width, int height, @NonNull ArrayList<SnFaceEntry> output){
        return processFaceData(data, width, height, output, 0);
    }

    /**
     * 销毁人脸检测引擎
     * 与 {@link #initialFaceEngine} 方法对应使用
     * <p>
     * 建议在不再使用引擎前，调用此方法销毁算法，以释放内存
     */
    @Keep
    public synchronized void unInitialFaceEngine(){
        // The release is called even if the engine was never initialized. Setting 1012 makes
        // processFaceData return early afterwards.
        FaceDetectAlgorithm.releaseFaceEngine();
        initEngine = ErrorCode.INIT_ERROR_NO_INIT;
        LogUtils.d("Face detection engine is released!");
    }

    @Keep
    public interface SdkInitListener {

        /**
         * SDK返回初始化后校验结果
         * @param code 错误码，0 为成功
         */
        @Keep
        void onResponse(int code);
    }

    /**
     * The private constructor forces callers to use buildSdk.
     */
    private FaceSdkEngine(){}
}
