/*
 * Lets a host app configure and open the payment code screen. The host implements
 * PaymentCodeListener to handle navigation the screen requests, such as recharge, password reset,
 * login or customer service, and several of these answer through a callback. Builder setters write
 * straight into the PaymentCodeGlobalInfo object and return the same Builder for chaining. start
 * then launches PaymentCodeMainActivity, so values must be set before start to be in place when
 * the activity opens.
 */
package com.mivaro.mobile.epa.paymentcode

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent

import com.mivaro.mobile.epa.kits.common.SourceConfig
import com.mivaro.mobile.epa.paymentcode.main.PaymentCodeMainActivity

import org.apache.http.client.CookieStore

class PaymentCodeBuilder {


    /**
     * Most callbacks report back with a Boolean, while gotoPayPwdH5 and gotoAML also pass a
     * String.
     */
    interface PaymentCodeListener {
        /**
         * 去零钱充值/提现
         */
        fun gotoPrimary(activity:Activity,callBack:(Boolean)->Unit)

        /**
         * 个人信息收集
         */
        fun gotoCollectPrimary(activity:Activity,callBack: (Boolean) -> Unit)
        /**
         * 重置支付密码
         */
        fun gotoResetPayPwd(activity:Activity,callBack:(Boolean)->Unit)

        /**
         * 支付密码协议页面
         * isReset 是否是重置支付密码
         */
        fun gotoPayPwdH5(activity:Activity, isReset:Boolean,callBack:(Boolean,String)->Unit)

        /**
         * 去反洗钱
         */
        fun gotoAML(activity: Activity,callBack: (Boolean,String) -> Unit)

        /**
         * 去充值指引H5页面
         */
        fun gotoH5WebVIew(context: Context, url: String, orderId: String="")
        
        /**
         * 需要登录
         */
        fun needLogon(callBack: () -> Unit)

        /**
         * 糖宝支付
         */
        fun gotoRxdCashier(rxdInfo:String)

        /**
         * METRO会员码
         */
        fun gotoMetroPayCode(activity: Activity)

        /**
         * 联通会员码
         */
        fun gotoSnCardCode()

        /**
         * 员工码
         */
        fun gotoStaffCode()

        /**
         * 银联云闪付
         */
        fun gotoUnionCode()

        /**
         * 客服
         */
        fun gotoCustomerService(activity: Activity,callBack: (Boolean) -> Unit)
    }

    @SuppressLint("StaticFieldLeak")
    companion object {
        /**
         * A single Builder is created on first access; it holds no state of its own, so every
         * setter call changes the settings for the whole process.
         */
        val builder: Builder by lazy {
            Builder()
        }

    }

    class Builder{
        fun setAppId(appId: String):Builder{
            PaymentCodeGlobalInfo.appId = appId
            return this
        }

        fun setVersion(version: String):Builder{
            PaymentCodeGlobalInfo.version = version
            return this
        }

        fun setChannel(channal: String):Builder{
            PaymentCodeGlobalInfo.channel = channal
            return this
        }

        fun setSource(sourceType: SourceConfig.SourceType):Builder{
            PaymentCodeGlobalInfo.source = sourceType
            return this
        }

        fun setListener(listener: PaymentCodeListener):Builder{
            PaymentCodeGlobalInfo.listener = listener
            return this
        }

        fun setCookieStore(store: CookieStore):Builder{
            PaymentCodeGlobalInfo.cookieStore =store
            return this
        }

        /**
         * Starts PaymentCodeMainActivity with an intent that carries no extras and no new-task
         * flag, so the context passed here should be an Activity.
         */
        fun start(context: Context){
            context.startActivity(Intent(context, PaymentCodeMainActivity::class.java))
        }
    }

}
