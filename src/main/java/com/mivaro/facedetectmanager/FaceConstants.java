/*
 * Holds the shared constants of the face-detection manager: intent extra keys, operation codes,
 * result message codes, log type, node and error codes, caller-facing error codes and string keys.
 * Most of the extra keys are built from one package prefix, so that prefix fixes their final
 * values. Each numeric family is numbered on its own, and some of them reuse the same values.
 */
package com.mivaro.facedetectmanager;

public class FaceConstants {

    /**
     * Every EXTRA_ key below is this prefix plus a suffix. For example, EXTRA_CTF_NO becomes this
     * prefix followed by ".intent.extra.CTF_NO", so changing the prefix renames every extra at
     * once.
     */
    public static final String PACKAGE_NAME = "com.mivaro.imfacedetect";

    public static final String EXTRA_FACE_OPERATION = PACKAGE_NAME + ".intent.extra.FACE_OPERATION";

    public static final String EXTRA_CTF_NO = PACKAGE_NAME + ".intent.extra.CTF_NO";

    public static final String EXTRA_GROUP_ID = PACKAGE_NAME + ".intent.extra.GROUP_ID";

    public static final String EXTRA_SOURCE = PACKAGE_NAME + ".intent.extra.SOURCE";

    public static final String EXTRA_ERROR_TIMES = PACKAGE_NAME + ".intent.extra.ERROR_TIMES";


    public static final String EXTRA_APP_ID = PACKAGE_NAME + ".intent.extra.APP_ID";

    public static final String EXTRA_APP_KEY = PACKAGE_NAME + ".intent.extra.APP_KEY";

    /**
     * Unlike the extras above, these keys carry no package prefix and are used exactly as written.
     */
    public static final String KEY_VERSION_FACE_DETECT_CONFIG = "version_face_detect_config";

    public static final String KEY_FACE_DETECT_CONFIG = "face_detect_config";

    public static final String SHARED_PREFERENCES_NAME = "com_mivaro_facedetect_shared_perferences";

    /**
     * -1 marks no valid operation. The valid operation codes run from 1 to 7 without gaps.
     */
    public static final int OPERATION_FACE_INVALID = -1;

    //注册照人脸
    public static final int OPERATION_FACE_REGISTER = 1;

    //取消人脸注册
    public static final int OPERATION_FACE_UNREGISTER = 2;

    //查询人脸
    public static final int OPERATION_FACE_QUERY = 3;

    //群组内搜索同一个人的人脸
    public static final int OPERATION_FACE_COMPARES_IN_GROUP = 4;

    //群组内判断两张人脸是否是同一个人
    public static final int OPERATION_FACE_COMPARE_IN_GROUP = 5;

    // 替换已经注册的人脸
    public static final int OPERATION_FACE_UPDATE = 6;
    /**
     * Takes the next free operation value, 7, after update.
     */
    public static final int OPERATION_GET_FACE_DATA = 7;

    /**
     * Message codes start at 1000 and mostly pair success and fail on consecutive values. 1010 is
     * skipped, so compare-in-group success is 1011.
     */
    public static final int MSG_CODE_REGISTER_SUCCESS = 1000;

    public static final int MSG_CODE_REGISTER_FAIL = 1001;

    public static final int MSG_CODE_UNREGISTER_SUCCESS = 1002;

    public static final int MSG_CODE_UNREGISTER_FAIL = 1003;

    public static final int MSG_CODE_FINDPERSON_SUCCESS = 1004;

    public static final int MSG_CODE_FINDPERSON_FAIL = 1005;

    public static final int MSG_CODE_COMPARES_IN_GROUP_SUCCESS = 1006;

    public static final int MSG_CODE_COMPARES_IN_GROUP_FAIL = 1007;

    public static final int MSG_CODE_UPDATE_SUCCESS = 1008;

    public static final int MSG_CODE_UPDATE_FAIL = 1009;

    public static final int MSG_CODE_COMPARE_IN_GROUP_SUCCESS = 1011;

    public static final int MSG_CODE_COMPARE_IN_GROUP_FAIL = 1012;

    /**
     * From 1013 on, the codes are single outcomes, apart from the recognize pair 1015 and 1016.
     */
    public static final int MSG_CODE_LESS_THAN_MIN_CONFIDENCE_VALUE = 1013;

    public static final int MSG_CODE_GET_FACE_DETECT_CONFIG_RESULT = 1014;

    public static final int MSG_CODE_RECOGNIZE_SUCCESS = 1015;

    public static final int MSG_CODE_RECOGNIZE_FAIL = 1016;

    /**
     * Log types use the values 1, 7 and 9, which are not contiguous.
     */
    public static final int LOG_TYPE_FACE = 1;

    public static final int LOG_TYPE_FACE_LOGIN = 7;


    public static final int LOG_TYPE_FACE_TIME_COST = 9;

    /**
     * Log nodes run from 0 to 4 in the order camera, face detect, live check, compare, register or
     * update.
     */
    public static final int LOG_NODE_CAMERA = 0;

    public static final int LOG_NODE_FACE_DETECT = 1;

    public static final int LOG_NODE_LIVE_CHECK = 2;

    public static final int LOG_NODE_COMPARE = 3;


    public static final int LOG_NODE_REGISTER_UPDATE = 4;


    /**
     * These values, 1001 to 1005, repeat MSG_CODE values 1001 to 1005. A bare number therefore
     * cannot tell the two families apart, and only the context shows which one is meant.
     */
    public static final int LOG_ERROR_CODE_LIVE_CHECK_FAIL = 1001;

    public static final int LOG_ERROR_CODE_OPEN_CAMERA_FAIL = 1002;

    public static final int LOG_ERROR_CODE_LESS_THAN_MIN_CONFIDENCE_VALUE = 1003;

    public static final int LOG_ERROR_CODE_LOAD_MODEL_FAIL = 1004;

    public static final int LOG_ERROR_CODE_FACE_DETECT_FAIL = 1005;

    /**
     * 没有满足条件的照片，如模糊、角度等
     */
    public static final int ERROR_CODE_LESS_THAN_STANDARD = 1;

    /**
     * 没有人脸登录,需要先进行人脸注册才能使用人脸功能
     */
    public static final int ERROR_CODE_NEED_REGISTER = 2;

    /**
     * 人脸比对未通过，没有查到人员或置信度小于最小可查阈值
     */
    public static final int ERROR_CODE_FAIL = 3;

    /**
     * 相机打开失败
     */
    public static final int ERROR_CODE_CAMERA_OPEN_FAIL = 4;

    /**
     * Caller-facing error codes run from 1 to 5, and 5 stands for a time-out.
     */
    public static final int ERROR_CODE_TIME_OUT = 5;


    /**
     * These four keys are unprefixed strings like the config keys above. Each one must stay
     * distinct so that the four entries do not collide.
     */
    public static final String KEY_FACE_DETECT_MINI_CONFIDENCE = "face_detect_bright_mini_confidence";

    public static final String KEY_FACE_DETECT_BRIGHT_SCORE = "face_detect_bright_score";

    public static final String KEY_FACE_DETECT_CLARITY_SCORE = "face_detect_clarity_score";

    public static final String KEY_FACE_DETECT_ANGLE_SCORE = "face_detect_angle_score";

}
