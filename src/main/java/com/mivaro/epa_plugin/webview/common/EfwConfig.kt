/*
 * Picks the web address the plugin should load for the current environment, read from
 * Environment_Config.mNetType. Each getter reads mNetType again on every call and caches nothing,
 * so a change to the environment shows up on the next access. SIT, PRE and PREXG each select their
 * own staging address, and any other value drops to the final else, which holds the production
 * address. Most addresses end in a bare "?" for a query string added later. The bill address is
 * built from Environment_Config's fitsHttpsUrl instead. The object holds no state, so its members
 * can be called in any order.
 */
package com.mivaro.epa_plugin.webview.common

import com.mivaro.mobile.epa.kits.common.Environment_Config

/**
 * @类描述：管理接口的类
 */
object EfwConfig {

    val ebuyLoginUrl: String
        get() {
            // Read fresh here instead of held in a field, so this returns the address for whatever
            // environment is set at the moment of the call.
            val netType = Environment_Config.mNetType
            if (netType == Environment_Config.NetType.SIT) {
                return "https://passportsit.staging.example/ids/login?"
            } else if (netType == Environment_Config.NetType.PRE) {
                return "https://passportpre.staging.example/ids/login?"
            } else if (netType == Environment_Config.NetType.PREXG) {
                return "https://passportprexg.staging.example/ids/login?"
            } else {
                // Reached for every mNetType other than SIT, PRE and PREXG, so production is the
                // default. The getters below repeat the same chain and the same fallback.
                return "https://passport.mall.example/ids/login?"
            }
        }

    /**
     * 二类户关联易付通地址
     * @return String
     */
    val ebuyRelateEpaUrl: String
        get() {
            val netType = Environment_Config.mNetType
            if (netType == Environment_Config.NetType.SIT) {
                // Nothing follows the trailing "?", so a query string such as "a=1&b=2" can be
                // appended directly, with no extra separator.
                return "https://mpaysit.staging.example/epwm/account/validateLogin.htm?"
            } else if (netType == Environment_Config.NetType.PRE) {
                return "https://mpaypre.staging.example/epwm/account/validateLogin.htm?"
            } else if (netType == Environment_Config.NetType.PREXG) {
                return "https://mpayprexg.staging.example/epwm/account/validateLogin.htm?"
            } else {
                return "https://mpay.mall.example/epwm/account/validateLogin.htm?"
            }
        }

    /**
     * 易付通关联用户地址
     * @return String
     */
    val ebuyRelateEpaRegisterCompleteUrl: String
        get() {
            val netType = Environment_Config.mNetType
            if (netType == Environment_Config.NetType.SIT) {
                return "https://mpaysit.staging.example/epwm/auth?"
            } else if (netType == Environment_Config.NetType.PRE) {
                return "https://mpaypre.staging.example/epwm/auth?"
            } else if (netType == Environment_Config.NetType.PREXG) {
                return "https://mpayprexg.staging.example/epwm/auth?"
            } else {
                return "https://mpay.mall.example/epwm/auth?"
            }
        }

    /**
     * 易付宝登陆地址
     * @return String
     */
    val loginUrl: String
        get() {
            val netType = Environment_Config.mNetType
            if (netType == Environment_Config.NetType.SIT) {
                // Uses a different passport host from ebuyLoginUrl in each environment, so the two
                // login getters do not return the same address.
                return "https://sitpaypassport.staging.example/ids/login?"
            } else if (netType == Environment_Config.NetType.PRE) {
                return "https://prepaypassport.staging.example/ids/login?"
            } else if (netType == Environment_Config.NetType.PREXG) {
                return "https://xgprepaypassport.staging.example/ids/login?"
            } else {
                return "https://paypassport.mall.example/ids/login?"
            }
        }

    /**
     * 易付通银行卡管理
     *
     * @return String
     */
    val bankCardUrl: String
        get() {
            val netType = Environment_Config.mNetType
            if (netType == Environment_Config.NetType.SIT) {
                // Unlike the other getters, this address already carries its query parameters, so
                // anything appended to it must start with "&" rather than "?".
                return "https://mpaysit.staging.example/epwm/homepage/toHomepage.htm?login=1&path=wap-user,wap-card&from=mypurse"
            } else if (netType == Environment_Config.NetType.PRE) {
                return "https://mpaypre.staging.example/epwm/homepage/toHomepage.htm?login=1&path=wap-user,wap-card&from=mypurse"
            } else if (netType == Environment_Config.NetType.PREXG) {
                return "https://mpayprexg.staging.example/epwm/homepage/toHomepage.htm?login=1&path=wap-user,wap-card&from=mypurse"
            } else {
                return "https://mpay.mall.example/epwm/homepage/toHomepage.htm?login=1&path=wap-user,wap-card&from=mypurse"
            }
        }

    /**
     * 易付通到二接口鉴权
     */
    val epaToEbuyLoginUrl: String
        get() {
            val netType = Environment_Config.mNetType
            if (netType == Environment_Config.NetType.SIT) {
                // Same host as loginUrl in each environment. Only the path differs, trustLogin
                // instead of login.
                return "https://sitpaypassport.staging.example/ids/trustLogin?"
            } else if (netType == Environment_Config.NetType.PRE) {
                return "https://prepaypassport.staging.example/ids/trustLogin?"
            } else if (netType == Environment_Config.NetType.PREXG) {
                return "https://xgprepaypassport.staging.example/ids/trustLogin?"
            } else {
                return "https://paypassport.mall.example/ids/trustLogin?"
            }
        }


    /**
     * 生活缴费地址
     *
     * @return String
     */
    fun getLifeRechargeUrl(): String {
        val netType = Environment_Config.mNetType
        // Written as one if-expression whose chosen string is returned. It is a plain function
        // rather than a property, but it follows the same environment switch as the getters.
        return if (netType == Environment_Config.NetType.SIT) {
            "https://jiaofeipre.staging.example/eppspfi/LifeRechargeH5/home.htm"
        } else if (netType == Environment_Config.NetType.PRE) {
            "https://jiaofeipre.staging.example/eppspfi/LifeRechargeH5/home.htm"
        } else if (netType == Environment_Config.NetType.PREXG) {
            "https://jiaofeiprexg.staging.example/eppspfi/LifeRechargeH5/home.htm"
        } else {
            "https://jiaofei.mall.example/eppspfi/LifeRechargeH5/home.htm"
        }
    }

    /**
     * 话费充值地址
     *
     * @return String
     */
    fun getPhoneRechargeUrl(): String {
        val netType = Environment_Config.mNetType
        return if (netType == Environment_Config.NetType.SIT) {
            "https://chongsit.staging.example/eppscrp/client/initPage.htm?idsFirstLogin=true"
        } else if (netType == Environment_Config.NetType.PRE) {
            "https://chongpre.staging.example/eppscrp/client/initPage.htm?idsFirstLogin=true"
        } else if (netType == Environment_Config.NetType.PREXG) {
            "https://chongpcpre.staging.example/eppscrp/client/initPage.htm?idsFirstLogin=true"
        } else {
            "https://chong.mall.example/eppscrp/client/initPage.htm"
        }
    }

    /**
     * 我的账单地址
     *
     * @return String
     */
    val myBillsUrl: String
        get() {
            // Not switched on mNetType. The base comes from the fitsHttpsUrl of
            // Environment_Config.getInstance(), and the path is appended with no separator, so the
            // base must end in "/". "#list" is a fragment, so a query string cannot be appended
            // after it.
            return "${Environment_Config.getInstance().fitsHttpsUrl}bill/bill.html#list"
        }

}
