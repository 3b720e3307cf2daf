/*
 * Coordinates a multi-step opening flow: real-name verification, a separate simple payment
 * password and, when no bank card is found, card binding. The flow ends by launching
 * MpcOpenWaitActivity with a validation id, scene and action. Each step passes control on through
 * a callback or through a listener stored statically on the next screen, so setListener always
 * comes before the start or startActivity call it belongs to. City number, name and trip type are
 * object-wide state read when the wait, verify or set-password screens start, so setOpenCityParams
 * should run before any entry point. startOpen and startOpen2 are entry points that order these
 * checks differently.
 */
package com.mivaro.mobile.epa.mpc.open

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.android.volley.Response
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog
import com.mivaro.mobile.epa.mpc.MpcCardType
import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.mpc.MpcUtil
import com.mivaro.mobile.epa.mpc.guide.SimplePwdGuide
import com.mivaro.mobile.epa.mpc.network.MpcNetworkConfig
import com.mivaro.mobile.epa.mpc.network.MpcNetworkRequest
import com.mivaro.mobile.epa.mpc.open.bindCard.MpcOpenBindCardActivity
import com.mivaro.mobile.epa.mpc.open.wait.MpcOpenWaitActivity
import com.mivaro.mobile.epa.mpc.setpwd.MpcSetPwdActivity
import com.mivaro.mobile.epa.mpc.setpwd.MpcVerifyPwdActivity
import com.mivaro.mobile.epa.mpc.utils.MpcStringUtil
import com.mivaro.mobile.epa.mpc.utils.MpcToSdkUtil
import org.json.JSONObject

object MpcOpenUtil {

    val TAG = "MpcOpenUtil"
    /**
     * Empty until setOpenCityParams runs; it is passed on to the wait, verify and set-password
     * screens.
     */
    var cityNo = ""
    var cityName = ""
    /**
     * Defaults to the METRO card type's value as a string, so a flow started without
     * setOpenCityParams still sends a trip type.
     */
    var tripType = MpcCardType.METRO.type.toString()

    /**
     * Because these values live on a singleton, the last call wins for every later flow, including
     * one already waiting on a callback.
     */
    fun setOpenCityParams (cno : String, cna: String, type: String) {
        this.cityNo = cno
        this.cityName = cna
        this.tripType = type
    }

    /**
     * For a user whose authFlagSimple is "02" or "03", bank cards are queried first. With a card,
     * the simple password is verified if set, or the password guide runs otherwise. Without a
     * card, the flow goes to card binding. Any other user goes through real-name verification and
     * then checkSimplePwdStatusAndGo, skipping the bank card query.
     */
    fun startOpen(activity: Activity, callBack: (Boolean, String)->Unit) {
        val user = ExchangeRmdNumUtil.getUser()
        if ("02" == user.authFlagSimple || "03" == user.authFlagSimple) {
            // 已实名：先查询银行卡列表，没有卡直接绑卡，有卡则判断是否设置过单独的支付密码。
            ProgressViewDialog.getInstance().showProgressDialog(activity)
            queryBankCardList {
                // Returns without calling back if the activity was destroyed while the query ran,
                // so nothing is started on a dead activity.
                if (ActivityLifeCycleUtil.isActivityDestory(activity)) return@queryBankCardList
                ProgressViewDialog.getInstance().dismissProgressDialog()
                // The user is read again at callback time, so the password status checked below is
                // the current one rather than the value read before the query.
                val tempUser = ExchangeRmdNumUtil.getUser()
                if (it) {
                        when ("1" == tempUser.simplepwdStatus) {
                            //设置过支付密码，直接验证
                            true -> {
                                // On success, the SDK's validation id, scene and action go
                                // straight to the wait screen; a failure reports false with an
                                // empty message.
                                MpcToSdkUtil.toVerifySpwdSdk(activity) {isSuccess, payPwdValidateId, scene, action->
                                    if (isSuccess) {
                                        startOpenWaiting(activity, payPwdValidateId, scene, action, callBack)
                                        return@toVerifySpwdSdk
                                    }
                                    callBack(false, "")
                                }
                            }
                            //未设置支付密码，走引导开通
                            else -> {
                                goSimplePwdGuide(activity, callBack)
                        }
                    }
                } else {
                    startBindCard(activity, callBack)
                }
            }
        }else {
            // 未实名，先去实名
            MpcToSdkUtil.toPrimaryRealName(activity) {isSuccess, msg ->
                if (isSuccess) {
                    // 成功（先查下支付密码状态）
                    checkSimplePwdStatusAndGo(activity, callBack)
                }else {
                    callBack(false, msg)
                }
            }
        }
    }

