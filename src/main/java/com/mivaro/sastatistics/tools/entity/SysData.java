/*
 * Holds the device, app, user and session attributes attached to tracked events, each field bound
 * by SerializedName to a short JSON key. The key pair is easy to misread: the system name is
 * written under oss, while os carries the system version. logId is transient, so JSON
 * serialization skips it and it lives only in memory. toString renders the whole object as JSON
 * through JSONUtil.
 */
package com.mivaro.sastatistics.tools.entity;

import android.text.TextUtils;

import com.mivaro.sastatistics.gson.annotations.SerializedName;
import com.mivaro.sastatistics.tools.JSONUtil;

import java.util.Map;

/**
 * 埋点本地数据
 */

public class SysData {
    /**
     * 日志id，不参与序列化
     */
    public transient long logId;

    /**
     * 安装渠道
     */
    @SerializedName(value = "dl_chan")
    public String downloadChannel;

    /**
     * 安装渠道ip
     */
    @SerializedName(value = "dl_ip")
    public String downloadIp;

    /**
     * 早期版本
     */
    @SerializedName(value = "early_version")
    public String earlyVersion;

    /**
     * 经纬度
     */
    @SerializedName(value = "loc")
    public String latLng;

    /**
     * 当地城市
     */
    @SerializedName(value = "loc_city")
    public String locationCity;

    /**
     * 当地省份
     */
    @SerializedName(value = "loc_prov")
    public String locationProvince;

    /**
     * 会员ID
     */
    @SerializedName(value = "uid")
    public String memberId;

    /**
     * 用户运营商
     */
    @SerializedName(value = "carrier")
    public String carrier;

    /**
     * 登录用户名
     */
    @SerializedName(value = "login_nm")
    public String loginUserName;

    /**
     * 用户登录方式
     */
    @SerializedName(value = "login_tp")
    public String loginType;

    /**
     * sessionid
     */
    @SerializedName(value = "sid")
    public String sessionId;

    /**
     * 设备的系统
     */
    @SerializedName(value = "oss")
    public String os;

    /**
     * 操作系统版本
     */
    @SerializedName(value = "os")
    public String osVersion;

    /**
     * 分辨率
     */
    @SerializedName(value = "sr")
    public String screenResolution;

    /**
     * app版本
     */
    @SerializedName(value = "apv")
    public String appVersion;

    /**
     * 推广参数
     */
    @SerializedName(value = "utm")
    public String utmParameter;

    /**
     * 广告标识
     */
    @SerializedName(value = "ad_id")
    public String adId;

    /**
     * 应用名称
     */
    @SerializedName(value = "apnm")
    public String appName;

    /**
     * 访客id
     */
    @SerializedName(value = "vid")
    public String visitorId;

    /**
     * 客户端类型
     */
    @SerializedName(value = "clnt_tp")
    public String clientType;

    /**
     * 网络
     */
    @SerializedName(value = "nt")
    public String network;

    /**
     * 机型
     */
    @SerializedName(value = "mod")
    public String model;

    /**
     * 扩展字段
     */
    @SerializedName(value = "resv_3")
    public String reservedField3;

    /**
     * 扩展字段
     */
    @SerializedName(value = "resv_5")
    public String reservedField5;

    /**
     * Extra key-value pairs, written as a JSON object under ext.
     */
    @SerializedName(value = "ext")
    public Map<String, String> extend;

    @Override
    public String toString() {
        // TextUtils.isEmpty treats both null and "" as empty. toString therefore returns "" rather
        // than null, whatever JSONUtil gives back.
        String result = JSONUtil.toJson(this);
        return TextUtils.isEmpty(result) ? "" : result;
    }
}
