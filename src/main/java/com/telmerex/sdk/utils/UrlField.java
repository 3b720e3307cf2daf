/*
 * Relative endpoint paths for the service API, each beginning with a slash, plus a SECRET
 * constant. Except SECRET, the fields are public, static and not final, so any code can reassign
 * one and every later reader sees the new value.
 */
package com.telmerex.sdk.utils;

/**
 * 网络请求常量
 */
public class UrlField {
    public static final String SECRET = "YOUR_SECRET";

    public static String login = "/login";
    public static String logout = "/logout";
    public static String certification = "/certification";
    public static String modify = "/member/modify";
    public static String modifyPass = "/member/modifyPass";
    public static String mfindToMe = "/message/findToMe";

    // 日程
    public static String create = "/reminder/create";
    /**
     * Sits under /reminderService, unlike the other reminder paths under /reminder.
     */
    public static String rfindToMe = "/reminderService/findToMe";
    public static String call = "/requestMessage/pushMsg";
    public static String updateLocation = "/userLocation/updateInfo";
    public static String receiveMessage = "/message/receive";
    // 申请accessToken
    public static String accessToken = "/accessToken";
    public static String secure = "/secure";

    public static String sendCode = "/member/sendSMSActiveCode";
    public static String activeUser = "/member/activeUser";

    public static String watch = "/message/connBySocketIO";
    public static String send = "/message/send";
    /**
     * Same value as mfindToMe.
     */
    public static String findToMe = "/message/findToMe";
    /**
     * Same value as receiveMessage.
     */
    public static String receive = "/message/receive";
    public static String rfindOne = "/reminder/findOne";
    public static String delReminderHis = "/reminderHis/destroy";
}
