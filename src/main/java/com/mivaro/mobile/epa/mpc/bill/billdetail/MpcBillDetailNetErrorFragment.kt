/*
 * Shows a network-error page for the bill detail screen, inflated in onCreateView and wired in
 * onViewCreated once the layout's synthetic view references can resolve. Its single button opens
 * the device's system settings screen through a shared click listener.
 */
package com.mivaro.mobile.epa.mpc.bill.billdetail

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.base.MpcBaseFragment
import kotlinx.android.synthetic.main.mpc_fragment_bill_detail_network_error.*

class MpcBillDetailNetErrorFragment: MpcBaseFragment() {
    companion object {
        val TAG: String = MpcBillDetailNetErrorFragment::class.java.simpleName
    }

    // Set in onCreateView and returned to the framework as this fragment's view.
    private lateinit var rootView : View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.mpc_fragment_bill_detail_network_error, container, false) ?: rootView
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after inflation because the synthetic button reference looks up the view inside
        // this fragment's root view.
        bindClickListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun bindClickListeners() {
        btnNetworkErrorSetting.setOnClickListener(networkSettingListener)
    }


    // Property initializers run in the constructor, so this listener already exists when
    // bindClickListeners runs in onViewCreated.
    private val networkSettingListener = View.OnClickListener { v -> when (v.id) {
        // Does nothing if the fragment is not attached, since activity is then null.
        R.id.btnNetworkErrorSetting -> activity?.startActivity(Intent(Settings.ACTION_SETTINGS))
        else -> {

        }
    }}
}