    /**
     * A simplepwdStatus of "1" leads to SDK verification; any other value, null included, leads to
     * goSimplePwdGuide. Returns true on every path, because the real outcome reaches callBack
     * asynchronously.
     */
    fun checkSimplePwdStatusAndGo(activity: Activity, callBack: (Boolean, String) -> Unit) : Boolean{
        val tempUser = ExchangeRmdNumUtil.getUser()
        when ("1" == tempUser.simplepwdStatus) {
            //设置过支付密码，直接验证
            true -> {
                MpcToSdkUtil.toVerifySpwdSdk(activity) {isSuccess, payPwdValidateId, scene, action->
                    if (isSuccess) {
                        startOpenWaiting(activity, payPwdValidateId, scene, action, callBack)
                        return@toVerifySpwdSdk
                    }
                    callBack(false, "")
                }
            }
            else -> {
                //未设置支付密码，走引导开通
                goSimplePwdGuide(activity, callBack)
            }
        }
        return true
    }

    /**
     * When hasPayPwd is "1", the guide screen is shown first: only its toSet leads to password
     * setup, while onCancel reports failure. Otherwise password setup starts at once with no
     * guide.
     */
    fun goSimplePwdGuide(activity: Activity, callBack: (Boolean, String) -> Unit) {
        val user = ExchangeRmdNumUtil.getUser()
        if("1" == user.hasPayPwd) {
            // The listener has to be registered before start, since the guide reports back only
            // through this stored listener.
            SimplePwdGuide.setListener(object : SimplePwdGuide.GuideListener {
                override fun onCancel() {
                    callBack(false, "已取消")
                }

                override fun toSet() {
                    setPayPwdForOpen(activity, callBack)
                }
            })
            SimplePwdGuide.start(activity)
        } else {
            setPayPwdForOpen(activity, callBack)
        }
    }

    /**
     * Same verify-then-wait step as the inline blocks in startOpen and checkSimplePwdStatusAndGo;
     * an SDK failure drops any message and reports an empty one.
     */
    fun verifySimplePwdViaSdk(activity: Activity, callBack: (Boolean, String) -> Unit) {
        MpcToSdkUtil.toVerifySpwdSdk(activity) {isSuccess, payPwdValidateId, scene, action->
            if (isSuccess) {
                startOpenWaiting(activity, payPwdValidateId, scene, action, callBack)
                return@toVerifySpwdSdk
            }
            callBack(false, "")
        }
    }

    /**
     * Used once a simple password is known to exist. A card leads to SDK verification, and no card
     * leads to the card-binding flow that parses the binding result.
     */
    fun queryBankCardListWithProgress(activity: Activity, callBack: (Boolean, String) -> Unit) {
        ProgressViewDialog.getInstance().showProgressDialog(activity)
        queryBankCardList { isHasBankCard ->
            if (ActivityLifeCycleUtil.isActivityDestory(activity)) {
                return@queryBankCardList
            }
            ProgressViewDialog.getInstance().dismissProgressDialog()
            if (isHasBankCard) {
                //走sdk密码验证
                verifySimplePwdViaSdk(activity, callBack)
            }else {
                // 绑卡或者录入支付密码
                handleStartBindCardFlow(activity, callBack)
            }
        }
    }

