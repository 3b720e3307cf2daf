package com.mivaro.mobile.epa.paymentcode.main

import android.view.View

/**
 * level: 空操作监听器
 */
object NoOpClickListener:View.OnClickListener {
    /**
     * Stateless singleton, so one instance can be shared by any number of views.
     */
    override fun onClick(view: View?) {

        //Noop
    }
}
