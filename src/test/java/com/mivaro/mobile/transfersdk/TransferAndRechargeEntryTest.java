package com.mivaro.mobile.transfersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.mivaro.mobile.epa.kits.utils.ActivityLifecycleCallbackImpl;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.rechargepaysdk.pay.PrepareActivity;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.transfersdk.pay.cashierpay.CashierPrepareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The wallet's web pages start a transfer or a recharge through their SDKs, which open their own
 * cashiers through the pay SDK; while one pay session runs, another start is ignored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransferAndRechargeEntryTest {

    @Before
    public void trackForeground() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(ActivityLifecycleCallbackImpl.getInstance());
    }

    @After
    public void resetPay() {
        SNPay.getInstance().reset();
    }

    @Test
    public void transferOpensTheTransferCashierWithTheOrder() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle order = new Bundle();
        order.putString("orderInfo", "{\"payOrderId\":\"t-1\"}");

        SNTransferPay.getInstance().TransferPay(order, host);

        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(CashierPrepareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("{\"payOrderId\":\"t-1\"}", next.getStringExtra("orderInfo"));
    }

    @Test
    public void rechargeWhileATransferRunsIsIgnored() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SNTransferPay.getInstance().TransferPay(new Bundle(), host);
        shadowOf(host).getNextStartedActivity();

        SNRechargePay.getInstance().recharge(new Bundle(), host);

        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void rechargeOpensTheRechargeCashier() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        SNRechargePay.getInstance().recharge(new Bundle(), host);

        assertEquals(PrepareActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
