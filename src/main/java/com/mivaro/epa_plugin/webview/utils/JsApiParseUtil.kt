/*
 * Bridges JavaScript calls from a WebView to native face checks and album saving, then reports
 * results back by running a named JS function. Each entry point parses a JSON string or bean and
 * hands the work to FaceCheckUtil or BitmapUtil along with the callback name. The nested
 * IFaceCheck callbacks later turn each FaceCheckResult into a small JSON map of status and code.
 * Every reply is sent with WebView.loadUrl as javascript:cbFunc('{...}'), so the page function
 * receives the JSON as a string. No reply is sent when the callback name is empty or the WebView
 * is null. Status "1" means success, "2" failure and "3" cancel.
 */
package com.mivaro.epa_plugin.webview.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Base64
import android.webkit.WebView
import com.mivaro.epa_plugin.webview.EfwFragment
import com.mivaro.epa_plugin.webview.EfwInfo
import com.mivaro.epa_plugin.webview.bean.SaveImgToAlbumBean
import com.mivaro.epa_plugin.webview.net.LoadImageSetBackground
import com.mivaro.mobile.epa.facecheck.FaceCheckResult
import com.mivaro.mobile.epa.facecheck.FaceCheckUtil
import com.mivaro.mobile.epa.facecheck.IFaceCheck
import com.mivaro.mobile.epa.kits.common.SourceConfig
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.kits.utils.AppInfoUtil
import com.mivaro.mobile.epa.kits.utils.BitmapUtil
import com.mivaro.mobile.epa.kits.utils.LogUtils
import com.mivaro.mobile.epa.kits.utils.TimeUtil
import org.json.JSONException
import org.json.JSONObject

object JsApiParseUtil {
    const val TAG = "JsApiParseUtil"

    /**
     * Starts an ID check from a JSON string whose cbFunc field names the JS function for the
     * result. The whole JSON object is passed on, so FaceCheckUtil reads the other fields itself.
     * Unlike parseCallFaceCheckByIdName, this path tags the request with SN_ANDROID and the
     * version name. Malformed JSON is only logged, and the page gets no callback.
     */
    fun callIDCheckFviss(mContext: Context?, webView: WebView?, jsonValue: String) {
        LogUtils.d("SnfPlugin >> JsApiParseUtil.callIDCheckFviss", "start")
        try {
            LogUtils.d(TAG, "callIDCheckFviss: $jsonValue")
            val json = JSONObject(jsonValue)
            val cbFunc = json.optString("cbFunc")
            FaceCheckUtil.instance.IDCheck(
                mContext, json,
                IdCheckJsCallback(webView, cbFunc), SourceConfig.SourceType.SN_ANDROID, AppInfoUtil.getVerName(mContext).toString()
            )


        } catch (e: JSONException) {
            LogUtils.logException(e)
        }

    }

    /**
     * 调用人脸识别，返回人脸验证结果
     */
    fun parseCallFaceCheckByIdName(activity: Activity?,  fragment: EfwFragment,
        webView: WebView?, jsonString: String
    ) {
        // Requires merchantNo, idNo, name and sourceNo, while sceneSource may be empty. optString
        // gives an empty string for absent keys, so a missing field and a blank field are treated
        // alike.
        try {
            LogUtils.d(TAG, "parseFaceCheckByIdName")
            val json = JSONObject(jsonString)

            var result: HashMap<String, String> = hashMapOf()

            var merchantNo = json.optString("merchantNo")
            var idNo = json.optString("idNo")
            var name = json.optString("name")
            var sourceNo = json.optString("sourceNo")
            var sceneSource = json.optString("sceneSource")
            var cbFunc = json.optString("cbFunc")

            // If any required field is empty, the page gets status 2 with errorCode -1 at once and
            // no face check starts. For example, {"name":"x","idNo":"1"} with no merchantNo ends
            // here.
            if (TextUtils.isEmpty(merchantNo) || TextUtils.isEmpty(idNo)
                    || TextUtils.isEmpty(name) || TextUtils.isEmpty(sourceNo))
            {
                val result: HashMap<String, String> = hashMapOf()
                result.put("status","2")
                result.put("errorCode", "-1")
                if (!TextUtils.isEmpty(cbFunc) && webView != null) {
                    webView.loadUrl("javascript:" + cbFunc + "('" + JSONObject(result) + "')")
                }
                return
            }

            // Only these five fields are copied into a fresh request object, so cbFunc and any
            // other input keys never reach FaceCheckUtil.
            result.put("merchantNo", merchantNo)
            result.put("idNo", idNo)
            result.put("name", name)
            result.put("sourceNo", sourceNo)
            result.put("sceneSource", sceneSource)

            var jsonRequestData = JSONObject(result)

            // The callback keeps the activity and fragment so that a NEEDLOGON result can start
            // login and then reload or close the page. JSON errors are logged without any JS
            // reply.
            FaceCheckUtil
                    .instance
                    .faceCheckWithIdName(
                            activity,
                            jsonRequestData,
                            IdNameFaceCheckJsCallback(webView, cbFunc, activity, fragment),
                             SourceConfig.SourceType.EPP_ANDROID,
                            AppInfoUtil.getVerCode(activity).toString(),
                            "120001"
                    );
        } catch (e: JSONException) {
            LogUtils.logException(e)
        }
    }

