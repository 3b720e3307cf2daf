/*
 * A Boolean callback that discards the result it receives and does nothing.
 */
package com.mivaro.mobile.epa.paymentcode.main

object ResultIgnoringAction : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        // no-op
    }
}
