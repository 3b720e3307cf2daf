package com.mivaro.mobile.mp.snmodule.pay;

import android.app.Activity;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.mivaro.mobile.mp.snmodule.SBaseModule;
import com.mivaro.mobile.mp.snmodule.pay.callback.PayCallback;

/**
 * Payment from a mini-program (requestPayment), done by the host's cashier.
 */
public class PayModule extends SBaseModule {

    public PayModule(ReactApplicationContext reactContext, PayInterface payInterface) {
        super(reactContext);
        this.payInterface = payInterface;
    }

    @Override
    public String getName() {
        return "SPayModule";
    }

    private final PayInterface payInterface;

    @ReactMethod
    public void requestPayment(String orderInfo, final Callback success, final Callback fail) {
        Activity activity = getCurrentActivity();
        if (payInterface == null || activity == null) {
            fail.invoke("requestPayment:fail");
            return;
        }
        payInterface.snPay(activity, orderInfo, new PayCallback() {
            @Override
            public void success() {
                success.invoke("requestPayment:ok");
            }

            @Override
            public void cancel() {
                fail.invoke("requestPayment:fail cancel");
            }

            @Override
            public void fail(String errorMsg) {
                fail.invoke("requestPayment:fail " + errorMsg);
            }
        });
    }
}
