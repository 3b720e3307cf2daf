/*
 * Holds the response codes that network replies are checked against, all as strings.
 * MpcNetworkRequest compares NEED_LOGON with the parsed responseCode to call the auto-logon
 * handler and resend. Most codes are four-digit strings; CODE_ERROR is text.
 */
package com.mivaro.mobile.epa.mpc.network

object MpcNetworkConstants{

    /**
     * 成功
     */
    const val SUCCESS = "0000"
    /**
     * 失败
     */
    const val CODE_ERROR = "ERROR"
    /**
     * 需要登录
     */
    const val NEED_LOGON = "5015"
    /**
     * 系统维护
     */
    const val CODE_MAINTAIN = "5002"
    /**
     * 没有用户信息
     */
    const val CODE_3003 = "3003"
    /**
     * 未绑定公交卡【此时需要跳到开通充值页】
     */
    const val CODE_2010 = "2010"
    /**
     * 您未绑定公交卡，请绑定后再试
     */
    const val CODE_2007 = "2007"
    /**
     * 2009未开通账户，需要开通
     */
    const val CODE_2009 = "2009"
    /**
     * 账户存在风险
     */
    const val CODE_ACCOUNT_RISK = "7422"
    /**
     * 2011用户未实名认证，需要实名认证
     */
    const val CODE_2011 = "2011"
}
