package com.mivaro.mobile.epa.fingerprintsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.mivaro.mobile.epa.fingerprintsdk.activity.FpMainActivity;
import com.mivaro.mobile.epa.fingerprintsdk.view.ComplexPwdFragmentDialog;
import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.annotation.Config;

import java.net.HttpCookie;
import java.util.ArrayList;

/**
 * Fingerprint pay on a device that has no IFAA authenticator: opening and paying by fingerprint are
 * refused at once (the password stays the way to pay), the fingerprint screen ends without a token, and
 * opening without an enrolled finger offers the system settings and ends when declined.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FingerprintPayTest {

    private Activity activity;

    @Before
    public void setUp() {
        FpApplication.setFpApplication(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void openingIsRefusedWithoutAuthenticatorAndNoScreenOpens() {
        final Object[] result = new Object[2];
        FpProxyUtils.getInstance().openFpPayForCookieList(FpProxyUtils.SourceType.SDK_ANDROID, "1.0", activity,
                new ArrayList<HttpCookie>(), "member1", new FpProxyUtils.OpenFpPayListener() {
                    @Override
                    public void callBack(FpProxyUtils.OpenFpPayResult r, String data) {
                        result[0] = r;
                        result[1] = data;
                    }
                });

        assertEquals(FpProxyUtils.OpenFpPayResult.FAIL, result[0]);
        assertEquals("not supported", result[1]);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void payingByFingerprintIsRefusedWithoutAuthenticator() {
        final Object[] result = new Object[1];
        FpProxyUtils.getInstance().verifyFpPayForCookieList(FpProxyUtils.SourceType.SDK_ANDROID, "1.0", activity,
                new ArrayList<HttpCookie>(), "member1", "server-challenge", new FpProxyUtils.VerifyFpPayListener() {
                    @Override
                    public void callBack(FpProxyUtils.VerifyFpPayResult r, String data, String tips) {
                        result[0] = r;
                    }
                });

        assertEquals(FpProxyUtils.VerifyFpPayResult.FAIL, result[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void verifyScreenWithoutTokenFinishesAtOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FpMainActivity.class);
        intent.putExtra("interfaceTypeKey", 2);

        FpMainActivity screen = Robolectric.buildActivity(FpMainActivity.class, intent).create().get();

        assertTrue(screen.isFinishing());
    }

    @Test
    public void openScreenWithoutEnrolledFingerprintOffersSettingsAndEndsOnCancel() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FpMainActivity.class);
        intent.putExtra("interfaceTypeKey", 1);
        intent.putExtra("hasEnrolledKey", false);

        FpMainActivity screen = Robolectric.buildActivity(FpMainActivity.class, intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertFalse(screen.isFinishing());

        com.mivaro.snmessenger.ViewFinder.tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        ShadowLooper.idleMainLooper();

        assertTrue(screen.isFinishing());
    }

    /** The pay password dialog without its safe-keyboard views, which do not inflate under Robolectric. */
    public static class ViewlessComplexPwdDialog extends ComplexPwdFragmentDialog {
        @Override
        public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container,
                android.os.Bundle savedInstanceState) {
            return null;
        }
    }

    @Test
    public void payPasswordDialogAskedForTwiceQuicklyIsShownOnce() {
        ComplexPwdFragmentDialog.instance = new ViewlessComplexPwdDialog();
        android.app.FragmentManager manager = Robolectric.buildActivity(Activity.class).create().get().getFragmentManager();

        ComplexPwdFragmentDialog.getInstance().showDialog(manager, null, null, null);
        ComplexPwdFragmentDialog.getInstance().showDialog(manager, null, null, null);
        manager.executePendingTransactions();

        assertSame(ComplexPwdFragmentDialog.instance, manager.findFragmentByTag("NewFpComplexPwdFragmentDialog"));
        assertTrue(ComplexPwdFragmentDialog.instance.isAdded());
    }
}
