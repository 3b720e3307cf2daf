/*
 * Acts as a process-wide singleton front end for face detection. It stores app credentials, a face
 * library id and a source tag, then starts FaceDetectActivity with an operation code and extras,
 * or runs face search and deletion on a thread pool. createInstance must run first: it validates
 * and stores the four strings, and getInstance throws until then. Each activity-starting method
 * overwrites one shared callback field, so only the latest flow gets results. Result methods post
 * to the main looper after a short delay and deliver only when the stored callback has the
 * matching type.
 */
package com.mivaro.facedetectmanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mivaro.facedetect.ActionLiveEngine;
import com.mivaro.facedetect.entry.LiveMotion;
import com.mivaro.facedetect.utils.ActionLiveListener;
import com.mivaro.facedetectmanager.business.FindPersonRunnable;
import com.mivaro.facedetectmanager.business.UnregisterRunnable;
import com.mivaro.facedetectmanager.callback.BaseCallback;
import com.mivaro.facedetectmanager.callback.CollectionCallback;
import com.mivaro.facedetectmanager.callback.CompareInGroupCallback;
import com.mivaro.facedetectmanager.callback.ComparesInGroupCallback;
import com.mivaro.facedetectmanager.callback.FindPersonCallback;
import com.mivaro.facedetectmanager.callback.UnregisterCallback;
import com.mivaro.facedetectmanager.http.entity.CompareInGroupEntity;
import com.mivaro.facedetectmanager.http.entity.ComparesInGroupEntity;
import com.mivaro.facedetectmanager.threadpool.ThreadPoolManager;
import com.mivaro.facedetectmanager.utils.BiologySignAuthUtil;
import com.mivaro.facedetectmanager.utils.LivingDetectionUtils;
import com.mivaro.facedetectmanager.utils.LogUtils;
import com.mivaro.facedetectmanager.utils.Utils;

import java.lang.reflect.Method;

public class FaceDetectManager {

    /**
     * Environment choice that setServerType hands on to Utils.setServerType.
     */
    public enum ServerType {
        SIT,
        PRE,
        PRD
    }

    /**
     * Created lazily by getInstance under the class lock, and never cleared in this class.
     */
    public static FaceDetectManager instance;

    /**
     * Single callback slot shared by every activity flow. The start methods write it under the
     * instance lock, and the posted runnables read it under that same lock.
     */
    public BaseCallback callback;

    /**
     * Bound to the main looper, so every relayed callback runs on the UI thread whatever thread
     * reported the result.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public String appId;
    public String appSecret;
    public String groupId;
    public String source;


    /**
     * Gate for getInstance, set by markCreated and never reset here.
     */
    public static boolean created;

    /**
     * Delay in milliseconds before each relayed callback. For example, collectionSuccess called at
     * time t reaches the callback no earlier than t + 100 ms.
     */
    public static final int CALLBACK_DELAY_MILLS = 100;

    public static final String TAG = FaceDetectManager.class.getSimpleName();

    public static void checkCreated() {
        if (!created) {
            throw new IllegalStateException("FaceDetectManager::createInstance() needs to be called before FaceDetectManager::getInstance()");
        }
    }

    /**
     * Only sets the flag. The configuration fields keep whatever values they had until configure
     * runs.
     */
    public static void markCreated() {
        FaceDetectManager.created = true;
    }

    /**
     * 初始化SDK实例。
     * @param appId   身份认证用应用appId。
     * @param appSecret   身份认证用应用appSecret。
     * @param groupId   人脸库标识。
     * @param source     必填，表明哪个系统使用
     */
    public static synchronized FaceDetectManager createInstance(String appId, String appSecret, String groupId, String source) {
        // TextUtils.isEmpty treats both null and "" as empty, so either value in any of the four
        // arguments is rejected before the flag is set, and getInstance keeps failing after a
        // rejected call.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(groupId) || TextUtils.isEmpty(source)) {
            throw new IllegalArgumentException("Invalid argument");
        }

