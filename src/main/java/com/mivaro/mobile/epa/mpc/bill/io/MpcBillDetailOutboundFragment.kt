/*
 * Shows the outbound (left-station) state of a bill: a header with the destination, a collapsible
 * list of surrounding places, an optional consumer entry and an ad image. setData stores the bill
 * model and, through initData, builds two adapter lists: a full one and a truncated one.
 * onViewCreated then wires the views, reports exposure, requests the ad and shows the truncated
 * list. refreshDepartureInfo only pushes whatever the truncated list holds at that moment, so
 * setData is expected to run before the view is created.
 */
package com.mivaro.mobile.epa.mpc.bill.io

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.mivaro.mobile.epa.kits.EpaKitsApplication
import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.bill.billdetail.AutoHeightRecyclerView
import com.mivaro.mobile.epa.mpc.bill.billdetail.MpcBillDetailModel
import com.mivaro.mobile.epa.mpc.bill.surrounding.MpcStationModel
import com.mivaro.mobile.epa.mpc.bill.surrounding.MpcStationUtil
import com.mivaro.mobile.epa.mpc.bill.surrounding.MpcSurroundingLinearRecyclerAdapter
import com.mivaro.mobile.epa.mpc.bill.surrounding.MpcSurroundingModel
import com.mivaro.mobile.epa.mpc.constant.MpcExposureData
import com.mivaro.mobile.epa.mpc.model.FipcdAdModel
import com.mivaro.mobile.epa.mpc.request.ResponseListener
import com.mivaro.mobile.epa.mpc.utils.ImageLoader
import com.mivaro.mobile.epa.mpc.utils.MpcStatisticUtil
import com.mivaro.mobile.epa.mpc.view.MpcServePointView

class MpcBillDetailOutboundFragment : MpcIOBaseFragment() {

