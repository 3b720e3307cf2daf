/*
 * Shows one card's number, bound phone, title and logo, all taken from the arguments bundle that
 * MpcCardDetailActivity fills. onCreateView inflates the layout, and onViewCreated then calls
 * bindCardInfo, because the synthetic view references only resolve once the view exists. The logo
 * address is looked up from MpcSPUtil by city number and card type.
 */
package com.mivaro.mobile.epa.mpc.card

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.base.MpcBaseFragment
import com.mivaro.mobile.epa.mpc.utils.ImageLoader
import com.mivaro.mobile.epa.mpc.utils.MpcSPUtil

import kotlinx.android.synthetic.main.mpc_fragment_card_detial.*

class MpcMetroCardDetailFragment : MpcBaseFragment() {

    private lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.mpc_fragment_card_detial, container, false) ?: rootView
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindCardInfo()
    }


    fun bindCardInfo() {
        // Each !! throws if the arguments are missing or a key is absent, so all six keys,
        // including the trip type read below, must be present.
        val cardNo = arguments!!.getString(MpcCardDetailActivity.KEY_CARD_NO)!!
        val phone = arguments!!.getString(MpcCardDetailActivity.KEY_PHONE)!!
        val type = arguments!!.getString(MpcCardDetailActivity.KEY_TYPE)!!
        val title = arguments!!.getString(MpcCardDetailActivity.KEY_TITLE)!!
        val cityNo = arguments!!.getString(MpcCardDetailActivity.KEY_CITY_NO)!!
        arguments?.getString(MpcCardDetailActivity.KEY_TRIP_TYPE)!!

        cardNoTv.text = cardNo
        bindPhoneTv.text = phone

        // The logo is looked up by city number together with card type, so the same type can show
        // different logos in different cities.
        val logoBanner = MpcSPUtil.getCardInfoLogo(cityNo, type)
        titleTv.text = title
        // mpc_icon_train is passed to ImageLoader together with the logo address.
        ImageLoader.load(logoBanner, R.drawable.mpc_icon_train, logoIv)
    }

    companion object {
        var SMP_EXTRA = "?path=pages%2finvoiceTripList%2finvoiceTripList&extraData="
            private set
        /**
         * TAG is the class's simple name, and the activity uses it as the fragment tag.
         */
        val TAG = MpcMetroCardDetailFragment::class.java.simpleName
    }

}
