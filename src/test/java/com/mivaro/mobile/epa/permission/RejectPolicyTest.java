package com.mivaro.mobile.epa.permission;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.mivaro.mobile.epa.permission.policy.RejectPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A refused permission that the system will not ask for again ("don't ask again": no rationale to
 * show) reaches the reject policy as a complete rejection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RejectPolicyTest {

    @Test
    public void refusalWithoutRationaleIsACompleteRejection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder seen = new StringBuilder();
        PermissionRequest request = new PermissionRequest(activity)
                .permission(Manifest.permission.CAMERA)
                .requestCode(10011)
                .withRejectPolicy(new RejectPolicy() {
                    @Override
                    public void onReject(PermissionService service, PermissionRequest r) {
                        seen.append("reject;");
                    }

                    @Override
                    public void onRejectCompletely(PermissionService service, PermissionRequest r) {
                        seen.append("completely;");
                    }
                });
        SunnyPermissionImpl service = new SunnyPermissionImpl();

        service.executePermissionRequest(request);
        service.handleRequestPermissionsResult(activity, 10011, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("completely;", seen.toString());
    }
}
