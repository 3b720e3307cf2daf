/*
 * Defines the presenter and view roles for the city list: the presenter sends the list query or
 * loads offline data, and the view receives a failure, a network error, a message or the list.
 */
package com.mivaro.mobile.epa.mpc.citylist

import com.mivaro.mobile.epa.mpc.base.MpcContract

interface MpcCityListContract {
    interface IPresenter {
        fun sendQueryCityListReq(cityName: String, channelId: String, versionNo: String)
        fun requestOffLineData(cityName: String): Boolean
    }

    interface IView : MpcContract.IView<IPresenter> {
        fun onNetworkError()

        fun queryCityListFailed()

        /**
         * The three arguments match the adapter's isCurrentSupport, defaultCityItem and citylist
         * parameters, and the default city may be null.
         */
        fun queryCityListSucceeded(iscurrentSupport: Boolean, defaultCityItem: MpcCityListModel.CityListItem?,
                                   cityInfo: java.util.ArrayList<MpcCityListModel.CityListItem>)

        fun showMsg(msg: String)
    }
}
