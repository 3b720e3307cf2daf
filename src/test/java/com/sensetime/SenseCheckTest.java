package com.sensetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sensetime.liveness.activity.STLivePreCheckActivity;
import com.sensetime.liveness.motion.STLiveMotionLivenessActivity;
import com.sensetime.liveness.silent.util.STLiveProxy;
import com.sensetime.sample.common.idcard.STIDCardActivity;
import com.sensetime.sample.common.idcard.activity.STIDPreCheckActivity;
import com.sensetime.sample.common.idcard.util.STIDCardProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The liveness check and the ID-card scan, as the payment screens start them, against the SDK
 * stand-ins: without the SDK's licence files neither gets past its licence check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SenseCheckTest {

    @Test
    public void livenessCheckWithoutLicenceTellsTheCallerItWasCancelled() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicInteger confirmed = new AtomicInteger();
        final AtomicInteger cancelled = new AtomicInteger();
        STLiveProxy.getInstance().toSTLive(caller, confirmed::incrementAndGet, cancelled::incrementAndGet);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(STLivePreCheckActivity.class.getName(), started.getComponent().getClassName());

        Intent liveness = new Intent(caller, STLiveMotionLivenessActivity.class);
        liveness.putExtra("extra_voice", false);
        STLiveMotionLivenessActivity activity = Robolectric.buildActivity(STLiveMotionLivenessActivity.class, liveness)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(com.sensetime.sample.common.motion.R.string.common_error_license_file_not_found),
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, confirmed.get());
        assertEquals(1, cancelled.get());
    }

    @Test
    public void idCardScanOfTheFrontOnlyAsksForTheFrontAndReportsTheMissingLicence() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        STIDCardProxy.getInstance().toSTID(caller, () -> { }, com.sensetime.sample.common.idcard.util.STIDType.TYPE_FRONT);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(STIDPreCheckActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("extra_scan_side", -1));

        Intent scan = new Intent(started).setClass(caller, STIDCardActivity.class);
        STIDCardActivity activity = Robolectric.buildActivity(STIDCardActivity.class, scan).setup().get();
        assertEquals(1, activity.scanSide);
        assertEquals(com.sensetime.senseid.sdk.ocr.R.string.st_id_scan_tip_front, activity.overlayView.tipResId);
        assertTrue(STIDCardProxy.getInstance().getSTIDActivity() == activity);

        activity.onPreviewFrame(new byte[16], null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(com.sensetime.senseid.sdk.ocr.R.string.st_it_license_file_not_found, activity.overlayView.tipResId);
    }
}
