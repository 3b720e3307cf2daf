/*
 * Carries the reply to a cloud token unbind request as a string code and a description. The
 * constants name the codes this reply can carry, from success through SMS-code errors to
 * bind-state errors. "1112" and "9999" are the same strings that CloudTokenSendSmsCodeEntity uses.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * 云服务Token解除绑定
 */
public class CloudTokenUnbindEntity extends HttpEntity{
    //解绑成功
    public static final String UNBIND_SUCCESS = "0";
    //手机号错误
    public static final String UNBIND_ERROR_NO_MOBILE = "1112";
    //短信验证码错误
    public static final String UNBIND_ERROR_BAD_SMS_CODE = "1101";
    //尝试次数过多
    public static final String UNBIND_ERROR_TIMES_LIMIT = "1103";
    //验证码系统内部异常
    public static final String UNBIND_ERROR_SMS_CODE_SYSTEM_INTERNAL = "9999";
    //已绑定其他用户
    public static final String UNBIND_ERROR_BIND_OTHERS = "11002";
    //用户信息为非绑定状态
    public static final String UNBIND_ERROR_NOT_BIND = "11004";

    /**
     * Compare with equals against the UNBIND_ constants. A null code matches none of them,
     * including UNBIND_SUCCESS.
     */
    public String code;
    public String description;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public CloudTokenUnbindEntity(){

    }

    /**
     * Reads the superclass data first, then code and description, mirroring writeToParcel.
     */
    public CloudTokenUnbindEntity(Parcel source){
        super(source);
        code = source.readString();
        description = source.readString();
    }

    public static final Creator<CloudTokenUnbindEntity> CREATOR = new Creator<CloudTokenUnbindEntity>() {
        @Override
        public CloudTokenUnbindEntity createFromParcel(Parcel source) {
            return new CloudTokenUnbindEntity(source);
        }

        @Override
        public CloudTokenUnbindEntity[] newArray(int size) {
            return new CloudTokenUnbindEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must stay superclass, code, description to match the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(code);
        dest.writeString(description);
    }

    @Override
    public String toString() {
        return "CloudTokenUnbindEntity [mCode=" + code + ", mDescription=" + description + "]";
    }
}
