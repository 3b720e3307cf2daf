/*
 * Shows the detail page for a cancelled metro trip by filling a fixed layout from an
 * MpcBillDetailModel and hiding each optional line whose text is empty. The model arrives as a
 * sticky EventBus event or through setData; both store it and look up station info for its
 * departure. The fragment registers on the bus in onCreateView, so an earlier sticky model is
 * delivered on the main thread before onViewCreated binds the tip listener and renders. A model
 * that arrives after the view exists is stored but never drawn, because nothing calls renderDetail
 * again.
 */
package com.mivaro.mobile.epa.mpc.bill.billdetail

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.mivaro.mobile.epa.kits.EpaKitsApplication
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.base.MpcBaseFragment
import com.mivaro.mobile.epa.mpc.bill.surrounding.MpcStationModel
import com.mivaro.mobile.epa.mpc.bill.surrounding.MpcStationUtil
import com.mivaro.mobile.epa.mpc.utils.ImageLoader
import com.mivaro.mobile.epa.mpc.view.MpcServePointView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MpcBillDetailTravelCancelFragment : MpcBaseFragment() {
    /**
     * Starts as an empty model, so a render with no event received takes every empty-text branch
     * below.
     */
    private var billDetail = MpcBillDetailModel()
    private var stationInfo: MpcStationModel.StationListItem? = null

    private val tipClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.tvTravelCancelTip -> {
                // the tip has no action on this page
            }
        }
    }

    private fun bindClickListeners() {
        this.requireView().findViewById<TextView>(R.id.tvTravelCancelTip)!!.setOnClickListener(this@MpcBillDetailTravelCancelFragment.tipClickListener)
    }


    private fun renderDetail() {
        if (!TextUtils.isEmpty(billDetail.departure)) {
            // A departure of A shows the fixed prefix followed by A; an empty departure removes
            // the whole line with GONE instead of showing the prefix alone.
            this.requireView().findViewById<TextView>(R.id.tvTravelCancelDeparture)!!.setText("进站：" + billDetail.departure)
        } else {
            this.requireView().findViewById<TextView>(R.id.tvTravelCancelDeparture)!!.setVisibility(View.GONE)
        }
        ImageLoader.load(billDetail.iconUrl, R.drawable.mpc_bill_detail_cancel, this.requireView().findViewById<ImageView>(R.id.detailStatusIv))
        if (!TextUtils.isEmpty(billDetail.subTitle)) {
            this.requireView().findViewById<TextView>(R.id.tvTravelCancelSubTitle)!!.setVisibility(View.VISIBLE)
            this.requireView().findViewById<TextView>(R.id.tvTravelCancelSubTitle)!!.setText(billDetail.subTitle)
        } else {
            this.requireView().findViewById<TextView>(R.id.tvTravelCancelSubTitle)!!.setVisibility(View.GONE)
        }
        if (!TextUtils.isEmpty(billDetail.signTxt)) {
            this.requireView().findViewById<TextView>(R.id.tvTravelCancelTip)!!.setVisibility(View.VISIBLE)
            this.requireView().findViewById<TextView>(R.id.tvTravelCancelTip)!!.setText(billDetail.signTxt)
        } else  {
            this.requireView().findViewById<TextView>(R.id.tvTravelCancelTip)!!.setVisibility(View.GONE)
        }
        // Called with all three flags false on every render, so it does not depend on the model.
        this.requireView().findViewById<MpcServePointView>(R.id.servePointViewTravelCancel)!!.setStatus(false, false, false)
    }

    /**
     * Sticky, so a model posted before this fragment registers is still delivered. It replaces the
     * stored model and refreshes stationInfo but does not update the views.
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
        // onCreateView can run again on the same instance when its view is rebuilt, while
        // unregister happens only in onDestroy. Without this guard, a second register call would
        // throw EventBus's already-registered exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        this.rootView = inflater.inflate(R.layout.mpc_fragment_bill_detail_travel_cancel, container, false) ?: rootView
        return this.rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.bindClickListeners()
        this.renderDetail()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Has the same effect as the sticky subscriber, for callers that hold the fragment directly;
     * the new model shows only if the view is created afterwards.
     */
    fun setData(billDetail: MpcBillDetailModel) {
        this.billDetail = billDetail
        this.initData()
    }

    /**
     * Set in onCreateView; reading it earlier throws the lateinit access exception.
     */
    private lateinit var rootView: View

    companion object {
        val TAG: String = MpcBillDetailTravelCancelFragment::class.java.getSimpleName()
    }
}