    private lateinit var rootView: View
    private var stationItem: MpcStationModel.StationListItem? = null
    private var surroundingAdapter: MpcSurroundingLinearRecyclerAdapter? = null
    /**
     * Starts as an empty model until setData replaces it; its destination drives both the header
     * text and the station lookups.
     */
    private var billDetail: MpcBillDetailModel = MpcBillDetailModel()
    private var surroundingList: ArrayList<MpcSurroundingModel> = ArrayList()
    /**
     * The show list holds every entry plus a collapse footer, while the hide list holds only the
     * first collapsedCount entries plus an expand footer; the adapter is switched between the two.
     */
    private var surroundingShowAdapterList: ArrayList<MpcSurroundingModel> = ArrayList()
    private var surroundingHideAdapterList: ArrayList<MpcSurroundingModel> = ArrayList()
    /**
     * Example: with 5 surrounding entries the show list has 6 items and the hide list has 3 (2
     * entries plus footer); with 2 or fewer entries both lists equal the raw list and carry no
     * footer.
     */
    private val collapsedCount = 2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.mpc_fragment_station_status_outbound, container, false)
                ?: rootView
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Paired with the onResume call using the same page name and code; the context!! requires
        // the fragment to be attached.
        MpcStatisticUtil.onPause(context!!, "出站页", "JR010505002100090049")
    }

    override fun onResume() {
        super.onResume()
        MpcStatisticUtil.onResume(context!!, "出站页", "JR010505002100090049")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        refreshDepartureInfo()
    }

    private fun initViews() {

        rootView.findViewById<TextView>(R.id.tvOutboundTip).setOnClickListener(tipClickListener)

        // The surrounding container is hidden in both cases.
        if (surroundingList.size == 0) {
            requireView().findViewById<LinearLayout>(R.id.llOutboundSurroundingContainer).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.llOutboundSurroundingContainer).visibility = View.GONE
        }
        // The adapter is built from surroundingList as it is at this moment; later content comes
        // from the setOpenList and setHideList calls.
        surroundingAdapter = MpcSurroundingLinearRecyclerAdapter(surroundingList)
        // The adapter calls back here to swap content: onShowClick loads the expanded list and
        // onHideClick loads the collapsed one.
        surroundingAdapter?.setOnHideShowClickListener(object : MpcSurroundingLinearRecyclerAdapter.HideShowClickListener {
            override fun onShowClick() {
                surroundingAdapter?.setOpenList(surroundingShowAdapterList)

            }

            override fun onHideClick() {
                surroundingAdapter?.setHideList(surroundingHideAdapterList)
            }
        })
        requireView().findViewById<AutoHeightRecyclerView>(R.id.rvOutboundSurrounding).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<AutoHeightRecyclerView>(R.id.rvOutboundSurrounding).adapter = surroundingAdapter


        // The consumer entry exists only in EPA mode; a click logs a statistic and is handed to
        // the host activity, and does nothing if the host is not an MpcIOStatusActivity.
        if (MpcInfo.isEpa()) {
            requireView().findViewById<TextView>(R.id.consumerTv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.consumerTv).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    MpcStatisticUtil.commonClick("JR010505002100090049", "JzOw", "945024")
                    val activity = activity
                    if (activity is MpcIOStatusActivity) {
                        activity.toConsumer()
                    }
                }
            })
        } else {
            requireView().findViewById<TextView>(R.id.consumerTv).visibility = View.GONE
        }

        // Both run each time the view is set up, so exposure is reported again whenever the view
        // is recreated.
        reportExposure()
        requestAds()
    }

    private fun requestAds() {
        requestADs(object : ResponseListener {
            // A response that is not a FipcdAdModel, or that has no contentInfo, returns early and
            // leaves advertIv untouched; otherwise the image is loaded and a click passes
            // activityUrl and jumpType to the host activity.
            override fun success(code: String, response: Any) {
                if (!response.let { it is FipcdAdModel }) {
                    return
                }
                if (response.let { it as FipcdAdModel }?.contentInfo == null) {
                    return
                }
                ImageLoader.load(response.let { it as FipcdAdModel }?.contentInfo!!.repoUrl, requireView().findViewById<ImageView>(R.id.advertIv))
                requireView().findViewById<ImageView>(R.id.advertIv).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (activity is MpcIOStatusActivity) {
                            (activity as MpcIOStatusActivity).toActivityPage(response.let { it as FipcdAdModel }?.contentInfo!!.activityUrl, response.let { it as FipcdAdModel }?.contentInfo!!.jumpType)
                        }
                    }
                })
            }

            // A failed request is ignored, so the ad area keeps its layout default.
            override fun failed(code: String, msg: String) {

            }
        })
    }

    private fun refreshDepartureInfo() {
        // TextUtils.isEmpty treats null and "" alike; a non-empty destination is appended to the
        // label after a hyphen, otherwise the bare label is shown.
        if (!TextUtils.isEmpty(billDetail.destination)) {
            requireView().findViewById<TextView>(R.id.tvTravellingDeparture).text = "已出站-${billDetail.destination}"
        } else {
            requireView().findViewById<TextView>(R.id.tvTravellingDeparture).text = "已出站"
        }
        // The list opens collapsed; the adapter may still be null if this runs before initViews,
        // in which case nothing happens.
        surroundingAdapter?.setHideList(surroundingHideAdapterList)

        requireView().findViewById<MpcServePointView>(R.id.servePointViewOutbound).setStatus(false, false, false)
    }

    private val tipClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.tvOutboundTip -> {
            }
        }
    }

    /**
     * Only stores the model and rebuilds the lists; no views are touched here.
     */
    fun setData(billDetail: MpcBillDetailModel) {
        this.billDetail = billDetail


        initData()
    }

    fun initData() {

        // Both lookups are keyed by the destination and use the application instance, so they do
        // not need the fragment to be attached.
        stationItem = MpcStationUtil.obtainStationInfo(EpaKitsApplication.getInstance(), billDetail.destination)

        surroundingList = MpcStationUtil.obtainSurroundingInfoList(EpaKitsApplication.getInstance(), billDetail.destination)

        // At or below collapsedCount there is nothing to fold, so both lists get the same entries
        // and no footer.
        if (surroundingList.size <= collapsedCount) {
            surroundingShowAdapterList.addAll(surroundingList)
            surroundingHideAdapterList.addAll(surroundingList)
        } else {
            surroundingShowAdapterList.addAll(surroundingList)
            // The footer flag is true on the collapse footer and false on the expand footer, which
            // separates the two footer items.
            surroundingShowAdapterList.add(MpcSurroundingModel("收起", "", true, MpcSurroundingLinearRecyclerAdapter.VIEW_TYPE_FOOTER))
            for (i in 0 until collapsedCount) {
                surroundingHideAdapterList.add(surroundingList[i])
            }
            surroundingHideAdapterList.add(MpcSurroundingModel("展开更多", "", false, MpcSurroundingLinearRecyclerAdapter.VIEW_TYPE_FOOTER))
        }

    }

    companion object {
        val TAG = MpcBillDetailOutboundFragment::class.java.simpleName
    }

    private fun reportExposure() {
        // The base exposure is always sent; the second is sent only in EPA mode, matching when
        // consumerTv is shown.
        MpcStatisticUtil.exposureEvent(MpcExposureData.code_c70, MpcExposureData.code_JzOw, MpcExposureData.code_945023)

        if (MpcInfo.isEpa()) {
            MpcStatisticUtil.exposureEvent(MpcExposureData.code_c70, MpcExposureData.code_JzOw, MpcExposureData.code_945024)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
