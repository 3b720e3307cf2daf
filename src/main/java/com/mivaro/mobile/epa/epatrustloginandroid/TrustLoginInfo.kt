/*
 * Holds process-wide trust-login state: the app version and channel key with defaults, the app's
 * listener, and a random pass created once on first access.
 */
package com.mivaro.mobile.epa.epatrustloginandroid

import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt

/**
 * 功能描述:TrustLoginInfo <br></br>
 */
object TrustLoginInfo {
    var appVersion = "1.0.0"
    var chanelKey = "UNKNOW"
    var mEpaTrustLoginListener: TrustLoginProxy.EPATrustLoginListener? = null  //APP 自己定义的信任登陆监听
    val rp = EpaEncrypt.createRandomPass()

}
