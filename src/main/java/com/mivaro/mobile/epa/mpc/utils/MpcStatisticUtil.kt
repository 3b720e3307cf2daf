/*
 * Wraps CustomStatisticsProxy for page lifecycle tracking and custom event reporting. The
 * lifecycle methods forward their arguments directly, while the SA variants derive a page name
 * from pageId and pageName through getSANewPageName. The event methods build a string map that
 * holds only the non-empty arguments and pass it to setCustomEvent under a fixed event name.
 * Exposure events go through reportEvent, while commonClick builds its own map with camelCase
 * keys. start and success send a module timing record through setData: status "1" with zero cost
 * for a start, and "2" with the caller's time for a success.
 */
package com.mivaro.mobile.epa.mpc.utils

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy
import java.net.URLEncoder

/**
 * Description: 埋点工具
 */
object MpcStatisticUtil {

    val TAG = "MpcStatisticUtil"

    /**
     * 曝光
     */
    val EVENT_EXPOSURE = "exposure"

    /**
     * 点击
     */
    val EVENT_COMCLICK = "comclick"

    fun onResume(activity: Activity, msg: String){
        CustomStatisticsProxy.onResume(activity, msg)
    }

    fun onPause(activity: Activity){
        CustomStatisticsProxy.onPause(activity)
    }

    /**
     * onResume SA
     */
    fun onResume(context: Context, pageName: String, pageId: String) {
        // Both SA lifecycle methods compute the page name the same way, so a resume and its
        // matching pause report the same name.
        CustomStatisticsProxy.onResumeForSA(context, pageName, CustomStatisticsProxy.getSANewPageName(pageId, pageName, null), null)
    }

    /**
     * onPause SA
     */
    fun onPause(context:Context, pageName:String, pageId:String) {
        CustomStatisticsProxy.onPauseForSA(context, pageName, "", CustomStatisticsProxy.getSANewPageName(pageId, pageName, null), "", null)
    }

    /**
     * 事件上报
     * @param eventName 事件名称
     * @param pageId 页面id
     * @param modId 模块id
     * @param eleId 元素id（多个使用|分割）
     * @param adId 广告位id（多个使用|分割）
     * @param text 菜单文本
     * @param contentId 内容文本
     * @param guestId guestId
     */
    fun reportEvent(eventName: String, pageId: String?, modId: String?, eleId: String?, adId: String?, text: String?, contentId: String?, guestId: String?) {
        // Keys here are lowercase ("pageid", "modid"), unlike the camelCase keys commonClick uses,
        // so the two paths produce differently named fields.
        val paramsMap = HashMap<String, String>()
        if (!TextUtils.isEmpty(pageId)) {
            paramsMap.put("pageid", pageId!!)
        }
        if (!TextUtils.isEmpty(modId)) {
            paramsMap.put("modid", modId!!)
        }
        if (!TextUtils.isEmpty(adId)) {
            paramsMap.put("adid", adId!!)
        }
        if (!TextUtils.isEmpty(text)) {
            // Text is URL-encoded before it goes into the map; the other fields are stored as
            // given.
            paramsMap.put("text", URLEncoder.encode(text))
        }
        if (!TextUtils.isEmpty(contentId)) {
            paramsMap.put("contentid", contentId!!)
        }
        if (!TextUtils.isEmpty(guestId)) {
            paramsMap.put("guestid", guestId!!)
        }
        // The event is sent only inside this branch, so a call with a null or empty eleId collects
        // the other fields but reports nothing.
        if (!TextUtils.isEmpty(eleId)) {
            paramsMap.put("eleid", eleId!!)

            CustomStatisticsProxy.setCustomEvent(eventName, paramsMap)
        }
    }

    /**
     * 曝光
     * @param pageId 页面id
     * @param modId 模块id
     * @param eleId 元素id（多个使用|分割）
     */
    fun exposureEvent(pageId: String, modId: String, eleId: String) {
        // Passes null for adId, text, contentId and guestId, so those keys are left out of the
        // map.
        reportEvent(EVENT_EXPOSURE, pageId, modId, eleId, null, null, null, null)
    }

    /**
     * 曝光
     * @param pageId 页面id
     * @param modId 模块id
     * @param eleId 元素id（多个使用|分割）
     * @param text 菜单文本
     */
    fun exposureEvent(pageId: String, modId: String, eleId: String, text: String = "") {
        reportEvent(EVENT_EXPOSURE, pageId, modId, eleId, null, text, null, null)
    }

    /**
     * 点击
     * @param pageId 页面id
     * @param modId 模块id
     * @param eleId 元素id（多个使用|分割）
     * @param text 菜单文本
     * @param adId 广告位ID（多个使用|分割）
     * @param contentId 内容文本
     * @param guestId guestId
     */
    fun commonClick(pageId: String, modId: String, eleId: String, text: String = "", adId: String = "", contentId: String = "", guestId: String = "") {
        val params = HashMap<String, String>()
        if (!TextUtils.isEmpty(pageId)) {
            params.put("pageId", pageId)
        }
        if (!TextUtils.isEmpty(modId)) {
            params.put("modId", modId)
        }
        if (!TextUtils.isEmpty(eleId)) {
            params.put("eleId", eleId)
        }
        if (!TextUtils.isEmpty(adId)) {
            params.put("adId", adId)
        }
        if (!TextUtils.isEmpty(text)) {
            // If encoding throws, the raw text is stored instead, so the click is still reported.
            val encodeText = try {
                URLEncoder.encode(text, "UTF-8")
            } catch (e: Exception) {
                text
            }
            params.put("text", encodeText)
        }
        if (!TextUtils.isEmpty(contentId)) {
            params.put("contentId", contentId)
        }
        if (!TextUtils.isEmpty(guestId)) {
            params.put("guestId", guestId)
        }
        // Every optional argument defaults to an empty string, so a click where all arguments are
        // empty produces no entries and is not sent.
        if (params.size > 0) {
            CustomStatisticsProxy.setCustomEvent(EVENT_COMCLICK, params)
        }
    }

    /**
     * 埋点上报
     */
    fun setData(map: Map<String, Any>) {
        CustomStatisticsProxy.setCustomData("IPCC", "SNmobile4", map, true)
    }

    fun start(emodule: String) {
        val pMap = HashMap<String, Any>()
        // A start record carries zero cost and status "1"; success sends the measured time with
        // status "2" for the same emodule key.
        pMap.put("ecost", 0L)
        pMap.put("emodule", emodule)
        pMap.put("estatus", "1")
        setData(pMap)
    }

    fun success(emodule: String, time: Long) {
        val pMap = HashMap<String, Any>()
        pMap.put("ecost", time)
        pMap.put("emodule", emodule)
        pMap.put("estatus", "2")
        setData(pMap)
    }

}
