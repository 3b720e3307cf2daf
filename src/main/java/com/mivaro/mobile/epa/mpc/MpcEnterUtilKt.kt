/*
 * Routes a user into the ride-code feature and decides which screen opens. The public entry
 * points, enterMpc and enterPre, may first show a location-permission dialog. enterActual then
 * checks login for the current channel, either directly or through asynchronous auto-login or
 * login-check callbacks. After that, enter uses processOrder to choose between order screens, a
 * home screen built from a cached offline code, the city list, and an open-status network request.
 * The only shared mutable state is the file-level isRequesting flag, which blocks overlapping
 * open-status requests.
 */
package com.mivaro.mobile.epa.mpc

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil
import com.mivaro.mobile.epa.kits.utils.ProductPermissionUtil
import com.mivaro.mobile.epa.kits.utils.ToastUtil
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog
import com.mivaro.mobile.epa.mpc.bill.billdetail.MpcBillDetailActivity
import com.mivaro.mobile.epa.mpc.bill.billlist.MpcBillListActivity
import com.mivaro.mobile.epa.mpc.citylist.MpcCityListActivity
import com.mivaro.mobile.epa.mpc.entity.AvailableOfflineCode
import com.mivaro.mobile.epa.mpc.entity.CityStatus
import com.mivaro.mobile.epa.mpc.home.MpcHomeV2Activity
import com.mivaro.mobile.epa.mpc.model.UserOpenStsModel
import com.mivaro.mobile.epa.mpc.request.MpcRequest
import com.mivaro.mobile.epa.mpc.request.ResponseListener
import com.mivaro.mobile.epa.mpc.utils.MpcAccountUtil
import com.mivaro.mobile.epa.mpc.utils.MpcCommonUtil
import com.mivaro.mobile.epa.mpc.utils.MpcLoginStatusUtil
import com.mivaro.mobile.epa.mpc.utils.MpcRongheUtil
import com.mivaro.mobile.epa.mpc.utils.MpcSPUtil
import com.mivaro.mobile.epa.mpc.utils.OfflineCodeUtils
import com.mivaro.mobile.epa.riskinfomodule.RiskInfoProxy
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

/**
 * Set to true just before requestOpenStatus and cleared only in that request's end() callback.
 * While it is true, later online calls to enter that have no cached code but do have a city name
 * do nothing.
 */
private var isRequesting = false



/**
 * 打开指定交易记录
 */
private fun openBillDetail(context: Context, orderId: String) {
    // Reached only from processOrder, for order ids other than null, empty, "0" and "1". The first
    // argument is always the fixed value "03".
    MpcBillDetailActivity.actionStart(context, "03", orderId)
}


/**
 * 打开乘车码主页
 */
fun startHome(context: Context, orderId: String?, userStatus: UserOpenStsModel, cityStatus: CityStatus) {
    // The orderId extra is added only when the id is non-empty, so the home screen gets no
    // "orderId" key for null or "". Extra keys are case-sensitive, so "CityStatus" must be read
    // with that exact capitalisation.
    val intent = Intent(context, MpcHomeV2Activity::class.java)
    if (!TextUtils.isEmpty(orderId)) {
        intent.putExtra("orderId", orderId)
    }
    intent.putExtra("userStatus", userStatus)
    intent.putExtra("CityStatus", cityStatus)
    context.startActivity(intent)
}

/**储存交通码*/
public fun saveTripCodes(cityNo: String, tripCodeList: ArrayList<UserOpenStsModel.TripCode>?) {
    // A null or empty list stores nothing. Otherwise each entry's type, name and logo is stored
    // under the same cityNo, so a list of 2 makes two setCardInfo calls.
    tripCodeList?.size?.takeUnless {
        it == 0
    }?.let {
        for (i in 0 until it) {
            tripCodeList[i].let {
                MpcSPUtil.setCardInfo(cityNo, it.tripType, it.tripName, it.logoUrl)
            }
        }
    }
}

/**
 * 进入服务页面处理方法，有订单号则进入详情或记录，无则进入乘车码主页
 * @param context 启动使用的context
 */
