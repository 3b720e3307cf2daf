/*
 * Four request kinds; ordinals follow declaration order, starting with REGISTER.
 */
package com.selterel.livenet.bean;

/**
 * 请求验证码的类型
 */

public enum ReqType {
    REGISTER, FORGET, BINDPHONE, QUICK_LOGIN
}
