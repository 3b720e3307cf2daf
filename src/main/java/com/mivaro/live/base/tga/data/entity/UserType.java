/*
 * Enumerates the role values that UserInfoBean.userType can hold.
 */
package com.mivaro.live.base.tga.data.entity;

public enum UserType {
    SPECIAL_USER,//特殊用户
    BACK_SUPER_MANAGER,
    SUPER_MANAGER,
    BACK_SUPER_ROOM_MANAGER,
    ROOM_MANAGER,
    COMMON,//普通用户
    HONOR,//用户
    HOST;//主播
}
