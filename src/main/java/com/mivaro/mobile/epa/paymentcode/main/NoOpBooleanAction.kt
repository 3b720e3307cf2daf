/*
 * A Boolean callback that does nothing with the value it receives.
 */
package com.mivaro.mobile.epa.paymentcode.main

object NoOpBooleanAction : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        // no-op
    }
}
