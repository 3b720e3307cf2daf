/*
 * Copies the model files bundled in the app's assets into on-device directories before the native
 * engines load them, and reports whether every required model was written. initFaceResource first
 * runs checkVersion on the calling thread, which wipes the model directory and stored checksums
 * when the stored SDK version differs. It then runs a TaskExecutor task that copies the
 * face-detect model and, depending on param and supportAction, the key-point, gender and action
 * models, then answers through ModelInitCallback. Success flags persist in the instance and
 * per-file MD5s persist in SharedPreferences, so models and files already written are skipped on
 * later calls.
 */
package com.mivaro.facedetect;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivaro.facedetect.entry.FaceParam;
import com.mivaro.facedetect.utils.FaceDetectConstant;
import com.mivaro.facedetect.utils.FileUtils;
import com.mivaro.facedetect.utils.LogUtils;
import com.mivaro.facedetect.utils.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FaceModelInitializer {

    /**
     * Holds the version key and each model file's MD5 keyed by bare file name; assigned in
     * checkVersion, which must run before writeModelFile uses it.
     */
    private SharedPreferences spUtils;
    /**
     * Only ever set to a result, never cleared; a true flag makes initFaceResource skip that model
     * on later calls.
     */
    private boolean writeFaceDetectSuccess = false,
            writeActionLiveSuccess = false,
            writeKeyPointSuccess = false,
            writeGenderSuccess = false;
    /**
     * Overwritten on each initFaceResource call from its param, so checkAllModel checks only the
     * models the latest request needed.
     */
    private boolean support106Points = false;
    private boolean supportGender = false;
    private SharedPreferences.Editor edit;

    /**
     * Example: keyPoints 106, supportAction true and gender off require the face-detect, key-point
     * and action models, and the gender flag is ignored.
     */
    private boolean checkAllModel(boolean supportAction) {
        if (!writeFaceDetectSuccess) {
            return false;
        }
        if (support106Points && !writeKeyPointSuccess) {
            return false;
        }
        if (supportAction && !writeActionLiveSuccess) {
            return false;
        }
        if (supportGender && !writeGenderSuccess) {
            return false;
        }
        return true;
    }

    /**
     * 校验存储的版本信息是否一致
     */
    private void checkVersion(Context context){
        LogUtils.d("the sdk version name:" + "1.1.2.03-SNAPSHOT");
        LogUtils.w("Warning! this sdk isn't official version.");
        spUtils = context.getSharedPreferences("SP_FACE_ENGINE", Context.MODE_PRIVATE);
        edit = spUtils.edit();
        // A mismatch, including -1 on first run, deletes every model file and clears all stored
        // MD5s so each file is copied again; the apply below commits the clear and the new version
        // together.
        if (11203 != spUtils.getInt("face_detect_sdk_version",-1)) {
            FileUtils.deleteAllInDir(FaceDetectConstant.MODEL_PATH);
            edit.clear();
        }
        edit.putInt("face_detect_sdk_version",11203).apply();
    }

    /**
     * 写入活体算法模型文件
     *
     * @return 返回所有模型文件是否写入成功
     */
    private boolean writeActionLiveModel(Context context) throws IOException {
        return writeModelFile(context, FaceDetectConstant.ACTION_LIVE_MODEL_PATH, "models/alive_model");
    }

    /**
     * 写入人脸检测算法模型文件
     *
     * @return 返回所有模型文件是否写入成功
     */
    private boolean writeFaceDetectModel(Context context) throws IOException {
        return writeModelFile(context, FaceDetectConstant.FACE_DETECT_MODEL_PATH, "models/mtcnn_model");
    }

    private boolean writeGenderModel(Context context) throws IOException {
        return writeModelFile(context, FaceDetectConstant.GENDER_MODEL_PATH, "models/gender_model");
    }

    /**
     * 写入对齐算法模型文件
     *
     * @return 返回所有模型文件是否写入成功
     */
    private boolean writeKeyPointModel(Context context) throws IOException {
        return writeModelFile(context, FaceDetectConstant.KEY_POINT_ALIGN_MODEL_PATH, "models/align_model");
    }

    /**
     * 写入算法模型文件
     *
     * @param writePath 文件写入的目标路径
     * @param assetPath 文件在asset中的路径
     * @return 返回所有模型文件是否写入成功
     */
    private boolean writeModelFile(Context context, String writePath, String assetPath) throws IOException {
        // Creation failure, for example a plain file with the same name, returns false before any
        // asset is read.
        File writeDir = new File(writePath);
        boolean isSuccess = FileUtils.createOrExistsDir(writeDir);
        if (!isSuccess) {
            LogUtils.e("model file write fail.please check write Permission or exist file with the same name:" + writePath + ".");
            return false;
        }
        String[] files = context.getAssets().list(assetPath);
        // A missing or empty asset directory counts as failure rather than an empty success.
        if (files == null || files.length == 0) {
            return false;
        }
        int successCount = 0;
        for (String modelFile : files) {
            File file = new File(writeDir, modelFile);
            // An existing file is kept only when non-empty and its MD5 matches the stored one; the
            // "-1" default forces a copy when nothing is stored.
            if (file.isFile() && file.length() > 0
                    && FileUtils.getFileMD5ToString(file).equals(spUtils.getString(modelFile,"-1"))) {
                successCount++;
            } else {
                InputStream inputStream = context.getAssets().open(assetPath + "/" + modelFile);
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        // Streams are copied in 1 KB chunks; both streams close in finally blocks,
                        // and any IOException propagates to initFaceResource's catch, which
                        // reports false.
                        byte[] bytes = new byte[1024];
                        int len;
                        while ((len = inputStream.read(bytes)) != -1) {
                            fos.write(bytes, 0, len);
                        }
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                } finally {
                    inputStream.close();
                }
                LogUtils.d("write file " + modelFile + " success!");
                successCount ++;
                // The MD5 of the written file is saved so the next call can skip it; all edits are
                // committed once by the apply after the loop.
                edit.putString(modelFile,FileUtils.getFileMD5ToString(file));
            }
        }
        edit.apply();
        return successCount == files.length;
    }

    public void initFaceResource(Context context, FaceParam param, boolean supportAction, ModelInitCallback callback) {
        checkVersion(context);
        TaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!writeFaceDetectSuccess) {
                        writeFaceDetectSuccess = writeFaceDetectModel(context);
                    }
                    support106Points = param.keyPoints == 106;
                    if (support106Points && !writeKeyPointSuccess) {
                        writeKeyPointSuccess = writeKeyPointModel(context);
                    }
                    supportGender = param.supportBeauty;
                    if (supportGender && !writeGenderSuccess) {
                        writeGenderSuccess = writeGenderModel(context);
                    }
                    if (supportAction && !writeActionLiveSuccess) {
                        writeActionLiveSuccess = writeActionLiveModel(context);
                    }
                    if (null != callback) {
                        callback.onResult(checkAllModel(supportAction));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (null != callback) {
                        callback.onResult(false);
                    }
                }
            }
        });
    }

    /**
     * Receives the overall result from inside the background task, true only when every required
     * model was written.
     */
    public interface ModelInitCallback {
        void onResult(boolean initSuccess);
    }
}
