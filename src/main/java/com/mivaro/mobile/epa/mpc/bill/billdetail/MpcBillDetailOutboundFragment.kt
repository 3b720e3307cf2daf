/*
 * Shows the outbound bill detail: a header built from an MpcBillDetailModel and a collapsible list
 * of surrounding items for the bill's destination. Data arrives through the sticky EventBus
 * subscriber or through setData. Either path stores the model and runs initData, which looks up
 * the surrounding items and builds an expanded list and a collapsed list. Registration happens in
 * onCreateView, so a sticky model already posted can reach initData before onViewCreated runs
 * initViews and bindHeaderInfo. The adapter is then built over the filled list and switched to the
 * collapsed list.
 */
package com.mivaro.mobile.epa.mpc.bill.billdetail

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.mivaro.mobile.epa.kits.EpaKitsApplication
import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.base.MpcBaseFragment
import com.mivaro.mobile.epa.mpc.bill.surrounding.MpcStationModel
import com.mivaro.mobile.epa.mpc.bill.surrounding.MpcStationUtil
import com.mivaro.mobile.epa.mpc.bill.surrounding.MpcSurroundingLinearRecyclerAdapter
import com.mivaro.mobile.epa.mpc.bill.surrounding.MpcSurroundingModel
import com.mivaro.mobile.epa.mpc.constant.MpcExposureData
import com.mivaro.mobile.epa.mpc.utils.ImageLoader
import com.mivaro.mobile.epa.mpc.utils.MpcStatisticUtil
import com.mivaro.mobile.epa.mpc.view.MpcServePointView

