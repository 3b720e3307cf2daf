/*
 * Singleton checked-change listener that records one statistics click for each toggle and ignores
 * the button itself.
 */
package com.mivaro.mobile.epa.paymentcode.main

import android.widget.CompoundButton
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeStatisticUtil

object PayOpenCheckListener : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        // The last tag becomes "payopen1" when checked and "payopen0" when unchecked.
        PaymentCodeStatisticUtil.commonClick("gl1", "payopen", "payopen" + if (isChecked) "1" else "0")
    }
}
