/*
 * Shows a closed or cancelled bill order from a sticky EventBus event that carries a
 * MpcBillDetailModel. The fragment registers in onCreateView, and a sticky event posted earlier
 * reaches getBillDetail during that call when it is made on the main thread. That handler stores
 * the model and appends travel rows to travelInfoList. Then onViewCreated builds the adapter over
 * that same list, and updateViews fills the header texts, icon and hint from the stored model. The
 * fragment stays registered from view creation until onDestroy.
 */
package com.mivaro.mobile.epa.mpc.bill.billdetail

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.base.MpcBaseFragment
import com.mivaro.mobile.epa.mpc.bill.MpcBillFunctions
import com.mivaro.mobile.epa.mpc.utils.ImageLoader
import com.mivaro.mobile.epa.mpc.utils.MpcStatisticUtil
import kotlinx.android.synthetic.main.mpc_fragment_bill_detail_order_close.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MpcBillDetailOrderCloseFragment: MpcBaseFragment() {
    companion object {
        val TAG: String = MpcBillDetailOrderCloseFragment::class.java.simpleName
    }

    /**
     * Null until initViews creates it, so updateViews uses a safe call.
     */
    private var adapter : MpcBillDetailLinearRecyclerAdapter? = null
    private lateinit var rootView : View
    /**
     * Starts as an empty model, so updateViews can still run and hide the optional views if no
     * event has arrived.
     */
    private var detailModel = MpcBillDetailModel()
    /**
     * Passed to the adapter and appended to by initData, so rows added by an event show once
     * setData is called.
     */
    private var travelInfoList = ArrayList<MpcBillDetailLinearRecyclerModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Guards against a second registration when the view is recreated while this instance is
        // still registered, because EventBus throws if a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        rootView = inflater.inflate(R.layout.mpc_fragment_bill_detail_order_close, container, false) ?: rootView
        return rootView
    }
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreateView, so events can still arrive between
        // onDestroyView and onDestroy.
        EventBus.getDefault().unregister(this)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        updateViews()
    }
    override fun onResume() {
        super.onResume()
        // The cast throws if the fragment is not attached to an activity, and the same applies in
        // onPause.
        MpcStatisticUtil.onResume(activity as Activity, "地铁码-待支付页")
    }

    override fun onPause() {
        super.onPause()
        MpcStatisticUtil.onPause(activity as Activity)
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initViews() {
        adapter = MpcBillDetailLinearRecyclerAdapter(travelInfoList)
        rvOrderCancelTravelInfo.layoutManager = LinearLayoutManager(activity)
        rvOrderCancelTravelInfo.adapter = adapter
    }

    private fun updateViews() {
        // Hides the destination view only when both ends are empty, and the branches below may
        // hide it again.
        if (TextUtils.isEmpty(detailModel.departure) && TextUtils.isEmpty(detailModel.destination)) {
            tvOrderCancelDestination.visibility = View.GONE
        } else {
            tvOrderCancelDestination.visibility = View.VISIBLE
        }
        // Falls back to the bundled closed-order drawable for the status icon.
        ImageLoader.load(detailModel.iconUrl, R.drawable.mpc_bill_detail_close, detailStatusIv)
        if (!TextUtils.isEmpty(detailModel.subTitle)) {
            tvOrderCancelHint.visibility = View.VISIBLE
            tvOrderCancelHint.text = detailModel.subTitle
        } else {
            tvOrderCancelHint.visibility = View.GONE
        }
        // For example, departure "A" with an empty destination puts "A" in the departure view and
        // hides destination. A destination alone is shown in the departure view instead.
        if (!TextUtils.isEmpty(detailModel.departure) && !TextUtils.isEmpty(detailModel.destination)) {
            tvOrderCancelDeparture.text = detailModel.departure
            MpcBillFunctions.highlightTitleTextView(tvOrderCancelDeparture, false)
            tvOrderCancelDestination.text = detailModel.destination
            MpcBillFunctions.highlightTitleTextView(tvOrderCancelDestination, false)
        } else if (!TextUtils.isEmpty(detailModel.departure)) {
            tvOrderCancelDeparture.text = detailModel.departure
            MpcBillFunctions.highlightTitleTextView(tvOrderCancelDeparture, false)
            tvOrderCancelDestination.visibility = View.GONE
        } else if (!TextUtils.isEmpty(detailModel.destination)) {
            tvOrderCancelDeparture.text = detailModel.destination
            MpcBillFunctions.highlightTitleTextView(tvOrderCancelDeparture, false)
            tvOrderCancelDestination.visibility = View.GONE
        } else {
            tvOrderCancelDeparture.visibility = View.GONE
            tvOrderCancelDestination.visibility = View.GONE
        }
        // Hands the adapter the same list it already holds, so rows appended by initData are
        // shown.
        adapter?.setData(travelInfoList)
    }

    /**
     * Sticky, so a model posted before registration is still delivered, and it is handled on the
     * main thread so view state stays single-threaded.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun getBillDetail(billDetail: MpcBillDetailModel) {
        detailModel = billDetail
        initData()
    }

    /**
     * Appends to the list and never clears it, so each delivered model adds its rows to those
     * already there.
     */
    fun initData() {
        travelInfoList.addAll(MpcBillDetailActivity.buildTravelInfoList(detailModel))
    }
}