    /**
     * Saves an image to the album from either Base64 text (dataType "0") or a URL downloaded in
     * the background (dataType "1"), then reports isSuccess to callBackMethod. A null bean returns
     * with no callback at all. Empty imageData or any other dataType reports false.
     */
    fun saveImgToAlbum(
            context: Context?,
            webView: WebView?,
            saveImgToAlbumBean: SaveImgToAlbumBean?
    ) {
        if (saveImgToAlbumBean == null) {
            return
        }
        val dataType = saveImgToAlbumBean.dataType
        val imageName = saveImgToAlbumBean.imageName
        val imageData = saveImgToAlbumBean.imageData
        val callBackMethod = saveImgToAlbumBean.callBackMethod
        if (TextUtils.isEmpty(imageData)) {
            saveImgToAlbumCallBack(webView, callBackMethod, false)
            return
        }
        // 图片的类型分为： 0:base64图片串,1:网络拉取的图片
        if ("0" == dataType) {
            try {
                // Base64.decode throws IllegalArgumentException on bad input, and the catch below
                // turns that into a false callback. A save that returns false also ends in a false
                // callback, because only the success branch returns early.
                val decodedString = Base64.decode(imageData, Base64.DEFAULT)
                if (decodedString != null && decodedString.isNotEmpty()) {
                    //将byte数组Bitmap
                    var bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
                    val dateStr = TimeUtil.currentTimeToYMDHMS()
                    // The file name is the timestamp with imageName appended directly, with no
                    // separator. For example, imageName "a.png" gives the timestamp string
                    // followed by "a.png", and an empty name leaves just the timestamp.
                    val result = if (!TextUtils.isEmpty(imageName)) dateStr + imageName else dateStr
                    if (BitmapUtil.saveImgToAlbum(context, bitmap, result)) {
                        //1:保存成功
                        saveImgToAlbumCallBack(webView, callBackMethod, true)
                        return
                    }
                }
            } catch (e: Exception) {
                LogUtils.logException(e)
            }

            //图片转化出错
            saveImgToAlbumCallBack(webView, callBackMethod, false)
        } else if ("1" == dataType) {
            // The download finishes asynchronously, so this method returns before the listener
            // runs. The listener uses the same naming rule and reports success only when
            // BitmapUtil.saveImgToAlbum returns true.
            LoadImageSetBackground.AsynDownloadImg(imageData, object : LoadImageSetBackground.AsynDownloadImgListener {
                override fun fail() {
                    saveImgToAlbumCallBack(webView, callBackMethod, false)
                }

                override fun success(bitmap: Bitmap?) {
                    val dateStr: String = TimeUtil.currentTimeToYMDHMS()
                    val result = if (!TextUtils.isEmpty(imageName)) {
                        dateStr + imageName
                    } else {
                        dateStr
                    }
                    if (BitmapUtil.saveImgToAlbum(context, bitmap, result)) {
                        //1:保存成功
                        saveImgToAlbumCallBack(webView, callBackMethod, true)
                    } else {
                        saveImgToAlbumCallBack(webView, callBackMethod, false)
                    }
                }
            })
        } else {
            //图片转化出错
            saveImgToAlbumCallBack(webView, callBackMethod, false)
        }
    }

    /**
     * 保存图片到相册的结果
     */
    fun saveImgToAlbumCallBack(webView: WebView?, cbFunc: String?, isSuccess: Boolean) {
        // Returns silently when there is no callback name or WebView. Otherwise it sends
        // {"isSuccess":true} or {"isSuccess":false} as a quoted JSON string.
        if (!TextUtils.isEmpty(cbFunc) && webView != null) {
            val result: HashMap<String, Boolean> = hashMapOf()
            result.put("isSuccess", isSuccess)
            webView.loadUrl("javascript:" + cbFunc + "('" + JSONObject(result) + "')")
        }
    }

