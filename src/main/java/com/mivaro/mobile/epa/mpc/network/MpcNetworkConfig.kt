/*
 * Builds the page URLs for the current network environment. The companion holds base addresses per
 * environment and relative page paths. The init block calls setUrl once, which joins them into the
 * public fields. setUrl first picks bases by Environment_Config.mNetType, then replaces the two
 * protocol fields with channel pages chosen by MpcInfo.channel. The fields are public vars on one
 * shared object, so an assignment anywhere changes them for every reader.
 */
package com.mivaro.mobile.epa.mpc.network

import com.mivaro.mobile.epa.kits.common.Environment_Config
import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.mpc.MpcUtil

/**
 * Single shared instance. Every URL is fixed once, from Environment_Config.mNetType and
 * MpcInfo.channel as they are at first access. Later changes to either are not picked up.
 */
class MpcNetworkConfig (){

    /**
     * Bases end with a slash and page paths have none at the start, so plain concatenation yields
     * the full address, e.g. CLIENT_URL_PRD + PROTOCOL_URL.
     */
    companion object {
        //生产地址
        const val CROWN_URL_PRD = "https://crown.example/sfmssp/rideDiscount/main.htm"
        const val CLIENT_URL_PRD = "https://client.example/eppClientApp/html/"
        /**
         * Only PRD and PRE have OSS bases; setUrl gives PREJB, PREXG and SIT their OSS pages from
         * OSS_URL_PRE.
         */
        const val OSS_URL_PRD = "https://oss.example/eppspcs/eppspcs_bucket/"

        /**
         * Relative to an OSS base; setUrl copies one pair of these into protocolUrl and
         * protocol1Url according to the channel, and the _1 variants feed protocol1Url.
         */
        const val PROTOCOL_OPEN_JR = "NJmetro/protocol_jr.html"
        const val PROTOCOL_OPEN_XD = "NJmetro/protocol_xd.html"
        const val PROTOCOL_OPEN_YG = "NJmetro/protocol_yg.html"

        const val PROTOCOL_OPEN_JR_1 = "NJmetro/protocol1_jr.html"
        const val PROTOCOL_OPEN_XD_1 = "NJmetro/protocol1_xd.html"
        const val PROTOCOL_OPEN_YG_1 = "NJmetro/protocol1_yg.html"

        /**
         * Also OSS-relative; these go to lineQueryUrl, helpCenterUrl and protocolInvoiceUrl, which
         * the channel step leaves alone.
         */
        const val LINE_URL = "NJmetro/index.html"
        const val HELP_URL = "NJmetro/guide.html"
        const val INVOICE_URL = "NJmetro/instructions.html"

        /**
         * Relative to a CLIENT base; these stay in the protocol fields only when the channel
         * matches none of the three cases in setUrl.
         */
        const val PROTOCOL_URL = "dist/protocol.html"
        const val PROTOCOL1_URL = "dist/protocol1.html"
        //预生产地址
        const val CROWN_URL_PRE = "https://crown-pre.example/sfmssp/rideDiscount/main.htm"
        /**
         * Used by both PRE and PREJB, whose branches assign identical values.
         */
        const val CLIENT_URL_PRE = "https://client-pre.example/eppClientApp/html/"
        const val OSS_URL_PRE = "https://oss-pre.example/eppspcs/eppspcs_bucket/"

        //PREXG预生产地址
        const val CROWN_URL_PREXG = "https://crown-prexg.example/sfmssp/rideDiscount/main.htm"
        /**
         * PREXG has its own crown and client bases but no OSS base of its own.
         */
        const val CLIENT_URL_PREXG = "https://client-prexg.example/eppClientApp/html/"

        //SIT地址
        const val CROWN_URL_SIT = "https://crown-sit.example/sfmssp/rideDiscount/main.htm"
        const val CLIENT_URL_SIT = "https://client-sit.example/eppClientApp/html/"

        /**
         * Kotlin's lazy synchronizes by default, so concurrent first calls build one instance and
         * run setUrl once.
         */
        private val lazyInstance = lazy { MpcNetworkConfig() }

        fun getInstance() = lazyInstance.value
    }
    /**
     * 优惠券规则入口页
     */
    var crownUrl = ""

