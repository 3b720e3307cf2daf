/*
 * Carries the result of cancelling a QR login from the mobile side, on top of HttpEntity's fields,
 * and makes it Parcelable. resCode holds the value, with 0 meaning success and 1 to 4 naming
 * failures. RES_CODE_NETWORK_ERROR is Integer.MIN_VALUE, far below 0..4, so it differs from every
 * other constant here. Parceling writes the parent's fields first and resCode last.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 移动端二维码取消登录响应实体.
 */
public class QrLoginMobileCancelEntity extends HttpEntity {
    
    /**
     * 二维码取消登录结果：成功
     */
    public static final int RES_CODE_SUCCESS = 0;
    
    /**
     * 无登录web登录态以及账户
     */
    public static final int RES_CODE_COOKIE_EXPIRE = 1;
    
    /**
     * 二维码无效或者无法识别
     */
    public static final int RES_CODE_QR_INVALID = 2;
    
    /**
     * uuid已过期
     */
    public static final int RES_CODE_UUID_EXPIRE = 3;
    
    /**
     * 系统异常
     */
    public static final int RES_CODE_SYSTEM_EXCEPTION = 4;
    
    /**
     * 网络异常
     */
    public static final int RES_CODE_NETWORK_ERROR = Integer.MIN_VALUE;
    
    // 结果
    public int resCode;
    
    /**
     * 结果.
     * @return 结果
     */
    public int getResCode() {
        return resCode;
    }
    
    /**
     * 结果.
     * @param resCode 结果
     */
    public void setResCode(int resCode) {
        this.resCode = resCode;
    }
    
    @Override
    public String toString() {
        // Only resCode is printed; the inherited fields do not appear here.
        return "QrLoginMobileCancelEntity [mResCode=" + resCode + "]";
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first so that super(in) in the Parcel constructor reads matching
        // data.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.resCode);
    }
    
    public QrLoginMobileCancelEntity() {
    }
    
    /**
     * Reads the parent's fields and then resCode, the reverse of nothing: the exact order
     * writeToParcel used.
     */
    public QrLoginMobileCancelEntity(Parcel in) {
        super(in);
        this.resCode = in.readInt();
    }
    
    /**
     * Android finds this field by name to rebuild instances.
     */
    public static final Parcelable.Creator<QrLoginMobileCancelEntity> CREATOR =
            new Parcelable.Creator<QrLoginMobileCancelEntity>() {
        @Override
        public QrLoginMobileCancelEntity createFromParcel(Parcel source) {
            return new QrLoginMobileCancelEntity(source);
        }
        
        @Override
        public QrLoginMobileCancelEntity[] newArray(int size) {
            return new QrLoginMobileCancelEntity[size];
        }
    };
}
