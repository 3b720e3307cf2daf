/*
 * Runs a two-stage login: a first request yields a ticket, a second request exchanges that ticket
 * for a response code and a JSON result, and the code decides which result the caller's listener
 * gets. A progress dialog is shown before the first request and dismissed in every callback path
 * except the one for a destroyed Activity. Several codes open a web flow through EfwProxy. Some of
 * those flows rerun the whole login with the same arguments, so the final result can come from a
 * later pass. The arguments are also written into TrustLoginInfo at the start of each pass.
 */
package com.mivaro.mobile.epa.epatrustloginandroid

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.mivaro.epa_plugin.webview.EfwProxy
import com.mivaro.mobile.epa.epatrustloginandroid.activity.TLLoginCheckActivity
import com.mivaro.mobile.epa.epatrustloginandroid.net.TLConfigNetwork
import com.mivaro.mobile.epa.epatrustloginandroid.presenter.getUserInfo
import com.mivaro.mobile.epa.epatrustloginandroid.presenter.sendTrustLoginByTicketRequest
import com.mivaro.mobile.epa.epatrustloginandroid.presenter.sendTrustLoginRequest
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.kits.utils.LogUtils
import com.mivaro.mobile.epa.kits.utils.ToastUtil
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog
import java.net.URLEncoder

/**
 * Singleton, so all logins share one TrustLoginInfo and one ProgressViewDialog instance. The four
 * constants are the only values this code passes to onTrustLoginResult.
 */
object TrustLoginProxy {

    /** 可信登录成功 */
    const val TRUST_LOGIN_RESULT_SUCCESS: Int = 0
    /** 可信登录失败 */
    const val TRUST_LOGIN_RESULT_FAIL: Int = 1
    /** 可信登录取消登录 */
    const val TRUST_LOGIN_RESULT_CANCEL: Int = 2

    /** 可信登录转到登录页面 */
    const val TRUST_LOGIN_RESULT_NEED_LOGIN: Int = 3

    /**
     * The listener gets no result from this code on the B0020 branch, which hands control to
     * TLLoginCheckActivity. After a relate flow succeeds, the result arrives from the rerun pass,
     * not the first one.
     */
    interface EPATrustLoginListener {
        /**
         * 可信登录-回调给调用方的结果
         *
         * @param resultCode       可信登录 回调给调用方的结果，参考TrustLoginProxy 中TRUST_LOGIN_RESULT_XXX
         */
        fun onTrustLoginResult(resultCode: Int)
    }

