/*
 * Shown after a successful close request. Its single back-to-home view sets RESULT_OK on the
 * hosting activity and finishes it. The listener is bound in onViewCreated, and unlike the home
 * and failed screens, this one reports no page or click statistics.
 */
package com.mivaro.mobile.epa.mpc.close

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.base.MpcBaseFragment

import kotlinx.android.synthetic.main.mpc_fragment_close_submit_succeeded.*

class MpcCloseSubmitSucceededFragment : MpcBaseFragment() {

    companion object {
        val TAG = MpcCloseSubmitSucceededFragment::class.java.simpleName
    }

    private lateinit var rootView: View

    private val clickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v!!.id) {
                R.id.tvCloseSubmitSucceededBackToHome->{
                    // The result is set here directly rather than through closeSucc, which only
                    // the title-bar back button reads.
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                }
            }
        }

    }

    private fun bindClickListener() {
        tvCloseSubmitSucceededBackToHome.setOnClickListener(clickListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.mpc_fragment_close_submit_succeeded, container, false) ?: rootView
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
