/*
 * Shows the page for a metro trip that has entered a station and not yet exited: it renders the
 * bill detail model, offers a button that goes to the home screen, and reports analytics. As on
 * the cancelled-trip page, the model comes from a sticky EventBus event delivered when the
 * fragment registers in onCreateView, or from setData. Each path refreshes station info without
 * redrawing. onViewCreated binds the listeners and sends exposure events, then renders, so both
 * happen once per created view. onResume and onPause report the page to the statistics helper
 * under a fixed page name.
 */
package com.mivaro.mobile.epa.mpc.bill.billdetail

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
import com.mivaro.mobile.epa.mpc.base.MpcBaseFragment
import com.mivaro.mobile.epa.mpc.bill.surrounding.MpcStationModel
import com.mivaro.mobile.epa.mpc.bill.surrounding.MpcStationUtil
import com.mivaro.mobile.epa.mpc.constant.MpcExposureData
import com.mivaro.mobile.epa.mpc.utils.ImageLoader
import com.mivaro.mobile.epa.mpc.utils.MpcCommonUtil
import com.mivaro.mobile.epa.mpc.utils.MpcStatisticUtil
import com.mivaro.mobile.epa.mpc.view.MpcServePointView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MpcBillDetailTravellingFragment : MpcBaseFragment() {

    private var billDetail = MpcBillDetailModel()
    private var stationInfo: MpcStationModel.StationListItem? = null

    /**
     * One listener serves both the tip and the scan button and dispatches on the view id. The
     * button calls goHome on the hosting activity.
     */
    private val clickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.tvTravellingTip -> {

            }
            R.id.btnTravellingScanOutbound -> {
                MpcCommonUtil.goHome(activity as Activity)
            }

        }
    }


    /**
     * Sends two exposure events on every call, and a third only when MpcInfo.isEpa() is true. All
     * three share the same first two codes.
     */
    private fun reportExposure() {
        with(MpcStatisticUtil) {
            exposureEvent(MpcExposureData.code_NSM, MpcExposureData.code_NQ9sc, MpcExposureData.code_945019)
            exposureEvent(MpcExposureData.code_NSM, MpcExposureData.code_NQ9sc, MpcExposureData.code_945020)

            if (MpcInfo.isEpa()) {
                exposureEvent(MpcExposureData.code_NSM, MpcExposureData.code_NQ9sc, MpcExposureData.code_945021)
            }
        }


    }

    private fun bindListeners() {
        this.requireView().findViewById<TextView>(R.id.tvTravellingTip)!!.setOnClickListener(this@MpcBillDetailTravellingFragment.clickListener)
        this.requireView().findViewById<Button>(R.id.btnTravellingScanOutbound)!!.setOnClickListener(this@MpcBillDetailTravellingFragment.clickListener)
        // Exposure is reported from here, so every newly created view reports again, including a
        // view rebuilt for the same fragment instance.
        this.reportExposure()
    }


    private fun renderDetail() {
        // Unlike the cancelled-trip page, this line is never hidden. A departure of A shows the
        // fixed prefix, a dash and A; an empty departure shows the prefix without its trailing
        // dash.
        if (!TextUtils.isEmpty(billDetail.departure)) {
            this.requireView().findViewById<TextView>(R.id.tvTravellingDeparture)!!.setText("已进站-" + billDetail.departure)
        }else{ this.requireView().findViewById<TextView>(R.id.tvTravellingDeparture)!!.setText("已进站")}

        // This page passes a different local drawable to ImageLoader than the cancelled-trip page
        // does.
        ImageLoader.load(billDetail.iconUrl, R.drawable.mpc_bill_detail_ok, this.requireView().findViewById<ImageView>(R.id.detailStatusIv))
        if (!TextUtils.isEmpty(billDetail.subTitle)) {
            this.requireView().findViewById<TextView>(R.id.tvTravellingTitle)!!.setVisibility(View.VISIBLE)
            this.requireView().findViewById<TextView>(R.id.tvTravellingTitle)!!.setText(billDetail.subTitle)
        } else   {
            this.requireView().findViewById<TextView>(R.id.tvTravellingTitle)!!.setVisibility(View.GONE)
        }
        if (!TextUtils.isEmpty(billDetail.signTxt)) {
            this.requireView().findViewById<TextView>(R.id.tvTravellingTip)!!.setVisibility(View.VISIBLE)
            this.requireView().findViewById<TextView>(R.id.tvTravellingTip)!!.setText(billDetail.signTxt)
        }else{ this.requireView().findViewById<TextView>(R.id.tvTravellingTip)!!.setVisibility(View.GONE)}
        this.requireView().findViewById<MpcServePointView>(R.id.servePointViewTravelling)!!.setStatus(false, false, false)
    }

    /**
     * Sticky, so a model posted before registration still arrives. It replaces the stored model
     * and refreshes stationInfo, but the views keep what renderDetail drew.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun getBillDetail(billDetail: MpcBillDetailModel) {
        this.billDetail = billDetail
        initData()
    }

    fun initData() {
        this.stationInfo = MpcStationUtil.obtainStationInfo(EpaKitsApplication.getInstance(), billDetail.departure)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view can be rebuilt on the same instance while unregister waits until onDestroy. The
        // guard prevents EventBus's already-registered exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        this.rootView = inflater.inflate(R.layout.mpc_fragment_bill_detail_travelling, container, false) ?: rootView
        return this.rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Paired with onResume so the statistics helper sees this page start and stop with the hosting
     * activity. Both casts assume the fragment is attached.
     */
    override fun onPause() {
        super.onPause()
        MpcStatisticUtil.onPause(activity as Activity)
    }

    override fun onResume() {
        super.onResume()
        // The fixed page name passed here is the label the statistics helper receives for this
        // page.
        MpcStatisticUtil.onResume(activity as Activity,"地铁码-进站页")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.bindListeners()
        this.renderDetail()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Same effect as the sticky subscriber, for direct callers; the model only shows if the view
     * is created afterwards.
     */
    fun setData(billDetail: MpcBillDetailModel) {
        this.billDetail = billDetail
        this.initData()
    }

    /**
     * Assigned in onCreateView; reading it before that throws the lateinit access exception.
     */
    private lateinit var rootView: View

    companion object {
        val TAG: String = MpcBillDetailTravellingFragment::class.java.getSimpleName()
    }
}
