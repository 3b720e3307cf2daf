/*
 * A callback that carries a success flag and a message, which is empty when callers leave it out.
 */
package com.mivaro.mobile.epa.mpc.open.listener

interface OpenListener{
    fun onResponse(isSuccess: Boolean, msg: String = "")
}
