/*
 * Sends and checks SMS codes for opening the payment code, through two parallel flows: sendSms
 * then verifySms on the paymentPassWord endpoints, or sendSmsRxf then verifySmsRxf on the
 * payCodeGateway endpoints. Every request follows the same path: a JSON body is encrypted with
 * pbeLocalEncrypt, URL-encoded into a single "data" parameter, joined to tradeUrl and queued
 * through Volley without cache. Responses with code "0000" count as success. Both success and
 * failure are reported back through the view callbacks.
 */
package com.mivaro.mobile.epa.paymentcode.open

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mivaro.mobile.epa.NetworkKits.net.NetDataHelper
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt
import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil
import com.mivaro.mobile.epa.kits.utils.ToastUtil
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog
import com.mivaro.mobile.epa.paymentcode.main.microPayServiceOpen
import com.mivaro.mobile.epa.paymentcode.network.PaymentNetworkConfig
import com.mivaro.mobile.epa.paymentcode.network.PaymentNetworkRequest
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeSPUtil
import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.ArrayList

class PaymentSMSVerifyPresenter(private val view: PaymentSMSVerifyContract.IView) : NetDataHelper(), PaymentSMSVerifyContract.IPresenter {

    /**
     * Read once when the presenter is constructed, so every request from this instance goes to the
     * same base URL.
     */
    private val tradeUrl = PaymentNetworkConfig.instance.ftis2TradeUrl
    override fun sendSms(sceneId: String) {
        with(JSONObject()) {
            put("sceneId", sceneId)
            // The whole JSON text is encrypted, so the server sees only one opaque value rather
            // than separate fields.
            val data = EpaEncrypt.pbeLocalEncrypt(toString())
            val params = ArrayList<NameValuePair>().apply {
                // URL-encoding is needed because the encrypted text is placed into the query
                // string.
                add(BasicNameValuePair("data", URLEncoder.encode(data, "UTF-8")))
            }
            // The path ends with "?", so the encoded params follow it as the query.
            val url = buildRequestUrl(tradeUrl, "paymentPassWord/sendSmsCode.do?", params)
            val request = PaymentNetworkRequest(url, Response.Listener { networkbean ->
                if ("0000" == networkbean.responseCode) {
                    view.onSendSmsSuccess()
                } else {
                    view.onSendSmsFailed(networkbean.responseMsg)
                }
            }, Response.ErrorListener { error ->
                view.onSendSmsFailed(VolleyErrorHelper.getMessage(error))
            })
            // The request is tagged with this presenter, not with the JSONObject receiver of the
            // surrounding with block.
            VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this@PaymentSMSVerifyPresenter)
        }
    }

    override
    fun sendSmsRxf(templateId: String) {
        with(JSONObject()) {

            // If getUser returns null, accountNo is null, and org.json's put with a null value
            // drops the key, so the body then carries only templateId.
            val exchangeUser = ExchangeRmdNumUtil.getUser()
            put("templateId", templateId)
            put("accountNo", exchangeUser?.getAccountNo())
            val data = EpaEncrypt.pbeLocalEncrypt(toString())

            val params = ArrayList<NameValuePair>().apply {
                add(BasicNameValuePair("data", URLEncoder.encode(data, "UTF-8")))
            }
            val url = buildRequestUrl(tradeUrl, "payCodeGateway/sendPhoneValidateCode.do?", params)
            val request = PaymentNetworkRequest(url, Response.Listener { networkbean ->
                if ("0000" == networkbean.responseCode) {
                    // optString returns an empty string when the result has no validateId, so the
                    // view still gets a non-null value.
                    view.onSendSmsSuccessRxf(networkbean.result.optString("validateId"))
                } else {
                    view.onSendSmsFailed(networkbean.responseMsg)
                }
            }, Response.ErrorListener { error ->
                view.onSendSmsFailed(VolleyErrorHelper.getMessage(error))
            })
            VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this@PaymentSMSVerifyPresenter)
        }
    }

    @Throws(UnsupportedEncodingException::class)
    override fun verifySms(json: JSONObject) {
        val data = EpaEncrypt.pbeLocalEncrypt(json.toString())
        val params = ArrayList<NameValuePair>().apply {
            add(BasicNameValuePair("data", URLEncoder.encode(data, "UTF-8")))
        }
        val url = buildRequestUrl(tradeUrl, "paymentPassWord/validateSmsCode.do?", params)
        val request = PaymentNetworkRequest(url, Response.Listener { networkbean ->
            if ("0000" == networkbean.responseCode) {
                // The flag is set before the view is notified, so the view's success handler
                // already sees the payment code as open.
                PaymentCodeSPUtil.QR_OPEN = true
                view.onOpenPaymentCodeSucceed()
            } else {
                view.onOpenPaymentCodeFailed(networkbean.responseMsg)
            }
        }, Response.ErrorListener { error ->
            view.onOpenPaymentCodeFailed(VolleyErrorHelper.getMessage(error))
        })
        // verifySms and verifySmsRxf attach the same UomBean to their requests.
        request.uomObject = UomBean("fkm", "gl1", "PaymentSMSVerifyActivity")
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this)
    }

    @Throws(UnsupportedEncodingException::class)
    override
    fun verifySmsRxf(jsonObject: JSONObject) {
        val data = EpaEncrypt.pbeLocalEncrypt(jsonObject.toString())
        val params = ArrayList<NameValuePair>().apply {
            add(BasicNameValuePair("data", URLEncoder.encode(data, "UTF-8")))
        }
        val url = buildRequestUrl(tradeUrl, "payCodeGateway/checkPhoneValidateCode.do?", params)
        val request = PaymentNetworkRequest(url, Response.Listener { networkbean ->
            if ("0000" == networkbean.responseCode) {
                // Code verified: open the micro-pay service next
                microPayServiceOpen { code, msg ->

                    when (code) {
                        "0000" -> {
                            // Success here needs both the code check and the later service-open
                            // call to return "0000".
                            ToastUtil.showMessage("开通成功")
                            // If the open call fails, only a toast shows the message; the view's
                            // failure callback is not called on that path.
                            view.onOpenPaymentCodeSucceed()
                        }
                        else -> ToastUtil.showMessage(msg)
                    }
                    // The progress dialog is dismissed once the open result arrives, whatever its
                    // code.
                    ProgressViewDialog.getInstance().dismissProgressDialog()
                }

            } else {
                view.onOpenPaymentCodeFailed(networkbean.responseMsg)
            }
        }, Response.ErrorListener { error ->
            view.onOpenPaymentCodeFailed(VolleyErrorHelper.getMessage(error))
        })
        request.uomObject = UomBean("fkm", "gl1", "PaymentSMSVerifyActivity")
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this)
    }

    /**
     * Each request above carries its own ErrorListener that reports failures to the view; this
     * override takes no action.
     */
    override fun onErrorResponse(error: VolleyError?) {

    }
}
