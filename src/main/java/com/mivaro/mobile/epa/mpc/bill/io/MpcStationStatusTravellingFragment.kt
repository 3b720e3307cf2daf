/*
 * Shows the in-trip screen for a passenger who has entered a station, using the bill detail the
 * host passes in through setData. onCreateView inflates the layout into rootView, and
 * onViewCreated then wires the click handlers, fires the exposure events, starts the ad request
 * and writes the departure text. The departure text is written only in onViewCreated, so setData
 * has to run before the view is created for the station name to appear. Page-view statistics are
 * reported in onResume and onPause under the same page name and code.
 */
package com.mivaro.mobile.epa.mpc.bill.io

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.mivaro.mobile.epa.kits.EpaKitsApplication
import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.bill.billdetail.MpcBillDetailModel
import com.mivaro.mobile.epa.mpc.bill.surrounding.MpcStationModel
import com.mivaro.mobile.epa.mpc.bill.surrounding.MpcStationUtil
import com.mivaro.mobile.epa.mpc.constant.MpcExposureData
import com.mivaro.mobile.epa.mpc.model.FipcdAdModel
import com.mivaro.mobile.epa.mpc.request.ResponseListener
import com.mivaro.mobile.epa.mpc.utils.ImageLoader
import com.mivaro.mobile.epa.mpc.utils.MpcCommonUtil
import com.mivaro.mobile.epa.mpc.utils.MpcStatisticUtil
import com.mivaro.mobile.epa.mpc.view.MpcServePointView

/**
 * 行程中页面
 */

class MpcStationStatusTravellingFragment : MpcIOBaseFragment() {

    companion object {
        val TAG = MpcStationStatusTravellingFragment::class.java.simpleName
    }

    /**
     * Assigned in onCreateView, so any method that reads it before the view is inflated throws.
     */
    private lateinit var rootView: View
    private var stationInfo: MpcStationModel.StationListItem? = null

    /**
     * Starts as an empty model so refreshDepartureView can run even if setData was never called.
     */
    private var billDetail = MpcBillDetailModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.mpc_fragment_station_status_travelling, container, false) ?: rootView
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Uses the same page name and code as onResume so the two calls pair up; context!! throws
        // if the fragment is detached.
        MpcStatisticUtil.onPause(context!!, "进站页", "JR010505002100090048")
    }

    override fun onResume() {
        super.onResume()
        MpcStatisticUtil.onResume(context!!, "进站页", "JR010505002100090048")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        refreshDepartureView()
    }

    /**
     * Replaces the bill and looks up station info but does not redraw the view, so a call after
     * onViewCreated leaves the departure text unchanged.
     */
    fun setData(billDetail: MpcBillDetailModel) {
        this.billDetail = billDetail
        initData()
    }

    /*
      曝光
     */
    private fun reportExposure() {
        // The first two exposure events are always sent; the third matches the consumer entry,
        // which is shown only when MpcInfo.isEpa() is true.
        MpcStatisticUtil.exposureEvent(MpcExposureData.code_NSM, MpcExposureData.code_NQ9sc, MpcExposureData.code_945019)
        MpcStatisticUtil.exposureEvent(MpcExposureData.code_NSM, MpcExposureData.code_NQ9sc, MpcExposureData.code_945020)
        if (MpcInfo.isEpa()) {
            MpcStatisticUtil.exposureEvent(MpcExposureData.code_NSM, MpcExposureData.code_NQ9sc, MpcExposureData.code_945021)
        }
    }

    private val clickListener = View.OnClickListener {
        when (it.id) {
            R.id.tvTravellingTip -> {
            }
            R.id.btnTravellingScanOutbound -> { // 返回首页
                MpcStatisticUtil.commonClick("JR010505002100090048", "NQ9sc", "945020")
                MpcCommonUtil.goHome(activity as Activity)
            }
        }
    }

    /*
        绑定点击事件
     */
    private fun bindClickListeners() {
        rootView.findViewById<TextView>(R.id.tvTravellingTip).setOnClickListener(clickListener)
        rootView.findViewById<Button>(R.id.btnTravellingScanOutbound).setOnClickListener(clickListener)

        // The consumer entry is visible and clickable only in the isEpa case; a click logs the
        // event and navigates only if the host activity is an MpcIOStatusActivity.
        if (MpcInfo.isEpa()) {
            rootView.findViewById<TextView>(R.id.consumerTv).let {
                it.visibility = View.VISIBLE
                it.setOnClickListener {
                    MpcStatisticUtil.commonClick("JR010505002100090048", "NQ9sc", "945021")
                    if (activity is MpcIOStatusActivity) {
                        (activity as MpcIOStatusActivity).toConsumer()
                    }
                }
            }
        } else {
            rootView.findViewById<TextView>(R.id.consumerTv).let {
                it.visibility = View.GONE

            }
        }

        // Exposure reporting and the ad request run here, so they happen once each time the view
        // is created.
        reportExposure()

        loadAds()
    }

    /*
        显示进站站点
     */
    private fun refreshDepartureView() {
        // A null or empty departure shows just "已进站"; a departure of "X" shows "已进站-X".
        if (!TextUtils.isEmpty(billDetail.departure)) {
            rootView.findViewById<TextView>(R.id.tvTravellingDeparture).text = "已进站-" + billDetail.departure
        } else {
            rootView.findViewById<TextView>(R.id.tvTravellingDeparture).text = "已进站"
        }

        rootView.findViewById<MpcServePointView>(R.id.servePointViewTravelling).setStatus(false, false, false)
    }


    private fun loadAds() {
        requestADs(object : ResponseListener {
            override fun success(code: String, response: Any) {
                // The image and its click handler are set only for an FipcdAdModel with non-null
                // contentInfo; on failure nothing happens and advertIv stays as the layout left
                // it.
                if (response is FipcdAdModel && response.contentInfo != null) {
                    ImageLoader.load(response.contentInfo?.repoUrl, rootView.findViewById(R.id.advertIv))
                    rootView.findViewById<ImageView>(R.id.advertIv).setOnClickListener {
                        if (activity is MpcIOStatusActivity) {
                            (activity as MpcIOStatusActivity).toActivityPage(response.contentInfo!!.activityUrl, response.contentInfo!!.jumpType)
                        }
                    }
                }
            }

            override fun failed(code: String, msg: String) {
            }
        })
    }

    fun initData() {
        // Looks up the station record for the departure name through the application context, so
        // it works even before the fragment is attached.
        stationInfo = MpcStationUtil.obtainStationInfo(EpaKitsApplication.getInstance(), billDetail.departure)
    }
}
