package com.mivaro.mobile.epa.riskinfomodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.mivaro.mobile.epa.riskinfomodule.activity.RiskCheckActivity;
import com.mivaro.mobile.epa.riskinfomodule.identity.RiskSdkState;
import com.mivaro.mobile.epa.riskinfomodule.toolbox.ISafeCheckBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The safety check: without an event code it fails without opening anything; with one it opens the
 * check screen, and leaving that screen before the device data is allowed reports a cancel once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RiskCheckProxyTest {

    private final RiskCheckProxy.CheckResultEnum[] result = new RiskCheckProxy.CheckResultEnum[1];
    private final int[] calls = new int[1];

    private final RiskCheckProxy.CheckResultListener listener = new RiskCheckProxy.CheckResultListener() {
        @Override
        public void callBack(RiskCheckProxy.CheckResultEnum checkResultEnum, String memId, ISafeCheckBean bean) {
            result[0] = checkResultEnum;
            calls[0]++;
        }
    };

    @Test
    public void checkWithoutEventCodeFailsAndOpensNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        RiskCheckProxy.getInstance().gotoSafeCheck(activity, "", listener);

        assertEquals(RiskCheckProxy.CheckResultEnum.FAIL, result[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void leavingTheCheckBeforeAgreeingReportsCancelOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RiskSdkState.setInitialized(false);

        RiskCheckProxy.getInstance().gotoSafeCheck(activity, "payCheck", listener);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RiskCheckActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<RiskCheckActivity> controller = Robolectric.buildActivity(RiskCheckActivity.class, started).setup();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();

        assertEquals(RiskCheckProxy.CheckResultEnum.CANCEL, result[0]);
        assertEquals(1, calls[0]);
        assertTrue(controller.get().isFinishing());
        assertNull(RiskSdkState.getCheckResultListener());
    }
}
