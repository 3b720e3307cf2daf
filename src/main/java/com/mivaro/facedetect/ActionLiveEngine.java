/*
 * Runs an action-based liveness check in which the user performs a sequence of motions, fed one
 * camera frame at a time to FaceDetectAlgorithm. initActionLive checks the license, has the
 * inherited initFaceResource copy the model files on a TaskExecutor task, then starts the face
 * engine and the action engine with the scale and face-position settings stored beforehand,
 * reporting the code through onInitStatus. Each actionLiveDetect call tests the motion at index
 * status; a pass advances to the next motion, while failing frames are checked against a
 * per-motion timeout and produce throttled status warnings. After the last motion the result
 * bitmap is delivered and later frames are ignored until resetStatus, and unInitActionLive
 * releases both engines.
 */
package com.mivaro.facedetect;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.mivaro.facedetect.entry.FaceParam;
import com.mivaro.facedetect.entry.LiveMotion;
import com.mivaro.facedetect.utils.ActionLiveListener;
import com.mivaro.facedetect.utils.ErrorCode;
import com.mivaro.facedetect.utils.FaceDetectConstant;
import com.mivaro.facedetect.utils.LogUtils;
import com.mivaro.snfcsdk.FaceDetectAlgorithm;

import java.util.Objects;

@Keep
public class ActionLiveEngine extends FaceModelInitializer {

    // 初始化状态码，0 为成功，1012 为未初始化
    private int initActionLive = ErrorCode.INIT_ERROR_NO_INIT;
    /**
     * Milliseconds in one second; builds the 10 s default for outTime and the 1 s spacing between
     * status warnings.
     */
    private static final int MILLISECOND = 1000;
    /**
     * Assigned at the start of initActionLive; actionLiveDetect only reaches its listener calls
     * after initialization returned 0, so it is set by then.
     */
    private ActionLiveListener liveListener;
    // 动作检测步骤，从 0 开始
    private int status = 0;
    // 当前检测的动作
    private LiveMotion tmpMotion = null;
    // 活体检测完成，不再继续检测
    private boolean liveSuccess = false;
    // 动作时间流逝多久后需要重新检测
    private long outTime = 10 * MILLISECOND;
    // 是否控制人脸位置，默认不开启
    private boolean supportFacePosition = false;
    // 设置面部框占所占图像大小的比例
    private float smallScale = 0.3F;
    // 设置面部框占所占图像大小的比例
    private float biggerScale = 0.8F;
    // 面部中心点Y的坐标相比图像顶部Y坐标的大小限制
    private float topScale = 0.1F;
    // 面部中心点Y的坐标为图像Y坐标的多少以内
    private float bottomScale = 0.9F;
    // 面部中心点X的坐标为图像X坐标的多少以内
    private float leftScale = 0.3F;
    // 面部中心点X的坐标为图像X坐标的多少以内
    private float rightScale = 0.3F;
    // 检验时间是否超时
    private boolean timeIsOut = false;
    // 打开算法耗时日志开关，默认关闭
    private boolean openDebugTimeCount = false;
    // 需要依次检测的动作序列
    private LiveMotion[] motions = {LiveMotion.SHAKE, LiveMotion.NOD, LiveMotion.EYE_BLINK, LiveMotion.MOUTH_OPEN};
    // 图像缩放比例，在初始化时传给算法
    private float scale = 0.5f;
    // 初始化状态
    private boolean initializing = false;
    // 被检测活体动作开始检测时间
    private long startTime = System.currentTimeMillis();
    // 二级错误码不重复打印告警
    private int currentStatusCode = 0;
    // 二级错误码开始时间，1秒输出1条告警
    private long startStatusTime = System.currentTimeMillis();

    public ActionLiveEngine() {
    }


    /**
     * 开启动作活体检测时间打印
     *
     * @param openDebugTimeCount true 开启，false 关闭
     */
    @Keep
    private void setDebugTimeCount(boolean openDebugTimeCount) {
        // Only read inside initActionLive's callback, so it must be set before initialization to
        // reach the algorithm.
        this.openDebugTimeCount = openDebugTimeCount;
    }

