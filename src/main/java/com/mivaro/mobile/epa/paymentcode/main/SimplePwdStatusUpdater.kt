/*
 * On a true result, sets the current user's simplepwdStatus to "1"; a false result leaves it
 * unchanged.
 */
package com.mivaro.mobile.epa.paymentcode.main

import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil

object SimplePwdStatusUpdater : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        if (result) {
            ExchangeRmdNumUtil.getUser().simplepwdStatus = "1"
        }
    }
}
