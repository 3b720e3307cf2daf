/*
 * On each timer run, posts the REFRESH_EVENT string to the default EventBus.
 */
package com.mivaro.mobile.epa.mpc.home

import org.greenrobot.eventbus.EventBus
import java.util.TimerTask

class MpcHomeRefreshTask : TimerTask() {
    override fun run() {
        EventBus.getDefault().post(MpcHomeService.REFRESH_EVENT)
    }
}
