/*
 * Connects the metro-code module to payment SDK features: setting or resetting the payment
 * password, real-name verification, cashier payment for an order, and payment-password
 * verification. The password and real-name calls go to MpcInfo.mpcCodeListener when one is
 * registered. Otherwise they call PayPwdManager or PrimaryRealNameProxy directly, using the
 * source, version and cookie store held in MpcInfo. The listener branches and the proxy callbacks
 * turn SDK results into a success flag plus a string for the caller. toVerifySpwdSdk installs a
 * delegate on VerifyPaymentProxy for non-Epa channels before starting verification, and clears it
 * when verification reports back.
 */
package com.mivaro.mobile.epa.mpc.utils

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils

import com.mivaro.mobile.epa.kits.EpaKitsApplication
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil
import com.mivaro.mobile.epa.kits.utils.RiskTokenUtil
import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.mpc.MpcUtil
import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager
import com.mivaro.mobile.epa.paypwdmanager.model.PpmCustomParamBean
import com.mivaro.mobile.epa.paypwdmanager.model.PpmInfo
import com.mivaro.mobile.epa.primaryrealname.PrimaryRealNameProxy
import com.mivaro.mobile.epa.riskinfomodule.RiskInfoProxy
import com.mivaro.mobile.epa.verifypayment.IVerifyPayment
import com.mivaro.mobile.epa.verifypayment.VerifyPaymentProxy
import com.mivaro.mobile.epa.verifypayment.VerifyPaymentResult
import com.mivaro.mobile.epa.verifypayment.listener.OuterDelegateListener
import com.mivaro.mobile.epa.verifypayment.util.PayPwdManagerUtils
import com.mivaro.mobile.paysdk.pay.CashierInterface
import com.mivaro.mobile.paysdk.pay.SNPay

object MpcToSdkUtil {

    //重置支付密码
    fun forgetPwd(activity: Activity, callBack: (Boolean, String) -> Unit) {
        // Runs setPayPwd in reset mode and replaces whatever string comes back with a fixed
        // reset-succeeded or reset-failed text, so the caller learns only the outcome.
        setPayPwd(activity, true, { isSuccess: Boolean, pwdToken: String ->
            if (isSuccess) {
                callBack(true, "重置成功")
            } else {
                callBack(false, "重置失败")
            }
        })
    }

    //设置支付密码
    fun setPayPwd(activity: Activity, isReset: Boolean, callBack: (Boolean, String) -> Unit) {
        if(MpcInfo.mpcCodeListener!=null){
            // A registered host listener handles the whole flow; a null message from it is passed
            // on as an empty string so the Kotlin callback always receives a non-null String.
            MpcInfo.mpcCodeListener?.setPayPwd(activity, isReset) { ok, msg -> callBack(ok, msg ?: "") }
        } else {
            val payPwdManager = PayPwdManager.getInstance()
            // The risk token, city, province, coordinates as text and device id are packed into
            // PpmInfo in this constructor order for the password manager.
            val token = RiskTokenUtil.getInstance().token
            val city = RiskInfoProxy.getCity()
            val province = RiskInfoProxy.getProvince()
            val latitude = RiskInfoProxy.getLatitude().toString()
            val longitude = RiskInfoProxy.getLongitude().toString()
            val mIMEI = DeviceInfoUtil.getDeviceId(EpaKitsApplication.getInstance())
            val info = PpmInfo(
                token,
                city,
                province,
                latitude,
                longitude,
                mIMEI
            )
            val bean = PpmCustomParamBean()
            bean.fpPayGuideFlag = false
            // The source is matched by its string form, so MpcInfo.source.toString() has to name
            // an existing SourceType; the two digit strings and MpcInfo.version are passed as
            // fixed arguments.
            payPwdManager.setPayPwd(
                PayPwdManager.SourceType.valueOf(MpcInfo.source.toString()),
                "5",
                "7",
                MpcInfo.version,
                activity,
                info,
                MpcInfo.cookieStore,
                object : PayPwdManager.SetPayPwdListener {
                    override fun callBack(isSuccess: Boolean, result: String?) {

                    }
                },
                isReset,
                bean
            )

        }

    }


    //进行实名认证
    fun toPrimaryRealName(activity: Activity, callBack: (Boolean, String) -> Unit) {
        if(MpcInfo.mpcCodeListener!=null){
            // Same delegation as in setPayPwd: the host listener takes over and a null message
            // becomes an empty string.
            MpcInfo.mpcCodeListener?.toPrimaryRealName(activity) { ok, msg -> callBack(ok, msg ?: "") }
        } else {
            PrimaryRealNameProxy.gotoRealName(
                MpcInfo.appId,
                PrimaryRealNameProxy.SourceType.fromString(MpcInfo.source.toString()),
                MpcInfo.version,
                activity,
                MpcInfo.cookieStore,
                "1",
                "1",
                false,
                object : PrimaryRealNameProxy.PrimaryRealNameListener {
                    override fun callBack(
                        result: PrimaryRealNameProxy.PrimaryRealNameResult?,
                        isNewUser: Boolean,
                        randomSerialNo: String?
                    ) {
                        // A null result counts as failure. Every branch forwards randomSerialNo,
                        // or an empty string if it is null, as the callback's message, even when
                        // the result is a failure.
                        result?.let {
                            when (it) {
                                // SUCCESS is the only result reported as true.
                                PrimaryRealNameProxy.PrimaryRealNameResult.SUCCESS -> {
                                    callBack(true, randomSerialNo ?: "")
                                }
                                else -> {
                                    callBack(false, randomSerialNo ?: "")
                                }
                            }
                        } ?: run {
                            callBack(false, randomSerialNo ?: "")
                        }
                    }
                }
            )
        }


    }

