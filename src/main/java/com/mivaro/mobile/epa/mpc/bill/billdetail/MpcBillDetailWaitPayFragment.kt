/*
 * Shows the detail of an unpaid bill and starts its payment. A sticky EventBus event supplies the
 * bill model, and each delivery stores it and appends travel rows to a list the recycler adapter
 * shares. Once the view exists, initViews wires the pay button and adapter and reports exposure,
 * then refreshViews fills the icon, hint and route texts from the stored model. Registration
 * happens in onCreateView, so a model posted earlier is delivered before onViewCreated reads it.
 */
package com.mivaro.mobile.epa.mpc.bill.billdetail

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.mivaro.mobile.epa.kits.utils.ToastUtil
import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.base.MpcBaseFragment
import com.mivaro.mobile.epa.mpc.bill.MpcBillFunctions
import com.mivaro.mobile.epa.mpc.constant.MpcExposureData
import com.mivaro.mobile.epa.mpc.utils.ImageLoader
import com.mivaro.mobile.epa.mpc.utils.MpcStatisticUtil
import com.mivaro.mobile.epa.mpc.utils.MpcToSdkUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MpcBillDetailWaitPayFragment : MpcBaseFragment() {


    companion object {
        val TAG: String = MpcBillDetailWaitPayFragment::class.java.simpleName
    }

    private lateinit var rootView: View
    /**
     * Starts as an empty model, so refreshViews can still run and hide the route and hint views if
     * no event arrived.
     */
    private var billDetail: MpcBillDetailModel = MpcBillDetailModel()
    /**
     * The same list instance is given to the adapter in initViews, so rows appended by initData
     * are the rows the adapter holds.
     */
    private val travelInfoList = ArrayList<MpcBillDetailLinearRecyclerModel>()
    var adapter: MpcBillDetailLinearRecyclerAdapter? = null
    private val payNowListener =
        View.OnClickListener {
            when (it.id) {
                R.id.btnWaitPayPayNow -> {
                    MpcStatisticUtil.commonClick("JR01050500210009004D", "mYp6u", "945032")
                    // Pays with the stored paySdkId. On success the detail activity is opened
                    // again for the same order id. On failure a message is toasted only when the
                    // SDK gave one, so an empty errMsg fails silently.
                    MpcToSdkUtil.toSnPay(activity as Activity, billDetail.paySdkId) { isSuccess: Boolean, errMsg: String ->
                        if (isSuccess) {
                            MpcBillDetailActivity.actionStart(activity, "01", billDetail.orderId)
                        } else if (!TextUtils.isEmpty(errMsg)){
                            ToastUtil.showMessage(errMsg)
                        }
                    }
                }
            }
        }

    private fun reportExposure() {
        MpcStatisticUtil.exposureEvent(MpcExposureData.code_EvUR, MpcExposureData.code_mYp6u, MpcExposureData.code_945032)
        // This second exposure event is sent only when MpcInfo.isEpa() is true; the other two are
        // sent every time.
        if(MpcInfo.isEpa()){
            MpcStatisticUtil.exposureEvent(MpcExposureData.code_EvUR, MpcExposureData.code_mYp6u, MpcExposureData.code_945033)
        }
        MpcStatisticUtil.exposureEvent(MpcExposureData.code_EvUR, MpcExposureData.code_mYp6u, MpcExposureData.code_945034)
    }
    private fun initViews() {
        rootView.findViewById<Button>(R.id.btnWaitPayPayNow).setOnClickListener(payNowListener)
        adapter = MpcBillDetailLinearRecyclerAdapter(travelInfoList)
        rootView.findViewById<AutoHeightRecyclerView>(R.id.rvWaitPayTravelInfo).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = this@MpcBillDetailWaitPayFragment.adapter
        }
        reportExposure()
    }

    private fun refreshViews() {
        // Destination visibility is set here first, and the branches below may hide it again when
        // only one end of the route is known.
        if (TextUtils.isEmpty(billDetail.departure) && TextUtils.isEmpty(billDetail.destination)) {
            rootView.findViewById<TextView>(R.id.tvWaitPayDestination).visibility = View.GONE
        } else {
            rootView.findViewById<TextView>(R.id.tvWaitPayDestination).visibility = View.VISIBLE
        }
        ImageLoader.load(billDetail.iconUrl, R.drawable.mpc_bill_detail_wait, rootView.findViewById(R.id.detailStatusIv))
        if (!TextUtils.isEmpty(billDetail.subTitle)) {
            rootView.findViewById<TextView>(R.id.tvWaitPayHint).visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.tvWaitPayHint).text = billDetail.subTitle
        } else {
            rootView.findViewById<TextView>(R.id.tvWaitPayHint).visibility = View.GONE
        }
        // With both set, "A" and "B" go to their own views. With only departure "A" or only
        // destination "B", that text goes in the departure view and the destination view is
        // hidden.
        if (!TextUtils.isEmpty(billDetail.departure) && !TextUtils.isEmpty(billDetail.destination)) {
            rootView.findViewById<TextView>(R.id.tvWaitPayDeparture).apply {
                text = billDetail.departure
                MpcBillFunctions.highlightTitleTextView(rootView.findViewById(R.id.tvWaitPayDeparture), false)
            }
            rootView.findViewById<TextView>(R.id.tvWaitPayDestination).apply {
                text = billDetail.destination
                MpcBillFunctions.highlightTitleTextView(rootView.findViewById(R.id.tvWaitPayDestination), false)
            }
        } else if (!TextUtils.isEmpty(billDetail.departure)) {
            rootView.findViewById<TextView>(R.id.tvWaitPayDeparture).apply {
                text = billDetail.departure
                MpcBillFunctions.highlightTitleTextView(rootView.findViewById(R.id.tvWaitPayDeparture), false)
            }
            rootView.findViewById<TextView>(R.id.tvWaitPayDestination).visibility = View.GONE
        } else if (!TextUtils.isEmpty(billDetail.destination)) {
            rootView.findViewById<TextView>(R.id.tvWaitPayDeparture).apply {
                text = billDetail.destination
                MpcBillFunctions.highlightTitleTextView(rootView.findViewById(R.id.tvWaitPayDeparture), false)
            }
            rootView.findViewById<TextView>(R.id.tvWaitPayDestination).visibility = View.GONE
        } else {
            rootView.findViewById<TextView>(R.id.tvWaitPayDeparture).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.tvWaitPayDeparture).visibility = View.GONE
        }
        // Hands the shared list back to the adapter so it shows rows appended before the view
        // existed.
        adapter?.setData(travelInfoList)
    }

    /**
     * Because it is sticky with MAIN thread mode, a model posted before registration is still
     * delivered, on the UI thread. It only stores data; the views are filled from it in
     * onViewCreated, not here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun getBillDetail(billDetail: MpcBillDetailModel) {
        this.billDetail = billDetail
        initData()
    }

    private fun initData() {
        // Appends rather than replaces, so each delivered model adds its rows to those already in
        // the list.
        travelInfoList.addAll(MpcBillDetailActivity.buildTravelInfoList(billDetail))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The guard prevents a second registration when the view is rebuilt for the same fragment,
        // since unregistering waits until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        rootView = inflater.inflate(R.layout.mpc_fragment_bill_detail_wait_pay, container, false)
                ?: return rootView
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume under the same page name and code; context!! throws if the fragment
        // is detached.
        MpcStatisticUtil.onPause(context!!,"待支付页面","JR01050500210009004D")
    }

    override fun onResume() {
        super.onResume()
        MpcStatisticUtil.onResume(context!!,"待支付页面","JR01050500210009004D")
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run before refreshViews, because refreshViews calls setData on the
        // adapter created there.
        initViews()
        refreshViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