    /**
     * Opens the card-binding screen and reads payPwdValidateId, scene and action from its success
     * message as JSON. On any channel other than MpcChannelEpa, the token is replaced by
     * getH5CallbackToken's result with an "h5:" prefix, and scene and action are fixed. For
     * example, an H5 token abc becomes "h5:abc" with "metroScene" and "metroAction".
     */
    fun handleStartBindCardFlow(activity: Activity, callBack: (Boolean, String) -> Unit) {
        MpcOpenBindCardActivity.setListener(object : MpcOpenBindCardActivity.OpenListener {
            override fun onResponse(isSuccess: Boolean, msg: String) {
                if (isSuccess) {
                    var token = ""
                    var scene = ""
                    var action = ""
                    try {
                        val obj = JSONObject(msg)
                        token = obj.optString("payPwdValidateId")
                        scene = obj.optString("scene")
                        action = obj.optString("action")
                        if (MpcInfo.channel != MpcUtil.MpcChannelType.MpcChannelEpa) {
                            token = MpcStringUtil.getH5CallbackToken(msg)
                            // 特殊处理
                            token = "h5:" + token
                            scene = "metroScene"
                            action = "metroAction"
                        }
                        // optString returns an empty string for an absent key, so any missing
                        // field fails this check and ends with a retry message instead of opening
                        // the wait screen.
                        if (isPayParamsValid(token, scene, action)) {
                            startOpenWaiting(activity, token, scene, action, callBack)
                        }else {
                            callBack(false, "请稍候再试")
                        }
                    }catch (e : Exception) {
                        // If msg is not JSON, the constructor throws before any assignment and all
                        // three values stay empty. If getH5CallbackToken throws, the values
                        // already read from the JSON are kept. In either case the wait screen
                        // still starts without the validity check.
                        startOpenWaiting(activity, token, scene, action, callBack)
                    }
                }else {
                    callBack(false, msg)
                }
            }
        })
        activity.startActivity(Intent(activity, MpcOpenBindCardActivity::class.java))
    }

    /**
     * 开通：已实名则走已实名流程，未实名先实名
     */
    fun startOpen2(activity: Activity, callBack: (Boolean, String)->Unit) {
        val user = ExchangeRmdNumUtil.getUser()
        // Unlike startOpen, a verified user is checked for a simple password here before any bank
        // card query is made.
        if ("02" == user.authFlagSimple || "03" == user.authFlagSimple) {
            handlePrimaryedFlow(activity, callBack)
        }else {
            //实名
            startRealNameFlow(activity, callBack)
        }
    }

    /**
     * Users without a simple password see the guide first. Users with one go to the card query,
     * which leads to SDK verification or card binding.
     */
    fun handlePrimaryedFlow(activity: Activity, callBack: (Boolean, String) -> Unit) {
        //已经实名
        if (!hasSimplePwd()) {
            //去开通支付密码页面
            handleSimplePwdGuideFlow(activity, callBack)
        }else {
            //查询银行卡列表
            queryBankCardListWithProgress(activity, callBack)
        }
    }

    /**
     * Cancelling reports failure with the cancel message, while toSet goes to setPayPwdForGuide;
     * the listener is set before start so the guide can reach it.
     */
    fun handleSimplePwdGuideFlow(activity: Activity, callBack: (Boolean, String) -> Unit) {
        SimplePwdGuide.setListener(object : SimplePwdGuide.GuideListener {
            override fun onCancel() {
                callBack(false, "已取消")
            }

            override fun toSet() {
                //开通
                setPayPwdForGuide(activity, callBack)
            }
        })
        SimplePwdGuide.start(activity)
    }

    /**
     * Sets the payment password through the SDK, passing whether a pay password already exists.
     * The success msg is carried into startOpenWithProgress, which parses it only if a bank card
     * is found.
     */
    fun setPayPwdForGuide(activity: Activity, callBack: (Boolean, String) -> Unit) {
        val user = ExchangeRmdNumUtil.getUser()
        MpcToSdkUtil.setPayPwd(activity, "1" == user.hasPayPwd) {isSuccess, msg ->
            if (isSuccess) {
                //成功  去验证开通
                startOpenWithProgress(activity, callBack, msg)
            }else {
                callBack(false, msg)
            }
        }
    }

