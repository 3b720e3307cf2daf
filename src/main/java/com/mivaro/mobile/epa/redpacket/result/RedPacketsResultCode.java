/*
 * Shared constants for red-packet results: integer result codes and string keys. Positive codes
 * cover sent, opened, already opened, taken, expired or failed outcomes, and negative codes cover
 * cancellations.
 */
package com.mivaro.mobile.epa.redpacket.result;

/**
 * 结果码管理类
 */
public class RedPacketsResultCode {

    public static final int RESULT_SEND_SUCCESS = 1001;//发送成功
    public static final int RESULT_SEND_FAILURE = 1003;//发送失败
    public static final int RESULT_TOOLATE = 1004;//手慢了，红包已被抢
    public static final int RESULT_ERROR = 1005;//红包处理出错
    public static final int RESULT_HAS_OPENED = 1006;//已经开过的红包再次打开
    public static final int RESULT_OPEN_SUCCESS = 1007;//红包开封成功
    public static final int RESULT_OUTOFDATE = 1008;//红包已过期

    /**
     * The three cancel codes are negative and differ from each other and from every positive code,
     * so a caller can recognise a cancel by its sign alone.
     */
    public static final int RESULT_SEND_CANCEL = -1002;//发送红包取消
    public static final int RESULT_AUTHROIZE_CANCEL = -1003;//发送红包鉴权结果－取消
    public static final int RESULT_OPEN_CANCEL = -1001;//打开红包取消




    /**
     * Each key string is identical to its constant name, so a stored key can be matched back to
     * its constant by text.
     */
    public static final String REDPACKETS_RETURN_CODE = "REDPACKETS_RETURN_CODE";//返回码
    public static final String REDPACKETS_SIGN_KEY = "REDPACKETS_SIGN_KEY";//系统签名

    public static final String REDPACKETS_ORDER_NO = "REDPACKETS_ORDER_NO";//红包订单号
    public static final String REDPACKETS_ORDER_RECEIVED_USER_NO = "REDPACKETS_ORDER_RECEIVED_USER_NO";//收红包的用户编号
    public static final String REDPACKETS_ORDER_SENDUSER_NO = "REDPACKETS_ORDER_SENDUSER_NO";//发红包的用户编号
    public static final String REDPACKETS_ORDER_SENDER_USER_ID = "REDPACKETS_ORDER_SENDER_USER_ID";//发红包的UserId
    public static final String REDPACKETS_ORDER_AUTHROIZE_CANCEL = "REDPACKETS_ORDER_AUTHROIZE_CANCEL";//支付鉴权结果
    public static final String REDPACKETS_ORDER_NAME = "REDPACKETS_ORDER_NAME";//红包订单名称
    public static final String REDPACKETS_ORDER_DESCRIPTION = "REDPACKETS_ORDER_DESCRIPTION";//红包订单描述
    public static final String REDPACKETS_ORDER_SURPLUS = "REDPACKETS_ORDER_SURPLUS";
    public static final String REDPACKETS_ORDER_TIMESTAMP = "REDPACKETS_ORDER_TIMESTAMP";

}
