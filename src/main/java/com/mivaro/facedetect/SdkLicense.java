/*
 * Holds the process-wide result of SDK activation, shared through one instance that getInstance
 * returns. initLicense has FaceDetectAlgorithm verify the appId and appKey on a TaskExecutor task
 * and stores the returned code, and the engines read initStatus before initializing, refusing to
 * go on unless it is 0. Once a check has succeeded, further initLicense calls answer at once
 * without checking again.
 */
package com.mivaro.facedetect;

import androidx.annotation.Keep;

import com.mivaro.facedetect.utils.ErrorCode;
import com.mivaro.facedetect.utils.FaceDetectConstant;
import com.mivaro.facedetect.utils.FileUtils;
import com.mivaro.facedetect.utils.LogUtils;
import com.mivaro.facedetect.utils.TaskExecutor;
import com.mivaro.snfcsdk.FaceDetectAlgorithm;

import java.io.File;
import java.util.Objects;

@Keep
public class SdkLicense {

    // Not verified until initLicense has had the engine check it.
    private int initStatus = ErrorCode.LICENSE_LICENSE_NOT_INIT;

    /**
     * The instance is created when this holder class first initializes, which the JVM does once
     * and without races.
     */
    public static final class SdkLicenseHolder {
        private static final SdkLicense license = new SdkLicense();

        public static SdkLicense getLicense() {
            return license;
        }
    }

    /**
     * 激活SDK
     *
     * @param appId    授权 appId <br/>
     * @param appKey   授权 appKey <br/>
     * @param listener 激活结果返回
     */
    @Keep
    public void initLicense(String appId, String appKey, SdkLicenseListener listener){
        Objects.requireNonNull(listener, "SdkLicenseListener is null.");
        // Any nonzero status, a failure or no check yet, triggers a new verification.
        if (initStatus == 0) {
            LogUtils.d("sdk license has been verify.");
            listener.onResponse(initStatus);
            return;
        }
        TaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                String path = FaceDetectConstant.LICENSE_PATH;
                // The license directory is created before the check; its result is not checked.
                FileUtils.createOrExistsDir(new File(path));
                int status = FaceDetectAlgorithm.initLicense(appId, appKey, path);
                // Stored before the listener is called, so the listener sees the same code through
                // initStatus.
                initStatus = status;
                LogUtils.d("license status: " + status);
                listener.onResponse(status);
            }
        });
    }

    /**
     * FaceSDK当前激活码验证状态码
     *
     * @return 状态码，0 为成功
     */
    @Keep
    public int initStatus() {
        return initStatus;
    }


    /**
     * 获取授权实例
     *
     * @return 授权单例
     */
    @Keep
    public static SdkLicense getInstance(){
        return SdkLicenseHolder.getLicense();
    }

    /**
     * 异步获取认证(激活码)结果
     */
    @Keep
    public interface SdkLicenseListener {
        /**
         * 错误码
         * @param status 状态码，0 为成功
         */
        @Keep
        void onResponse(int status);
    }
}
