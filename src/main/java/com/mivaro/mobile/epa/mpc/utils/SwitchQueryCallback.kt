/*
 * Receives SwitchProxy query results and copies them into MpcSwitchUtil.mSwitchs. Only a SUCCESS
 * result with a non-empty map is read, and only the list under "metro-jk". Each entry is stored
 * under its moduleKey as true when its status is exactly "open".
 */
package com.mivaro.mobile.epa.mpc.utils

import com.mivaro.mobile.epa.switchmodule.SwitchProxy
import com.mivaro.mobile.epa.switchmodule.model.ModuleSwitchBean

/**
 * Description: 开关回调
 */
class SwitchQueryCallback(private val listener: MpcSwitchUtil.SwitchListener?) : SwitchProxy.NewQueryModuleSwitchListener{

    override fun callBack(result: SwitchProxy.QuerySwitchResult?, switchBeanList: MutableMap<String, MutableList<ModuleSwitchBean>>?, orginData: String?) {
        when (result) {
            SwitchProxy.QuerySwitchResult.SUCCESS -> {
                //拿到listMap，根据业务Key，获取业务list。再根据list中的开关key获取开关状态
                if (switchBeanList != null && switchBeanList.isNotEmpty()) {
                    switchBeanList["metro-jk"]?.apply {
                        if (size > 0) {
                            for (mb in this) {
                                // Any status other than "open", such as null, stores false and
                                // overwrites an earlier value for that key.
                                MpcSwitchUtil.mSwitchs.put(mb.moduleKey, "open" == mb.moduleStatus)
                            }
                        }
                    }
                }
            }
            else -> {}
        }
        // This call sits outside the when, so the listener is told the query finished whether it
        // succeeded or not.
        listener?.onFinished()
    }

}
