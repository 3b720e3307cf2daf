/*
 * Declares the channel enum, the callback interfaces the host app implements, and a fluent
 * Builder. The Builder keeps no fields: each setter writes straight into the MpcInfo singleton and
 * returns the same Builder, so calls chain. The host registers its callbacks first and then calls
 * one of the start methods. Each start method fetches switch data and calls enterMpc only if the
 * "metro-jk" switch is on; otherwise it shows a toast. clearData wipes stored offline code data
 * and preferences through two helper utilities.
 */
package com.mivaro.mobile.epa.mpc

import android.app.Activity
import android.content.Context
import com.mivaro.mobile.epa.kits.common.SourceConfig
import com.mivaro.mobile.epa.kits.utils.ToastUtil
import com.mivaro.mobile.epa.mpc.utils.MpcSPUtil
import com.mivaro.mobile.epa.mpc.utils.MpcSwitchUtil
import com.mivaro.mobile.epa.mpc.utils.OfflineCodeUtils
import org.apache.http.client.CookieStore

class MpcUtil {
    /**
     * toString returns the string code rather than the constant name, so templates and
     * concatenation yield the code; for example, MpcChannelRH gives "2".
     */
    enum class MpcChannelType(val channel: String) {
        MpcChannelEpa("1"),
        MpcChannelRH("2"),
        MpcChannelRHXD("5")
        ;

        override fun toString(): String {
            return channel
        }
    }

    /**
     * H5容器统一跳转.
     */
    interface MpcH5CallBack {
        fun gotoH5WebVIew(context: Context, url: String)
    }

    /**
     * 需要登录.
     */
    interface MpcNeedLogonCallBack {
        fun onSuccess(isSucc: Boolean)
    }

    interface MpcAutoLogon {
        fun autoLogon(context: Context, callBack: MpcNeedLogonCallBack)

        /**
         * Both overloads are abstract, so an implementer must supply this one as well as the
         * Context version.
         */
        @Deprecated("for history reason, please implement this too.")
        fun autoLogon(callBack: MpcNeedLogonCallBack)
    }

    /**
     * 应用包下，跳转主App其他Activity(bankCard).
     */
    interface MpcPageRouterDelegate {
        fun go(activity: Activity, path: String)
    }

    interface MpcAddIcon {
        fun addIcon(activity: Activity, callback: MpcAddIconCallBack)
    }

    interface MpcAddIconCallBack {
        fun onSuccess()
    }

    class Builder {
        fun setSource(sourceType: SourceConfig.SourceType): Builder {
            MpcInfo.source = sourceType
            return this
        }

        fun setVersion(version: String): Builder {
            MpcInfo.version = version
            return this
        }

        /**
         * Sets sourceChannelId to SNJR first, then overrides it per channel: RH maps to SNEbuy,
         * RHXD to SNStore, and Epa keeps SNJR.
         */
        fun setChannel(channel: MpcChannelType): Builder {
            MpcInfo.channel = channel
            MpcInfo.sourceChannelId = "SNJR"
            if (channel == MpcChannelType.MpcChannelRH) {
                MpcInfo.sourceChannelId = "SNEbuy"
            } else if (channel == MpcChannelType.MpcChannelEpa) {
                MpcInfo.sourceChannelId = "SNJR"
            } else if (channel == MpcChannelType.MpcChannelRHXD) {
                MpcInfo.sourceChannelId = "SNStore"
            }
            return this
        }

        fun setAppId(appId: String): Builder {
            MpcInfo.appId = appId
            return this
        }

        fun setCookieStore(store: CookieStore): Builder {
            MpcInfo.cookieStore = store
            return this
        }

        /**
         * H5容器统一跳转.
         */
        fun setH5CallBack(callBack: MpcH5CallBack): Builder {
            MpcInfo.h5CallBack = callBack
            return this
        }

