/*
 * Reports login state through a callback. The EPA channel always reports true, while other
 * channels ask MpcInfo.autoLogon to log in and pass its result along.
 */
package com.mivaro.mobile.epa.mpc.utils

import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.mpc.MpcUtil

object MpcLoginStatusUtil {

    //检查登录态，epa主方式不处理，融合方式登录态判断逻辑
    fun checkLogin(callBack: (Boolean, String) -> Unit) {
        if (MpcInfo.channel == MpcUtil.MpcChannelType.MpcChannelEpa) {
            //主动方式下，由外部保证登录态
            callBack.invoke(true, "")
        } else {
            //融合方式下，校验登录状态，并在未登录情况下调取登录
            if (MpcInfo.mpcCodeListener != null) {
                // Without an autoLogon handler the result is false; with no mpcCodeListener the
                // result is false as well.
                if (MpcInfo.autoLogon != null) {
                    // The result arrives only when autoLogon calls onSuccess, so callBack may run
                    // after checkLogin returns; the string argument is empty on every path.
                    MpcInfo.autoLogon!!.autoLogon(object : MpcUtil.MpcNeedLogonCallBack {
                        override fun onSuccess(isSucc: Boolean) {
                            callBack.invoke(isSucc, "")
                        }
                    })
                } else {
                    callBack.invoke(false, "")
                }
            } else {
                callBack.invoke(false, "")
            }
        }
    }
}
