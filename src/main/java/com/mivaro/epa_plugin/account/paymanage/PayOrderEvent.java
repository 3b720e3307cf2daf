/*
 * Holds the payment-method list that PayOrderActivity posts on EventBus after a successful save.
 */
package com.mivaro.epa_plugin.account.paymanage;

import com.mivaro.epa_plugin.f.PayTypeInfo;

import java.util.ArrayList;

/**
 * 类描述：EVENTBUS传递事件类
 */
public class PayOrderEvent {
    public ArrayList<PayTypeInfo> payOrders;

    public PayOrderEvent(ArrayList<PayTypeInfo> payOrders) {
        this.payOrders = payOrders;
    }

}