fun enter(context: Context, orderId: String?) {

    // Any order id other than null, empty or "0" is fully handled by processOrder, so the city and
    // code logic below runs only for those three values.
    if (processOrder(context, orderId)) {
        return
    }
    val mpcInfo = MpcInfo
    mpcInfo.appVersionName = mpcInfo.version
    // Either value may be null. nowCityNo is a var because the success callback overwrites it with
    // the city code from the response.
    var nowCityNo: String? = RiskInfoProxy.getCityCode()
    var nowCityName: String? = RiskInfoProxy.getCity()
    /*根据网络状态获取乘车码*/
    if (MpcCommonUtil.isNetConnected()) {
        // When online, a cached available offline code takes priority over the network request.
        val lastAvailableCode: AvailableOfflineCode? = OfflineCodeUtils.getAvailableOne()
        if (null != lastAvailableCode) {
            // The cached code is for the current city, so the current city name is used. Without
            // one, the name looked up for that city code is used instead.
            if (!TextUtils.isEmpty(nowCityNo) && nowCityNo == lastAvailableCode.cityNo) {
                // Builds a model from empty JSON with userSts "1", a value the request path also
                // routes to the home screen, because only "0" goes to the city list.
                val entity = UserOpenStsModel(JSONObject())
                entity.userSts = "1"
                entity.cityNo = nowCityNo ?: ""
                // Here nowCityNo is known to be non-empty. The name falls back from the current
                // city name, to the name looked up for that code, to "".
                startHome(context, orderId, entity, CityStatus(nowCityNo!!, nowCityName ?: OfflineCodeUtils.getCityName(nowCityNo!!) ?: "", true, false))
            } else {
                val entity = UserOpenStsModel(JSONObject())
                entity.userSts = "1"
                entity.cityNo = lastAvailableCode.cityNo ?: ""
                // The cached code belongs to another city, or the current code is unknown. The
                // name comes from the lookup, but MpcInfo.cityName wins when the code matches
                // MpcInfo.cityNo.
                var cityName = OfflineCodeUtils.getCityName(lastAvailableCode.cityNo!!)
                if (lastAvailableCode.cityNo == mpcInfo.cityNo) {
                    cityName = mpcInfo.cityName
                }
                startHome(context, orderId, entity, CityStatus(lastAvailableCode.cityNo!!, cityName!!, true, false))
            }
        } else {
            // With no cached code and no city name there is nothing to request, so the city list
            // opens with an empty code and name.
            if (TextUtils.isEmpty(nowCityName)) {
                MpcCityListActivity.actionStart(context,  MpcInfo.sourceChannelId, "", "", 1, "", "", "1");
            } else {
                /*这里请求到统一获取城市开通状态的接口*/
                if (!isRequesting) {
                    // The flag is set before the dialog and the request so that a repeated tap
                    // cannot start a second request.
                    isRequesting = true
                    // The dialog is shown only for an Activity context, but end() dismisses it in
                    // every case.
                    if (context is Activity) {
                        ProgressViewDialog.getInstance().showProgressDialog(context)
                    }
                    // The open status is requested by city name alone, with an empty city code.
                    MpcRequest.requestOpenStatus(context, "", nowCityName!!, object : ResponseListener {
                        override fun end() {
                            // Clears the guard and the dialog. error() and failed() only show the
                            // message.
                            isRequesting = false
                            ProgressViewDialog.getInstance().dismissProgressDialog()
                        }

                        override fun error(error: Any, msg: String) {
                            ToastUtil.showMessage(msg)
                        }

                        override fun failed(code: String, msg: String) {
                            ToastUtil.showMessage(msg)
                        }

                        override fun success(code: String, response: Any) {
                            if (response is UserOpenStsModel) {
                                // userSts "0" opens the city list, preselecting the returned code
                                // and the current name. Any other value saves the trip codes and
                                // opens home with the response model.
                                if ("0" == response.userSts) {
                                    MpcCityListActivity.actionStart(context,  MpcInfo.sourceChannelId, response.cityNo!!, nowCityName!!, 1, "", "", "1");
                                } else {
                                    nowCityNo = response.cityNo
                                    saveTripCodes(response.cityNo, response.tripCodeList)
                                    startHome(context, orderId, response, CityStatus(nowCityNo!!, nowCityName!!, true, false));
                                }
                            }
                        }
                    })
                }
            }
        }
    } else {
        // When offline, only a cached code can be used, named by the same rule as the online
        // branch. Without one, a no-network toast is shown.
        val lastAvailableCode: AvailableOfflineCode? = OfflineCodeUtils.getAvailableOne()
        if (null != lastAvailableCode) {
            val entity = UserOpenStsModel(JSONObject())
            entity.userSts = "1"
            entity.cityNo = lastAvailableCode.cityNo ?: ""
            var cityName = OfflineCodeUtils.getCityName(lastAvailableCode.cityNo!!)
            if (lastAvailableCode.cityNo == mpcInfo.cityNo) {
                cityName = mpcInfo.cityName
            }
            startHome(context, orderId, entity, CityStatus(lastAvailableCode.cityNo!!, cityName!!, true, false))
        } else {
            ToastUtil.showMessage("未连接网络")
        }
    }
}

