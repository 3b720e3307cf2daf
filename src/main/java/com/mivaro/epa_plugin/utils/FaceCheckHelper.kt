/*
 * Starts face verification by ID number and name, using parameters read from a Bundle. It reports
 * the outcome to an EpaFusionListeners.FaceCheckListener as a status Bundle. The status is "1" for
 * success with a token, "2" for failure with an errorCode, and "3" for cancel.
 * FaceCheckResultHandler does the mapping from FaceCheckUtil results. When the check reports
 * NEEDLOGON, the handler starts an external login with the two nested login callbacks and reports
 * a fixed error code at the same time.
 */
package com.mivaro.epa_plugin.utils

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.mivaro.epa.sminip.snf.module.interfaces.SNFLoginInterface
import com.mivaro.epa_plugin.EpaFusionListeners
import com.mivaro.epa_plugin.login.LoginController
import com.mivaro.epa_plugin.redenvelope.CheckLoginStatusUtil
import com.mivaro.mobile.epa.facecheck.FaceCheckResult
import com.mivaro.mobile.epa.facecheck.FaceCheckUtil
import com.mivaro.mobile.epa.facecheck.IFaceCheck
import com.mivaro.mobile.epa.kits.common.SourceConfig
import com.mivaro.mobile.epa.kits.utils.AppInfoUtil
import com.mivaro.mobile.epa.kits.utils.LogUtils
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

object FaceCheckHelper {

    /**
     * merchantNo, idNo, name and sourceNo are required. sceneSource is optional and goes into the
     * parameters as-is.
     */
    fun startFaceCheck(context: Context?, data: Bundle, faceCheckListener: EpaFusionListeners.FaceCheckListener) {
        try {
            LogUtils.d("parseCallFaceCheckByIdName: ${data.keySet()}")
            val merchantNo = data.getString("merchantNo")
            val idNo = data.getString("idNo")
            val name = data.getString("name")
            val sourceNo = data.getString("sourceNo")
            val sceneSource = data.getString("sceneSource")
            // If any required field is null or empty, the listener gets status "2" with errorCode
            // "-1" straight away, and FaceCheckUtil is not called.
            if (TextUtils.isEmpty(merchantNo) || TextUtils.isEmpty(idNo) || TextUtils.isEmpty(name) || TextUtils.isEmpty(sourceNo)) {
                val result = Bundle()
                result.putString("status", "2")
                result.putString("errorCode", "-1")
                faceCheckListener.onFaceCheckResult(result)
                return
            }
            val map = HashMap<String, String?>()
            map["merchantNo"] = merchantNo
            map["idNo"] = idNo
            map["name"] = name
            map["sourceNo"] = sourceNo
            map["sceneSource"] = sceneSource
            // The map becomes the JSON parameter object that FaceCheckUtil receives. Its keys
            // match the Bundle keys read above.
            val faceCheckParam = JSONObject(map)
            FaceCheckUtil.instance.faceCheckWithIdName(context, faceCheckParam, FaceCheckResultHandler(faceCheckListener, context), SourceConfig.SourceType.EPP_ANDROID, AppInfoUtil.getVerCode(context).toString(), "120001")
        } catch (e: JSONException) {
            LogUtils.logException(e)
        }
    }

    /**
     * Adapts FaceCheckUtil's IFaceCheck callback into the status/errorCode Bundle the listener
     * expects. The string argument s is used as the token on success and as the errorCode on
     * failure or cancel.
     */
    class FaceCheckResultHandler(
            private val listener: EpaFusionListeners.FaceCheckListener,
            private val context: Context?
    ) : IFaceCheck {

        override fun update(result: FaceCheckResult?, s: String?) {
            LogUtils.d("FaceCheckUtils.parseCallFaceCheckByIdName -> faceCheckResult:$result, s:$s")
            when (result) {
                FaceCheckResult.SUCCESS -> {
                    val callBack = Bundle()
                    callBack.putString("status", "1")
                    callBack.putString("token", s)
                    listener.onFaceCheckResult(callBack)
                    return
                }
                FaceCheckResult.FAILURE -> {
                    val callBack = Bundle()
                    callBack.putString("status", "2")
                    callBack.putString("errorCode", s)
                    listener.onFaceCheckResult(callBack)
                    return
                }
                // The external login is started only when a context is available. The listener
                // still gets status "2" with errorCode "5015" immediately, without waiting for the
                // login outcome.
                FaceCheckResult.NEEDLOGON -> {
                    if (context != null) {
                        CheckLoginStatusUtil.startExternalLogin(context, LoginCheckCallback, EmptyLoginCallback)
                    }
                    val callBack = Bundle()
                    callBack.putString("status", "2")
                    callBack.putString("errorCode", "5015")
                    listener.onFaceCheckResult(callBack)
                    return
                }
                FaceCheckResult.CANCEL -> {
                    val callBack = Bundle()
                    callBack.putString("status", "3")
                    callBack.putString("errorCode", s)
                    listener.onFaceCheckResult(callBack)
                    return
                }
                else -> {
                    return
                }
            }
        }
    }

    /**
     * Receives the final login result of the NEEDLOGON path. It only shows a toast when login
     * failed, and does nothing on success.
     */
    object LoginCheckCallback : LoginController.LoginResultListener {
        override fun onLogin(isLogin: Boolean) {
            LogUtils.d("SnfPlugin >> DouyaRedEnvelopeUtil.startWithLoginCheck.Login: ", "最终登录检查结果为：$isLogin")
            if (!isLogin) {
                ToastUtils.show("登录失败，请稍后重试")
            }
        }
    }

    /**
     * Passed as the login callback for startExternalLogin. It ignores the integer result.
     */
    object EmptyLoginCallback : SNFLoginInterface.SNFLoginCallback {
        override fun onLogin(result: Int) {
        }
    }
}