    /**
     * With a card, msg from password setup is parsed exactly as in handleStartBindCardFlow,
     * including the non-Epa "h5:" token rewrite and the validity check. Without a card, msg is not
     * used and card binding starts.
     */
    fun startOpenWithProgress(activity: Activity, callBack: (Boolean, String) -> Unit, msg: String) {
        //先查询银行卡列表
        ProgressViewDialog.getInstance().showProgressDialog(activity)
        queryBankCardList { isHasBankCard ->
            if (ActivityLifeCycleUtil.isActivityDestory(activity)) {
                return@queryBankCardList
            }
            ProgressViewDialog.getInstance().dismissProgressDialog()
            if (isHasBankCard) {
                var token = ""
                var scene = ""
                var action = ""
                try {
                    var obj = JSONObject(msg)
                    token = obj.optString("payPwdValidateId")
                    scene = obj.optString("scene")
                    action = obj.optString("action")
                    if (MpcInfo.channel != MpcUtil.MpcChannelType.MpcChannelEpa) {
                        token = MpcStringUtil.getH5CallbackToken(msg)
                        // 特殊处理
                        token = "h5:" + token
                        scene = "metroScene"
                        action = "metroAction"
                    }
                    if (isPayParamsValid(token, scene, action)) {
                        startOpenWaiting(activity, token, scene, action, callBack)
                    }else {
                        callBack(false, "请稍候再试")
                    }
                }catch (e : Exception) {
                    startOpenWaiting(activity, token, scene, action, callBack)
                }
            }else {
                // 绑卡或者录入支付密码
                handleStartBindCardFlow(activity, callBack)
            }
        }
    }
    
