/*
 * A Boolean callback that ignores its result, for callers that require one.
 */
package com.mivaro.mobile.epa.paymentcode.main

object NestedResultIgnoringAction : (Boolean) -> Unit {
    override fun invoke(ignored: Boolean) {
        // nested ignored-result stub
    }
}
