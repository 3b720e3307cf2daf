/*
 * Shows the bill list screen by handing its launch extras to an MpcBillListFragment. The companion
 * launchers store source, travel status, city number and trip type under the KEY_ constants, and
 * initView passes that same bundle to the fragment as its arguments. The fragment therefore reads
 * these values under those keys. Pause and resume report to MpcStatisticUtil with the same label
 * and code pair.
 */
package com.mivaro.mobile.epa.mpc.bill.billlist

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.mivaro.mobile.epa.mpc.base.MpcBaseActivityWithTitle
import com.mivaro.mobile.epa.mpc.utils.MpcStatisticUtil

/**
 *
 *账单列表页
 */

class MpcBillListActivity : MpcBaseActivityWithTitle() {

    override fun initView() {
        super.initView()
        val fragment =
            MpcBillListFragment()
        // The fragment gets the activity's extras bundle itself. If the activity was started with
        // no extras, Intent.extras is null and so are the fragment's arguments.
        fragment.arguments = this@MpcBillListActivity.intent.extras
        initFragment(fragment)
    }

    override fun onPause() {
        super.onPause()
        // Keep this label and code identical to the pair in onResume so the two reports match.
        MpcStatisticUtil.onPause(this, "乘车记录", "JR01050500210009004C")
    }

    override fun onResume() {
        super.onResume()
        MpcStatisticUtil.onResume(this, "乘车记录", "JR01050500210009004C")
    }

    companion object {
        const val KEY_SOURCE = "source"
        const val KEY_TRAVEL_STATUS = "travelStatus"
        const val KEY_CITY_NO = "cityNo"
        const val KEY_TRIP_TYPE = "tripType"

        /**
         * Delegates with empty strings for city number and trip type, so all four extras are
         * always present.
         */
        fun actionStart(context: Context?, source: String, travelStatus: String) {
            actionStart(context, source, travelStatus, "", "")
        }

        fun actionStartForResult(
            activity: Activity?,
            source: String,
            travelStatus: String,
            reqCode: Int,
            cityNo: String,
            tripType: String
        ) {
            // A null activity returns here before any extra is set, so no result ever comes back
            // for reqCode.
            val intent = Intent(activity ?: return, MpcBillListActivity::class.java)
            intent.putExtra(KEY_SOURCE, source)
            intent.putExtra(KEY_TRAVEL_STATUS, travelStatus)
            intent.putExtra(KEY_CITY_NO, cityNo)
            intent.putExtra(KEY_TRIP_TYPE, tripType)
            // When activity is null, nothing is started.
            activity?.startActivityForResult(intent, reqCode)
        }

        fun actionStart(
            context: Context?,
            source: String,
            travelStatus: String,
            cityNo: String,
            tripType: String
        ) {
            // A null context returns before the intent is built, so nothing is started.
            val intent = Intent(context ?: return, MpcBillListActivity::class.java)
            intent.putExtra(KEY_SOURCE, source)
            intent.putExtra(KEY_TRAVEL_STATUS, travelStatus)
            intent.putExtra(KEY_CITY_NO, cityNo)
            intent.putExtra(KEY_TRIP_TYPE, tripType)
            context?.startActivity(intent)
        }
    }
}