    fun toSnPay(activity: Activity, orderId: String, callBack: (Boolean, String) -> Unit) {
        val cashierInterface = object : CashierInterface {
            override fun onCashierUpdate(result: SNPay.SDKResult?, info: MutableMap<String, Any>?) {

                // Results that arrive after the activity is destroyed, or with a null result, are
                // dropped, so in those cases callBack is never called.
                if (!ActivityLifeCycleUtil.isActivityDestory(activity) && result != null) {
                    when (result) {
                        // Only SUCCESS maps to true; ABORT and unlisted results give false with an
                        // empty message.
                        SNPay.SDKResult.SUCCESS -> callBack(true, "")

                        SNPay.SDKResult.ABORT -> callBack(false, "")

                        SNPay.SDKResult.ERROR ->{
                            // For ERROR, payErrorMsg from info is shown when it is present and
                            // non-empty; otherwise the fixed try-later-or-contact-support text is
                            // used.
                            if(info!=null && info.containsKey("payErrorMsg")){
                                val msg = info.get("payErrorMsg") as String
                                if(!TextUtils.isEmpty(msg)){
                                    callBack(false, msg)
                                } else {
                                    callBack(false, "请稍后再试或联系客服处理")
                                }
                            } else {
                                callBack(false, "请稍后再试或联系客服处理")
                            }
                        }

                        else -> callBack(false, "")
                    }
                }

            }
        }
        // The interface is set on the SNPay singleton before pay is called, so this payment's
        // result reaches this object.
        SNPay.getInstance().setCashierInterface(cashierInterface)
        // The order id goes in as a one-element array under merchantOrderIds, together with a
        // fixed module name.
        val data = Bundle().apply {
            // 商户订单号
            putStringArray("merchantOrderIds", arrayOf(orderId))
            // 商户自定义模块名称
            putString("moduleName", "乘车码")
        }
        SNPay.getInstance().pay(data, activity)
    }

    fun toVerifySpwdSdk(
        activity: Activity,
        callBack: (result: Boolean, h5CallbackToken: String, metroScene: String, metroAction: String) -> Unit
    ) {
        // For every channel except MpcChannelEpa, a forgotten-password request raised inside the
        // verification screen is routed to the host listener's setPayPwd in reset mode.
        if(MpcInfo.channel!=MpcUtil.MpcChannelType.MpcChannelEpa){
            VerifyPaymentProxy.setOuterDelegateListener(object : OuterDelegateListener {
                override fun forgetPwd(cb: OuterDelegateListener.ForgetCallback?) {
                    MpcInfo.mpcCodeListener?.setPayPwd(
                        activity,
                        true
                    ) { isSuccess, h5CbToken ->
                        if (isSuccess) {
                            // On success, the token becomes "h5:" plus
                            // MpcStringUtil.getH5CallbackToken of the received value. If that call
                            // throws, an empty string is used, and the raw value is still passed
                            // as the second argument.
                            val token = try {
                                "h5:" + MpcStringUtil.getH5CallbackToken(h5CbToken ?: "")
                            } catch (e: Exception) {
                                ""
                            }
                            cb?.callback(true, h5CbToken, token , "metroScene" , "metroAction" )
                        } else {
                            // On failure, the token, scene and action are all passed as null.
                            cb?.callback(false, h5CbToken, null, null,null)
                        }
                    }
                }
            })
        }
        // The fixed "metroScene" and "metroAction" strings passed here match those returned by the
        // delegate above.
        VerifyPaymentProxy.goToVerifyPaymentPwd(activity, object : IVerifyPayment {
            override fun callback(
                result: VerifyPaymentResult?,
                payPwdValidateId: String?,
                scene: String?,
                action: String?
            ) {
                // The delegate is cleared on every completion, so a later verification has no
                // forgotten-password routing unless it is installed again.
                VerifyPaymentProxy.setOuterDelegateListener(null)
                // Any result other than SUCCESS, including null, reaches the caller as false with
                // three empty strings.
                if (result == VerifyPaymentResult.SUCCESS) {
                    callBack(true, payPwdValidateId!!, scene!!, action!!)
                } else {
                    callBack(false, "", "", "")
                }
            }
        }, "metroScene", "metroAction")
    }

    /**
     * This overload skips MpcInfo entirely. It calls PayPwdManagerUtils.reSetPayPwd with two empty
     * strings and hands the SDK listener straight through.
     */
    fun forgetPwd(
        activity: Activity,
        listener: PayPwdManager.SetPayPwdListener
    ) {
        PayPwdManagerUtils.reSetPayPwd(activity, "", "", listener)
    }


}
