/*
 * Loads the list of cities where trips are open and passes it to the view, falling back to a
 * per-account copy cached in SharedPreferences. sendQueryCityListReq encrypts the query and queues
 * it, and both the success and error callbacks go to handleCityListResponse. A good non-empty
 * reply is cached under the user's account number. An empty reply or a network error reads that
 * cache through queryCityListFromCache. Every path splits out the default city, marks the current
 * city as supported when it matches, and calls view.queryCityListSucceeded or queryCityListFailed.
 * requestOffLineData reads the same cache but reports failure only through its return value.
 */
package com.mivaro.mobile.epa.mpc.citylist

import android.text.TextUtils

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mivaro.mobile.epa.NetworkKits.net.NetDataHelper
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog
import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.mpc.network.MpcNetworkConfig
import com.mivaro.mobile.epa.mpc.network.MpcNetworkRequest
import com.mivaro.mobile.epa.mpc.utils.MpcSPUtil

import java.net.URLEncoder
import java.util.ArrayList
import java.util.HashMap

import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import org.json.JSONObject

class MpcCityListPresenter(cityListContractIView: MpcCityListContract.IView) : NetDataHelper(), MpcCityListContract.IPresenter {

    private val view: MpcCityListContract.IView = cityListContractIView
    private val cityListPath = "trip/getOpenCityListByUserNo?"

    /**
     * Registers this presenter with the view as soon as it is built, so the view can call back
     * before any request is sent.
     */
    init {
        cityListContractIView.setPresenter(this)
    }

