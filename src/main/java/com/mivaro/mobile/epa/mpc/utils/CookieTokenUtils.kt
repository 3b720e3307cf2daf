/*
 * Decides whether the login token is still usable by counting cookies named EPPTGC or ids_epp_r_me
 * that have a non-empty value and are not expired. The cookies come from the shared Volley cookie
 * store. checkToken copies the store's cookies into a list and reports the token valid only when
 * the count reaches two.
 */
package com.mivaro.mobile.epa.mpc.utils

import android.text.TextUtils
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController
import org.apache.http.client.CookieStore
import org.apache.http.cookie.Cookie
import java.util.ArrayList
import java.util.Date

object CookieTokenUtils {

    val TAG = "CookieTokenUtils"


    /**计算有效的Cookie，最多计到2个
     */
    fun countValidCookies(cookies: List<Cookie>): Int {
        var count = 0
        for (cookie in cookies) {
            if ((cookie.name == "EPPTGC" || cookie.name == "ids_epp_r_me")
                    && !TextUtils.isEmpty(cookie.value) && !cookie.isExpired(Date())) {
                count++
            }
            // Scanning stops at two, so the result is capped at 2, and two matching cookies with
            // the same name also reach the cap.
            if (count >= 2) {
                break
            }
        }
        return count
    }



    /**
     * 检验token是否失效
     *
     * @return true代表有效，false代表无效
     */
    fun checkToken(): Boolean {
        val cookieStore: CookieStore = VolleyRequestController.getInstance().cookieStore
        val cookies = cookieStore.cookies
        val cookieList = ArrayList(cookies)
        return countValidCookies(cookieList) >= 2
    }

}
