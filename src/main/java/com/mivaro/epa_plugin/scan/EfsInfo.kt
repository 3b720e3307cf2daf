/*
 * Holds the version and listener shared across one scan flow.
 */
package com.mivaro.epa_plugin.scan

internal object EfsInfo {
    var version: String = ""
    var listener: EfsProxy.EfsListener? = null

}
