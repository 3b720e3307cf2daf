/*
 * Keeps feature-switch states in a shared map and fills it from a remote query. getSwitchData
 * seeds "metro-jk" as on, then querySwitches asks SwitchProxy about that function key.
 * SwitchQueryCallback writes the results into mSwitchs and then notifies the listener.
 * getSwitchStatus falls back to the caller's default for keys that have no entry.
 */
package com.mivaro.mobile.epa.mpc.utils

import android.content.Context
import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.switchmodule.SwitchProxy
import org.json.JSONArray
import org.json.JSONObject

object MpcSwitchUtil {

    val mSwitchs = HashMap<String, Boolean>()

    interface SwitchListener {
        fun onFinished()
    }

    fun getSwitchData(context: Context, listener: SwitchListener?) {
        // The key stays on unless the callback later writes false under the same key, including
        // when the query fails.
        mSwitchs.put("metro-jk", true)
        querySwitches(context, listener)
    }

    /**
     * 根据开关key获取对应开关状态
     */
    fun getSwitchStatus(key: String, default: Boolean): Boolean {
        return mSwitchs[key] ?: default
    }

    /**
     * 开关接口
     */
    fun querySwitches(context: Context, listener: SwitchListener?) {
        // The request is a JSON array holding one object that names the function key and its
        // version.
        val internalId = JSONArray()
        val ii = JSONObject()
        ii.put("functionKey", "metro-jk")
        ii.put("functionVersion", "1.0")// 版本号
        internalId.put(ii)
        val mpcInfo = MpcInfo
        SwitchProxy.queryModuleSwitchWithVersion(
                //分配的日志渠道号
                mpcInfo.channel.toString(),
                //分配的渠道对应来源
                mpcInfo.source,
                //版本号
                mpcInfo.version,
                //需要查询的业务Key等参数
                internalId,
                //activity上下文
                context,
                //netWrok共享库：用于共享cookie等
                mpcInfo.cookieStore,
                //回调监听
                SwitchQueryCallback(listener)
        )
    }




}