/**
 * 进入真正要去走的逻辑判断
 */
@Synchronized
fun enterActual(context: Context, orderId: String?) {
    // @Synchronized locks on the file's class object, but the callbacks run later, so only the
    // synchronous part of this function is serialized.
    val mpcInfo = MpcInfo
    //checkLogin
    if (mpcInfo.channel == MpcUtil.MpcChannelType.MpcChannelEpa) {
        val epaUser = ExchangeRmdNumUtil.getUser()
        val nowLoginId = epaUser.getAccountNo()
        // An empty account number means the user is not logged in. If a previous login id exists
        // and a cached code is present, enter runs without logging in, so offline codes still
        // open.
        if (TextUtils.isEmpty(nowLoginId)) {
            if (!TextUtils.isEmpty(MpcAccountUtil.lastLoginId)) {
                //通过登录取登录状态
                //走回调
                if (OfflineCodeUtils.getAvailableOne() == null) {
                    if (MpcCommonUtil.isNetConnected()) {
                        // If autoLogon is null, the call ends here with no message.
                        if (mpcInfo.autoLogon != null) {
                            if (context is Activity) {
                                ProgressViewDialog.getInstance().showProgressDialog(context);
                            }
                            mpcInfo.autoLogon!!.autoLogon(object : MpcUtil.MpcNeedLogonCallBack {
                                override fun onSuccess(isSucc: Boolean) {
                                    ProgressViewDialog.getInstance().dismissProgressDialog();
                                    // On success the account number is read again after login,
                                    // saved, and then used to enter. A false result ends the flow,
                                    // although the dialog is still dismissed.
                                    if (isSucc) {
                                        val epaUser = ExchangeRmdNumUtil.getUser()
                                        val nowLoginId = epaUser.getAccountNo()
                                        OfflineCodeUtils.saveLastEpaLoginId(nowLoginId)
                                        enter(context, orderId)
                                    }
                                }
                            });
                        }
                    } else {
                        ToastUtil.showMessage("未连接网络")
                    }
                } else {
                    enter(context, orderId)
                }
            } else {
                // With no previous login id the cached code is not checked, and auto-login is
                // attempted without a progress dialog.
                if (MpcCommonUtil.isNetConnected()) {
                    if (mpcInfo.autoLogon != null) {
                        mpcInfo.autoLogon!!.autoLogon(object : MpcUtil.MpcNeedLogonCallBack {
                            override fun onSuccess(isSucc: Boolean) {
                                if (isSucc) {
                                    val epaUser = ExchangeRmdNumUtil.getUser()
                                    val nowLoginId = epaUser.getAccountNo()
                                    OfflineCodeUtils.saveLastEpaLoginId(nowLoginId)
                                    enter(context, orderId)
                                }
                            }
                        });
                    }
                } else {
                    ToastUtil.showMessage("未连接网络")
                }
            }
        } else {
            // The current account number is saved as the last EPA login id before entering.
            OfflineCodeUtils.saveLastEpaLoginId(nowLoginId);
            enter(context, orderId);
        }
    } else {
        if (MpcCommonUtil.isNetConnected()) {
            if (context is Activity) {
                ProgressViewDialog.getInstance().showProgressDialog(context)
            }
            // Only when logged in does this save the current customer number and its mapping from
            // the login id, then enter.
            MpcLoginStatusUtil.checkLogin { isLogin: Boolean, msg: String ->
                ProgressViewDialog.getInstance().dismissProgressDialog()
                if (isLogin) {
                    val nowRonghcCustNo = MpcRongheUtil.getCustNo()

                    val epaUser = ExchangeRmdNumUtil.getUser()
                    val nowLoginId = epaUser.getAccountNo()
                    OfflineCodeUtils.saveLastRongheCustNo(nowRonghcCustNo);
                    OfflineCodeUtils.saveLastRongheLoginId(nowLoginId, nowRonghcCustNo);
                    enter(context, orderId)
                }
            }
        } else {
            // When offline, this branch needs both a cached code and a listener. A logged-in
            // user's saved customer number for this login id must equal the current one; otherwise
            // the current customer number must equal the last saved one. Any mismatch shows the
            // no-network toast.
            val nowRonghcCustNo = MpcRongheUtil.getCustNo()
            if (OfflineCodeUtils.getAvailableOne() == null) {
                ToastUtil.showMessage("未连接网络")
            } else {
                if (mpcInfo.mpcCodeListener != null) {
                    if (mpcInfo.mpcCodeListener!!.checkLoginStatus()) {
                        val epaUser = ExchangeRmdNumUtil.getUser()
                        val nowLoginId = epaUser.getAccountNo()
                        if (OfflineCodeUtils.getLastRongheLoginIdMapCustNo(nowLoginId) == nowRonghcCustNo) {
                            enter(context, orderId)
                        } else {
                            ToastUtil.showMessage("未连接网络")
                        }
                    } else {
                        if (nowRonghcCustNo == OfflineCodeUtils.getLastRongheCustNo()) {
                            enter(context, orderId)
                        } else {
                            ToastUtil.showMessage("未连接网络")
                        }
                    }
                } else {
                    ToastUtil.showMessage("未连接网络")
                }
            }
        }
    }
}


