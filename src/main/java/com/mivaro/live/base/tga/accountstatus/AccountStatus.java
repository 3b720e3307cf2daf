package com.mivaro.live.base.tga.accountstatus;

/**
 * 账号状态
 */

public interface AccountStatus {
    /** 登录成功 */
    int LOGIN_SUCCESS = 1;
    /** 退出 */
    int LOGOUT_SUCCESS = 2;
    /** 登录完成 */
    int LOGIN_COMPLETE = 3;
    /** 注册成功 */
    int REGISTER_SUCCESS = 4;
    /** 资料更新 */
    int USER_INFO_UPDATE = 5;
}
