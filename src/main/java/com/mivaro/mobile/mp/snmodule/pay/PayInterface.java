package com.mivaro.mobile.mp.snmodule.pay;

import android.app.Activity;
import com.mivaro.mobile.mp.snmodule.pay.callback.PayCallback;

public interface PayInterface {

    public void snPay(Activity activity, String orderInfo, PayCallback callback);
}
