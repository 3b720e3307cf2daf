/*
 * Shown when the close request returns code 2011, with a GotoPay button that opens the bill list
 * and a cancel button. After the view is created, both buttons are bound and their exposure is
 * reported, and each click also logs a statistics event. GotoPay leaves this activity open under
 * the bill list. Cancel finishes the hosting activity without setting a result.
 */
package com.mivaro.mobile.epa.mpc.close

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.base.MpcBaseFragment
import com.mivaro.mobile.epa.mpc.bill.billlist.MpcBillListActivity
import com.mivaro.mobile.epa.mpc.constant.MpcExposureData
import com.mivaro.mobile.epa.mpc.utils.MpcStatisticUtil

import kotlinx.android.synthetic.main.mpc_fragment_close_submit_failed.*

class MpcCloseSubmitFailedFragment : MpcBaseFragment() {

    companion object {
        val TAG = MpcCloseSubmitFailedFragment::class.java.simpleName
    }

    private lateinit var rootView: View

    // Each branch logs a click event before acting, using the same page code as onPause and
    // onResume below.
    private val clickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v!!.id) {
                R.id.btnCloseSubmitFailedGotoPay->{
                    MpcStatisticUtil.commonClick("JR01050500210009004B","lxQb","945028")
                    // The close activity is not finished here, so leaving the bill list returns to
                    // this screen.
                    MpcBillListActivity.actionStart(activity,"02","01")
                }
                R.id.btnCloseSubmitFailedCancel->{
                    MpcStatisticUtil.commonClick("JR01050500210009004B","lxQb","945029")
                    // setResult is never called on this path, so the caller gets the activity's
                    // default result rather than RESULT_OK.
                    activity?.finish()
                }
            }
        }

    }

    private fun reportExposure(){
        // The exposure codes 945028 and 945029 match the click codes sent by the two buttons
        // above.
        MpcStatisticUtil.exposureEvent(MpcExposureData.code_QFmY,MpcExposureData.code_lxQb,MpcExposureData.code_945028)
        MpcStatisticUtil.exposureEvent(MpcExposureData.code_QFmY,MpcExposureData.code_lxQb,MpcExposureData.code_945029)
    }

    private fun bindClickListeners() {
        btnCloseSubmitFailedGotoPay.setOnClickListener(clickListener)
        btnCloseSubmitFailedCancel.setOnClickListener(clickListener)
        reportExposure()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.mpc_fragment_close_submit_failed, container, false) ?: rootView
        return rootView
    }

    override fun onPause() {
        super.onPause()

        // onPause and onResume pass the same page name and code.
        MpcStatisticUtil.onPause(context!!, "关闭失败页面","JR01050500210009004B")
    }

    override fun onResume() {
        super.onResume()

        MpcStatisticUtil.onResume(context!!, "关闭失败页面", "JR01050500210009004B")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
