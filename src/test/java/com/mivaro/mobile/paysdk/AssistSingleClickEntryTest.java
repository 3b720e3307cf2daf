package com.mivaro.mobile.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.mivaro.mobile.epa.kits.utils.ActivityLifecycleCallbackImpl;
import com.mivaro.mobile.paysdk.pay.SNPayAssist;
import com.mivaro.mobile.paysdk.pay.assist.singleclick.PayAssistScpPrepareActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The wallet plug-in opens single-click pay through SNPayAssist: a request with its system info opens
 * the assist prepare page once; one without it is refused; a second request while one runs is ignored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssistSingleClickEntryTest {

    @Before
    public void trackForeground() {
        // As the host does at start (EpaKitsApplication.setContext): the SDK only counts itself
        // running while the app is in the foreground.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(ActivityLifecycleCallbackImpl.getInstance());
    }

    @After
    public void resetAssist() {
        SNPayAssist.getInstance().reset();
    }

    @Test
    public void requestWithSystemInfoOpensThePreparePage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle payData = new Bundle();
        payData.putString("sysInfo", "{\"sysCode\":\"wallet\"}");

        SNPayAssist.getInstance().openSingleClickPay(payData, host, new NoCallback());

        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(PayAssistScpPrepareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("{\"sysCode\":\"wallet\"}", next.getStringExtra("sysInfo"));
        assertTrue(SNPayAssist.getInstance().isSDKStart());
    }

    @Test
    public void requestWithoutSystemInfoIsRefused() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        SNPayAssist.getInstance().openSingleClickPay(new Bundle(), host, new NoCallback());

        assertNull(shadowOf(host).getNextStartedActivity());
        assertFalse(SNPayAssist.getInstance().isSDKStart());
    }

    @Test
    public void secondRequestWhileRunningIsIgnored() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle payData = new Bundle();
        payData.putString("sysInfo", "{}");
        SNPayAssist.getInstance().openSingleClickPay(payData, host, new NoCallback());
        shadowOf(host).getNextStartedActivity();

        SNPayAssist.getInstance().openSingleClickPay(payData, host, new NoCallback());

        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void payStartedFromTheCompletionCallbackGetsItsOwnResult() {
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final Bundle payData = new Bundle();
        payData.putString("sysInfo", "{}");
        final List<SNPayAssist.SDKResult> secondResults = new ArrayList<>();
        SNPayAssist.getInstance().openSingleClickPay(payData, host, new SNPayAssist.CashierAssistInterface() {
            @Override
            public void onCompeleted(SNPayAssist.SDKResult sdkResult, Map<String, Object> resultMap) {
                SNPayAssist.getInstance().openSingleClickPay(payData, host, new SNPayAssist.CashierAssistInterface() {
                    @Override
                    public void onCompeleted(SNPayAssist.SDKResult sdkResult, Map<String, Object> resultMap) {
                        secondResults.add(sdkResult);
                    }
                });
            }
        });

        SDKUtils.exitAssistSDK(SNPayAssist.SDKResult.ABORT);
        SDKUtils.exitAssistSDK(SNPayAssist.SDKResult.SUCCESS);

        assertEquals(Collections.singletonList(SNPayAssist.SDKResult.SUCCESS), secondResults);
    }

    private static class NoCallback implements SNPayAssist.CashierAssistInterface {
        @Override
        public void onCompeleted(SNPayAssist.SDKResult sdkResult, Map<String, Object> resultMap) {
        }
    }
}
