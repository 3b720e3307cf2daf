/*
 * Named string values for the channel; Builder.setChannel accepts any string, and SNJR is the
 * default in PaymentCodeGlobalInfo.
 */
package com.mivaro.mobile.epa.paymentcode

object PaymentCodeChannelConstants {
    const val SNJR = "SNJR"
    const val SNEBUY = "SNEbuy"
    const val SNSTORE = "SNStore"
    const val SNREDBABY = "SNRedbaby"
    const val PPTV = "PPTV"
    const val PPSPORTS = "PPSports"
    const val SNIM = "SNIM"
    const val SNSQUARE = "SNSquare"
    const val INSPUR = "Inspur"
    const val SNREALESTATE = "SNRealEstate"
}
