/*
 * Shows the detail of a finished bill: journey rows, a pay-info list that folds open on tap, and a
 * list of stations around the destination. The bill arrives as a sticky EventBus event, which
 * getBillDetail stores and initData turns into row lists. Registration happens in onCreateView,
 * and a sticky event already posted is handed over during register. So the lists can be filled
 * before onViewCreated runs initViews, which builds the adapters, and then bindViews, which fills
 * the header and pushes the lists in. The station list switches between a short and a full
 * version, each ending in a footer row when there are more than collapsedItemCount stations.
 */
package com.mivaro.mobile.epa.mpc.bill.billdetail

import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mivaro.mobile.epa.kits.EpaKitsApplication
import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.base.MpcBaseFragment
import com.mivaro.mobile.epa.mpc.bill.MpcBillFunctions
import com.mivaro.mobile.epa.mpc.bill.billdetail.MpcBillDetailActivity.Companion.buildPayInfoList
import com.mivaro.mobile.epa.mpc.bill.billdetail.MpcBillDetailActivity.Companion.buildTravelInfoList
import com.mivaro.mobile.epa.mpc.bill.billdetail.MpcBillDetailActivity.Companion.changeViewVisibility
import com.mivaro.mobile.epa.mpc.bill.billdetail.MpcBillDetailActivity.Companion.obtainArrowAnimator
import com.mivaro.mobile.epa.mpc.bill.surrounding.MpcStationUtil
import com.mivaro.mobile.epa.mpc.bill.surrounding.MpcSurroundingLinearRecyclerAdapter
import com.mivaro.mobile.epa.mpc.bill.surrounding.MpcSurroundingModel
import com.mivaro.mobile.epa.mpc.constant.MpcExposureData
import com.mivaro.mobile.epa.mpc.utils.ImageLoader
import com.mivaro.mobile.epa.mpc.utils.MpcStatisticUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @description 已完成订单的详情页面的fragment
 */
class MpcBillDetailAccomplishedFragment : MpcBaseFragment() {

    private lateinit var rootView: View

    private var travelInfoAdapter: MpcBillDetailLinearRecyclerAdapter? = null
    private var payInfoAdapter: MpcBillDetailLinearRecyclerAdapter? = null
    private var surroundingAdapter: MpcSurroundingLinearRecyclerAdapter? = null

    private var arrowAnimator: ObjectAnimator? = null

    /**
     * Starts false, so the pay-info list begins folded; each tap on llAccomplishedPayInfo flips
     * it.
     */
    private var payInfoExpanded = false

    private var billDetail = MpcBillDetailModel()

    private var travelInfoList = ArrayList<MpcBillDetailLinearRecyclerModel>()
    private var payInfoList = ArrayList<MpcBillDetailLinearRecyclerModel>()

    private var surroundingInfoList = ArrayList<MpcSurroundingModel>()
    /**
     * The show list is the full list for the open state and the hide list is the short one for the
     * folded state; only initData fills them.
     */
    private var surroundingShowAdapterList = ArrayList<MpcSurroundingModel>()
    private var surroundingHideAdapterList = ArrayList<MpcSurroundingModel>()
    /**
     * Number of stations the folded list keeps before its footer row.
     */
    private val collapsedItemCount = 2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The check keeps a recreated view from registering twice; onDestroy removes the single
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        rootView = inflater.inflate(R.layout.mpc_fragment_bill_detail_accomplished, container, false) ?: rootView
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    /**
     * 上报曝光埋点
     */
    private fun reportExposure() {
        // This event is always sent; the second one, with the other third code, is added only when
        // MpcInfo.isEpa() is true.
        MpcStatisticUtil.exposureEvent(MpcExposureData.code_eR6dT, MpcExposureData.code_yJc5,
                MpcExposureData.code_945036)
        if (MpcInfo.isEpa()) {
            MpcStatisticUtil.exposureEvent(MpcExposureData.code_eR6dT, MpcExposureData.code_yJc5,
                    MpcExposureData.code_945035)
        }

    }


