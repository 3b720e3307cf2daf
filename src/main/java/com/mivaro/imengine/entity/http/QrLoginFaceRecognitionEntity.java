/*
 * Wraps the numeric result of a face-recognition request tied to a QR login, on top of
 * HttpEntity's fields, and makes it Parcelable. The code field carries the result, and the
 * constants name the values 1 to 4 it can be compared with. writeToParcel writes the parent's
 * fields first and code last, and the Parcel constructor reads them back in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务器人脸识别消息实体.
 */
public class QrLoginFaceRecognitionEntity extends HttpEntity {
    
    /**
     * 无登录web登录态以及账户
     */
    public static final int HTTP_RESULT_COOKIE_EXPIRE = 1;
    
    /**
     * 二维码无效或者无法识别
     */
    public static final int HTTP_RESULT_QR_INVALID = 2;
    
    /**
     * uuid已过期
     */
    public static final int HTTP_RESULT_UUID_EXPIRE = 3;
    
    /**
     * 系统异常
     */
    public static final int HTTP_RESULT_SYSTEM_EXCEPTION = 4;
    
    // 结果
    public int code;
    
    public int getCode() {
        return code;
    }
    
    public void setCode(int code) {
        this.code = code;
    }
    
    @Override
    public String toString() {
        // Only code is printed; the inherited fields do not appear here.
        final StringBuffer sb = new StringBuffer("QrLoginFaceRecognitionEntity{");
        sb.append("mCode=").append(code);
        sb.append('}');
        return sb.toString();
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields must come first to line up with super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }
    
    public QrLoginFaceRecognitionEntity() {
    }
    
    /**
     * Reads the parent's fields and then code, mirroring writeToParcel.
     */
    public QrLoginFaceRecognitionEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }
    
    /**
     * Android finds this field by name when rebuilding an instance from a Parcel.
     */
    public static final Parcelable.Creator<QrLoginFaceRecognitionEntity> CREATOR =
            new Parcelable.Creator<QrLoginFaceRecognitionEntity>() {
        @Override
        public QrLoginFaceRecognitionEntity createFromParcel(Parcel source) {
            return new QrLoginFaceRecognitionEntity(source);
        }
        
        @Override
        public QrLoginFaceRecognitionEntity[] newArray(int size) {
            return new QrLoginFaceRecognitionEntity[size];
        }
    };
}
