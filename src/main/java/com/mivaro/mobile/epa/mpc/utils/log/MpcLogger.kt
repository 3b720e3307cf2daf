/*
 * The one-argument form forwards to the two-argument form with tag "Mpc".
 */
package com.mivaro.mobile.epa.mpc.utils.log

object MpcLogger {

    fun e(msg : String){
        e("Mpc", msg)
    }

    // 目前不输出日志
    fun e(TAG : String, msg : String){

    }
}
