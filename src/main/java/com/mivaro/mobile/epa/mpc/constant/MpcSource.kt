/*
 * Two mutable source identifiers, shared across the process and reassignable by any caller.
 */
package com.mivaro.mobile.epa.mpc.constant

object MpcSource {
    //来源
    var SOURCE_YFB = "YFB"
    var SOURCE_RONGHE = "RONGHE"
}
