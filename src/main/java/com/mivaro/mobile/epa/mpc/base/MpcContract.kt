package com.mivaro.mobile.epa.mpc.base

/**
 * Base of the ride-code contracts: every view is handed its presenter when the presenter is made.
 */
interface MpcContract {

    interface IView<T> {
        fun setPresenter(iPresenter: T)
    }
}
