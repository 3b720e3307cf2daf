/*
 * Builds each endpoint by appending a path to MpcNetworkConfig's ftis2TradeUrl, and every path
 * ends in ? so that RequestParams.encodeUrl or encryptUrl can append data= directly. Each value is
 * computed once, when the object is first accessed, so any later change to ftis2TradeUrl is not
 * seen here.
 */
package com.mivaro.mobile.epa.mpc.request

import com.mivaro.mobile.epa.mpc.network.MpcNetworkConfig

/**
 * 网络请求url
 *
 */
object RequestUrls {
    //校验渠道是否有效并且查询用户开通状态(userNo)
    val validateChannelAndQueryOpenStsByUserNo: String =
        MpcNetworkConfig.getInstance().ftis2TradeUrl + "trip/validateChannelAndQueryOpenStsByUserNo?"

    //校验渠道是否有效并且查询用户开通状态(custNo)
    val validateChannelAndQueryOpenStsByCustNo: String =
        MpcNetworkConfig.getInstance().ftis2TradeUrl + "trip/validateChannelAndQueryOpenStsByCustNo?"

    //支付密码校验并注册
    val verifyPayPwdRegNjMetro: String =
        MpcNetworkConfig.getInstance().ftis2TradeUrl + "trip/verifyPayPwdRegTripCode?"

    //支付密码校验并注册(custNo)
    val verifyPayPwdRegNjMetroInRonghe: String =
        MpcNetworkConfig.getInstance().ftis2TradeUrl + "trip/verifyCustNoPayPwdRegTripCode?"

    //绑卡校验并注册
    val verifyBindCardRegNjMetro: String =
        MpcNetworkConfig.getInstance().ftis2TradeUrl + "trip/verifyBindCardRegTripCode?"

    //绑卡校验并注册(custNo)
    val verifyBindCardRegNjMetroInRonghe: String =
        MpcNetworkConfig.getInstance().ftis2TradeUrl + "trip/verifyCustNoBindCardRegTripCode?"

    //快捷注销码
    val cancelUserTripCode: String =
        MpcNetworkConfig.getInstance().ftis2TradeUrl + "trip/cancelUserTripCode?"

    //取消用户正在注销码
    val cancelCancellingUserTripCode: String =
        MpcNetworkConfig.getInstance().ftis2TradeUrl + "trip/cancelCancellingUserTripCode?"

    //生成二维码
    val generateNjMetroQrCode: String =
        MpcNetworkConfig.getInstance().ftis2TradeUrl + "trip/generateQrCode?"

    //支付密码校验并生成二维码
    val verifyPayPwdGenerateNjMetroQrCode: String =
        MpcNetworkConfig.getInstance().ftis2TradeUrl + "trip/verifyPayPwdGenerateQrCode?"

    /**
     * This is the only entry here that uses the fipcds path segment instead of trip, though it
     * shares the same ftis2TradeUrl base.
     */
    val queryByPlanCodeVerrify: String =
        MpcNetworkConfig.getInstance().ftis2TradeUrl + "fipcds/queryByPlanCodeVerrify?"
}
