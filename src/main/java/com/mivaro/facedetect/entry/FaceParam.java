/*
 * Holds face detection settings as mutable public fields. The full constructor fills every public
 * field, and the no-argument constructor keeps the declared defaults. The three model paths are
 * private and always start from FaceDetectConstant paths.
 */
package com.mivaro.facedetect.entry;

import com.mivaro.facedetect.utils.FaceDetectConstant;

/**
 * Description : 人脸参数
 */
public class FaceParam {

    //初始化：多张人脸策略
    public int optimalAngleScore = 0;
    public int optimalBrightScore = 0;
    public int optimalClarityScore = 0;
    //多脸检测策略优先级
    public int maxFaceCount = 1;

    //初始化：置信度
    //最小人脸
    public int minFacePixel = 60;
    //人脸和检测框的缩放比例
    public float faceRectScale = 1f;
    //是否支持颜值
    public boolean supportBeauty= false;

    //初始化：指定模型
    //人脸检测模型
    private String faceModelPath = FaceDetectConstant.FACE_DETECT_MODEL_PATH;
    //关键点对齐模型
    private String alignModelPath = FaceDetectConstant.KEY_POINT_ALIGN_MODEL_PATH;
    //性别模型
    private String genderModelPath = FaceDetectConstant.GENDER_MODEL_PATH;
    //关键点数量
    public int keyPoints = 5;


    /**
     * Parameters map in order onto the public fields; the model paths are not taken here and keep
     * their constant defaults.
     */
    public FaceParam(int calculate_optimal_angle_score, int calculate_bright_score, int calculate_clarity_score, int max_faces_count,
                     int min_face_pixel, float face_rect_scale,int keyPoints,boolean supportBeauty) {
        this.optimalAngleScore = calculate_optimal_angle_score;
        this.optimalBrightScore = calculate_bright_score;
        this.optimalClarityScore = calculate_clarity_score;
        this.maxFaceCount = max_faces_count;
        this.minFacePixel = min_face_pixel;
        this.faceRectScale = face_rect_scale;
        this.keyPoints = keyPoints;
        this.supportBeauty = supportBeauty;
    }

    /**
     * Keeps every default: maxFaceCount 1, minFacePixel 60, faceRectScale 1, keyPoints 5,
     * supportBeauty false, all scores 0.
     */
    public FaceParam() {
    }
}