    /**
     * 设置动作活体算法检验
     * 检测过程中请勿修改图像尺寸，否这可能无法得到正常的检测结果
     *
     * @param data        图像数据
     * @param width       图像宽度
     * @param height      图像高度
     * @param orientation 头像方向
     */
    @Keep
    public synchronized void actionLiveDetect(@NonNull byte[] data, int width, int height, int orientation) {
        // The checks run in this order: a finished check returns silently, a timed-out one logs
        // and returns, and an uninitialized engine logs and returns.
        if (liveSuccess) {
            return;
        }
        if (timeIsOut) {
            LogUtils.e("live action detect time out,please reset status.");
            return;
        }
        if (initActionLive != 0) {
            LogUtils.e("action live engine is not init.");
            return;
        }
        LiveMotion motion = null;
        // A null array or a status past the end leaves motion null, which is reported below
        // instead of indexing out of range.
        if (motions != null && motions.length > status) {
            motion = motions[status];
        }
        /*
         * 活体计数大于活体动作个数，返回异常错误码
         */
        if (null == motion) {
            // Reported with a fixed code and no state change, so every later frame repeats this
            // error until resetStatus.
            liveListener.onError(1021);
            return;
        }
        // Runs once per motion: the listener is told which motion to perform and the per-motion
        // timer restarts, so each motion gets the full outTime.
        if (motion != tmpMotion) {
            liveListener.onActionUpdate(motion);
            tmpMotion = motion;
            startTime = System.currentTimeMillis();
        }
        // A return of 0 means this frame completed the current motion; the next frame then tests
        // the next motion in the array.
        if (FaceDetectAlgorithm.actionLiveDetect(data, width, height, orientation, motion.value()) == 0) {
            status ++;
        } else {
            // time out
            if (System.currentTimeMillis() - startTime > outTime) {
                timeIsOut = true;
                liveListener.onError(FaceDetectAlgorithm.liveErrorCode());
            }
            // A changed status code is reported only if more than 1 s has passed since the last
            // report; a throttled code is not recorded, so it is sent on a later frame if it
            // persists. Example: code A reported at 0 ms, code B at 500 ms is dropped, code B at
            // 1200 ms is reported.
            int tmp = FaceDetectAlgorithm.getStatusCode();
            if (tmp != currentStatusCode) {
                long present = System.currentTimeMillis();
                if (present - startStatusTime > MILLISECOND) {
                    currentStatusCode = tmp;
                    liveListener.onStatusError(currentStatusCode);
                    startStatusTime = present;
                }
            }
        }
        // Checked in the same call as the increment, so the frame that completes the last motion
        // delivers the result at once; liveSuccess is set even when the bitmap is null, which
        // stops further detection.
        if (motions.length == status) {
            Bitmap bitmap = FaceDetectAlgorithm.actionLiveResult();
            if (bitmap == null) {
                liveListener.onError(1022);
            } else {
                liveListener.onSuccess(bitmap);
            }
            liveSuccess = true;
        }
    }

    /**
     * 开启/关闭控制人脸位置
     *
     * @param supportFacePosition true 开启 false 关闭
     * @return
     */
    @Keep
    public ActionLiveEngine controlFacePosition(boolean supportFacePosition) {
        // Only stored here; the flag reaches the algorithm when initActionLive's callback runs.
        this.supportFacePosition = supportFacePosition;
        return this;
    }

