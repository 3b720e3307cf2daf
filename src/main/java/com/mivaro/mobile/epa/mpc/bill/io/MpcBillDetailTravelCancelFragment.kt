/*
 * Shows the bill detail for a cancelled trip: a header built from the departure station, a
 * customer-service link and an advert banner loaded from a request. The host activity calls
 * setData before adding the fragment, which stores the bill detail and resolves station info.
 * Later, onViewCreated runs initViews, which wires the clicks and starts the ad request, and then
 * updateHeader, which reads the stored bill detail. If setData is never called, the header uses
 * the default empty model. Advert and customer-service clicks pass navigation to the host, but
 * only when it is an MpcIOStatusActivity.
 */
package com.mivaro.mobile.epa.mpc.bill.io

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.mivaro.mobile.epa.kits.EpaKitsApplication
import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.bill.billdetail.MpcBillDetailModel
import com.mivaro.mobile.epa.mpc.bill.surrounding.MpcStationModel
import com.mivaro.mobile.epa.mpc.bill.surrounding.MpcStationUtil
import com.mivaro.mobile.epa.mpc.model.FipcdAdModel
import com.mivaro.mobile.epa.mpc.request.ResponseListener
import com.mivaro.mobile.epa.mpc.utils.ImageLoader
import com.mivaro.mobile.epa.mpc.view.MpcServePointView

class MpcBillDetailTravelCancelFragment : MpcIOBaseFragment() {

    companion object {

        /**
         * The activity passes this as the tag when it swaps this fragment into its container.
         */
        val TAG: String = MpcBillDetailTravelCancelFragment::class.java.simpleName
    }

    private lateinit var rootView: View

    /**
     * Filled by initData from the departure name; nothing in this class reads it afterwards.
     */
    private var stationInfo: MpcStationModel.StationListItem? = null

    /**
     * Starts as an empty model so updateHeader still works if setData was never called; setData
     * replaces it.
     */
    private var billDetail = MpcBillDetailModel()

    /**
     * Being an object, one listener instance is shared by every fragment instance, and it
     * dispatches on the clicked view's id.
     */
    internal object TravelCancelTipClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.tvTravelCancelTip -> {

                }
                else -> {}
            }

        }
    }

    private val tipClickListener = TravelCancelTipClickListener

    /**
     * Every lookup goes through requireView, so this must run only after the view exists, which is
     * why onViewCreated calls it.
     */
    fun initViews() {

        if (MpcInfo.isEpa()) {
            requireView().findViewById<TextView>(R.id.consumerTv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.consumerTv).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The type check means a click does nothing when the fragment sits in any
                    // other activity.
                    if (activity is MpcIOStatusActivity) {
                        (activity as MpcIOStatusActivity).toConsumer()
                    }
                }
            })
        } else {
            requireView().findViewById<TextView>(R.id.consumerTv).visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.tvTravelCancelTip).setOnClickListener(tipClickListener)

        // A new ad request is sent each time the view is created.
        loadAds()
    }


    fun updateHeader() {

        // TextUtils.isEmpty treats null and "" alike; a departure "A" gives "行程取消-A", while an
        // empty one gives the bare "行程取消".
        if (!TextUtils.isEmpty(billDetail.departure)) {
            requireView().findViewById<TextView>(R.id.tvTravelCancelDeparture).text = "行程取消-" + billDetail.departure
        } else {
            requireView().findViewById<TextView>(R.id.tvTravelCancelDeparture).text = "行程取消"
        }
        // All three status flags are set to false for this state.
        requireView().findViewById<MpcServePointView>(R.id.servePointViewTravelCancel).setStatus(false,false,false)
    }

    /**
     * The banner is filled only on success with a FipcdAdModel whose contentInfo is non-null; on
     * any other outcome the image is left as the layout defines it.
     */
    fun loadAds() {

        requestADs(object : ResponseListener {
            override fun success(code: String, response: Any) {
                if (response is FipcdAdModel) {
                    if(response.contentInfo!=null){
                        ImageLoader.load(response.contentInfo!!.repoUrl, requireView().findViewById(R.id.advertIv) as ImageView)
                        requireView().findViewById<ImageView>(R.id.advertIv).setOnClickListener(
                                object : View.OnClickListener{
                                    override fun onClick(v: View?) {
                                        // Passes the advert's url and jumpType to the host, which
                                        // ignores an empty url.
                                        if (activity is MpcIOStatusActivity) {
                                            (activity as MpcIOStatusActivity).toActivityPage(response.contentInfo!!.activityUrl, response.contentInfo!!.jumpType)
                                        }
                                    }
                                }
                        )
                    }
                }
            }

            override fun end() {
                super.end()

            }

            override fun failed(code: String, msg: String) {

            }

            override fun error(error: Any, msg: String) {
                super.error(error, msg)

            }
        })
    }

    fun initData() {
        // The application context lets this run in setData, before the fragment is attached; the
        // result depends on the departure name already stored.
        stationInfo = MpcStationUtil.obtainStationInfo(EpaKitsApplication.getInstance(), billDetail.departure)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.mpc_fragment_station_status_travel_cancel, container, false) ?: rootView
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews runs before updateHeader, and both need the view passed in here to exist.
        initViews()

        updateHeader()
    }


    /**
     * Only stores data and resolves station info; it does not touch views, so a call made after
     * the view exists does not refresh the header.
     */
    fun setData(billDetail: MpcBillDetailModel) {
        this.billDetail = billDetail
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
