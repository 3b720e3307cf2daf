/*
 * Implements the SDK payment call using the host's payment SDK. snPay installs a cashier listener
 * on the SNPay singleton and then starts payment with the order info. The listener maps the
 * cashier's result onto the PayCallback. Because the listener is set on a shared singleton, each
 * call replaces the listener from the previous one.
 */
package com.mivaro.epa.sminip.proxy.miniprogram;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.epa.sminip.proxy.R;
import com.mivaro.mobile.mp.snmodule.pay.PayInterface;
import com.mivaro.mobile.mp.snmodule.pay.callback.PayCallback;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.CashierInterface;
import com.mivaro.mobile.paysdk.pay.SNPay;

import java.lang.reflect.Method;
import java.util.Map;

public class PayImpl implements PayInterface {

    @Override
    public void snPay(final Activity activity, String orderInfo, final PayCallback callback) {

        SNPay.getInstance().setCashierInterface(new CashierInterface() {
            @Override
            public void onCashierUpdate(SNPay.SDKResult sdkResult, Map<String, Object> resultData) {

                // Results that arrive after the activity is destroyed are dropped, so no callback
                // fires.
                if (ActivityUtil.isActivityDestory(activity))
                    return;
                switch (sdkResult) {

                    case SUCCESS:
                        try{
                            // The user-status update is invoked reflectively. If the class or
                            // method is missing, the exception is printed and callback.success is
                            // skipped, so the caller gets no callback at all.
                            Class<?> cls = Class.forName("com.mivaro.mobile.epa.account.UserBeanUtil");
                            Method userUpdateM = cls.getMethod("updateUserStatusFromSDK", Map.class);
                            userUpdateM.invoke(null, resultData);
                            callback.success();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    //支付取消
                    case ABORT:
                        callback.cancel();
                        break;
                    case ERROR:
                    case FAILURE:
                        // The error text comes from payErrorMsg in the result map; a missing or
                        // empty text falls back to the payment_failure string resource.
                        String errorMsg = (String) resultData.get("payErrorMsg");
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = activity.getString(R.string.payment_failure);
                        }
                        callback.fail(errorMsg);
                        break;
                    // Any other result leaves the callback uninvoked.
                    default:
                        break;
                }
            }
        });
        // The listener is registered before pay is called, so the cashier's result has a receiver.
        Bundle params = new Bundle();
        params.putString("orderInfo", orderInfo);
        params.putString("AccountType", "易付宝钱包");
        //支付
        SNPay.getInstance().pay(params, activity);
    }
}