    /**
     * 初始化动作活体检测参数
     * <p>
     *
     * @param context
     * @param motions  业务测需要要检验的动作；
     *                 如果为null或为空，则使用默认动作序列
     * @param listener
     */
    @Keep
    public void initActionLive(Context context, LiveMotion[] motions, ActionLiveListener listener) {
        // The listener is stored before the license check, so even a rejected initialization
        // reports through it.
        Objects.requireNonNull(listener, "ActionLiveListener is null.");
        this.liveListener = listener;
        int licenseStatus = SdkLicense.getInstance().initStatus();
        if (licenseStatus != 0) {
            LogUtils.e("Action Live License check fail,fail code:" + licenseStatus);
            liveListener.onInitStatus(licenseStatus);
            return;
        }
        // Guards against a second call while the asynchronous model copy is running; changing
        // parameters on a live engine requires unInitActionLive first.
        if (initializing) {
            LogUtils.w("action live engine initializing, please initial it again.");
            return;
        }
        if (initActionLive == 0) {
            LogUtils.w("action live engine has been initial,don't init it again.If you need change param,please release engine first.");
            return;
        }
        initializing = true;
        // A null or empty array keeps the current sequence, either the default four motions or one
        // set by an earlier initialization.
        if (motions != null && motions.length > 0) {
            this.motions = motions;
        }
        FaceParam param = new FaceParam();
        // 106 key points makes initFaceResource also copy the key-point model, and passing
        // supportAction true adds the action model.
        param.keyPoints = 106;
        param.optimalAngleScore = 1;
        // The lambda runs inside the task handed to TaskExecutor, so onInitStatus is called from
        // there rather than from this method.
        initFaceResource(context, param, true, (success -> {
            if (success) {
                // The face engine must start first; on failure its code is reported and the action
                // engine is never started.
                initActionLive = FaceDetectAlgorithm.initFaceEngine(param);
                if (initActionLive != 0) {
                    LogUtils.e("face detect engine init fail.");
                    initializing = false;
                    liveListener.onInitStatus(initActionLive);
                    return;
                }
                // The action engine receives the model directory and the scale stored by setScale;
                // if it fails, the face engine is released and the nonzero code keeps
                // actionLiveDetect blocked.
                initActionLive = FaceDetectAlgorithm.initActionLive(FaceDetectConstant.ACTION_LIVE_MODEL_PATH, scale);
                if (initActionLive != 0) {
                    FaceDetectAlgorithm.releaseFaceEngine();
                }
                FaceDetectAlgorithm.controlFacePosition(supportFacePosition, smallScale, biggerScale, topScale, bottomScale, leftScale, rightScale);
                FaceDetectAlgorithm.setDebugTimeCount(openDebugTimeCount);
            } else {
                // Model copy failure is mapped to the file-write error code.
                initActionLive = ErrorCode.INIT_ERROR_FILE_WRITE;
            }
            // Cleared before the listener runs, so onInitStatus may call unInitActionLive or
            // initActionLive without being refused.
            initializing = false;
            liveListener.onInitStatus(initActionLive);
        }));
    }

    /**
     * 重置当前检测状态
     */
    @Keep
    public void resetStatus() {
        // Clears progress and the timeout but keeps listener, motions and settings; a null
        // tmpMotion makes the next frame re-announce the first motion and restart its timer.
        status = 0;
        tmpMotion = null;
        liveSuccess = false;
        timeIsOut = false;
        if (initActionLive == 0) {
            FaceDetectAlgorithm.resetLiveStatus();
        }
    }

    /**
     * 设置动作活体检测算法超时时间
     * <p>
     * 活体检测过程中每个动作的检测超时时间，单位为毫秒数
     *
     * @param time
     * @return
     */
    @Keep
    public ActionLiveEngine setOutTime(long time) {
        // Read on every failing frame, so a new value takes effect during a running check.
        this.outTime = time;
        return this;
    }

    /**
     * 图像缩放比例
     * <p>
     * 在初始化动作活体检测时传给算法
     *
     * @param scale 缩放比例，范围应在 0~1 之前
     * @return
     */
    @Keep
    public ActionLiveEngine setScale(float scale) {
        // Only passed to the algorithm in initActionLive, so a change after initialization needs a
        // release and a new initialization.
        this.scale = scale;
        return this;
    }

