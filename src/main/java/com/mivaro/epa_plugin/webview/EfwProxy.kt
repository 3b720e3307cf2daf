/*
 * Opens the H5 container screen EfwActivity and lets the host app register the channel, version
 * and EfwFunctions implementation that the container relies on. setFunctions writes those into the
 * shared EfwInfo object. Each launch method first stores an EfwCallBack in the single
 * EfwInfo.callBack slot, or clears it, so every launch replaces the previous callback. It then
 * builds an Intent with the page URL under "url", plus "isToRelate" for the relate entries. The
 * shortcut methods take their URLs from EfwConfig and choose a plain start or a for-result start
 * depending on whether requestCode is 0.
 */
package com.mivaro.epa_plugin.webview

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent

import com.mivaro.epa_plugin.webview.common.EfwConfig
import com.mivaro.mobile.epa.kits.utils.LogUtils

/**
 * 承载h5的插件容器,暴露到外部
 */
class EfwProxy {
    /**
     * The host app implements these capabilities and hands them over through setFunctions; the
     * methods that take lambdas report their outcome through those lambdas instead of a return
     * value.
     */
    interface EfwFunctions {
        fun callScan(activity: Activity, code: Int)
        fun toPrimaryAuth(activity: Activity, source: String, callBack: (isSuccess: Boolean) -> Unit)
        fun toAdvanceAuth(activity: Activity, source: String, callBack: (result: String) -> Unit)
        fun callMetro(activity: Activity, id: String)
        fun toPaymentSettings(fragment: Fragment, requestCode: Int)
        fun openEBuyRedPacket(context: Context, typeCode: String, accountType: String)
        fun getFaceIdSwitch(): Boolean
        fun getFingerStatus(callBack: (status: String, switchs: String, lastReturnTime: String) -> Unit)
        fun callSnCard(activity: Activity)
        fun callShare(activity: Activity, jsonString: String?, isShare3: Int, requestCode: Int, callBack: (isSuccess: Boolean) -> Unit)
        fun callExternalPageRoute(url: String)
        fun callSnjrPageRouter(activity: Activity, url: String)
        fun toOutSign(activity: Activity)
        fun isNeedLogin(): Boolean
        fun doLogin(context: Context, isNeedOutLogin: Boolean, callBack: (isSuccess: Boolean) -> Unit)
        fun isAuthLogin(): Boolean
    }

    /**
     * msg defaults to an empty string, so implementers may report only the success flag.
     */
    interface EfwCallBack {
        fun onResult(isSuccess: Boolean, msg: String = "")
    }

    companion object {

        /**
         * Each call overwrites the channel, version and functions stored earlier, and also
         * switches on the LogUtils debug flag.
         */
        fun setFunctions(channel: String, version: String, functions: EfwFunctions) {
            EfwInfo.chanel = channel
            EfwInfo.version = version
            EfwInfo.functions = functions
            LogUtils.DEBUG = true
        }

        fun start(context: Context, url: String?) {
            start(context, url, null)
        }

        fun start(context: Context, url: String?, callBack: EfwCallBack?) {
            EfwInfo.callBack = callBack
            val intent = Intent(context, EfwActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK lets this be called from a non-Activity context such as the
            // application context, which Android requires for such contexts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // A null URL becomes an empty string, so the "url" extra is always a non-null String.
            intent.putExtra("url", url ?: "")
            context.startActivity(intent)
        }
        /**
         * 直接跳转到关联
         */
        fun startRelate(context: Context, url: String?, callBack: EfwCallBack?) {
            EfwInfo.callBack = callBack
            val intent = Intent(context, EfwActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("url", url ?: "")
            intent.putExtra("isToRelate", true)
            context.startActivity(intent)
        }
        /**
         * 直接跳转到关联  requestCode不为0,返回界面的时候执行onActivityResult,不执行callBack
         */
        fun startRelate(context: Context, url: String?, requestCode: Int) {
            // The callback is cleared; with a non-zero requestCode the caller gets its result
            // through onActivityResult instead.
            EfwInfo.callBack = null
            val intent = Intent(context, EfwActivity::class.java)
            // The new-task flag is added only for the plain start, because combining it with
            // startActivityForResult makes the caller receive an immediate cancel result.
            if (requestCode == 0) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("url", url ?: "")
            intent.putExtra("isToRelate", true)
            // For a non-zero requestCode, context must be an Activity, or the cast throws
            // ClassCastException.
            if (requestCode == 0) {
                context.startActivity(intent)
            } else {
                (context as Activity).startActivityForResult(intent, requestCode)
            }
        }

        /**
         * The new-task flag is left out so the result returns to the calling activity; url is
         * non-null here, so no empty-string fallback is needed.
         */
        fun startForResult(activity: Activity, url: String, requestCode: Int) {
            EfwInfo.callBack = null
            val intent = Intent(activity, EfwActivity::class.java)
            intent.putExtra("url", url)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * 手机充值
         */
        fun startPhoneCharge(context: Context) {
            start(context, EfwConfig.getPhoneRechargeUrl())
        }

        /**
         * 生活缴费
         */
        fun startLifeCharge(context: Context) {
            start(context, EfwConfig.getLifeRechargeUrl())
        }

        /**
         * With the default requestCode 0, start is used and the shared callback becomes null. For
         * example, startMyBills(activity, 5) goes through startForResult with request code 5
         * instead.
         */
        fun startMyBills(activity: Activity, requestCode: Int = 0) {
            if (requestCode == 0) {
                start(activity, EfwConfig.myBillsUrl)
            } else {
                startForResult(activity, EfwConfig.myBillsUrl, requestCode)
            }
        }

        fun startBankCard(activity: Activity, requestCode: Int = 0) {
            if (requestCode == 0) {
                start(activity, EfwConfig.bankCardUrl)
            } else {
                startForResult(activity, EfwConfig.bankCardUrl, requestCode)
            }
        }
    }
}
