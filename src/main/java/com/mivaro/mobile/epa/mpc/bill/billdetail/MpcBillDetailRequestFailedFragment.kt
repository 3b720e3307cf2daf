/*
 * Shows a request-failed screen whose only action is a refresh button. As in the refund fragment,
 * it registers in onCreateView for the sticky MpcBillDetailModel event and keeps the latest bill.
 * Tapping refresh calls MpcBillDetailActivity.actionStart with "01" and that bill's orderId.
 */
package com.mivaro.mobile.epa.mpc.bill.billdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.base.MpcBaseFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MpcBillDetailRequestFailedFragment : MpcBaseFragment() {

    private lateinit var rootView: View

    /**
     * Stays the default model if no event was posted, and in that case refresh passes the default
     * model's orderId.
     */
    private var billDetail = MpcBillDetailModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Guarded because onCreateView can run again for the same instance, which stays registered
        // until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        rootView = inflater.inflate(R.layout.mpc_fragment_bill_detail_request_failed, container, false) ?: rootView
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRefreshButton()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun getBillDetail(billDetail: MpcBillDetailModel) {
        // Only stores the model; its orderId is read later, when refresh is tapped.
        this.billDetail = billDetail
    }

    private fun initRefreshButton() {
        requireView().findViewById<Button>(R.id.btnRequestFailedRefresh).setOnClickListener(refreshClickListener)
    }

    private val refreshClickListener = View.OnClickListener {
        when (it.id) {
            R.id.btnRequestFailedRefresh -> {
                MpcBillDetailActivity.actionStart(activity, "01", billDetail.orderId)
            }
        }
    }

    companion object {
        val TAG = MpcBillDetailRequestFailedFragment::class.java.simpleName
    }
}
