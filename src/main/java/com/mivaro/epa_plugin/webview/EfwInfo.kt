/*
 * Shared globals; EfwFragment moves callBack out of it during setup.
 */
package com.mivaro.epa_plugin.webview

object EfwInfo {
    var functions: EfwProxy.EfwFunctions? = null
    var callBack: EfwProxy.EfwCallBack? = null
    var version = ""
    var chanel = ""
}
