/*
 * Exposes a native face library to Java through static native methods. The static initializer
 * loads the snfcsdk library and calls the native init, and it does so once, when the class is
 * first used. The methods cover license setup and a face engine that takes frames as byte arrays
 * with size and format. A separate action-liveness detector has its own init, detect, result,
 * reset, error and release calls. Most methods return an int.
 */
package com.mivaro.snfcsdk;

import android.graphics.Bitmap;

import com.mivaro.facedetect.entry.FaceParam;
import com.mivaro.facedetect.entry.SnFaceEntry;

import java.util.ArrayList;

public class FaceDetectAlgorithm {
    static {
        System.loadLibrary("snfcsdk");
        init();
    }

    private static native void init();

    //授权初始化
    public static native int initLicense(String path, String appKey, String secretKey);

    //初始化人脸识别引擎
    public static native int initFaceEngine(FaceParam param);

    //发送一帧数据进行人脸识别
    public static native int processFaceData(byte[] data, int width, int height,
                                             int format, ArrayList<SnFaceEntry> faceList);

    //释放人脸引擎
    public static native int releaseFaceEngine();

    //获取状态码
    public static native int getStatusCode();

    //活体检测初始化
    public static native int initActionLive(String path, float live_score);

    //发送数据到活体检测
    public static native int actionLiveDetect(byte[] img, int width, int height, int eyesDis, int angle);

    //接受活体检测结果
    public static native Bitmap actionLiveResult();

    //重置活体检测状态
    public static native int resetLiveStatus();

    //活体检测错误码
    public static native int liveErrorCode();

    //释放活体检测
    public static native int releaseActionLive();

    public static native void controlFacePosition(boolean checkFace,float errIp,float errLp,float errRp,float winLeft,float winRight,float winTop);

    //开启耗时统计
    public static native void setDebugTimeCount(boolean canDebugTime);

}
