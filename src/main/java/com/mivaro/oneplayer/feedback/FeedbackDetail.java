/*
 * Holds one feedback report's fields as strings and flattens them into a Bundle for the HTTP post.
 * Setters store values as given, with two exceptions. pfkwTableName ignores empty input and keeps
 * its default. vip is stored as the text "true" or "false". createMap writes all fifteen keys and
 * sends null or empty values as empty strings, so every request carries the same key set.
 */
package com.mivaro.oneplayer.feedback;

import android.os.Bundle;
import android.text.TextUtils;

public class FeedbackDetail {

    /**
     * Default table name, kept until a non-empty one is set.
     */
    public static final String PFKW_FEEKBACK = "sports_aphone";

    /**
     * Request parameter names used by createMap; renaming one changes the field name sent to the
     * server.
     */
    public static class KEY {

        public static final String PFKW_KEY = "pfkw";
        public static final String ERROR_KEY = "error";
        public static final String MESSAGE_KEY = "message";
        public static final String PLAYER_KEY = "player";
        public static final String ACCOUNT_KEY = "account";
        public static final String USER_NAME_KEY = "username";
        public static final String VIP_KEY = "vip";
        public static final String DISK_ID_KEY = "diskid";
        public static final String BACK_URL_KEY = "backUrl";
        public static final String CHANNEL_KEY = "channel";
        public static final String ERROR_CODE_KEY = "errorcode";
        public static final String IDENTIFY_CODE_KEY = "identifycode";
        public static final String PHONE_KEY = "phone";
        public static final String EXTRA1_KEY = "extra1";
        public static final String EXTRA2_KEY = "extra2";
    }

    /**
     * 告警表
     */
    public String pfkwTableName = PFKW_FEEKBACK;

    /**
     * 错误号
     */
    public String error;

    /**
     * 详细信息
     */
    public String message;

    /**
     * 播放器版本信息
     */
    public String player;

    /**
     * 账户名
     */
    public String account;

    /**
     * 用户姓名
     */
    public String userName;

    /**
     * 是否是VIP用户
     */
    public String vip;

    /**
     * 盘码
     */
    public String diskID;

    /**
     * 返回给客户端的URL地址
     */
    public String backUrl = "android";

    /**
     * 使用用户端所在渠道名称
     */
    public String channel;

    /**
     * 实际报错地址
     */
    public String errorCode;

    /**
     * 设备识别码
     */
    public String identifyCode;

    /**
     * 手机号码
     */
    public String phone;

    /**
     * Free-form slots filled from the info listener and sent as "extra1" and "extra2".
     */
    public String extra1;
    public String extra2;

    /**
     * A null or empty argument keeps the previous value, so "" leaves "sports_aphone" in place.
     */
    public void setPfkwTableName(String pfkwTableName) {
        if (!TextUtils.isEmpty(pfkwTableName)) {
            this.pfkwTableName = pfkwTableName;
        }
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPlayer(String player) {
        this.player = player;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The boxed argument is unboxed by the test, so it must not be null; FeedBackManager passes a
     * primitive boolean.
     */
    public void setVip(Boolean vip) {
        if (vip) {
            this.vip = "true";
        } else {
            this.vip = "false";
        }
    }

    public void setDiskID(String diskID) {
        this.diskID = diskID;
    }

    /**
     * Replaces the "android" default with whatever the info listener returns, including null,
     * which createMap then sends as "".
     */
    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setIdentifyCode(String identifyCode) {
        this.identifyCode = identifyCode;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public String getPfkwTableName() {
        return pfkwTableName;
    }

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getPlayer() {
        return player;
    }

    public String getAccount() {
        return account;
    }

    public String getUserName() {
        return userName;
    }

    public String getVip() {
        return vip;
    }

    public String getDiskID() {
        return diskID;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public String getChannel() {
        return channel;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getIdentifyCode() {
        return identifyCode;
    }

    public String getPhone() {
        return phone;
    }

    public String getExtra1() {
        return extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both become "" in the Bundle.
     */
    public final void putValueOrEmpty(Bundle map, String key, String value) {
        if (TextUtils.isEmpty(value)) {
            map.putString(key, "");
        } else {
            map.putString(key, value);
        }
    }


    /**
     * Called once, from the FeedbackHandler constructor, so setter changes made after that never
     * reach the request.
     */
    public Bundle createMap() {
        Bundle map = new Bundle();
        putValueOrEmpty(map, KEY.PFKW_KEY, getPfkwTableName());
        putValueOrEmpty(map, KEY.ERROR_KEY, getError());
        putValueOrEmpty(map, KEY.MESSAGE_KEY, getMessage());
        putValueOrEmpty(map, KEY.PLAYER_KEY, getPlayer());
        putValueOrEmpty(map, KEY.ACCOUNT_KEY, getAccount());
        putValueOrEmpty(map, KEY.USER_NAME_KEY, getUserName());
        putValueOrEmpty(map, KEY.VIP_KEY, getVip());
        putValueOrEmpty(map, KEY.DISK_ID_KEY, getDiskID());
        putValueOrEmpty(map, KEY.BACK_URL_KEY, getBackUrl());
        putValueOrEmpty(map, KEY.CHANNEL_KEY, getChannel());
        putValueOrEmpty(map, KEY.ERROR_CODE_KEY, getErrorCode());
        putValueOrEmpty(map, KEY.IDENTIFY_CODE_KEY, getIdentifyCode());
        putValueOrEmpty(map, KEY.PHONE_KEY, getPhone());
        putValueOrEmpty(map, KEY.EXTRA1_KEY, getExtra1());
        putValueOrEmpty(map, KEY.EXTRA2_KEY, getExtra2());
        return map;
    }

}
