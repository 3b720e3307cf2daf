/*
 * Handles pay requests by logging the incoming string under a fixed tag and returning; the pay
 * callback is not called.
 */
package com.mivaro.snmessenger.miniprogram;

import android.app.Activity;

import com.mivaro.imengine.util.LogX;
import com.mivaro.mobile.mp.snmodule.pay.PayInterface;
import com.mivaro.mobile.mp.snmodule.pay.callback.PayCallback;

public class PayImpl implements PayInterface {

    @Override
    public void snPay(Activity activity, String s, PayCallback payCallback) {
        LogX.i("PayImpl", s);
    }
}
