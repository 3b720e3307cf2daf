/*
 * Serves as the shared base for the HTTP result entities: it defines the numeric result codes a
 * response can carry and holds a single message string. Subclasses that call super.writeToParcel
 * before writing their own fields and super(Parcel) before reading them place message first in
 * their parcels. Being abstract, it has no CREATOR, so each concrete subclass supplies one. The
 * codes are neither contiguous nor listed in value order, for example 17 and 22 to 24 appear after
 * 36, and HTTP_RESULT_NO_CODE uses Integer.MIN_VALUE so it cannot clash with any of them.
 */
package com.mivaro.facedetectmanager.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class HttpEntity implements Parcelable {
    /**
     * Http返回信息码: 成功
     */
    public static final int HTTP_RESULT_SUCCESS = 0;
    /**
     * Http返回信息码: 访问人脸识别服务失败
     */
    public static final int HTTP_RESULT_FAIL = 1;
    /**
     * Http返回信息码: 未检测到人脸
     */
    public static final int HTTP_RESULT_NO_FOUND_FACE = 2;
    /**
     * Http返回信息码: 检测到多张人脸
     */
    public static final int HTTP_RESULT_MULTIPLE_FACES = 3;
    /**
     * Http返回信息码: 用户签名失败
     */
    public static final int HTTP_RESULT_AUTH_FAIL = 9;
    /**
     * Http返回信息码: 序列化JSON失败
     */
    public static final int HTTP_RESULT_SERIALIZE_JSON_FAIL = 10;
    /**
     * Http返回信息码: 反序列化JSON失败
     */
    public static final int HTTP_RESULT_DESERIALIZE_JSON_FAIL = 11;
    /**
     * Http返回信息码: 发送HTTP请求失败(或者,证件照没有找到人脸)
     */
    public static final int HTTP_RESULT_SEND_HTTP_FAIL = 12;
    /**
     * Http返回信息码: 从人脸识别服务获取人脸数据后进行相识度对比时发生的异常小于0.5
     */
    public static final int HTTP_RESULT_INVALID_RSP_FROM_RECOG_RES = 13;
    /**
     * Http返回信息码: 人脸识别服务对比比中或者注册中返回失败(ret=1或者5)
     */
    public static final int HTTP_RESULT_FAIL_REP_FROM_RECOG_RES = 14;
    /**
     * Http返回信息码: 多次注册相同的人脸
     */
    public static final int HTTP_RESULT_DUPLICATE_REGISTER = 15;
    /**
     * Http返回信息码: 创建服务组失败:比如组名有重名
     */
    public static final int HTTP_RESULT_GREATE_GROUP_FAIL = 18;
    /**
     * Http返回信息码: 没有找到服务组
     */
    public static final int HTTP_RESULT_NOT_FOUND_GROUP = 19;
    /**
     * Http返回信息码: 没有找到人脸识别引擎
     */
    public static final int HTTP_RESULT_NOT_FOUND_RECOG_ENGINE = 20;
    /**
     * Http返回信息码: 调不通人房人脸识别云平台
     */
    public static final int HTTP_RESULT_AOP_CONTROLLER_EXCEPTION = 25;
    /**
     * Http返回信息码: 服务组名称已经存在,不能重复
     */
    public static final int HTTP_RESULT_DUPLICATE_GROUP_NAME = 26;
    /**
     * Http返回信息码: 引擎端无此用户名称
     */
    public static final int HTTP_RESULT_NOT_FOUND_USER_NAME = 27;
    /**
     * Http返回信息码: 未注册请先注册
     */
    public static final int HTTP_RESULT_NOT_REGISTER = 28;
    /**
     * Http返回信息码: 群签算法加密错误
     */
    public static final int HTTP_RESULT_ENCRYPT_FAIL = 29;
    /**
     * Http返回信息码: 人证检测服务不存在
     */
    public static final int HTTP_RESULT_NOT_FOUND_RECOG_SERVICE = 30;
    /**
     * Http返回信息码: 引擎未创建
     */
    public static final int HTTP_RESULT_NOT_FOUND_ENGINE = 31;
    /**
     * Http返回信息码: 结果id未进行记录
     */
    public static final int HTTP_RESULT_RECOG_RESULT_NOT_RECORD = 32;
    /**
     * Http返回信息码: 离群点计算错误
     */
    public static final int HTTP_RESULT_CREATE_SUB_GROUP_FAIL = 36;
    /**
     * Http返回信息码: 服务组不存在或者服务组内无此人信息
     */
    public static final int HTTP_RESULT_NOT_FOUND_SUB_GROUP_OR_NOT_REG_IMG = 17;
    /**
     * Http返回信息码: 注册图片不存在
     */
    public static final int HTTP_RESULT_REG_IMG_NOT_SAVE = 35;
    /**
     * Http返回信息码: 服务组名和ctfno不存在
     */
    public static final int HTTP_RESULT_NO_PERSON = 37;
    /**
     * Http返回信息码: 人房人脸识别请求获取OSS失败(连OSS都连不上)
     */
    public static final int HTTP_RESULT_OSS_GET_OBJECT_IS_NULL = 22;
    /**
     * Http返回信息码: 人房人脸识别请求OSS失败
     */
    public static final int HTTP_RESULT_OSS_GET_INPUTSTREAM_IS_NULL = 23;
    /**
     * Http返回信息码: 人房人脸识别请求OSS获取图片失败
     */
    public static final int HTTP_RESULT_OSS_GET_IMG_FAIL = 24;
    /**
     * Http返回信息码: 从OSS获取证件照失败
     */
    public static final int HTTP_RESULT_GET_CARD_IMG_FAIL = 8;

    /**
     * Http返回信息码: 没有返回信息码
     */
    public static final int HTTP_RESULT_NO_CODE = Integer.MIN_VALUE;

    /**
     * Free-text message accompanying a result; it is the only state this base class owns and may
     * be null, in which case writeString and readString carry the null through.
     */
    public String message;

    public HttpEntity() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Prints only message in brackets, for example HttpEntity [mMessage=null] when it is
        // unset.
        return "HttpEntity [mMessage=" + message + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only message; subclasses append their fields after it, so the Parcel constructor
        // below must stay a single readString to keep them aligned.
        dest.writeString(message);
    }

    /**
     * Called as super(invoke) by subclass Parcel constructors so message is consumed before their
     * own fields are read.
     */
    public HttpEntity(Parcel invoke) {
        message = invoke.readString();
    }
}
