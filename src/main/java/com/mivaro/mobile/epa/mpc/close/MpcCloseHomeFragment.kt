/*
 * Shows the confirmation screen for closing the service, with confirm and cancel buttons. Once the
 * view exists, it binds the buttons, reports their exposure and creates a presenter that hands
 * itself back through setPresenter. Confirm sends the cancel request straight through MpcRequest.
 * Success sets the activity's closeSucc flag and adds the succeeded fragment. Code 2011 adds the
 * failed fragment, and other failures and errors show a toast. Cancel goes through the activity's
 * back handling.
 */
package com.mivaro.mobile.epa.mpc.close

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.mivaro.mobile.epa.kits.utils.ToastUtil
import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.base.MpcBaseFragment
import com.mivaro.mobile.epa.mpc.constant.MpcExposureData
import com.mivaro.mobile.epa.mpc.request.MpcRequest
import com.mivaro.mobile.epa.mpc.request.ResponseListener
import com.mivaro.mobile.epa.mpc.utils.MpcStatisticUtil

import kotlinx.android.synthetic.main.mpc_fragment_close_home.*

class MpcCloseHomeFragment : MpcBaseFragment() {

    companion object {
        val TAG = MpcCloseHomeFragment::class.java.simpleName
    }

    private lateinit var rootView: View

    private lateinit var closeHomeContractIPresenter: MpcCloseHomeContract.IPresenter

    // This is the callback object the presenter talks to. The request listener in
    // sendCancelRequest also calls its methods directly.
    private val closeHomeContractIView = object : MpcCloseHomeContract.IView{
        override fun setPresenter(iPresenter: MpcCloseHomeContract.IPresenter) {
            this@MpcCloseHomeFragment.closeHomeContractIPresenter = iPresenter
        }

        override fun closeServiceSucceeded() {
            // This is set before the result screen is added, so from here on the activity's
            // title-bar back button reports RESULT_OK.
            MpcCloseActivity.closeSucc = true;
            addFragment(MpcCloseSubmitSucceededFragment(), MpcCloseSubmitSucceededFragment.TAG)
        }

        override fun closeServiceFailed() {
            addFragment(MpcCloseSubmitFailedFragment(), MpcCloseSubmitFailedFragment.TAG)
        }

        override fun showMsg(msg: String) {

        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.mpc_fragment_close_home, container, false) ?: rootView
        return rootView
    }

    override fun onPause() {
        super.onPause()

        // onPause and onResume pass the same page name and code.
        MpcStatisticUtil.onPause(context!!, "关闭页面","JR01050500210009004A")
    }

    override fun onResume() {
        super.onResume()

        MpcStatisticUtil.onResume(context!!, "关闭页面", "JR01050500210009004A")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        initPresenter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initPresenter() {
        // The presenter is not kept here; its init block calls setPresenter, which stores it in
        // closeHomeContractIPresenter.
        MpcCloseHomePresenter(closeHomeContractIView)
    }

    private val clickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // Only the two buttons bound in bindClickListeners use this listener; any other id
            // falls through the when and does nothing.
            when (v!!.id) {
                R.id.btnCloseHomeConfirm->{
                    MpcStatisticUtil.commonClick("JR01050500210009004A", "R51zq", "945027")
                    sendCancelRequest()
                }
                R.id.btnCloseHomeCancel->{
                    MpcStatisticUtil.commonClick("JR01050500210009004A", "R51zq", "945026")
                    // Cancel leaves through the activity's back handling instead of calling finish
                    // here.
                    activity?.onBackPressed()
                }
            }
        }

    }
    fun sendCancelRequest(){
        // MpcInfo.cityNo is the default. A "cityNo" string in the arguments (the activity's intent
        // extras) replaces it, and getString falls back to the same default when the key is
        // absent.
        var cityNo:String? = MpcInfo.cityNo
        if(arguments!=null){
            cityNo = arguments?.getString("cityNo", MpcInfo.cityNo)
        }
        // A non-null city number is required; the !! throws if neither source supplies one.
        MpcRequest.requestCancelUserTripCode(context!!,cityNo!!,MpcInfo.sourceChannelId, object : ResponseListener {
            override fun error(error: Any, msg: String) {
                super.error(error, msg)
                ToastUtil.showMessage(msg)
            }

            override fun failed(code: String, msg: String) {
                // Codes 2007 and 2010 get the same toast as any unlisted code. Only 2011 switches
                // to the failed screen.
                when(code){
                    "2007","2010"-> ToastUtil.showMessage(msg)
                    "2011"-> closeHomeContractIView.closeServiceFailed()
                    else-> ToastUtil.showMessage(msg)
                }
            }

            override fun success(code: String, response: Any) {
                // The response body is not read; any success callback counts as closed.
                closeHomeContractIView.closeServiceSucceeded()
            }
        })
    }

    private fun reportExposure() {
        // Reports exposure of the cancel (945026) and confirm (945027) buttons, matching the codes
        // their clicks send.
        MpcStatisticUtil.exposureEvent(MpcExposureData.code_s3in, MpcExposureData.code_R51zq, MpcExposureData.code_945026)
        MpcStatisticUtil.exposureEvent(MpcExposureData.code_s3in, MpcExposureData.code_R51zq, MpcExposureData.code_945027)
    }

    private fun bindClickListeners(){
        btnCloseHomeCancel.setOnClickListener(clickListener)
        btnCloseHomeConfirm.setOnClickListener(clickListener)
        // This runs from onViewCreated, so exposure is reported again each time the view is
        // recreated.
        reportExposure()
    }

}
