/*
 * Base for the trip-status fragments: adds a helper to request adverts and, on destroy, cancels
 * outstanding requests tied to the fragment's context before normal teardown.
 */
package com.mivaro.mobile.epa.mpc.bill.io

import com.mivaro.mobile.epa.mpc.base.MpcBaseFragment
import com.mivaro.mobile.epa.mpc.request.MpcRequest
import com.mivaro.mobile.epa.mpc.request.ResponseListener

open class MpcIOBaseFragment : MpcBaseFragment() {

    override fun onDestroy() {
        MpcRequest.cancelRequest(context)
        super.onDestroy()
    }

    /**
     * 获取广告
     */
    fun requestADs(listener: ResponseListener) {
        MpcRequest.requestFipcdsQueryByPlanCodeVerrify(context, listener)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