    /**
     * 协议页
     */
    var protocolUrl = ""
    /**
     * A NetType not matched in setUrl leaves every URL field as the empty string, since the else
     * branch assigns nothing.
     */
    var protocol1Url = ""

    /**
     * Per-channel OSS pages keep their own values even after one pair is copied into protocolUrl
     * and protocol1Url.
     */
    var protocolOpenJRUrl = ""
    var protocolOpenJR1Url = ""

    var protocolOpenXDUrl = ""
    var protocolOpenXD1Url = ""

    var protocolOpenYGUrl = ""
    var protocolOpenYG1Url = ""

    /**
     * 线路查询
     */
    var lineQueryUrl = ""
    /**
     * 帮助中心
     */
    var helpCenterUrl = ""
    /**
     * 发票说明页链接
     */
    var protocolInvoiceUrl = ""

    /**
     * Runs before the ftis properties below are set, because Kotlin runs initializers and init
     * blocks in declaration order; setUrl never reads those properties.
     */
    init {
        val type = Environment_Config.mNetType
        setUrl(type)
    }

    /**
     * Ftis
     */
    val ftisUrl = Environment_Config.getInstance().ftisUrl
    /**
     * 交易查询
     */
    val ftis2TradeUrl = Environment_Config.getInstance().getFTIS2Url(true,Environment_Config.FTIS2ServerName.trade)
    /**
     * 基础
     */
    val ftis2BasicUrl = Environment_Config.getInstance().getFTIS2Url(true,Environment_Config.FTIS2ServerName.basic)