    /**
     * 点击监听
     */
    private val payInfoClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.llAccomplishedPayInfo -> {
                // The flag is flipped first so the list visibility and the arrow animation both
                // follow the new state.
                payInfoExpanded = !payInfoExpanded
                changeViewVisibility(requireView().findViewById(R.id.rvAccomplishedPayInfo), payInfoExpanded)
                // The animator is kept in a field so onPause can cancel a rotation that is still
                // running.
                arrowAnimator = obtainArrowAnimator(requireView().findViewById(R.id.ivAccomplishedPayInfo), payInfoExpanded)
                arrowAnimator?.start()
            }
            else -> {
            }
        }
    }

    private fun initViews() {
        requireView().findViewById<LinearLayout>(R.id.llAccomplishedPayInfo).setOnClickListener(payInfoClickListener)
        travelInfoAdapter = MpcBillDetailLinearRecyclerAdapter(travelInfoList)
        payInfoAdapter = MpcBillDetailLinearRecyclerAdapter(payInfoList)
        requireView().findViewById<RecyclerView>(R.id.rvAccomplishedTravelInfo).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvAccomplishedPayInfo).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvAccomplishedTravelInfo).adapter = travelInfoAdapter
        requireView().findViewById<RecyclerView>(R.id.rvAccomplishedPayInfo).adapter = payInfoAdapter

        // With no stations the whole surrounding block is hidden, though the adapter is still
        // created below.
        if (surroundingInfoList.size == 0) {
            requireView().findViewById<LinearLayout>(R.id.llAccomplishedSurroundingContainer).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.llAccomplishedSurroundingContainer).visibility = View.VISIBLE
        }
        surroundingAdapter = MpcSurroundingLinearRecyclerAdapter(surroundingInfoList)
        // Hide swaps in the short list and show swaps in the full list; both lists come from
        // initData and are only swapped here, not rebuilt.
        surroundingAdapter?.setOnHideShowClickListener(object : MpcSurroundingLinearRecyclerAdapter.HideShowClickListener {
            override fun onHideClick() {
                surroundingAdapter?.setHideList(surroundingHideAdapterList)
            }

            override fun onShowClick() {
                surroundingAdapter?.setOpenList(surroundingShowAdapterList)
            }

        })
        requireView().findViewById<RecyclerView>(R.id.rvAccomplishedSurrounding).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvAccomplishedSurrounding).adapter = surroundingAdapter

        // Applies the starting flag so the pay list's visibility matches payInfoExpanded before
        // the first tap.
        changeViewVisibility(requireView().findViewById(R.id.rvAccomplishedPayInfo), payInfoExpanded)

        reportExposure()
    }

    private fun bindViews() {
        // The destination view is reset to visible whenever either end is known; the branches
        // below may hide it again.
        if (TextUtils.isEmpty(billDetail.departure) && TextUtils.isEmpty(billDetail.destination)) {
            requireView().findViewById<TextView>(R.id.tvAccomplishedDestination).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvAccomplishedDestination).visibility = View.VISIBLE
        }

        ImageLoader.load(billDetail.iconUrl, R.drawable.mpc_bill_detail_ok, requireView().findViewById(R.id.detailStatusIv))
        if (!TextUtils.isEmpty(billDetail.subTitle)) {
            requireView().findViewById<TextView>(R.id.tvAccomplishedHint).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvAccomplishedHint).text = billDetail.subTitle
        } else {
            requireView().findViewById<TextView>(R.id.tvAccomplishedHint).visibility = View.GONE
        }
        // Four cases: with both ends, each goes in its own view; with only a departure, the
        // destination view is hidden; with only a destination, it is shown in the departure view
        // and the destination view is hidden; with neither, both views are hidden.
        if (!TextUtils.isEmpty(billDetail.departure) && !TextUtils.isEmpty(billDetail.destination)) {
            requireView().findViewById<TextView>(R.id.tvAccomplishedDeparture).text = billDetail.departure
            MpcBillFunctions.highlightTitleTextView(requireView().findViewById(R.id.tvAccomplishedDeparture), false)
            requireView().findViewById<TextView>(R.id.tvAccomplishedDestination).text = billDetail.destination
            MpcBillFunctions.highlightTitleTextView(requireView().findViewById(R.id.tvAccomplishedDestination), false)
        } else if (!TextUtils.isEmpty(billDetail.departure)) {
            requireView().findViewById<TextView>(R.id.tvAccomplishedDeparture).text = billDetail.departure
            MpcBillFunctions.highlightTitleTextView(requireView().findViewById(R.id.tvAccomplishedDeparture), false)
            requireView().findViewById<TextView>(R.id.tvAccomplishedDestination).visibility = View.GONE
        } else if (!TextUtils.isEmpty(billDetail.destination)) {
            requireView().findViewById<TextView>(R.id.tvAccomplishedDeparture).text = billDetail.destination
            MpcBillFunctions.highlightTitleTextView(requireView().findViewById(R.id.tvAccomplishedDeparture), false)
            requireView().findViewById<TextView>(R.id.tvAccomplishedDestination).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvAccomplishedDeparture).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvAccomplishedDestination).visibility = View.GONE
        }
        travelInfoAdapter?.setData(travelInfoList)
        payInfoAdapter?.setData(payInfoList)
        // The station list starts in its folded form.
        surroundingAdapter?.setHideList(surroundingHideAdapterList)
    }

    /**
     * Sticky, so a bill posted before this fragment registered is still delivered, and it runs on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun getBillDetail(billDetail: MpcBillDetailModel) {
        this.billDetail = billDetail
        initData()
    }

    override fun onResume() {
        super.onResume()
        // context!! throws if the fragment is not attached; onPause uses the same page name and
        // code.
        MpcStatisticUtil.onResume(context!!, "已完成页面", "JR01050500210009004E")
    }

    override fun onPause() {
        super.onPause()
        MpcStatisticUtil.onPause(context!!, "已完成页面", "JR01050500210009004E")
        // Stops any arrow rotation left running when the page leaves the foreground.
        cancelArrowAnimator()
    }

    private fun cancelArrowAnimator() {
        arrowAnimator?.cancel()
    }

    private fun initData() {
        // Rows are appended to lists that are never cleared, so each delivered event adds its rows
        // again.
        travelInfoList.addAll(buildTravelInfoList(billDetail))
        payInfoList.addAll(buildPayInfoList(billDetail))
        // The field is replaced, not appended to; an adapter created earlier in initViews keeps
        // the list object it was given.
        surroundingInfoList = MpcStationUtil.obtainSurroundingInfoList(EpaKitsApplication.getInstance(),
            billDetail.destination)
        // Example with collapsedItemCount 2: five stations give a show list of all five plus a 收起
        // footer (six rows) and a hide list of the first two plus a 展开更多 footer (three rows). Two
        // or fewer stations give two identical lists with no footer.
        if (surroundingInfoList.size <= collapsedItemCount) {
            surroundingShowAdapterList.addAll(surroundingInfoList)
            surroundingHideAdapterList.addAll(surroundingInfoList)
        } else {
            surroundingShowAdapterList.addAll(surroundingInfoList)
            surroundingShowAdapterList.add(MpcSurroundingModel("收起", type = MpcSurroundingLinearRecyclerAdapter.VIEW_TYPE_FOOTER, itemContentHighlight = true))
            // Indexing up to collapsedItemCount stays in range because this branch has more
            // stations than that.
            for (position in 0 until collapsedItemCount) {
                surroundingHideAdapterList.add(surroundingInfoList[position])
            }
            surroundingHideAdapterList.add(MpcSurroundingModel("展开更多", type = MpcSurroundingLinearRecyclerAdapter.VIEW_TYPE_FOOTER, itemContentHighlight = false))
        }
    }

    companion object {
        val TAG = MpcBillDetailAccomplishedFragment::class.java.simpleName
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindViews pushes data into the adapters that initViews creates; in the other order its
        // ?. calls would do nothing.
        initViews()
        bindViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
