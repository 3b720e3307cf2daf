/*
 * Builds one shared set of server and help-center URLs for the payment code feature. The
 * help-center URL is chosen from the current Environment_Config net type. The three ftis URLs are
 * read from the Environment_Config instance once, when the object is created, so later changes to
 * the environment are not reflected.
 */
package com.mivaro.mobile.epa.paymentcode.network

import com.mivaro.mobile.epa.kits.common.Environment_Config

/**
 * 地址配置类
 *
 */
class PaymentNetworkConfig {
    companion object {
        const val HELP_CENTER_URL_PRD = "https://helpcenter.example/fipces/help/route.htm?chnCd=all&sndCatCd="
        const val HELP_CENTER_URL_PREXG = "https://helpcenter.example/fipces/help/route.htm?chnCd=all&sndCatCd="
        const val HELP_CENTER_URL_PRE = "https://helpcenter.example/fipces/help/route.htm?chnCd=all&sndCatCd="
        const val HELP_CENTER_URL_SIT = "https://helpcenter.example/fipces/help/route.htm?chnCd=all&sndCatCd="

        /**
         * Created on first access through the lazy delegate, which runs the init block once; every
         * later read returns the same object.
         */
        val instance: PaymentNetworkConfig by lazy {
            PaymentNetworkConfig()
        }
    }
    val ftisUrl: String
    /**
     * Its empty initializer runs before the init block because it is declared above it, and setUrl
     * then overwrites it. Moving the init block above this line would let the initializer reset
     * the chosen URL to empty. Net types that setUrl does not list keep the empty string.
     */
    var helpCenterUrl: String = ""
    val ftis2TradeUrl: String
    val ftisBasicUrl: String

    init {
        val netType = Environment_Config.mNetType
        setUrl(netType)
        ftisUrl = Environment_Config.getInstance().ftisUrl
        ftis2TradeUrl = Environment_Config.getInstance().getFTIS2Url(true,Environment_Config.FTIS2ServerName.trade)
        ftisBasicUrl = Environment_Config.getInstance().getFTIS2Url(true,Environment_Config.FTIS2ServerName.basic)
    }

    private fun setUrl(netType: Environment_Config.NetType) {
        when(netType){
            Environment_Config.NetType.PRD ->helpCenterUrl = HELP_CENTER_URL_PRD
            Environment_Config.NetType.PREXG ->helpCenterUrl = HELP_CENTER_URL_PREXG
            Environment_Config.NetType.PREJB ->helpCenterUrl = HELP_CENTER_URL_PRE
            Environment_Config.NetType.PRE ->helpCenterUrl = HELP_CENTER_URL_PRE
            Environment_Config.NetType.SIT ->helpCenterUrl = HELP_CENTER_URL_SIT
            else -> {

            }
        }

    }
}