import kotlinx.android.synthetic.main.mpc_fragment_bill_detail_outbound.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MpcBillDetailOutboundFragment : MpcBaseFragment() {
    companion object {
        val TAG : String = MpcBillDetailOutboundFragment::class.java.simpleName
    }
    private lateinit var rootView : View
    private var stationInfo: MpcStationModel.StationListItem? = null
    private var surroundingAdapter: MpcSurroundingLinearRecyclerAdapter? = null
    /**
     * Starts as an empty model and is replaced when the event arrives or setData is called.
     */
    private var billDetail = MpcBillDetailModel()
    private var surroundingList = ArrayList<MpcSurroundingModel>()
    /**
     * Expanded form: every surrounding item, plus a "收起" footer when there are more than
     * collapsedCount items.
     */
    private var surroundingShowList = ArrayList<MpcSurroundingModel>()
    /**
     * Collapsed form: the first collapsedCount items, plus a "展开更多" footer when there are more
     * items than that.
     */
    private var surroundingHideList = ArrayList<MpcSurroundingModel>()
    // Number of surrounding items shown while the list is collapsed
    private val collapsedCount = 2

    /**
     * The second exposure code is reported only when MpcInfo.isEpa().
     */
    fun reportExposure() {
        MpcStatisticUtil.exposureEvent(MpcExposureData.code_c70, MpcExposureData.code_JzOw, MpcExposureData.code_945023)
        if (MpcInfo.isEpa()) {
            MpcStatisticUtil.exposureEvent(MpcExposureData.code_c70, MpcExposureData.code_JzOw, MpcExposureData.code_945024)
        }
    }

    private val tipClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.tvOutboundTip -> {
            }
        }
    }

    fun initViews() {
        // The container's visibility depends on how many surrounding items are loaded when this
        // runs. It is hidden when there are none.
        tvOutboundTip.setOnClickListener(tipClickListener); if (surroundingList.size ==0) {
            llOutboundSurroundingContainer.visibility = View.GONE
        }else {
            llOutboundSurroundingContainer.visibility = View.VISIBLE
        }
        // The adapter starts with the full list. bindHeaderInfo then swaps in the collapsed list.
        surroundingAdapter = MpcSurroundingLinearRecyclerAdapter(surroundingList)
        // The footer clicks swap the adapter between the two prebuilt lists, so nothing is looked
        // up again on toggle.
        surroundingAdapter?.setOnHideShowClickListener(object: MpcSurroundingLinearRecyclerAdapter.HideShowClickListener {
            override fun onShowClick() {
                surroundingAdapter?.setOpenList(surroundingShowList)
            }

            override fun onHideClick() {
                surroundingAdapter?.setHideList(surroundingHideList)
            }
        })
        rvOutboundSurrounding.layoutManager = LinearLayoutManager(activity)
        rvOutboundSurrounding.adapter = surroundingAdapter
        reportExposure()
    }

    fun bindHeaderInfo() {
        ImageLoader.load(billDetail.iconUrl, R.drawable.mpc_bill_detail_ok, detailStatusIv)
        if (!TextUtils.isEmpty(billDetail.destination)) {
            // Appends the destination after a hyphen only when it is non-empty. Otherwise only the
            // label is shown.
            tvTravellingDeparture.text = "已出站-" + billDetail.destination
        } else {
            tvTravellingDeparture.text = "已出站"
        }
        if (!TextUtils.isEmpty(billDetail.subTitle)) {
            tvOutboundHint.visibility = View.VISIBLE
            tvOutboundHint.text = billDetail.subTitle
        } else {
            tvOutboundHint.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(billDetail.signTxt)) {
            tvOutboundTip.visibility = View.VISIBLE
            tvOutboundTip.text = billDetail.signTxt
        } else {
            tvOutboundTip.visibility = View.GONE
        }
        // Runs after initViews, so the list is shown collapsed when the page first appears.
        surroundingAdapter?.setHideList(surroundingHideList)
        (servePointViewOutbound as MpcServePointView).setStatus(false, false, false)
    }

    /**
     * With sticky = true, the last posted model is delivered at registration. This lets the
     * fragment receive a bill that was posted before it existed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun getBillDetail(billDetail: MpcBillDetailModel) {
        this.billDetail = billDetail
        initData()
    }

    fun initData() {
        // Both lookups are keyed on the destination and use the application instance rather than
        // the fragment's activity.
        stationInfo = MpcStationUtil.obtainStationInfo(EpaKitsApplication.getInstance() , billDetail.destination)
        surroundingList = MpcStationUtil.obtainSurroundingInfoList(EpaKitsApplication.getInstance() , billDetail.destination)

        // Example: with 5 items the expanded list has 6 entries, the 5 items plus a footer flagged
        // true. The collapsed list has 3 entries, items 0 and 1 plus a footer flagged false. With
        // 2 or fewer items, both lists equal the source and have no footer.
        if (surroundingList.size <= collapsedCount) {
            this.surroundingShowList.addAll(surroundingList)
            this.surroundingHideList.addAll(surroundingList)
        }else {
            this.surroundingShowList.addAll(surroundingList)
            this.surroundingShowList.add(MpcSurroundingModel("收起", "", true,
                    MpcSurroundingLinearRecyclerAdapter.VIEW_TYPE_FOOTER))
            for (i in 0 until collapsedCount) {
                this.surroundingHideList.add(surroundingList[i])
            }
            this.surroundingHideList.add(MpcSurroundingModel("展开更多", "", false,
            MpcSurroundingLinearRecyclerAdapter.VIEW_TYPE_FOOTER))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The isRegistered check keeps a recreated view from registering this fragment twice.
        // Registration lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        // The layout is inflated without attaching it to the container, because the fragment host
        // attaches the returned view.
        rootView = inflater.inflate(R.layout.mpc_fragment_bill_detail_outbound, container, false) ?: rootView
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        MpcStatisticUtil.onPause(activity as Activity)
    }

    override fun onResume() {
        super.onResume()
        // The page name passed here labels this screen in the statistics. onPause closes the same
        // session.
        MpcStatisticUtil.onResume(activity as Activity , "地铁码-出站页")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        bindHeaderInfo()
    }

    /**
     * Takes the same path as the EventBus subscriber, storing the model and then rebuilding the
     * lists through initData.
     */
    fun setData(billDetail: MpcBillDetailModel) {
        this.billDetail = billDetail
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
