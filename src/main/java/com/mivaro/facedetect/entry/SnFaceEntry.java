/*
 * Carries one detected face as public fields: its rect in the image, the angle, light and blur
 * scores with their raw angle and light arrays, key points, age, gender and beauty.
 */
package com.mivaro.facedetect.entry;

import android.graphics.Rect;

import java.util.Arrays;

public class SnFaceEntry {
    //人脸在图片中的位置
    public Rect rect;
    //通用人脸三维旋转角度打分
    public float angleScore;
    //人脸光照质量
    public float brightScore;
    //人脸模糊打分
    public float clarityScore;
    //通用人脸三维旋转角度
    public float[] angle;
    //人脸光照
    public float[] bright;
    //关键点
    public float[] keyPoints;
    //年龄
    public int age;
    //性别
    public float gender;
    //颜值
    public float beauty;

    @Override
    public String toString() {
        // Calls rect.toString() first, so a null rect throws NullPointerException, while null
        // arrays print as "null" through Arrays.toString.
        return "" + rect.toString()
                + ", calculate_angle_score:" + angleScore
                + ", brightScore:" + brightScore
                + ", clarityScore:" + clarityScore
                + ", angle:" + Arrays.toString(angle)
                + ", bright:" + Arrays.toString(bright)
                + ", keyPoints:" + Arrays.toString(keyPoints)
                + ", age:" + age
                + ", gender:" + gender
                + ", beauty:" + beauty;
    }

    public SnFaceEntry() {
    }

    /**
     * Stores the rect and arrays by reference, so later changes the caller makes to them show
     * through this entry.
     */
    public SnFaceEntry(Rect rect, float angleScore, float brightScore, float clarityScore, float[] angle, float[] bright, float[] keyPoints, int age, float gender, float beauty) {
        this.rect = rect;
        this.angleScore = angleScore;
        this.brightScore = brightScore;
        this.clarityScore = clarityScore;
        this.angle = angle;
        this.bright = bright;
        this.keyPoints = keyPoints;
        this.age = age;
        this.gender = gender;
        this.beauty = beauty;
    }
}
