package com.mivaro.facedetect.utils;

import android.os.Environment;

/**
 * Where the engine's model and license files are written on the device. Each model directory
 * ends with a separator so file names can be appended to it.
 */
public class FaceDetectConstant {

    /**
     * Root folder of the face SDK on external storage.
     */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/SnFaceDetect/";

    /**
     * Every model folder lies under here, so clearing it removes all copied models.
     */
    public static final String MODEL_PATH = ROOT_PATH + "models/";

    public static final String FACE_DETECT_MODEL_PATH = MODEL_PATH + "mtcnn_model/";

    public static final String KEY_POINT_ALIGN_MODEL_PATH = MODEL_PATH + "align_model/";

    public static final String GENDER_MODEL_PATH = MODEL_PATH + "gender_model/";

    public static final String ACTION_LIVE_MODEL_PATH = MODEL_PATH + "alive_model/";

    /**
     * Folder handed to the native license check, which keeps its activation there.
     */
    public static final String LICENSE_PATH = ROOT_PATH + "license/";
}