    /**
     * True only when all three values are non-empty; TextUtils.isEmpty treats null as empty too.
     */
    fun isPayParamsValid(token: String, scene: String, action: String) : Boolean {
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(scene) || TextUtils.isEmpty(action)) {
            return false
        }
        return true
    }

    /**
     * 实名
     */
    fun startRealNameFlow(activity: Activity, callBack: (Boolean, String) -> Unit) {
        // Real-name verification for startOpen2; on success the flow branches on the simple
        // password status without any bank card query.
        MpcToSdkUtil.toPrimaryRealName(activity) {isSuccess, msg ->
            if (isSuccess) {
                openByPwdStatus(activity, callBack)
            }else {
                // The SDK's msg is not forwarded here, unlike the failure branch of the real-name
                // step in startOpen.
                callBack(false, "")
            }
        }
    }

    /**
     * Users with a simple password verify it in MpcVerifyPwdActivity, and others set one in
     * MpcSetPwdActivity. Both screens receive the stored city number and trip type.
     */
    fun openByPwdStatus(activity: Activity, callBack: (Boolean, String) -> Unit) {
        if (hasSimplePwd()) {
            handleCustomPwdVerify(activity, callBack)
        }else {
            handleCustomPwdSetting(activity, callBack)
        }
    }

    /**
     * The verify screen's result goes to callBack unchanged; no wait screen is started from this
     * object on this path.
     */
    fun handleCustomPwdVerify(activity: Activity, callBack: (Boolean, String) -> Unit) {
        MpcVerifyPwdActivity.setListener(object : MpcVerifyPwdActivity.OpenListener {
            override fun onResponse(isSuccess: Boolean, msg: String) {
                callBack(isSuccess, msg)
            }
        })
        MpcVerifyPwdActivity.start(activity, cityNo, tripType)
    }

    /**
     * As with verification, the set-password screen's result is passed through unchanged.
     */
    fun handleCustomPwdSetting(activity: Activity, callBack: (Boolean, String) -> Unit) {
        MpcSetPwdActivity.setListener(object : MpcSetPwdActivity.OpenListener {
            override fun onResponse(isSuccess: Boolean, msg: String) {
                callBack(isSuccess, msg)
            }
        })
        MpcSetPwdActivity.start(activity, cityNo, tripType)
    }

    /**
     * The user is fetched on each call, so the answer tracks any status change made by earlier
     * steps.
     */
    fun hasSimplePwd() : Boolean {
        val user = ExchangeRmdNumUtil.getUser()
        return "1" == user.simplepwdStatus
    }

    /**
     * Opens card binding. After success, a user whose status is "1" goes straight to the wait
     * screen with values parsed from msg; a parse failure is ignored, so empty values are sent.
     * Otherwise checkSimplePwdStatus checks the status again and routes from there.
     */
    fun startBindCard(activity: Activity, callBack: (Boolean, String) -> Unit) {
        MpcOpenBindCardActivity.setListener(object : MpcOpenBindCardActivity.OpenListener {
            override fun onResponse(isSuccess: Boolean, msg: String) {
                if (isSuccess) {
                    val tempUser = ExchangeRmdNumUtil.getUser()
                    // 先验证密码状态
                    if ("1" == tempUser.simplepwdStatus) {
                        var token = ""
                        var scene = ""
                        var action = ""
                        try {
                            val obj = JSONObject(msg)
                            token = obj.optString("payPwdValidateId")
                            scene = obj.optString("scene")
                            action = obj.optString("action")
                        }catch (e : Exception) {
                        }
                        startOpenWaiting(activity, token, scene, action, callBack)
                    }else {
                        checkSimplePwdStatus(activity, callBack)
                    }
                } else {
                    callBack(false, msg)
                }
            }

        })
        activity.startActivity(Intent(activity, MpcOpenBindCardActivity::class.java))
    }

    /**
     * Same branching as checkSimplePwdStatusAndGo, reached after card binding. It also returns
     * true on every path, with the outcome delivered through callBack.
     */
    fun checkSimplePwdStatus(activity: Activity, callBack: (Boolean, String) -> Unit) : Boolean{
        val tempUser = ExchangeRmdNumUtil.getUser()
        when ("1" == tempUser.simplepwdStatus) {
        //设置过支付密码，直接验证
            true -> {
                MpcToSdkUtil.toVerifySpwdSdk(activity) {isSuccess, payPwdValidateId, scene, action->
                    if (isSuccess) {
                        startOpenWaiting(activity, payPwdValidateId, scene, action, callBack)
                        return@toVerifySpwdSdk
                    }
                    callBack(false, "")
                }
            }
            else -> {
                //未设置支付密码，走引导开通
                goSimplePwdGuide(activity, callBack)
            }
        }
        return true
    }

    /**
     * Final step shared by every path that produces a validation id. It registers a pass-through
     * listener, then launches the wait screen with six string extras: the three validation values
     * plus the stored city number, trip type and city name.
     */
    fun startOpenWaiting(activity: Activity, token: String, scene: String, action: String, callBack: (Boolean, String) -> Unit) {
        MpcOpenWaitActivity.setListener(object : MpcOpenWaitActivity.OpenListener {
            override fun onResponse(isSuccess: Boolean, msg: String) {
                callBack(isSuccess, msg)
            }
        })
        val intent = Intent(activity, MpcOpenWaitActivity::class.java)
        intent.putExtra("payPwdValidateId", token)
        intent.putExtra("scene", scene)
        intent.putExtra("action", action)
        intent.putExtra("cityNo", cityNo)
        intent.putExtra("tripType", tripType)
        intent.putExtra("cityName", cityName)
        activity.startActivity(intent)
    }

    /**
     * Unlike setPayPwdForGuide, this runs no bank card query, no channel rewrite and no validity
     * check. msg is parsed directly, and a parse failure sends empty values to the wait screen.
     */
    fun setPayPwdForOpen(activity: Activity, callBack: (Boolean, String) -> Unit) {
        val user = ExchangeRmdNumUtil.getUser()
        MpcToSdkUtil.setPayPwd(activity, "1" == user.hasPayPwd) {isSuccess, msg ->
            if (isSuccess) {
                //成功  去验证开通
                var token = ""
                var scene = ""
                var action = ""
                try {
                    val obj = JSONObject(msg)
                    token = obj.optString("payPwdValidateId")
                    scene = obj.optString("scene")
                    action = obj.optString("action")
                }catch (e : Exception) {
                }
                startOpenWaiting(activity, token, scene, action, callBack)
            }else {
                callBack(false, msg)
            }
        }
    }

    /**
     * Reports true only when the response code is "0000" and bankCardInfoList is a non-empty
     * array. Any other code, a missing or empty list, or a network error reports false, so callers
     * treat a failed query as having no card.
     */
    fun queryBankCardList(callBack: (Boolean) -> Unit) {
        val url = MpcNetworkConfig.getInstance().ftis2TradeUrl + "quickPayService/bankCardListQuery.do"
        val request = MpcNetworkRequest(url,
                Response.Listener<NetworkBean> { networkBean ->
                    if ("0000" == networkBean?.getResponseCode()) {
                        val array = networkBean?.result?.optJSONArray("bankCardInfoList")
                        if (array != null && array.length() > 0) {
                            //有银行卡
                            callBack(true)
                            // Returning here skips the false call below, so callBack runs exactly
                            // once per response.
                            return@Listener
                        }
                    }
                    callBack(false)
                },
                Response.ErrorListener() {
                    // A network error is reported as no card rather than as a separate failure, so
                    // callers go on to card binding.
                    callBack(false)
                })
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this)
    }
}
