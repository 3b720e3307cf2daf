/*
 * Carries the result code of a general mobile-side QR confirmation, on top of HttpEntity's fields,
 * and makes it Parcelable. The code field is compared against the constants 1 to 4, which name the
 * failures. writeToParcel writes the parent's fields and then code, and the Parcel constructor
 * reads them back in the same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 移动端二维码通用确认认证响应实体.
 */
public class QrLoginMobileCommonAuthorizeEntity extends HttpEntity {
    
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
        return "QrLoginMobileCommonAuthorizeEntity{"
                + "mCode=" + code
                + '}';
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields are written first so that super(in) reads matching data.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }
    
    public QrLoginMobileCommonAuthorizeEntity() {
    }
    
    /**
     * Mirrors writeToParcel: the parent's fields first, then code.
     */
    public QrLoginMobileCommonAuthorizeEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }
    
    /**
     * Android finds this field by name when rebuilding an instance.
     */
    public static final Parcelable.Creator<QrLoginMobileCommonAuthorizeEntity> CREATOR =
            new Parcelable.Creator<QrLoginMobileCommonAuthorizeEntity>() {
        @Override
        public QrLoginMobileCommonAuthorizeEntity createFromParcel(Parcel source) {
            return new QrLoginMobileCommonAuthorizeEntity(source);
        }
        
        @Override
        public QrLoginMobileCommonAuthorizeEntity[] newArray(int size) {
            return new QrLoginMobileCommonAuthorizeEntity[size];
        }
    };
}