        /**
         * 需要登录.
         */
        fun setNeedLogon(autoLogon: MpcAutoLogon): Builder {
            MpcInfo.autoLogon = autoLogon
            return this
        }

        /**
         * 添加上桌图标
         */
        fun setAddIcon(addIcon: MpcAddIcon?): Builder {
            MpcInfo.addIcon = addIcon
            return this
        }

        /**
         * 应用包下，跳转主App其他Activity(bankCard).
         */
        fun setPageRouterDelegate(delegate: MpcPageRouterDelegate): Builder {
            MpcInfo.pageRouter = delegate
            return this
        }

        fun setCityCode(code: String): Builder {
            MpcInfo.cityCode = code
            return this
        }

        fun setMpcCodeListener(listener: MpcCodeListener): Builder {
            MpcInfo.mpcCodeListener = listener
            return this
        }

        /**
         * The switch is read only inside onFinished, after getSwitchData reports completion. If
         * "metro-jk" reads false, the user sees a paused-service toast instead of entering.
         */
        fun start(context: Context, orderId: String?) {
            MpcSwitchUtil.getSwitchData(context, object : MpcSwitchUtil.SwitchListener {
                override fun onFinished() {
                    if (MpcSwitchUtil.getSwitchStatus("metro-jk", true)) {
                        enterMpc(context, orderId)
                    } else {
                        ToastUtil.showMessage("乘车码服务已暂停")
                    }
                }
            })
        }

        /**
         * Uses the same switch gate as start, but always passes the fixed order id "1" to
         * enterMpc.
         */
        fun startOrderList(context: Context) {
            MpcSwitchUtil.getSwitchData(context, object : MpcSwitchUtil.SwitchListener {
                override fun onFinished() {
                    if (MpcSwitchUtil.getSwitchStatus("metro-jk", true)) {
                        enterMpc(context, "1")
                    } else {
                        ToastUtil.showMessage("乘车码服务已暂停")
                    }
                }
            })
        }

        /**
         * Forwards a parameter map to enterMpc in place of an order id, behind the same "metro-jk"
         * gate.
         */
        fun start(context: Context, params: HashMap<String, String>) {
            MpcSwitchUtil.getSwitchData(context, object : MpcSwitchUtil.SwitchListener {
                override fun onFinished() {
                    if (MpcSwitchUtil.getSwitchStatus("metro-jk", true)) {
                        enterMpc(context, params)
                    } else {
                        ToastUtil.showMessage("乘车码服务已暂停")
                    }
                }
            })
        }
    }

    /**
     * The setPayPwd and toPrimaryRealName methods report their outcome through the supplied lambda
     * rather than a return value. checkEnv requires this listener outside the Epa channel.
     */
    interface MpcCodeListener {
        /**
         * 跳自电设置支付密码
         */
        fun setPayPwd(activity: Activity, isReset: Boolean, callBack: (isSuc: Boolean, payToken: String?) -> Unit)

        /**
         * 跳自电用户实名认证
         */
        fun toPrimaryRealName(activity: Activity, callBack: (isSuc: Boolean, errorMessage: String?) -> Unit)

        /**
         * 检查登录状态
         */
        fun checkLoginStatus(): Boolean

        fun toAddBankCard(activity: Activity, callBack: (isSuc: Boolean, errorMessage: String?) -> Unit)
    }

    companion object {
        /**
         * Clears OfflineCodeUtils data before MpcSPUtil data. MpcInfo settings and callbacks are
         * left as they are.
         */
        fun clearData() {
            OfflineCodeUtils.clearData()
            MpcSPUtil.clearData()
        }

        /**
         * The Builder is created on the first access to builder and reused after that. Because its
         * setters hold no state of their own, a new Builder() would write the same MpcInfo fields.
         */
        private val builderLazy = lazy { Builder() }
        val builder: Builder get() = builderLazy.value
        /**
         * Starts false, and no method in this class changes it.
         */
        var isMetroShowing = false
    }
}