/**
 * 进入乘车码功能入口
 */
@Synchronized
fun enterMpc(context: Context, data: HashMap<String, String>) {
    // A missing "orderNum" key gives null, which leads to normal entry with no order screen.
    enterPre(context, data["orderNum"])
}

@Synchronized
@SuppressLint("NewApi")
fun enterPre(context: Context, orderId: String?) {
    // For EPA, only an Activity context gets the dialog. Either choice records the permission flag
    // and continues to enterActual. A non-Activity context does nothing.
    if (MpcInfo.isEpa()) {
        if (context is Activity) {
            ProductPermissionUtil.showProductPermissionDialog(context, context.fragmentManager!!, "location",
                    "mpc",
                    R.string.mpc_permission_location,
                    object : ProductPermissionUtil.ProductPermissionListener {
                        override fun onCancel() {
                            MpcSPUtil.setPermissionEnable(false)
                            enterActual(context, orderId)
                        }

                        override fun onConfirm() {
                            MpcSPUtil.setPermissionEnable(true)
                            enterActual(context, orderId)
                        }
                    })
        }
        // Returning here means EPA entry continues only from a dialog callback.
        return
    } else {
        // Non-EPA channels skip the dialog and always record the permission as enabled.
        MpcSPUtil.setPermissionEnable(true)
    }
    enterActual(context, orderId)
}

/**
 * Opens the bill list for the current source channel id, with an empty second argument.
 */
fun openRecord(context: Context) {
    //我的记录入口一
    MpcBillListActivity.actionStart(context, MpcInfo.sourceChannelId, "");
}


/**
 * null, "" and "0" return false, so the caller continues. "1" opens the records list. Any other
 * id, for example "A123", opens that bill's detail. Both of those cases return true.
 */
fun processOrder(context: Context, orderId: String?): Boolean {
    if (TextUtils.isEmpty(orderId) || "0" == orderId) {
        return false
    } else if ("1" == orderId) {
        openRecord(context)
        return true
    } else {
        openBillDetail(context, orderId!!)
        return true
    }

}

/**
 * Does the same as the map overload, without the key lookup.
 */
@Synchronized
fun enterMpc(context: Context, orderId: String?) {
    enterPre(context, orderId)
}