    /**
     * The environment step must run before the channel step, since the latter copies fields the
     * former fills. In reverse order, the copy would read empty strings and then be overwritten by
     * the client-based values.
     */
    private fun setUrl(type: Environment_Config.NetType) {
        when(type){

            // Before the channel step, e.g. helpCenterUrl = OSS_URL_PRD + HELP_URL and protocolUrl
            // = CLIENT_URL_PRD + PROTOCOL_URL.
            Environment_Config.NetType.PRD -> {
                crownUrl = CROWN_URL_PRD
                protocolUrl = CLIENT_URL_PRD+ PROTOCOL_URL
                protocol1Url = CLIENT_URL_PRD+ PROTOCOL1_URL

                protocolOpenJRUrl = OSS_URL_PRD+ PROTOCOL_OPEN_JR
                protocolOpenJR1Url = OSS_URL_PRD+ PROTOCOL_OPEN_JR_1

                protocolOpenXDUrl = OSS_URL_PRD+ PROTOCOL_OPEN_XD
                protocolOpenXD1Url = OSS_URL_PRD+ PROTOCOL_OPEN_XD_1

                protocolOpenYGUrl = OSS_URL_PRD+ PROTOCOL_OPEN_YG
                protocolOpenYG1Url = OSS_URL_PRD+ PROTOCOL_OPEN_YG_1

                helpCenterUrl = OSS_URL_PRD+ HELP_URL
                lineQueryUrl = OSS_URL_PRD+ LINE_URL
                protocolInvoiceUrl = OSS_URL_PRD+ INVOICE_URL
            }

            Environment_Config.NetType.PRE -> {
                crownUrl = CROWN_URL_PRE
                protocolUrl = CLIENT_URL_PRE+ PROTOCOL_URL
                protocol1Url = CLIENT_URL_PRE+ PROTOCOL1_URL

                protocolOpenJRUrl = OSS_URL_PRE+ PROTOCOL_OPEN_JR
                protocolOpenJR1Url = OSS_URL_PRE+ PROTOCOL_OPEN_JR_1

                protocolOpenXDUrl = OSS_URL_PRE+ PROTOCOL_OPEN_XD
                protocolOpenXD1Url = OSS_URL_PRE+ PROTOCOL_OPEN_XD_1

                protocolOpenYGUrl = OSS_URL_PRE+ PROTOCOL_OPEN_YG
                protocolOpenYG1Url = OSS_URL_PRE+ PROTOCOL_OPEN_YG_1

                helpCenterUrl = OSS_URL_PRE+ HELP_URL
                lineQueryUrl = OSS_URL_PRE+ LINE_URL
                protocolInvoiceUrl = OSS_URL_PRE+ INVOICE_URL
            }
            Environment_Config.NetType.PREJB -> {
                crownUrl = CROWN_URL_PRE
                protocolUrl = CLIENT_URL_PRE+ PROTOCOL_URL
                protocol1Url = CLIENT_URL_PRE+ PROTOCOL1_URL

                protocolOpenJRUrl = OSS_URL_PRE+ PROTOCOL_OPEN_JR
                protocolOpenJR1Url = OSS_URL_PRE+ PROTOCOL_OPEN_JR_1

                protocolOpenXDUrl = OSS_URL_PRE+ PROTOCOL_OPEN_XD
                protocolOpenXD1Url = OSS_URL_PRE+ PROTOCOL_OPEN_XD_1

                protocolOpenYGUrl = OSS_URL_PRE+ PROTOCOL_OPEN_YG
                protocolOpenYG1Url = OSS_URL_PRE+ PROTOCOL_OPEN_YG_1

                helpCenterUrl = OSS_URL_PRE+ HELP_URL
                lineQueryUrl = OSS_URL_PRE+ LINE_URL
                protocolInvoiceUrl = OSS_URL_PRE+ INVOICE_URL
            }

            // Crown and client pages come from PREXG bases and OSS pages from PRE bases; the SIT
            // branch has the same mix with SIT bases.
            Environment_Config.NetType.PREXG -> {
                crownUrl = CROWN_URL_PREXG
                protocolUrl = CLIENT_URL_PREXG+ PROTOCOL_URL
                protocol1Url = CLIENT_URL_PREXG+ PROTOCOL1_URL

                protocolOpenJRUrl = OSS_URL_PRE+ PROTOCOL_OPEN_JR
                protocolOpenJR1Url = OSS_URL_PRE+ PROTOCOL_OPEN_JR_1

                protocolOpenXDUrl = OSS_URL_PRE+ PROTOCOL_OPEN_XD
                protocolOpenXD1Url = OSS_URL_PRE+ PROTOCOL_OPEN_XD_1

                protocolOpenYGUrl = OSS_URL_PRE+ PROTOCOL_OPEN_YG
                protocolOpenYG1Url = OSS_URL_PRE+ PROTOCOL_OPEN_YG_1

                helpCenterUrl = OSS_URL_PRE+ HELP_URL
                lineQueryUrl = OSS_URL_PRE+ LINE_URL
                protocolInvoiceUrl = OSS_URL_PRE+ INVOICE_URL
            }

            Environment_Config.NetType.SIT -> {
                crownUrl = CROWN_URL_SIT
                protocolUrl = CLIENT_URL_SIT+ PROTOCOL_URL
                protocol1Url = CLIENT_URL_SIT+ PROTOCOL1_URL

                protocolOpenJRUrl = OSS_URL_PRE+ PROTOCOL_OPEN_JR
                protocolOpenJR1Url = OSS_URL_PRE+ PROTOCOL_OPEN_JR_1

                protocolOpenXDUrl = OSS_URL_PRE+ PROTOCOL_OPEN_XD
                protocolOpenXD1Url = OSS_URL_PRE+ PROTOCOL_OPEN_XD_1

                protocolOpenYGUrl = OSS_URL_PRE+ PROTOCOL_OPEN_YG
                protocolOpenYG1Url = OSS_URL_PRE+ PROTOCOL_OPEN_YG_1
                helpCenterUrl = OSS_URL_PRE+ HELP_URL
                lineQueryUrl = OSS_URL_PRE+ LINE_URL
                protocolInvoiceUrl = OSS_URL_PRE+ INVOICE_URL
            }
            else -> {

            }
        }
        // If the environment matched no branch above, the copied fields are still empty, so the
        // protocol fields become empty too.
        when (MpcInfo.channel) {
            MpcUtil.MpcChannelType.MpcChannelEpa -> {
                // Example: PRD with MpcChannelEpa ends with protocolUrl = OSS_URL_PRD +
                // PROTOCOL_OPEN_JR, replacing the CLIENT_URL_PRD value.
                protocolUrl = protocolOpenJRUrl
                protocol1Url = protocolOpenJR1Url
            }
            MpcUtil.MpcChannelType.MpcChannelRH ->{
                protocolUrl = protocolOpenYGUrl
                protocol1Url = protocolOpenYG1Url
            }
            MpcUtil.MpcChannelType.MpcChannelRHXD -> {
                protocolUrl = protocolOpenXDUrl
                protocol1Url = protocolOpenXD1Url
            }

        }
    }
}
