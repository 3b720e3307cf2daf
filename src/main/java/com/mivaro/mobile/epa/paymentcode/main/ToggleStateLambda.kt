/*
 * Singleton Boolean function object that forwards each value to onSwitchChanged.
 */
package com.mivaro.mobile.epa.paymentcode.main

object ToggleStateLambda : (Boolean) -> Unit {

    override fun invoke(p1: Boolean) {
        onSwitchChanged(p1)
    }

    fun onSwitchChanged(isChecked: Boolean){

    }
}
