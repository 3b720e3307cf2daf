/*
 * Shows a refunded bill's detail: a status header with icon, a route line, a hint, and three row
 * lists for travel, payment and refund info. The bill arrives as a sticky EventBus event on the
 * main thread and is turned into the three row lists. onViewCreated then wires adapters to those
 * same lists, sets up the two collapsible sections and reports exposure, and after that fills the
 * header and pushes the lists to the adapters. The payment and refund sections open and close
 * through one shared click listener that also rotates their arrows, and onPause cancels the last
 * arrow animation.
 */
package com.mivaro.mobile.epa.mpc.bill.billdetail

import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.base.MpcBaseFragment
import com.mivaro.mobile.epa.mpc.bill.MpcBillFunctions
import com.mivaro.mobile.epa.mpc.constant.MpcExposureData
import com.mivaro.mobile.epa.mpc.constant.MpcStatusConstants
import com.mivaro.mobile.epa.mpc.utils.ImageLoader
import com.mivaro.mobile.epa.mpc.utils.MpcStatisticUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MpcBillDetailRefundFragment : MpcBaseFragment() {

    /**
     * Assigned in onCreateView; reading it before then throws, because it is lateinit.
     */
    private lateinit var rootView: View

    /**
     * Created in initViews, so they stay null until the view exists; updateViews reaches them
     * through safe calls.
     */
    private var travelInfoAdapter: MpcBillDetailLinearRecyclerAdapter? = null
    private var payInfoAdapter: MpcBillDetailLinearRecyclerAdapter? = null
    private var refundInfoAdapter: MpcBillDetailLinearRecyclerAdapter? = null
    /**
     * Holds only the most recently started arrow animation from either section, so onPause cancels
     * just that one.
     */
    private var arrowAnimator: ObjectAnimator? = null

    /**
     * Both start false, so initViews hides the payment and refund lists. Each tap flips the
     * matching flag before the list and arrow are updated to the new state.
     */
    private var payInfoExpanded = false
    private var refundInfoExpanded = false

    /**
     * A default model until the first event is delivered; each delivery replaces it.
     */
    private var billDetail = MpcBillDetailModel()

    /**
     * These same list objects are handed to the adapters in initViews and again through setData,
     * so the rows added in initData are what the adapters show.
     */
    private val travelInfoList = ArrayList<MpcBillDetailLinearRecyclerModel>()
    private val payInfoList = ArrayList<MpcBillDetailLinearRecyclerModel>()
    private val refundInfoList = ArrayList<MpcBillDetailLinearRecyclerModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The subscriber below is sticky with MAIN mode, so a bill already posted is delivered
        // during the first registration on the main thread. That fills the lists before onViewCreated builds
        // the adapters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        rootView = inflater.inflate(R.layout.mpc_fragment_bill_detail_refund, container, false) ?: rootView
        return rootView
    }

    /**
     * Unregistering in onDestroy keeps the fragment subscribed across view recreation, which is
     * why onCreateView checks isRegistered before registering again.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        // Paired with the onResume call, which uses the same label and code; context!! throws if
        // the fragment is not attached.
        MpcStatisticUtil.onPause(context!!, "已退款", "JR01050500210009004F")
        cancelArrowAnimator()
    }

    override fun onResume() {
        super.onResume()
        MpcStatisticUtil.onResume(context!!, "已退款", "JR01050500210009004F")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run first: it creates the adapters and sets the listeners that
        // updateViews then relies on.
        initViews()
        updateViews()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun getBillDetail(billDetail: MpcBillDetailModel) {
        // Each delivery replaces the model and appends freshly built rows; the lists are not
        // cleared, so a second delivery adds its rows after the first ones.
        this.billDetail = billDetail
        initData()
    }

    /**
     * Shared by both section headers and dispatched on the clicked view id. A first tap on the
     * payment header sets payInfoExpanded to true, makes rvRefundPayInfo visible and animates
     * ivRefundPayInfo toward the expanded state.
     */
    private val clickListener = View.OnClickListener {
        when (it.id) {
            R.id.llRefundPayInfo -> {
                payInfoExpanded = !payInfoExpanded

                val rvRefundPayInfo = requireView().findViewById<AutoHeightRecyclerView>(R.id.rvRefundPayInfo)
                MpcBillDetailActivity.changeViewVisibility(rvRefundPayInfo, payInfoExpanded)

                val ivRefundPayInfo = requireView().findViewById<ImageView>(R.id.ivRefundPayInfo)
                // Overwrites the previous animator reference without cancelling the earlier
                // animation.
                arrowAnimator = MpcBillDetailActivity.obtainArrowAnimator(ivRefundPayInfo, payInfoExpanded)
                arrowAnimator?.start()
            }

            R.id.llRefundRefundInfo -> {
                refundInfoExpanded = !refundInfoExpanded

                val rvRefundRefundInfo = requireView().findViewById<AutoHeightRecyclerView>(R.id.rvRefundRefundInfo)
                MpcBillDetailActivity.changeViewVisibility(rvRefundRefundInfo, refundInfoExpanded)

                val ivRefundRefundInfo = requireView().findViewById<ImageView>(R.id.ivRefundRefundInfo)
                arrowAnimator = MpcBillDetailActivity.obtainArrowAnimator(ivRefundRefundInfo, refundInfoExpanded)
                arrowAnimator?.start()
            }
        }
    }

    private fun initData() {

        travelInfoList.addAll(MpcBillDetailActivity.buildTravelInfoList(billDetail))
        payInfoList.addAll(MpcBillDetailActivity.buildPayInfoList(billDetail))
        // The refund rows also take the bill status as a separate argument, unlike the other two
        // builders.
        refundInfoList.addAll(MpcBillDetailActivity.buildRefundInfoList(billDetail, billDetail.status))
    }

    private fun initViews() {
        requireView().findViewById<LinearLayout>(R.id.llRefundPayInfo).setOnClickListener(clickListener)
        requireView().findViewById<LinearLayout>(R.id.llRefundRefundInfo).setOnClickListener(clickListener)

        travelInfoAdapter = MpcBillDetailLinearRecyclerAdapter(travelInfoList)
        payInfoAdapter = MpcBillDetailLinearRecyclerAdapter(payInfoList)
        refundInfoAdapter = MpcBillDetailLinearRecyclerAdapter(refundInfoList)

        requireView().findViewById<RecyclerView>(R.id.rvRefundTravelInfo).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<AutoHeightRecyclerView>(R.id.rvRefundPayInfo).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<AutoHeightRecyclerView>(R.id.rvRefundRefundInfo).layoutManager = LinearLayoutManager(activity)

        requireView().findViewById<RecyclerView>(R.id.rvRefundTravelInfo).adapter = travelInfoAdapter
        requireView().findViewById<AutoHeightRecyclerView>(R.id.rvRefundPayInfo).adapter = payInfoAdapter
        requireView().findViewById<AutoHeightRecyclerView>(R.id.rvRefundRefundInfo).adapter =
          refundInfoAdapter

        // Applies the stored flags, which are false on first creation, so both sections start
        // collapsed.
        MpcBillDetailActivity.changeViewVisibility(requireView().findViewById<AutoHeightRecyclerView>(R.id.rvRefundPayInfo), payInfoExpanded)
        MpcBillDetailActivity.changeViewVisibility(requireView().findViewById<AutoHeightRecyclerView>(R.id.rvRefundRefundInfo), refundInfoExpanded)
        trackExposure()
    }

    private fun updateViews() {

        // Status text is looked up in TRAVEL_STATUS_MAP, keyed by billDetail.status.
        requireView().findViewById<TextView>(R.id.tvRefundStatus).text = MpcStatusConstants.TravelRecord.TRAVEL_STATUS_MAP[billDetail.status]

        // Only these two status codes load an icon, each passing its own drawable resource
        // alongside iconUrl; any other status leaves ivRefundIcon as inflated.
        when (billDetail.status) {
            "04" -> {
                ImageLoader.load(billDetail.iconUrl, R.drawable.mpc_bill_detail_ok,
                    requireView().findViewById<ImageView>(R.id.ivRefundIcon))
            }

            "06" -> {
                ImageLoader.load(billDetail.iconUrl, R.drawable.mpc_bill_detail_wait,
                    requireView().findViewById<ImageView>(R.id.ivRefundIcon))
            }
        }

        // This first pass only decides destination visibility, and the branches below can hide it
        // again. For example, departure "A" with an empty destination makes it VISIBLE here and
        // then GONE in the departure-only branch.
        if (TextUtils.isEmpty(billDetail.departure) && TextUtils.isEmpty(billDetail.destination)) {
            requireView().findViewById<TextView>(R.id.tvRefundDestination).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvRefundDestination).visibility = View.VISIBLE
        }

        // 提示文案
        if (TextUtils.isEmpty(billDetail.subTitle)) {
            requireView().findViewById<TextView>(R.id.tvRefundHint).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvRefundHint).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvRefundHint).text = billDetail.subTitle
        }

        if (!TextUtils.isEmpty(billDetail.departure) && !TextUtils.isEmpty(billDetail.destination)) {
            requireView().findViewById<TextView>(R.id.tvRefundDeparture).text = billDetail.departure
            MpcBillFunctions.highlightTitleTextView(requireView().findViewById<TextView>(R.id.tvRefundDeparture), false)
            requireView().findViewById<TextView>(R.id.tvRefundDestination).text = billDetail.destination
            MpcBillFunctions.highlightTitleTextView(requireView().findViewById<TextView>(R.id.tvRefundDestination), false)

        } else if (!TextUtils.isEmpty(billDetail.departure)) {
            requireView().findViewById<TextView>(R.id.tvRefundDeparture).text = billDetail.departure
            MpcBillFunctions.highlightTitleTextView(requireView().findViewById<TextView>(R.id.tvRefundDeparture), false)
            requireView().findViewById<TextView>(R.id.tvRefundDestination).visibility = View.GONE

        } else if (!TextUtils.isEmpty(billDetail.destination)) {
            // With only a destination, its text goes into the departure view and the destination
            // view is hidden, so a single place always occupies the first slot.
            requireView().findViewById<TextView>(R.id.tvRefundDeparture).text = billDetail.destination
            MpcBillFunctions.highlightTitleTextView(requireView().findViewById<TextView>(R.id.tvRefundDeparture), false)
            requireView().findViewById<TextView>(R.id.tvRefundDestination).visibility = View.GONE

        } else {
            // With neither place set, the whole route line is hidden.
            requireView().findViewById<TextView>(R.id.tvRefundDeparture).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvRefundDestination).visibility = View.GONE
        }

        // setData receives the same lists the adapters were constructed with.
        travelInfoAdapter?.setData(travelInfoList)
        payInfoAdapter?.setData(payInfoList)
        refundInfoAdapter?.setData(refundInfoList)
    }

    private fun cancelArrowAnimator() {
        arrowAnimator?.cancel()
    }

    /**
     * The first event is always sent; the second, which differs only in its last code, is sent
     * only when MpcInfo.isEpa() returns true.
     */
    private fun trackExposure() {
        MpcStatisticUtil.exposureEvent(
            MpcExposureData.code_4qI,
            MpcExposureData.code_DSXmc,
            MpcExposureData.code_945038
        )
        if (MpcInfo.isEpa()) {
            MpcStatisticUtil.exposureEvent(
                MpcExposureData.code_4qI,
                MpcExposureData.code_DSXmc,
                MpcExposureData.code_945037
            )
        }
    }

    companion object {
        val TAG = MpcBillDetailRefundFragment::class.java.simpleName
    }
}
