package com.mivaro.mobile.epa.device

/**
 * A presenter of the tracker, stopped when tracking ends.
 */
interface IBasePresenter {
    fun stop()
}