    /**
     * 发起可信登录
     * @param context  当前context
     * @param appVersion    app版本号
     * @param chanelKey    渠道key
     * @param epaTrustLoginListener  监听器 回调结果
     */
    fun doEPATrustLogin(context: Context, appVersion: String, chanelKey: String, epaTrustLoginListener: EPATrustLoginListener) {
        // These values are overwritten on every call, including the reruns below. The latest
        // caller's version, channel key and listener replace any earlier ones.
        TrustLoginInfo.appVersion = appVersion
        TrustLoginInfo.chanelKey = chanelKey
        TrustLoginInfo.mEpaTrustLoginListener = epaTrustLoginListener

        // The dialog is shown only for a live Activity. A plain Context such as an Application
        // skips it, but the later dismiss calls still run.
        if (context is Activity && !ActivityLifeCycleUtil.isActivityDestory(context)) {
            ProgressViewDialog.getInstance().showProgressDialog(context)
            ProgressViewDialog.getInstance().setCannotDissmis()
        }

        // On success, ticket carries the ticket for the second request. On failure, it carries a
        // code string that is checked below.
        sendTrustLoginRequest { isSuccess, ticket ->
            LogUtils.d("SnfPlugin >> TrustLoginProxy.doEPATrustLogin.sendTrustLoginRequest callback: ",
                    "isSuccess：" + isSuccess + ", ticket: " + ticket)
            if (isSuccess) {
                LogUtils.d("SnfPlugin >> TrustLoginProxy.doEPATrustLogin.sendTrustLoginRequest callback: ",
                        "case:isSuccess")
                // The callback gives code as a string and result as a nullable JSON object. Every
                // branch below reads result with ?., so a null result never throws here.
                sendTrustLoginByTicketRequest(context, ticket) { code, result ->
                    LogUtils.d("SnfPlugin >> TrustLoginProxy.doEPATrustLogin.sendTrustLoginByTicketRequest callback: ",
                            "code：" + code + ", result: " + result)
                    // A destroyed Activity ends the login with FAIL right away, whatever the code
                    // was. The dialog is not dismissed on this path. A non-Activity context never
                    // takes this branch.
                    if (context is Activity && ActivityLifeCycleUtil.isActivityDestory(context)) {
                        LogUtils.d("SnfPlugin >> TrustLoginProxy.doEPATrustLogin.sendTrustLoginByTicketRequest callback: ",
                                "Activity is destroyed.")
                        // 回调给调用方结果
                        LogUtils.d("SnfPlugin >> TrustLoginProxy.doEPATrustLogin.sendTrustLoginByTicketRequest callback: ",
                                "回调给调用方结果：" + "TRUST_LOGIN_RESULT_FAIL: " + TRUST_LOGIN_RESULT_FAIL)
                        epaTrustLoginListener.onTrustLoginResult(TRUST_LOGIN_RESULT_FAIL)
                    } else {
                        // The dialog is dismissed before any branch runs, so the web flows and the
                        // rerun start without it. A rerun shows a fresh dialog.
                        ProgressViewDialog.getInstance().dismissProgressDialog()
                        // Codes are matched as exact strings. For example, "0000" gives SUCCESS,
                        // while "B0021", or any code not listed, falls to else and gives FAIL.
                        when (code) {
                            "0000" -> {
                                LogUtils.d("SnfPlugin >> TrustLoginProxy.doEPATrustLogin.sendTrustLoginByTicketRequest callback: ",
                                        "case:0000成功")
                                // 设置用户信息
                                ExchangeRmdNumUtil.setUserInfo(result)
                                // 回调给调用方结果
                                LogUtils.d("SnfPlugin >> TrustLoginProxy.doEPATrustLogin.sendTrustLoginByTicketRequest callback: ",
                                        "回调给调用方结果：" + "TRUST_LOGIN_RESULT_SUCCESS: " + TRUST_LOGIN_RESULT_SUCCESS)
                                epaTrustLoginListener.onTrustLoginResult(TRUST_LOGIN_RESULT_SUCCESS)
                            }
                            "B0020" -> {
                                LogUtils.d("SnfPlugin >> TrustLoginProxy.doEPATrustLogin.sendTrustLoginByTicketRequest callback: ",
                                        "case:B0020风控短信验证")
                                // The masked phone and SMS login ticket are passed as extras named
                                // "bindmobile" and "smsTicket". The started activity has to read
                                // them under those keys.
                                val loginCheckIntent = Intent(context, TLLoginCheckActivity::class.java)
                                val bundle = Bundle()
                                // optString returns an empty string for a missing key. Only a null
                                // result makes the extra null.
                                bundle.putString("bindmobile", result?.optString("maskBindPhone"))
                                bundle.putString("smsTicket", result?.optString("smsLoginTicket"))
                                loginCheckIntent.putExtras(bundle)
                                // Starting an Activity from a non-Activity context needs
                                // FLAG_ACTIVITY_NEW_TASK. The flag is set here because context may
                                // not be an Activity.
                                loginCheckIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                context.startActivity(loginCheckIntent)
                            }
                            "B0023" -> {
                                LogUtils.d("SnfPlugin >> TrustLoginProxy.doEPATrustLogin.sendTrustLoginByTicketRequest callback: ",
                                        "case:B0023无绑定关系")
                                // 跳转关联页面 进行授权
                                val relateUrl = result?.optString("relate_url")
                                // On success, the login reruns from the start with the same
                                // arguments, so both requests are sent again. Any other outcome is
                                // reported as CANCEL. For example: first pass gets B0023, the user
                                // finishes the relate page, the second pass gets 0000, and the
                                // listener gets SUCCESS only once.
                                EfwProxy.startRelate(context, relateUrl, object : EfwProxy.EfwCallBack {
                                    override fun onResult(isSuccess: Boolean, msg: String) {
                                        if (isSuccess) {
                                            // 重新走可信
                                            doEPATrustLogin(context, appVersion, chanelKey, epaTrustLoginListener)
                                        } else {
                                            // 回调给调用方结果
                                            LogUtils.d("SnfPlugin >> TrustLoginProxy.doEPATrustLogin.sendTrustLoginByTicketRequest callback: ",
                                                    "回调给调用方结果：" + "TRUST_LOGIN_RESULT_CANCEL: " + TRUST_LOGIN_RESULT_CANCEL)
                                            epaTrustLoginListener.onTrustLoginResult(TRUST_LOGIN_RESULT_CANCEL)
                                        }
                                    }
                                })
                            }
                            "B0030" -> {
                                LogUtils.d("SnfPlugin >> TrustLoginProxy.doEPATrustLogin.sendTrustLoginByTicketRequest callback: ",
                                        "case:B0030账户冻结")
                                // guestBackUrl is URL-encoded as UTF-8, so its own ? and &
                                // characters stay inside the backUrl value. It is appended with
                                // "&", which extends the query string already carried by
                                // relate_url.
                                EfwProxy.start(context, result?.optString("relate_url")
                                        + "&backUrl=" + URLEncoder.encode(TLConfigNetwork.getConfigNetwork().guestBackUrl, "utf-8"), object : EfwProxy.EfwCallBack {
                                    override fun onResult(isSuccess: Boolean, msg: String) {
                                        if (isSuccess) {
                                            // 重新走可信
                                            doEPATrustLogin(context, appVersion, chanelKey, epaTrustLoginListener)
                                        } else {
                                            // 回调给调用方结果
                                            LogUtils.d("SnfPlugin >> TrustLoginProxy.doEPATrustLogin.sendTrustLoginByTicketRequest callback: ",
                                                    "回调给调用方结果：" + "TRUST_LOGIN_RESULT_CANCEL: " + TRUST_LOGIN_RESULT_CANCEL)
                                            epaTrustLoginListener.onTrustLoginResult(TRUST_LOGIN_RESULT_CANCEL)
                                        }
                                    }
                                })
                            }
                            "B0036" -> {
                                LogUtils.d("SnfPlugin >> TrustLoginProxy.doEPATrustLogin.sendTrustLoginByTicketRequest callback: ",
                                        "case:B0036公安网冻结")
                                val relateUrl = result?.optString("relate_url")
                                // This branch reports CANCEL for both outcomes of the web flow and
                                // never reruns the login.
                                EfwProxy.start(context, relateUrl, object : EfwProxy.EfwCallBack {
                                    override fun onResult(isSuccess: Boolean, msg: String) {
                                        // 回调给调用方结果
                                        LogUtils.d("SnfPlugin >> TrustLoginProxy.doEPATrustLogin.sendTrustLoginByTicketRequest callback: ",
                                                "回调给调用方结果：" + "TRUST_LOGIN_RESULT_CANCEL: " + TRUST_LOGIN_RESULT_CANCEL)
                                        epaTrustLoginListener.onTrustLoginResult(TRUST_LOGIN_RESULT_CANCEL)
                                    }
                                })
                            }
                            "B0037" -> {
                                LogUtils.d("SnfPlugin >> TrustLoginProxy.doEPATrustLogin.sendTrustLoginByTicketRequest callback: ",
                                        "case:B0037访客")
                                // This branch is built like the one above, but it starts from
                                // guestUserLeadUrl rather than relate_url. Success reruns the
                                // login and failure gives CANCEL.
                                EfwProxy.start(context, result?.optString("guestUserLeadUrl")
                                        + "&backUrl=" + URLEncoder.encode(TLConfigNetwork.getConfigNetwork().guestBackUrl, "utf-8"), object : EfwProxy.EfwCallBack {
                                    override fun onResult(isSuccess: Boolean, msg: String) {
                                        if (isSuccess) {
                                            // 重新走可信
                                            doEPATrustLogin(context, appVersion, chanelKey, epaTrustLoginListener)
                                        } else {
                                            // 回调给调用方结果
                                            LogUtils.d("SnfPlugin >> TrustLoginProxy.doEPATrustLogin.sendTrustLoginByTicketRequest callback: ",
                                                    "回调给调用方结果：" + "TRUST_LOGIN_RESULT_CANCEL: " + TRUST_LOGIN_RESULT_CANCEL)
                                            epaTrustLoginListener.onTrustLoginResult(TRUST_LOGIN_RESULT_CANCEL)
                                        }
                                    }
                                })
                            }
                            "B0039" -> {
                                LogUtils.d("SnfPlugin >> TrustLoginProxy.doEPATrustLogin.sendTrustLoginByTicketRequest callback: ",
                                        "case:B0039核验列表")
                                // The flow opens relate_url plus the encoded back URL. Unlike the
                                // other web branches, success here does not rerun the login.
                                EfwProxy.start(context, result?.optString("relate_url")
                                        + "&backUrl=" + URLEncoder.encode(TLConfigNetwork.getConfigNetwork().guestBackUrl, "utf-8"), object : EfwProxy.EfwCallBack {
                                    // The second parameter is named s, so msg is free for the
                                    // getUserInfo callback below. The inner lambda's isSuccess
                                    // shadows this one.
                                    override fun onResult(isSuccess: Boolean, s: String) {
                                        if (isSuccess) {
                                            // After the web flow succeeds, only the user info is
                                            // fetched. Success stores it and reports SUCCESS.
                                            // Failure shows msg as a toast and reports FAIL.
                                            getUserInfo { isSuccess, msg, userInfo ->
                                                if (isSuccess) {
                                                    // 设置用户信息
                                                    ExchangeRmdNumUtil.setUserInfo(userInfo)
                                                    // 回调给调用方结果
                                                    LogUtils.d("SnfPlugin >> TrustLoginProxy.doEPATrustLogin.sendTrustLoginByTicketRequest callback: ",
                                                            "回调给调用方结果：" + "TRUST_LOGIN_RESULT_SUCCESS: " + TRUST_LOGIN_RESULT_SUCCESS)
                                                    epaTrustLoginListener.onTrustLoginResult(TRUST_LOGIN_RESULT_SUCCESS)
                                                } else {
                                                    ToastUtil.showMessage(msg)
                                                    // 回调给调用方结果
                                                    LogUtils.d("SnfPlugin >> TrustLoginProxy.doEPATrustLogin.sendTrustLoginByTicketRequest callback: ",
                                                            "回调给调用方结果：" + "TRUST_LOGIN_RESULT_FAIL: " + TRUST_LOGIN_RESULT_FAIL)
                                                    epaTrustLoginListener.onTrustLoginResult(TRUST_LOGIN_RESULT_FAIL)
                                                }
                                            }
                                        } else {
                                            // 回调给调用方结果
                                            LogUtils.d("SnfPlugin >> TrustLoginProxy.doEPATrustLogin.sendTrustLoginByTicketRequest callback: ",
                                                    "回调给调用方结果：" + "TRUST_LOGIN_RESULT_CANCEL: " + TRUST_LOGIN_RESULT_CANCEL)
                                            // Leaving the check flow without success is reported
                                            // as CANCEL, not FAIL.
                                            epaTrustLoginListener.onTrustLoginResult(TRUST_LOGIN_RESULT_CANCEL)
                                        }
                                    }
                                })
                            }
                            else -> {
                                // Any code without its own branch ends here with FAIL.
                                LogUtils.d("SnfPlugin >> TrustLoginProxy.doEPATrustLogin.sendTrustLoginByTicketRequest callback: ",
                                        "case:" + "else")
                                // 回调给调用方结果
                                LogUtils.d("SnfPlugin >> TrustLoginProxy.doEPATrustLogin.sendTrustLoginByTicketRequest callback: ",
                                        "回调给调用方结果：" + "TRUST_LOGIN_RESULT_FAIL: " + TRUST_LOGIN_RESULT_FAIL)
                                epaTrustLoginListener.onTrustLoginResult(TRUST_LOGIN_RESULT_FAIL)
                            }
                        }
                    }
                }
            } else {
                // The first request failed, and ticket is compared as a string. "4" gives
                // NEED_LOGIN (3); any other value gives FAIL (1). Both paths dismiss the dialog
                // first.
                if (ticket == "4") {
                    LogUtils.d("SnfPlugin >> TrustLoginProxy.doEPATrustLogin.sendTrustLoginRequest callback: ",
                            "case:" + "ticket == \"4\"")
                    ProgressViewDialog.getInstance().dismissProgressDialog()
                    LogUtils.d("SnfPlugin >> TrustLoginProxy.doEPATrustLogin.sendTrustLoginByTicketRequest callback: ",
                            "回调给调用方结果：" + "TRUST_LOGIN_RESULT_NEED_LOGIN: " + TRUST_LOGIN_RESULT_NEED_LOGIN)
                    // 回调给调用方结果
                    epaTrustLoginListener.onTrustLoginResult(TRUST_LOGIN_RESULT_NEED_LOGIN)
                } else {
                    LogUtils.d("SnfPlugin >> TrustLoginProxy.doEPATrustLogin.sendTrustLoginRequest callback: ",
                            "case:" + "else")
                    // Reached whenever the first request fails with a ticket other than "4". The
                    // second request is never sent.
                    ProgressViewDialog.getInstance().dismissProgressDialog()
                    LogUtils.d("SnfPlugin >> TrustLoginProxy.doEPATrustLogin.sendTrustLoginByTicketRequest callback: ",
                            "回调给调用方结果：" + "TRUST_LOGIN_RESULT_FAIL: " + TRUST_LOGIN_RESULT_FAIL)
                    // 回调给调用方结果
                    epaTrustLoginListener.onTrustLoginResult(TRUST_LOGIN_RESULT_FAIL)
                }
            }
        }
    }
}