    override fun sendQueryCityListReq(cityName: String, channelId: String, versionNo: String) {
        val bodyParams = HashMap<String, String>()
        bodyParams.put("cityName", cityName)
        // The body's channelId is taken from MpcInfo.sourceChannelId.
        bodyParams.put("channelId", MpcInfo.sourceChannelId)
        bodyParams.put("versionNo", versionNo)
        val postParams = ArrayList<NameValuePair>()
        // The parameter map is turned into JSON text and encrypted. The result is then URL-encoded
        // as the single "data" pair sent with the request.
        val bizContent = EpaEncrypt.pbeLocalEncrypt(org.json.JSONObject(bodyParams as Map<*, *>).toString())
        postParams.add(BasicNameValuePair("data", URLEncoder.encode(bizContent, "utf-8")))
        val reqUrl = buildRequestUrl(MpcNetworkConfig.getInstance().ftis2TradeUrl, cityListPath, postParams)
        try {
            // Both callbacks capture cityName, so the cache fallback can still work out support
            // for the current city.
            val listener = Response.Listener<NetworkBean> { response -> handleCityListResponse(response, null, cityName) }
            val errorListener = Response.ErrorListener { error -> handleCityListResponse(null, error, cityName) }
            val request = MpcNetworkRequest(reqUrl, listener, errorListener)
            VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this)
        } catch (e: Exception) {
        }

    }

    /**
     * 处理查询城市列表 结果
     */
    private fun handleCityListResponse(response: NetworkBean?, error: VolleyError?, cityName: String) {
        if (error == null && response != null) {
            try {
                // Only the "0000" response code is treated as success. Any other code calls
                // queryCityListFailed and does not try the cache.
                if ("0000" == response?.responseCode) {
                    val jObj = response.result
                    val cityModel = MpcCityListModel(jObj)
                    val listData = ArrayList<MpcCityListModel.CityListItem>()
                    // An empty list is neither cached nor shown. It does not overwrite an earlier
                    // good cache entry.
                    if (cityModel.tripOpenList.size == 0) {
                        //如果城市列表为空，去本地查询城市列表
                        queryCityListFromCache(cityName)
                        return
                    }
                    //保存查询结果到SP
                    val user = ExchangeRmdNumUtil.getUser()
                    val accountNo = user.getAccountNo()
                    if (!TextUtils.isEmpty(accountNo)) {
                        // The raw result is stored, so the cache readers rebuild the model with
                        // the same MpcCityListModel parsing.
                        MpcSPUtil.saveMpcCityData(accountNo, response.result.toString())
                    }
                    var defaultCity: MpcCityListModel.CityListItem? = null
                    for (index in 0 until cityModel.tripOpenList.size) {
                        // The city whose cityNo equals defaultCityNo is returned on its own and
                        // left out of listData. If none matches, defaultCity stays null and every
                        // city is listed. If several match, the last one wins.
                        if (cityModel.defaultCityNo == cityModel.tripOpenList.get(index).cityNo) {
                            defaultCity = cityModel.tripOpenList.get(index)
                        } else {
                            listData.add(cityModel.tripOpenList.get(index))
                        }
                        // This is a substring test. For example, "Nanjing City" contains "Nanjing"
                        // and sets the flag. An item with an empty cityName always matches. The
                        // flag is only ever set to true here, so a true value from the server
                        // stays true.
                        if (cityName.contains(cityModel.tripOpenList.get(index).cityName)) {
                            cityModel.isCurrentCitySupport = true
                        }
                    }
                    view.queryCityListSucceeded(cityModel.isCurrentCitySupport, defaultCity, listData)
                } else {
                    // Exceptions thrown while handling a "0000" reply are caught below with no
                    // view callback.
                    view.queryCityListFailed()
                }
            } catch (e: Exception) {
            }

        } else {
            //请求失败，去本地查询城市列表
            queryCityListFromCache(cityName)
        }
    }

    /**
     * Shows the message built from the Volley error and dismisses the shared progress dialog.
     */
    override fun onErrorResponse(error: VolleyError?) {
        val errorMsg = VolleyErrorHelper.getMessage(error)
        view.showMsg(errorMsg)
        ProgressViewDialog.getInstance().dismissProgressDialog()
    }


    /**
     * 获取城市列表  本地缓存
     */
    private fun queryCityListFromCache(cityName: String) {
        // The cache is keyed by account number, so with no account the view is told the query
        // failed.
        val user = ExchangeRmdNumUtil.getUser()
        val accountNo = user.getAccountNo()
        if (TextUtils.isEmpty(accountNo)) {
            view.queryCityListFailed()
            return
        }
        val savedCityList = MpcSPUtil.getMpcCityData(accountNo)
        //当前无城市列表缓存
        if (TextUtils.isEmpty(savedCityList)) {
            view.queryCityListFailed()
            return
        }
        try {
            // Any exception from the cached JSON or while building the split reports failure, so
            // the view always receives exactly one callback from this method.
            val cityModel = MpcCityListModel(org.json.JSONObject(savedCityList))
            val listData = ArrayList<MpcCityListModel.CityListItem>()
            var defaultCity: MpcCityListModel.CityListItem? = null
            for (index in 0 until cityModel.tripOpenList.size) {
                if (cityModel.defaultCityNo == cityModel.tripOpenList.get(index).cityNo) {
                    defaultCity = cityModel.tripOpenList.get(index)
                } else {
                    listData.add(cityModel.tripOpenList.get(index))
                }
                if (cityName.contains(cityModel.tripOpenList.get(index).cityName)) {
                    cityModel.isCurrentCitySupport = true
                }
            }
            view.queryCityListSucceeded(cityModel.isCurrentCitySupport, defaultCity, listData)
        } catch (e: Exception) {
            view.queryCityListFailed()
        }

    }

    /**
     * 读取本地缓存的城市列表，失败时不通知界面
     */
    override fun requestOffLineData(cityName: String): Boolean {
        // Same cache read and split as queryCityListFromCache, but every failure returns false
        // without calling the view. This lets the caller decide what to do next.
        val user = ExchangeRmdNumUtil.getUser()
        val accountNo = user.getAccountNo()
        if (TextUtils.isEmpty(accountNo)) {
            return false
        }
        val savedCityList = MpcSPUtil.getMpcCityData(accountNo)
        if (TextUtils.isEmpty(savedCityList)) {
            return false
        }
        try {
            val cityModel = MpcCityListModel(org.json.JSONObject(savedCityList))
            val listData = ArrayList<MpcCityListModel.CityListItem>()
            var defaultCity: MpcCityListModel.CityListItem? = null
            for (index in 0 until cityModel.tripOpenList.size) {
                if (cityModel.defaultCityNo == cityModel.tripOpenList.get(index).cityNo) {
                    defaultCity = cityModel.tripOpenList.get(index)
                } else {
                    listData.add(cityModel.tripOpenList.get(index))
                }
                if (cityName.contains(cityModel.tripOpenList.get(index).cityName)) {
                    cityModel.isCurrentCitySupport = true
                }
            }
            view.queryCityListSucceeded(cityModel.isCurrentCitySupport, defaultCity, listData)
            // True is returned only after queryCityListSucceeded has been called with the cached
            // data.
            return true
        } catch (e: Exception) {
            return false
        }
    }
}
