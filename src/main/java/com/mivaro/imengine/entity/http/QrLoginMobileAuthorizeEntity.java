/*
 * Carries the result code returned when the mobile side confirms a QR login, on top of
 * HttpEntity's fields, and makes it Parcelable. The int constants name the values 1 to 5, one of
 * them marking a non-admin caller. The SYSCODE strings name source systems. No instance field
 * stores a source system, and those strings take no part in toString or parceling. Parceling
 * writes the parent's fields first and then code.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 移动端二维码确认登录响应实体.
 */
public class QrLoginMobileAuthorizeEntity extends HttpEntity {
    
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
    
    /**
     * 非管理员
     */
    public static final int HTTP_RESULT_NOT_ADMIN = 5;
    
    // 系统来源ISSO
    public static final String SYSCODE_ISSO = "ISSO";
    // 系统来源UIA
    public static final String SYSCODE_UIA = "UIA";
    // 系统来源serviceApp
    public static final String SYSCODE_SERVICEAPP = "serviceApp";
    // 系统来源eadmin
    public static final String SYSCODE_EADMIN = "eadmin";
    // 系统来源externalSystem
    public static final String SYSCODE_EXTERNAL_SYSTEM = "externalSystem";
    // 系统来源suningIM
    public static final String SYSCODE_SUNINGIM = "suningIM";
    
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
        final StringBuffer sb = new StringBuffer("QrLoginMobileAuthorizeEntity{");
        sb.append("mCode=").append(code);
        sb.append('}');
        return sb.toString();
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields are written first so that super(in) in the Parcel constructor reads
        // matching data.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }
    
    public QrLoginMobileAuthorizeEntity() {
    }
    
    /**
     * Reads in the same order as writeToParcel: the parent's fields, then code.
     */
    public QrLoginMobileAuthorizeEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }
    
    /**
     * createFromParcel delegates to the Parcel constructor. Android finds this field by its name.
     */
    public static final Parcelable.Creator<QrLoginMobileAuthorizeEntity> CREATOR =
            new Parcelable.Creator<QrLoginMobileAuthorizeEntity>() {
        @Override
        public QrLoginMobileAuthorizeEntity createFromParcel(Parcel source) {
            return new QrLoginMobileAuthorizeEntity(source);
        }
        
        @Override
        public QrLoginMobileAuthorizeEntity[] newArray(int size) {
            return new QrLoginMobileAuthorizeEntity[size];
        }
    };
}
