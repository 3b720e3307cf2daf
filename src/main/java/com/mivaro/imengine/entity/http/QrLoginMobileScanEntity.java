/*
 * Carries the result code of a mobile-side QR scan, on top of HttpEntity's fields, and makes it
 * Parcelable. The constants 1 to 4 name failure values that code can be compared with. Parceling
 * writes the parent's fields first and code last, and the Parcel constructor reads in that same
 * order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 移动端二维码扫描响应实体.
 */
public class QrLoginMobileScanEntity extends HttpEntity {
    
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
    
    // 扫描结果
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
        return "QrLoginMobileScanEntity{"
                + "mCode=" + code
                + '}';
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first to match super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }
    
    public QrLoginMobileScanEntity() {
    }
    
    /**
     * Reads the parent's fields and then code, mirroring writeToParcel.
     */
    public QrLoginMobileScanEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }
    
    /**
     * Android finds this field by name to rebuild instances.
     */
    public static final Parcelable.Creator<QrLoginMobileScanEntity> CREATOR =
            new Parcelable.Creator<QrLoginMobileScanEntity>() {
        @Override
        public QrLoginMobileScanEntity createFromParcel(Parcel source) {
            return new QrLoginMobileScanEntity(source);
        }
        
        @Override
        public QrLoginMobileScanEntity[] newArray(int size) {
            return new QrLoginMobileScanEntity[size];
        }
    };
}
