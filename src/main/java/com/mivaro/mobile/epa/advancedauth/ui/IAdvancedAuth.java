/*
 * Result callback type for the auth flow; it adds nothing to INewAdvancedAuth but declares the
 * AuthResult values passed to update.
 */
package com.mivaro.mobile.epa.advancedauth.ui;

/**
 * 自定义结果回调接口
 *
 */
public interface IAdvancedAuth extends AdvancedAuthHelper.INewAdvancedAuth {

    public enum AuthResult {
        //成功
        SUCCESS,

        //失败
        FAILURE,

        //中断
        ABORT,

        //登录
        NEEDLOGON,

        //前认证
        PREVIOUS_AUTH,
        /**
         * 待审核
         */
        PENGDING_REVIEW;
    }
}