    /**
     * Turns ID check results into status 1 or 2 with s as the code, or status 3 with an empty code
     * on cancel. Any other result value sends nothing, so the page gets no reply.
     */
    class IdCheckJsCallback internal constructor(private val webView: WebView?, private val cbFunc: String?) : IFaceCheck {
        override fun update(faceCheckResult: FaceCheckResult, s: String?) {
            LogUtils.e(faceCheckResult.toString() + " " + s)
            when (faceCheckResult) {
                FaceCheckResult.SUCCESS -> {
                    val result: HashMap<String, String?> = hashMapOf()
                    result.put("status","1")
                    result.put("code", s)
                    // 回调JS函数
                    if (!TextUtils.isEmpty(cbFunc) && webView != null) {
                        webView.loadUrl("javascript:" + cbFunc + "('" + JSONObject(result) + "')")
                    }
                }
                FaceCheckResult.FAILURE -> {
                    val result: HashMap<String, String?> = hashMapOf()
                    result.put("status","2")
                    result.put("code", s)
                    // 回调JS函数
                    if (!TextUtils.isEmpty(cbFunc) && webView != null) {
                        webView.loadUrl("javascript:" + cbFunc + "('" + JSONObject(result) + "')")
                    }
                }
                FaceCheckResult.CANCEL -> {
                    val result: HashMap<String, String?> = hashMapOf()
                    result.put("status","3")
                    result.put("code", "")
                    // 回调JS函数
                    if (!TextUtils.isEmpty(cbFunc) && webView != null) {
                        webView.loadUrl("javascript:" + cbFunc + "('" + JSONObject(result) + "')")
                    }
                }
                else -> {
                }
            }
        }
    }

    internal class IdNameFaceCheckJsCallback(
        private val webView: WebView?,
        private val cbFunc: String?,
        private val activity: Activity?,
        private val fragment: EfwFragment
    ) : IFaceCheck {
        override fun update(faceCheckResult: FaceCheckResult?, s: String?) {
            LogUtils.d(TAG, "faceCheckWithIdName: $faceCheckResult")
            // A null result is dropped with no JS reply. Success returns s under token, while
            // failure and cancel return s under errorCode with status 2 or 3. Results not listed
            // below send nothing.
            if (faceCheckResult == null) {
                return
            }
            when (faceCheckResult) {
                FaceCheckResult.SUCCESS -> {
                    val result: HashMap<String, String?> = hashMapOf()
                    result.put("status","1")
                    result.put("token", s)
                    // 回调JS函数
                    if (!TextUtils.isEmpty(cbFunc) && webView != null) {
                        webView.loadUrl("javascript:" + cbFunc + "('" + JSONObject(result) + "')")
                    }
                }
                FaceCheckResult.FAILURE -> {
                    val result: HashMap<String, String?> = hashMapOf()
                    result.put("status","2")
                    result.put("errorCode", s)
                    // 回调JS函数
                    if (!TextUtils.isEmpty(cbFunc) && webView != null) {
                        webView.loadUrl("javascript:" + cbFunc + "('" + JSONObject(result) + "')")
                    }
                }

                // Login starts only when activity and EfwInfo.functions both exist. In every case,
                // though, the page gets status 2 with errorCode 5015, sent without waiting for the
                // login outcome.
                FaceCheckResult.NEEDLOGON -> {
                    if (activity != null)
                    {
                        val functions = EfwInfo.functions

                        if (functions != null)
                        {
                            functions.doLogin(activity, true) {success ->
                                // 如果fragment已被销毁则不处理登录结果
                                if (!ActivityLifeCycleUtil.isFragmentDestory(activity, fragment)) {
                                    if (success) {
                                        fragment.syncAndReload()
                                    } else {
                                        fragment.activity.finish()
                                    }
                                }
                            }
                        }
                    }
                    val result: HashMap<String, String?> = hashMapOf()
                    result.put("status","2")
                    result.put("errorCode", "5015")
                    // 回调JS函数
                    if (!TextUtils.isEmpty(cbFunc) && webView != null) {
                        webView.loadUrl("javascript:" + cbFunc + "('" + JSONObject(result) + "')")
                    }
                }
                FaceCheckResult.CANCEL -> {
                    val result: HashMap<String, String?> = hashMapOf()
                    result.put("status","3")
                    result.put("errorCode", s)
                    // 回调JS函数
                    if (!TextUtils.isEmpty(cbFunc) && webView != null) {
                        webView.loadUrl("javascript:" + cbFunc + "('" + JSONObject(result) + "')")
                    }
                }
                else -> {
                }

            }
        }


    }

}
