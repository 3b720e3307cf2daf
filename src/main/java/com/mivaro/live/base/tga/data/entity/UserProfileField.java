package com.mivaro.live.base.tga.data.entity;

/**
 * 用户信息，本地请求时的，ProfileField
 *
 */
public class UserProfileField {

    /**
     * 不设置
     */
    public static final int NotSet = 0;
    /**
     * 订阅房间
     */
    public static final int SubscriptedRoom = 1;
    /**
     * 用户余额
     */
    public static final int UserBalance = 1 << 1;
    /**
     * 直播间域名
     */
    public static final int RoomDomain = 1 << 2;
    /**
     * 用户等级
     */
    public static final int UserGrade = 1 << 3;
    /**
     * 订阅数
     */
    public static final int SubscriptedCount = 1 << 4;
    /**
     * 直播间数
     */
    public static final int MyLiveRoomCount = 1 << 5;
    /**
     * 验证
     */
    public static final int IsValid = 1 << 6;
    /**
     * 用户龙豆
     */
    public static final int UserBean = 1 << 7;

    /**
     * 手机号
     */
    public static final int Phone = 1 << 8;

    /**
     * 是否绑定手机号
     */
    public static final int Isphoneaccount = 1 << 9;

    /**
     * 房管等级
     */
    public static final int RoomGrade = 1 << 10;

    /**
     * x币
     */
    public static final int Xcoin = 1 << 11;
    /**
     * 是否实名认证
     */
    public static final int Certification = 1 << 12;
    /**
     * 靓号
     */
    public static final int PRETTY_NUM = 1 << 15;
    /**
     * VIP_TYPE 1<<13
     */
    public static final int VIP = 1 << 13;
    /**
     * 更新用户信息
     */
    public static final int UPDATEINFO = UserBalance | RoomDomain | UserGrade | UserBean | Phone | Isphoneaccount | RoomGrade | Xcoin | Certification | VIP | PRETTY_NUM;
    /**
     * 校验信息
     */
    public static final int CHECK_LOGIN = SubscriptedRoom | UserBalance | UserGrade | IsValid | UserBean | Phone | Isphoneaccount;
}
