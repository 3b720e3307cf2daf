/*
 * Holds only the two type constants; its public constructor creates an instance with no state.
 */
package com.mivaro.mobile.epa.authenticate.login.model.entity;

public class SMSType {

    // 短信验证码类型 1 注册与绑定 2绑定
    public static final String REGISTER = "1";
    public static final String BIND = "2";

    public SMSType() {
    }

}
