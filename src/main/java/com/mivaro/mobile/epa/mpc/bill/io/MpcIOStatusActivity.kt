/*
 * Shows a single trip's status. It reads a TripOrderModel from the launching intent, copies its
 * entry and exit station names into a new bill detail, and picks one of three fragments by order
 * status. Each fragment gets the bill detail before it is swapped into the container. The activity
 * also serves as the navigation target for those fragments, through toActivityPage for advert
 * links and toConsumer for customer service.
 */
package com.mivaro.mobile.epa.mpc.bill.io

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.mivaro.mobile.epa.kits.utils.LogUtils
import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.mpc.MpcUtil
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.base.MpcBaseActivity
import com.mivaro.mobile.epa.mpc.bill.billdetail.MpcBillDetailModel
import com.mivaro.mobile.epa.mpc.model.TripOrderModel
import com.mivaro.mobile.epa.mpc.view.MpcTitleView

class MpcIOStatusActivity : MpcBaseActivity() {

    var travellingFragment: MpcStationStatusTravellingFragment? = null
    var outboundFragment: MpcBillDetailOutboundFragment? = null
    var travelCancelFragment: MpcBillDetailTravelCancelFragment? = null
    var tripOrderModel: TripOrderModel? = null

    companion object {
        const val KEY_ORDER = "ORDER"
        /**
         * 启动
         */
        fun start(context: Context?, tripOrderModel: TripOrderModel) {
            // A null context returns here without starting anything; the model travels as a
            // Serializable extra and is read back under the same key in initData.
            val intent = Intent(context ?: return, MpcIOStatusActivity::class.java)
            intent.putExtra(KEY_ORDER, tripOrderModel)
            context?.startActivity(intent)
        }
    }

    fun applyStationNames(tripOrderModel: TripOrderModel, billDetail: MpcBillDetailModel) {
        // Entry station maps to departure and exit station maps to destination.
        billDetail.departure = tripOrderModel.entryStationName
        billDetail.destination = tripOrderModel.exitStationName
    }

    fun initData() {

        // A missing extra or key yields null, and then no fragment is added.
        tripOrderModel =   intent.extras?.getSerializable(KEY_ORDER) as TripOrderModel?

        if (tripOrderModel != null) {

            val billDetail = MpcBillDetailModel()

            applyStationNames(tripOrderModel!!, billDetail)

            // Both "10" and "14" lead to the travelling fragment; any other value, including null,
            // leaves the container empty and all three fragment fields null.
            when (tripOrderModel?.orderStatus) {
                "10", "14" -> {
                    travellingFragment = MpcStationStatusTravellingFragment()
                    // setData comes before replaceFragment so the model is already in place when
                    // the fragment's view is created.
                    travellingFragment!!.setData(billDetail)
                    replaceFragment(travellingFragment!!, MpcStationStatusTravellingFragment.TAG)
                }
                "15" -> {
                    travelCancelFragment = MpcBillDetailTravelCancelFragment()
                    travelCancelFragment!!.setData(billDetail)
                    replaceFragment(travelCancelFragment!!, MpcBillDetailTravelCancelFragment.TAG)
                }
                "16" -> {
                    outboundFragment = MpcBillDetailOutboundFragment()
                    outboundFragment!!.setData(billDetail)
                    replaceFragment(outboundFragment!!, MpcBillDetailOutboundFragment.TAG)
                }

            }

        }

    }

    fun initView() {

        findViewById<MpcTitleView>(R.id.titleViewBillDetail).setTitleText(R.string.mpc_home_title)
        findViewById<MpcTitleView>(R.id.titleViewBillDetail).hideLeftImage()

        // With the left image hidden, this "完成" button is the visible way to leave, and it goes
        // through back-press handling.
        findViewById<MpcTitleView>(R.id.titleViewBillDetail).setRightBtn("完成", object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mpc_activity_station_status_container)

        // Both steps come after setContentView, because initView finds its views in that layout.
        initData()

        initView()

    }

    fun toActivityPage(url: String?, type: String?) {
        LogUtils.d("mpc", "page:$url")
        // The early return on a null or empty url is what makes the url!! calls below non-null; if
        // the chosen router or callback is null, nothing opens.
        if (TextUtils.isEmpty(url)) {
            return
        }
        if (MpcInfo.isEpa()) {
            MpcInfo.pageRouter?.go(this, url!!)
        } else {
            MpcInfo.h5CallBack?.gotoH5WebVIew(this, url!!)
        }
    }

    /**
     * 客服
     */
    fun toConsumer() {
        // Channel is compared by reference to the Epa channel; any other channel opens nothing.
        if (MpcInfo.channel === MpcUtil.MpcChannelType.MpcChannelEpa) {
            MpcInfo.pageRouter?.go(this, "com.mivaro.jr://?key=customerService")
        }
    }
}