        // Has to come before getInstance, which checks the flag first.
        markCreated();
        return FaceDetectManager.getInstance().configure(appId, appSecret, groupId, source);
    }

    /**
     * Static synchronized, so it locks the class object, while the instance methods lock the
     * instance.
     */
    public static synchronized FaceDetectManager getInstance() {
        checkCreated();
        if (instance == null) {
            instance = new FaceDetectManager();
        }

        return instance;
    }

    /**
     * Overwrites all four fields each call, so a second createInstance reconfigures the same
     * singleton. It returns getInstance(), which is this object when reached through
     * createInstance.
     */
    public final synchronized FaceDetectManager configure(String appId, String appSecret, String groupId, String source) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.groupId = groupId;
        this.source = source;

        return FaceDetectManager.getInstance();
    }

    /**
     * 是否开启调试模式（影响控制台日志输出）
     */
    public static FaceDetectManager setDebug(boolean isDebug) {
        // The setting is applied before getInstance, so if createInstance has not run, debug mode
        // still changes and then the call throws.
        LogUtils.setIsDebug(isDebug);
        return FaceDetectManager.getInstance();
    }

    /**
     * 保存通过人脸检测的人脸位图
     */
    public static FaceDetectManager setIsSaveFaceBitmap (boolean isSaveFaceBitmap) {
        // As with setDebug, the flag is stored before getInstance can throw.
        Utils.setIsSaveFaceBitmap(isSaveFaceBitmap);
        return FaceDetectManager.getInstance();
    }

    /**
     * 设置是否进行活体检测
     */
    public static FaceDetectManager setLivingDetection(boolean enable) {
        LivingDetectionUtils.setLivingDetection(enable);
        return FaceDetectManager.getInstance();
    }

    /**
     * 设置是否启动带静默模式的活体检测方案
     */
    public static FaceDetectManager setSilentLivingDetection(boolean enable) {
        LivingDetectionUtils.setSilentLivingDetection(enable);
        return FaceDetectManager.getInstance();
    }

    public static FaceDetectManager setServerType(ServerType serverType) {
        Utils.setServerType(serverType);
        return FaceDetectManager.getInstance();
    }


    /**
     * 初始化人脸录入界面
     * @param context 用于启动FaceDetectActivity
     * @param ctfNo 身份证号码
     * @param errorTimes 错误次数
     */
    public synchronized void faceCollection(Context context, String ctfNo, int errorTimes, CollectionCallback callback) {
        // A null context returns silently without storing the callback. Unlike the compare flows,
        // an empty ctfNo is still accepted here.
        if (context == null) {
            return;
        }

        // Stored before the activity starts, so results the activity reports through the relay
        // methods find this callback.
        this.callback = callback;

        Intent intent = new Intent(context, FaceDetectActivity.class);
        // Operation code 7 selects collection. No app id or group id is passed for this flow.
        intent.putExtra("com.mivaro.imfacedetect.intent.extra.FACE_OPERATION", 7);
        intent.putExtra("com.mivaro.imfacedetect.intent.extra.ERROR_TIMES", errorTimes);
        intent.putExtra("com.mivaro.imfacedetect.intent.extra.CTF_NO", ctfNo);
        intent.putExtra("com.mivaro.imfacedetect.intent.extra.SOURCE", this.source);
        context.startActivity(intent);
    }

    /**
     * 初始化人脸比对界面
     * @param context   用于启动FaceDetectActivity
     * @param ctfNo 身份证号码
     * @param errorTimes 错误次数
     * @param callback 回调函数
     */
    public synchronized void startCompareInGroup(Context context, String ctfNo, int errorTimes, CompareInGroupCallback callback) {
        // Silent return: the given callback is neither stored nor notified.
        if (context == null || TextUtils.isEmpty(ctfNo)) {
            return;
        }

        this.callback = callback;

        Intent intent = new Intent(context, FaceDetectActivity.class);
        // Operation code 5, with error count, app id and group id.
        intent.putExtra("com.mivaro.imfacedetect.intent.extra.FACE_OPERATION", 5);
        intent.putExtra("com.mivaro.imfacedetect.intent.extra.CTF_NO", ctfNo);
        intent.putExtra("com.mivaro.imfacedetect.intent.extra.ERROR_TIMES", errorTimes);
        intent.putExtra("com.mivaro.imfacedetect.intent.extra.APP_ID", this.appId);
        intent.putExtra("com.mivaro.imfacedetect.intent.extra.GROUP_ID", this.groupId);
        intent.putExtra("com.mivaro.imfacedetect.intent.extra.SOURCE", this.source);
        context.startActivity(intent);
    }

    /**
     * 初始化多次人脸比对界面
     * @param context 用于启动FaceDetectActivity
     * @param ctfNo 身份证号码
     * @param callback 回调函数
     */
    public synchronized void startComparesInGroup(Context context, String ctfNo, ComparesInGroupCallback callback) {
        if (context == null || TextUtils.isEmpty(ctfNo)) {
            return;
        }

        this.callback = callback;

        Intent intent = new Intent(context, FaceDetectActivity.class);
        // Operation code 4. Unlike code 5, no error count extra is sent.
        intent.putExtra("com.mivaro.imfacedetect.intent.extra.FACE_OPERATION", 4);
        intent.putExtra("com.mivaro.imfacedetect.intent.extra.CTF_NO", ctfNo);
        intent.putExtra("com.mivaro.imfacedetect.intent.extra.APP_ID", this.appId);
        intent.putExtra("com.mivaro.imfacedetect.intent.extra.GROUP_ID", this.groupId);
        intent.putExtra("com.mivaro.imfacedetect.intent.extra.SOURCE", this.source);
        context.startActivity(intent);
    }

    /**
     * 人脸搜索
     * @param imageBase64 人脸图片
     * @param callback 回调函数
     */
    public synchronized void findPerson(String imageBase64, FindPersonCallback callback) {
        // An empty image returns silently and the callback is never invoked.
        if (TextUtils.isEmpty(imageBase64)) {
            return;
        }

        // The callback goes straight to the runnable rather than the shared field, so it does not
        // displace an activity flow's callback. Only this runnable also gets the main-thread
        // handler.
        ThreadPoolManager.execute(new FindPersonRunnable(callback, this.handler, appId, groupId, imageBase64));
    }

    /**
     * 人脸特征值删除
     * @param personId 人员身份标识
     * @param callback 回调函数
     */
    public synchronized void startUnregister(String personId, UnregisterCallback callback) {
        if (TextUtils.isEmpty(personId)) {
            return;
        }

        // No handler is passed here, unlike findPerson.
        ThreadPoolManager.execute(new UnregisterRunnable(callback, this.appId, this.groupId, personId));
    }

    /**
     * 获取签名
     * @return String
     */
    public synchronized String getSign() {
        // Synchronized, so appId and appSecret are read under the same lock configure holds while
        // writing them.
        return BiologySignAuthUtil.getSign(this.appId, this.appSecret);
    }

    /**
     * Not synchronized. It builds a fresh engine on each call, and the caller keeps the returned
     * engine.
     */
    public ActionLiveEngine initLiveDetection(Context context, long outTime, boolean needFacePositionControl, LiveMotion[] liveMotionArr, ActionLiveListener actionLiveListener) {
        ActionLiveEngine actionLiveEngine = new ActionLiveEngine();
        try {
            // Looked up by reflection, so a missing method or a failed invoke is only logged and
            // setup continues. With debug off, accessibility is not granted, so a non-public
            // method makes invoke throw into that catch.
            Method method = actionLiveEngine.getClass().getDeclaredMethod("setDebugTimeCount", boolean.class);
            method.setAccessible(LogUtils.isDebug());
            method.invoke(actionLiveEngine, LogUtils.isDebug());
        } catch (Exception e) {
            LogUtils.e(TAG, "error:" + e.getMessage(), e);
        }

        // Timeout and face position limits are applied before initActionLive, which receives the
        // motions and listener.
        actionLiveEngine.setOutTime(outTime);
        if (needFacePositionControl) {
            actionLiveEngine.controlFacePosition(0.3f, 0.8f, 0.3f, 0.9f, 0.3f, 0.2f);
        }
        actionLiveEngine.initActionLive(context, liveMotionArr, actionLiveListener);

        LogUtils.d(TAG, "initLiveDetection()");

        return actionLiveEngine;
    }

    public void cameraOpenFail() {
        // Delivered to any BaseCallback, whichever flow stored it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Locks the instance so the read of callback cannot interleave with a start method
                // replacing it.
                synchronized (FaceDetectManager.this) {
                    if (FaceDetectManager.this.callback != null) {
                        FaceDetectManager.this.callback.cameraOpenFail();
                    }
                }
            }
        }, CALLBACK_DELAY_MILLS);
    }

    public void exit() {
        // Same delayed, locked delivery as cameraOpenFail.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (FaceDetectManager.this) {
                    if (FaceDetectManager.this.callback != null) {
                        FaceDetectManager.this.callback.exit();
                    }
                }
            }
        }, CALLBACK_DELAY_MILLS);
    }

    public void submitLog(final String log) {
        // log is captured final and passed unchanged when the runnable runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (FaceDetectManager.this) {
                    if (FaceDetectManager.this.callback != null) {
                        FaceDetectManager.this.callback.submitLog(log);
                    }
                }
            }
        }, CALLBACK_DELAY_MILLS);
    }


    public void collectionFail() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (FaceDetectManager.this) {
                    // The type is checked when the runnable runs, not when it is posted. If
                    // startCompareInGroup replaces the callback within the 100 ms delay, this
                    // failure is dropped.
                    if (FaceDetectManager.this.callback != null && (FaceDetectManager.this.callback instanceof CollectionCallback)) {
                        ((CollectionCallback)FaceDetectManager.this.callback).onCollectionFail();
                    }
                }
            }
        }, CALLBACK_DELAY_MILLS);
    }

    /**
     * The bitmap reference is held by the posted runnable until it runs, then handed to the
     * callback only if it is a CollectionCallback.
     */
    public void collectionSuccess(final Bitmap bitmap) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (FaceDetectManager.this) {
                    if (FaceDetectManager.this.callback != null && (FaceDetectManager.this.callback instanceof CollectionCallback)) {
                        ((CollectionCallback)FaceDetectManager.this.callback).onCollectionSuccess(bitmap);
                    }
                }
            }
        }, CALLBACK_DELAY_MILLS);

    }

    public void compareFail(final int code, final String msg) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (FaceDetectManager.this) {
                    // Code and message are passed as given. A callback of another type makes this
                    // a no-op.
                    if (FaceDetectManager.this.callback != null && (FaceDetectManager.this.callback instanceof CompareInGroupCallback)) {
                        ((CompareInGroupCallback)FaceDetectManager.this.callback).compareFail(code, msg);
                    }
                }
            }
        }, CALLBACK_DELAY_MILLS);

    }

    public void compareInGroup(final CompareInGroupEntity compareInGroupEntity) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (FaceDetectManager.this) {
                    // Goes to compareSuccess only when a CompareInGroupCallback is stored at run
                    // time.
                    if (FaceDetectManager.this.callback != null && (FaceDetectManager.this.callback instanceof CompareInGroupCallback)) {
                        ((CompareInGroupCallback)FaceDetectManager.this.callback).compareSuccess(compareInGroupEntity);
                    }
                }
            }
        }, CALLBACK_DELAY_MILLS);
    }

    public void comparesInGroup(final ComparesInGroupEntity comparesInGroupEntity) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (FaceDetectManager.this) {
                    // Needs a ComparesInGroupCallback, the type stored by startComparesInGroup.
                    // Any other stored callback drops the entity.
                    if (FaceDetectManager.this.callback != null && (FaceDetectManager.this.callback instanceof ComparesInGroupCallback)) {
                        ((ComparesInGroupCallback)FaceDetectManager.this.callback).comparesSuccess(comparesInGroupEntity);
                    }
                }
            }
        }, CALLBACK_DELAY_MILLS);
    }

}