    /**
     * 销毁动作活体检测引擎
     * 与 {@link #initActionLive} 方法对应使用
     * <p>
     * 建议在不再使用引擎前，调用此方法销毁算法，以释放内存
     */
    @Keep
    public synchronized void unInitActionLive() {
        // Release is refused while the asynchronous initialization is running; onInitStatus is the
        // first point where it succeeds.
        if (initializing) {
            LogUtils.e("Action engine initialization isn't complete.You can release engine in ActionLiveListener#onInitStatus method.");
            return;
        }
        // Native release happens only when both engines started; the reset code afterwards makes
        // actionLiveDetect return early and lets initActionLive run again.
        if (initActionLive == 0) {
            FaceDetectAlgorithm.releaseFaceEngine();
            FaceDetectAlgorithm.releaseActionLive();
        }
        status = 0;
        tmpMotion = null;
        liveSuccess = false;
        initActionLive = ErrorCode.INIT_ERROR_NO_INIT;
    }

    /**
     * 人脸位置控制方法的简化版本，见 {@link #controlFacePosition(boolean, float, float, float, float, float, float)}
     * 默认调用支持人脸位置检验
     *
     * @param smallScale   设置面部框占所占图像大小的比例（面部短边）
     * @param biggerScale  设置面部框占所占图像大小的比例（面部长边）
     * @param topScale     面部中心点Y的坐标相比图像顶部Y坐标的大小限制，该值应大于0
     * @param bottomScale  面部中心点Y的坐标为图像Y坐标的多少以内，该值应正常在0.5~1之间
     * @param leftScale    面部中心点X的坐标为图像X坐标的多少以内，该值应正常在0~0.5之间
     * @param rightScale   面部中心点X的坐标为图像X坐标的多少以内，该值应正常在0~0.5之间
     */
    @Keep
    public ActionLiveEngine controlFacePosition(float smallScale, float biggerScale, float topScale,
                                                float bottomScale, float leftScale, float rightScale) {
        // Same as the full overload with position control switched on.
        return controlFacePosition(true, smallScale, biggerScale, topScale, bottomScale, leftScale, rightScale);
    }

    /**
     * 设置人脸位置控制参数
     * <p>
     * 参数在 {@link #initActionLive} 时传给算法，需在其之前调用才生效
     *
     * @param smallScale   设置面部框占所占图像大小的比例（面部短边）
     * @param biggerScale  设置面部框占所占图像大小的比例（面部长边）
     * @param topScale     面部中心点Y的坐标相比图像顶部Y坐标的大小限制，该值应大于0
     * @param bottomScale  面部中心点Y的坐标为图像Y坐标的多少以内，该值应正常在0.5~1之间
     * @param leftScale    面部中心点X的坐标为图像X坐标的多少以内，该值应正常在0~0.5之间
     * @param rightScale   面部中心点X的坐标为图像X坐标的多少以内，该值应正常在0~0.5之间
     * @return
     */
    @Keep
    public ActionLiveEngine controlFacePosition(boolean support, float smallScale, float biggerScale, float topScale,
                                                float bottomScale, float leftScale, float rightScale) {
        // Values are stored only and pushed to the algorithm during initActionLive, so they must
        // be set before it.
        this.supportFacePosition = support;
        this.smallScale = smallScale;
        this.biggerScale = biggerScale;
        this.topScale = topScale;
        this.bottomScale = bottomScale;
        this.leftScale = leftScale;
        this.rightScale = rightScale;
        return this;
    }


    /**
     * 设置动作活体算法检验
     * 检测过程中请勿修改图像尺寸，否这可能无法得到正常的检测结果
     *
     * @param data      图像数据
     * @param width     图像宽度
     * @param height    图像高度
     */
    @Keep
    public void actionLiveDetect(@NonNull byte[] data, int width, int height) {
        // Uses orientation 0.
        actionLiveDetect(data, width, height, 0);
    }

}
